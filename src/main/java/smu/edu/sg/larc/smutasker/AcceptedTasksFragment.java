/*
 * Loads the tasks the session user has accepted and shows them in a list that can be refreshed by
 * swiping. The first load happens once the host activity exists, and each later load comes from a
 * swipe. A load shows a blocking progress dialog, asks the server through Retrofit, then fills the
 * list with a TaskListAdapter3 or shows a toast. Both the dialog and the swipe indicator are
 * cleared on every outcome the callbacks handle. The views are set up in onCreateView and the
 * context in onActivityCreated, and a load needs both before it can run.
 */
package smu.edu.sg.larc.smutasker;

import API.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class AcceptedTasksFragment extends Fragment {

    private ListView listView;

    String serverUrl;
    DialogHelper helper;
    Context context;
    /**
     * Replaced as a whole by each successful load and not changed anywhere else in this class.
     */
    List<ViewTaskDetails> taskList;
    ProgressDialog progressDialog;
    TextView emptyText;
    private  SwipeRefreshLayout swipeRefresh;
    String userId;

    /**
     * Needs context, serverUrl and the views to be set, so it must run after both onCreateView and
     * onActivityCreated. It also sets userId, which logEvent reads later.
     */
    private void loadAcceptedTasks() {

        userId = SessionStore.getInstance().getUserId();

        // The dialog cannot be cancelled, so the user stays blocked until one of the callback
        // branches below dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading Tasks...");
        progressDialog.show();

        // Each load builds its own RestAdapter on the endpoint that onCreateView copied into
        // serverUrl.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(serverUrl)
                .build();

        api request = restAdapter.create(api.class);
        request.AcceptedTasks(userId, new Callback<ViewTasksModel>() {
            @Override
            public void failure(RetrofitError error) {

                // Only a network-kind error gets its own message. Every other kind, such as an
                // HTTP error or a conversion failure, gets the generic message.
                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(context, "Network Connection Error!", Toast.LENGTH_SHORT).show();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }

                } else {
                    Toast.makeText(context, "OOps! Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }


                }
            }

            @Override
            public void success(ViewTasksModel viewTasksModel, Response response) {

                // A transport success can still carry an "error" status in its body. Only "ok"
                // replaces the list.
                if (viewTasksModel.getStatus().equals("ok")) {
                    taskList = viewTasksModel.getDetails();
                    final TaskListAdapter3 adapter = new TaskListAdapter3(context, taskList);
                    listView.setAdapter(adapter);

                    // The empty view is attached only when the result is empty. Once attached, the
                    // ListView keeps it for later adapters as well.
                    if (adapter.isEmpty()) {
                        listView.setEmptyView(emptyText);
                    }

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // The swipe indicator is only on when the load came from a pull. The check
                    // keeps an initial load from touching it.
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }

                } else if (viewTasksModel.getStatus().equals("error")) {

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }

                    Toast.makeText(context, "Oops! Something went wrong.Please try again later!", Toast.LENGTH_SHORT).show();


                }
            }
        });
    }



        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_choosetask, container, false);

        serverUrl=AppConstants.serverUrl;


            listView = (ListView) rootView.findViewById(R.id.list);
            emptyText = (TextView) rootView.findViewById(R.id.empty_text);

            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The load runs before the log call, so userId has been refreshed from the
                    // session by the time logEvent reads it.
                    loadAcceptedTasks();
                    logEvent(context,"COMPLETED_TASK_BROWSING");
                }
            });

    return rootView;

    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Clears items other fragments or the activity put in the menu and adds none, so this
        // screen shows no options.
        menu.clear();


    }
    public void logEvent(Context context, String eventName) {
        // The literal "null" strings fill the tracker's unused slots. userId is whatever the last
        // load copied from the session.
        new UserTracker(context, userId, eventName, "null","null", "null", "null").sendTrackingEvent();
    }



        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
           // The context has to be set before the load below, because the dialog, the adapter and
           // the toasts all use it.
           context =  getActivity();
            helper = new DialogHelper(context);


            loadAcceptedTasks();


        }

        @Override
        public void onResume() {
            super.onResume();

        }


        @Override
        public void onPause() {
            super.onPause();
        }
}
