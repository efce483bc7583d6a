/*
 * Shows a switch that turns the user's notifications on or off and keeps it in step with the
 * server. onActivityCreated sets the server URL and context, then loadNotificationStatus fetches
 * the stored value. applyNotificationStatus sets the switch and only then attaches the listener,
 * whose changes are sent by saveNotificationStatus. The view must exist before the fetch returns,
 * since the callback writes to the switch.
 */
package smu.edu.sg.larc.smutasker;

import API.api;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import java.io.InputStream;

import model.DeleteTaskModel;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationFragment extends Fragment{

	Switch notificationSwitch;
	InputStream is = null;
	/**
	 * The server value as text, "0" for on and "1" for off; it stays "0" unless a successful reply
	 * replaces it, so a failed fetch shows notifications as on.
	 */
	String notificationStatus = "0";
	public String category;
	public String selectedState;
	public String userId;
	String serverUrl;
	DialogHelper helper;
	Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				
		View rootView = inflater.inflate(R.layout.fragment_notification, container, false);				
		notificationSwitch = (Switch) rootView.findViewById(R.id.mySwitch);

		return rootView;
	}
	
	public void loadNotificationStatus(){

		
		// Read from the session on each call so the request uses the current logged-in user.
		userId  = SessionStore.getInstance().getUserId();

		RestAdapter adapter = new RestAdapter.Builder()
		.setEndpoint(serverUrl)
		.build();

		///User defined interface
		api service = adapter.create(api.class);

		service.getCurrentNotificationStatus(
				userId,
		new Callback<DeleteTaskModel>() {
			@Override
			public void success(DeleteTaskModel deleteTaskModel, Response response) {
				handleNotificationStatus(deleteTaskModel,response);
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				// A failed fetch falls back to the cached value, so the switch and its listener
				// are still set up.
				applyNotificationStatus(notificationStatus);
			}

			private void handleNotificationStatus(
					DeleteTaskModel deleteTaskModel, Response response) {
				
				// Only an "ok" reply replaces the cached value with the reply's details; an
				// "error" reply reapplies the cached value unchanged.
				if(deleteTaskModel.getStatus().equals("ok"))
				{
					notificationStatus = deleteTaskModel.getDetails();
					applyNotificationStatus(notificationStatus);
				}
				else if(deleteTaskModel.getStatus().equals("error"))
				{
					applyNotificationStatus(notificationStatus);
				}
			}
		});
				
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }
    
	public void applyNotificationStatus(String notificationStatus)
	{
		// The value must parse as an integer or parseInt throws; values other than 0 and 1 leave
		// the switch as it is but still attach the listener.
		if(Integer.parseInt(notificationStatus) == 0){
			notificationSwitch.setChecked(true);
			Toast.makeText(context, "Notifications ON", Toast.LENGTH_SHORT).show();
		}else if(Integer.parseInt(notificationStatus) == 1){
			notificationSwitch.setChecked(false);
			Toast.makeText(context, "Notifications OFF", Toast.LENGTH_SHORT).show();

		}
		// Attached after setChecked so the programmatic change does not fire the listener and send
		// the same value back to the server.
		notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Switching on sends "ON" and switching off sends "OFF".
				if(isChecked){
					selectedState = "ON";
					saveNotificationStatus(selectedState);
				}else{
					selectedState = "OFF";
					saveNotificationStatus(selectedState);
				}
			}
		});

	}

	public void saveNotificationStatus(String notificationState) {
		
		userId  = SessionStore.getInstance().getUserId();


		RestAdapter adapter = new RestAdapter.Builder()
		.setEndpoint(serverUrl)
		.build();

		api service = adapter.create(api.class);
		// Both callbacks are empty, so a failed save is not reported and the switch keeps the
		// user's choice.
		service.setNotificationStatus(
				userId,
				notificationState,
				new Callback<Response>() {
					@Override
					public void success(Response response, Response response2) {
						
					}

					@Override
					public void failure(RetrofitError retrofitError) {
						
					}
				});

	}

    
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{		
		super.onActivityCreated(savedInstanceState);
		// Must be set before loadNotificationStatus, which builds its client from this URL.
		serverUrl =   AppConstants.serverUrl;
		
		// Assigned before the fetch starts because the callback uses it for the toasts.
		context = getActivity();
		loadNotificationStatus(); 		
		
		userId  = SessionStore.getInstance().getUserId();
		category = SessionStore.getInstance().getCampus();

		helper = new DialogHelper(context);
	}
}
