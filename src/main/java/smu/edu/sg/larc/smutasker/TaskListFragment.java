/*
 * Loads the user's reward, referral and redeemed amounts from the server and shows them as dollar
 * values, under a progress dialog that blocks the screen until the reply arrives. onCreateView
 * finds the three text views, then onActivityCreated sets the server URL and context and calls
 * loadReward, whose Retrofit callback fills the views or shows a toast. The options menu is
 * cleared on this screen.
 */
package smu.edu.sg.larc.smutasker;

import API.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import model.RewardModel;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The Rewards screen: the user's reward, referral and redeemed values from the server.
 */
public class TaskListFragment extends Fragment {

    TextView rewardView;
    TextView referralView;
    TextView redeemView;
    ProgressDialog progressDialog;
    /**
     * Set from getActivity in onActivityCreated; the dialog and the toasts in the callbacks use
     * it.
     */
    Context context;
    String serverUrl;

    /**
     * Needs context, serverUrl and the three views set; onCreateView runs before
     * onActivityCreated, which sets the rest before calling this.
     */
    private void loadReward() {

        String userId = SessionStore.getInstance().getUserId();

        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        // Not cancelable, so it closes only when a callback runs, whether the call succeeds or
        // fails.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading Rewards...");
        progressDialog.show();

        api request = new RestAdapter.Builder()
                .setEndpoint(serverUrl)
                .build()
                .create(api.class);
        request.getReward(userId, new Callback<RewardModel>() {
            @Override
            public void success(RewardModel rewardModel, Response response) {

                // A status other than "ok" or "error" changes nothing on screen but still closes
                // the dialog below.
                if (rewardModel.getStatus().equals("ok")) {
                    // Each value is appended exactly as returned by the model, after a dollar
                    // sign.
                    rewardView.setText("Reward: $" + rewardModel.getrewardValue());
                    referralView.setText("Referral: $" + rewardModel.getreferralValue());
                    redeemView.setText("Redeemed: $" + rewardModel.getredeemValue());
                } else if (rewardModel.getStatus().equals("error")) {
                    Toast.makeText(context, "Oops! Something went wrong.Please try again later!", Toast.LENGTH_SHORT).show();
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void failure(RetrofitError error) {

                // NETWORK means no response reached the app; every other kind gets the generic
                // message.
                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(context, "Network Connection Error!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Oops! Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reward, container, false);
        rewardView = (TextView) rootView.findViewById(R.id.reward_value);
        referralView = (TextView) rootView.findViewById(R.id.referral_value);
        redeemView = (TextView) rootView.findViewById(R.id.redeem_value);
        return rootView;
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both fields are set before loadReward, which reads them.
        serverUrl = AppConstants.serverUrl;
        context = getActivity();
        loadReward();
    }
}
