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
 * Shows the list of tasks fetched for the user.
 */

public class ViewTasksFragment extends Fragment {

    ListView taskList;
    TextView emptyText;
    ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeLayout;
    Context context;
    String userId;
    String endpoint;
    List<ViewTaskDetails> taskDetails;
    private boolean receiverRegistered = false;


    /**
     * Reloads the tasks when a "viewtaskUpdated" broadcast arrives.
     */
    private BroadcastReceiver viewTaskUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only while isAdded() is true.
            if (ViewTasksFragment.this.isAdded()) {
                //Load the tasks.
                loadTasks();
            }
        }
    };

    /**
     * Setup this view when it is created.
     * Display the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_viewtasks,
                container, false);
        taskList = (ListView) rootView.findViewById(R.id.list_viewTaskDetails);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);

        //The view enable swipe down to refresh function.
        swipeLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                //Refresh the page.
                loadTasks();
            }
        });

        return rootView;
    }

    public void loadTasks() {

        userId = SessionStore.getInstance().getUserId();
        // endpoint and context come from onActivityCreated(), so loading before it runs would use nulls.
        // The dialog of a load still in flight is closed before the field is replaced.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading Tasks...");
        progressDialog.show();


        api service = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .build()
                .create(api.class);
        service.getFeed(
                userId,
                new Callback<ViewTasksModel>() {
                    @Override
                    public void success(ViewTasksModel model, Response response) {
                        onTasksLoaded(model, response);

                    }

                    public void onTasksLoaded(ViewTasksModel model, Response response) {

                        // The adapter is rebuilt on every load.
                        taskDetails = model.getDetails();
                        final ViewTasksAdapter tasksAdapter = new ViewTasksAdapter(
                                context, taskDetails);
                        taskList.setAdapter(tasksAdapter);
                        //show empty list text if adapter returns empty
                        if (tasksAdapter.isEmpty()) {
                            taskList.setEmptyView(emptyText);
                            if (swipeLayout.isRefreshing()) {
                                swipeLayout.setRefreshing(false);
                            }
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        if (swipeLayout.isRefreshing()) {
                            swipeLayout.setRefreshing(false);
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Both branches show the same message and the same cleanup.
                        if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                            Toast.makeText(context,
                                    "Oops! Connection Problem",
                                    Toast.LENGTH_SHORT).show();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            if (swipeLayout.isRefreshing()) {
                                swipeLayout.setRefreshing(false);
                            }
                        } else {
                            Toast.makeText(context,
                                    "Oops! Connection Problem",
                                    Toast.LENGTH_SHORT).show();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            if (swipeLayout.isRefreshing()) {
                                swipeLayout.setRefreshing(false);
                            }
                        }
                    }

                });
        // Tracking is sent on each load request, before the response arrives. userId was refreshed
        // at the top of loadTasks.
        trackView(context);
    }

    /**
     * Calls the superclass and turns on the fragment's menu flag.
     * @param savedInstanceState The saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Clears the menu when this view is to be displayed.
     * @param menu The options menu for the view.
     * @param inflater The layout inflater used for inflating the options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    /**
     * Sends a tracking event for browsing the tasks.
     */
    public void trackView(Context context) {
        UserTracker tracker = new UserTracker(context, userId, "VIEW_TASKS_BROWSING",
                "null", "null", "null", "null");
        tracker.sendTrackingEvent();


    }

    /**
     * Sets up the context and endpoint, then loads the tasks.
     * @param savedInstanceState The saved state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        endpoint = AppConstants.serverUrl;
        loadTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag stops repeat registration in onResume(). onStop() unregisters the receiver and clears
        // the flag.
        if (!receiverRegistered) {
            // register the receiver
            LocalBroadcastManager.getInstance(context).registerReceiver(viewTaskUpdateReceiver,
                    new IntentFilter("viewtaskUpdated"));
            receiverRegistered = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(viewTaskUpdateReceiver);
        receiverRegistered = false;
    }
}
