/*
 * Sends one user-activity event to the server. The constructor stores the user id, the action
 * name, four extra strings and the server URL. sendTrackingEvent then passes them to the trackUser
 * request on a new Retrofit client. The callback does nothing with either success or failure, so
 * callers get no result back.
 */
package smu.edu.sg.larc.smutasker;

import API.api;

import android.content.Context;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Class to track user's activity
 */

public class UserTracker {

    Context context;
    String endpoint;
    private String userId,action,extra1,extra2,extra3,extra4;

    public UserTracker(Context context, String userId, String action,
                       String extra1, String extra2, String extra3, String extra4) {
        this.context = context;
        // The server URL is read once here, so a later send uses the value it had when this
        // tracker was built.
        this.endpoint = AppConstants.serverUrl;
        this.userId = userId;
        this.action = action;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
        this.extra4 = extra4;
    }

    /**
     * Each call builds a new client and sends without blocking. Nothing is returned or retried.
     */
    public void sendTrackingEvent() {
        api service = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .build()
                .create(api.class);
        service.trackUser(
                this.userId,
                this.action,
                this.extra1,
                this.extra2,
                this.extra3,
                this.extra4,
                new Callback() {

                    public void onTrackResponse(Response result, Response response) {

                    }

                    @Override
                    public void success(Object result, Response response) {
                        onTrackResponse((Response) result, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {


                    }
                });
    }
}
