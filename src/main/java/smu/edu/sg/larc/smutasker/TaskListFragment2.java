/*
 * Shows the tasks the user has accepted in a list fetched from the server, using the user id from
 * SessionStore. loadYourTasks runs when the activity is created, on each pull to refresh, and on
 * every "yourtasksUpdated" local broadcast while the fragment is attached. Each run shows a
 * blocking progress dialog, puts a new adapter on the list when the status is "ok", and stops the
 * refresh spinner. The receiver is registered in onResume at most once and unregistered in
 * onDestroy.
 */
package smu.edu.sg.larc.smutasker;

import API.api;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import model.ViewTaskDetails;
import model.ViewTasksModel;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The To-Do tab: the tasks the user has accepted, reloaded on a pull to refresh and on a
 * "yourtasksUpdated" local broadcast.
 */
public class TaskListFragment2 extends Fragment {

    private ListView listView;

    Context context;
    String serverUrl;
    String userId;
    List<ViewTaskDetails> taskList;
    ProgressDialog progressDialog;
    TextView emptyText;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Prevents a second registration, since onResume runs every time the fragment comes back to
     * the foreground.
     */
    private boolean receiverRegistered = false;

    private BroadcastReceiver yourTasksReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Skipped when the fragment is not attached to an activity.
            if (isAdded()) {
                loadYourTasks();
            }
        }
    };

    private void loadYourTasks() {

        // Read on every load, so a change of session user is picked up.
        userId = SessionStore.getInstance().getUserId();

        // The dialog of a load still in flight is closed before the field is replaced.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading Tasks...");
        progressDialog.show();

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(serverUrl)
                .build();

        api request = restAdapter.create(api.class);
        request.viewYourtasks(userId, new Callback<ViewTasksModel>() {
            @Override
            public void failure(RetrofitError error) {

                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(context, "Network Connection Error!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Oops! Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Stops the pull-to-refresh spinner, which is not running when the load came from
                // onActivityCreated or a broadcast.
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void success(ViewTasksModel viewTasksModel, Response response) {

                if (viewTasksModel.getStatus().equals("ok")) {
                    // The whole list is replaced through a new adapter rather than updated in
                    // place.
                    taskList = viewTasksModel.getDetails();
                    TaskListAdapter2 adapter = new TaskListAdapter2(context, taskList);
                    listView.setAdapter(adapter);

                    // The empty view is set only after a load returns no tasks; from then on,
                    // ListView shows it whenever the adapter is empty.
                    if (adapter.isEmpty()) {
                        listView.setEmptyView(emptyText);
                    }

                } else if (viewTasksModel.getStatus().equals("error")) {
                    // Any other status shows nothing but still closes the dialog and stops the
                    // spinner below.
                    Toast.makeText(context, "Oops! Something went wrong.Please try again later!", Toast.LENGTH_SHORT).show();
                }

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_choosetask, container, false);

        // Set here, before the first load in onActivityCreated reads it.
        serverUrl = AppConstants.serverUrl;

        listView = (ListView) rootView.findViewById(R.id.list);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe's own spinner is already running; loadYourTasks also shows the
                // progress dialog.
                loadYourTasks();
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menu.clear();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before loadYourTasks, which builds the dialog and the adapter with it.
        context = getActivity();

        loadYourTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!receiverRegistered) {
            LocalBroadcastManager.getInstance(getActivity())
                    .registerReceiver(yourTasksReceiver, new IntentFilter("yourtasksUpdated"));
            receiverRegistered = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered only here, so broadcasts received while the fragment is paused or stopped
        // still trigger a reload.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(yourTasksReceiver);
    }
}
