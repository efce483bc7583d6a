/*
 * Shows recommended tasks for the session user and lets the user narrow or reorder them.
 * Server-side filters by building, or by building and level, replace the list. Local sorts by
 * incentive or start time rearrange the list already loaded. The first load is chosen in
 * onActivityCreated from the fragment arguments sent by a notification, and later loads come from
 * a swipe, the options menu, or a local "listUpdated" broadcast. taskList and progressDialog are
 * shared by every loader: each successful load replaces taskList, which the sorts then reorder in
 * place, and each loader closes any dialog still showing before it opens its own. Most actions
 * also send a tracking event through UserTracker.
 */
package smu.edu.sg.larc.smutasker;

import API.ApiClient;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import model.ViewTaskDetails;
import model.ViewTasksModel;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChooseTaskFragment extends Fragment{

    private ListView listView;

    View rootView;
    DialogHelper helper;
    /**
     * Starts empty, so sorting before any load succeeds simply sorts an empty list. Successful
     * loads replace the whole object, while sorts reorder whatever object is currently held.
     */
    List<ViewTaskDetails> taskList = new ArrayList<ViewTaskDetails>();
    ProgressDialog progressDialog;
    private  SwipeRefreshLayout swipeRefresh;
    TextView emptyText;

    /**
     * Holds the session email. It is reassigned on every load and never read in this class.
     */
    String email = "";
    String serverUrl;
    /**
     * Refreshed from the session by loadTasks, loadTasksByLevel and logEvent. The building filters
     * in the options menu pass this field as it stands.
     */
    private String userId = "";
    Context context;

    /**
     * Guards onResume so the receiver is registered only once per fragment instance; onDestroy
     * unregisters it.
     */
    private boolean receiverRegistered = false;

    //Broadcast receiver to listen for changes to the list
    private BroadcastReceiver listUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the reload when the fragment is not attached, because loadTasks needs the
            // context and the views.
            if (isAdded()) {
                loadTasks();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_choosetask, container, false);
        email = SessionStore.getInstance().getEmail();

        listView = (ListView) rootView.findViewById(R.id.list);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTasks();
                // A successful loadTasks logs RECOMMENDED_BROWSING as well, so a pull records the
                // event once when it starts and once more when it succeeds.
                logEvent(context,"RECOMMENDED_BROWSING","null", "null");
            }
        });
        return rootView;
    }



    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /*
      * Initialize the contents of the fragment's standard options menu.
      * Specify all the available navigations from this fragment.
     */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menu.clear();

        if (getActivity() != null) {
            // Inflates with the activity's inflater rather than the one passed in, after clearing
            // anything added earlier.
            getActivity().getMenuInflater().inflate(R.menu.main_menu, menu);
        }

        else {
            Toast.makeText(context, "Oops!Something went wrong.Please close the app and reopen.",Toast.LENGTH_SHORT).show();
        }
    }
    /*
     * Handle the item selected from the optionsMenu above; filter and sort options also log an event for it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        // A menu id does not always match the building code it sends: LKCSB sends "SOB" and SOE
        // sends "SESS".
        switch (item.getItemId()) {


            case R.id.LKCSB:
                filterByBuilding(userId, "SOB");
                logEvent(context, "FILTER_BUILDING", "SOB", "null");
                break;

            case R.id.SOA:
                filterByBuilding(userId, "SOA");
                logEvent(context, "FILTER_BUILDING","SOA", "null");

                break;

            case R.id.SIS:
                filterByBuilding(userId,"SIS");
                logEvent(context, "FILTER_BUILDING","SIS","null");
                break;

            // Returns true without doing anything, so the click is consumed and never reaches
            // super.
            case R.id.schools:

                break;

            case R.id.Lib:
                filterByBuilding(userId,"LIB");
                logEvent(context, "FILTER_BUILDING","LIB","null");
                break;


            case R.id.incentive:
                // Sorts whatever list the last load returned; empty until a load succeeds.
                sortByIncentive(context, listView, taskList);
                break;

            case R.id.availability:
                // The sort methods log their own events, so these two cases add no logEvent call.
                sortByStartTime(context, listView,taskList);
                break;

            case R.id.SOE:
                filterByBuilding(userId,"SESS");
                logEvent(context, "FILTER_BUILDING","SESS","null");
                break;

            case R.id.default_list:
                loadTasks();
                // falls through to the default handling

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity();
        helper = new DialogHelper(context);


        // A notification passes "buildingBased" or "levelBased" as the type. No arguments, or no
        // type, falls back to the plain recommended list.
        Bundle bundle = getArguments();
        if(bundle!= null){
            String type = bundle.getString("kind_of_notification_to_choose");
            String building = bundle.getString("kind_of_notification_building_to_choose");

            String level= bundle.getString("kind_of_notification_level_to_choose");
            if(type!= null){


                // The two checks are independent, so a type that matches neither value starts no
                // load at all. For example, a type of "other" leaves the list empty until the user
                // refreshes.
                if(type.equals("buildingBased")) {
                    logEvent(context, "NOTIF_BY_BUILDING",building,"null");
                    // Reads the user id straight from the session. The field is also up to date
                    // here, because the logEvent call just before refreshed it.
                    filterByBuilding(SessionStore.getInstance().getUserId(), building);

                }
                if(type.equals("levelBased")){
                    loadTasksByLevel(building, level);

                }
            }
            else  {
                loadTasks();

            }

        }



        else{
            loadTasks();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag keeps a second resume from registering the same receiver twice.
        if (!receiverRegistered) {
            LocalBroadcastManager.getInstance(getActivity())
                    .registerReceiver(listUpdateReceiver, new IntentFilter("listUpdated"));
            receiverRegistered = true;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onResume, so broadcasts stop reaching a destroyed
        // fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(listUpdateReceiver);
    }

    /*
    * Load the tasks in here.
    */
    private void loadTasks() {

        // serverUrl is refreshed here, but this loader takes its adapter from ApiClient rather
        // than building one on the URL.
        serverUrl=AppConstants.serverUrl;

        userId = SessionStore.getInstance().getUserId();
        email = SessionStore.getInstance().getEmail();

        // A new non-cancelable dialog is created on each call; a second load started before the
        // first finishes closes the first one's dialog before it replaces the field.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading Tasks...");
        progressDialog.show();

        final api request = ApiClient.getAdapter().create(api.class);
            // Asks the server for the recommended list for userId. The callback either installs
            // the result or shows a toast.
            request.getTaskList(userId, new Callback<ViewTasksModel>() {
                @Override
                public void failure(RetrofitError error) {

                    if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                        Toast.makeText(context, "Network Connection Error!", Toast.LENGTH_SHORT).show();
                        if (progressDialog.isShowing() && progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }

                    } else {
                        Toast.makeText(context, "OOps! Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                        if (progressDialog.isShowing() && progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                }

                @Override
                public void success(ViewTasksModel viewTasksModel, Response response) {

                    if (viewTasksModel.getStatus().equals("ok")) {
                        // Later sorts from the menu work on this list.
                        taskList = viewTasksModel.getDetails();
                        final TaskListAdapter adapter = new TaskListAdapter(context, taskList);
                        listView.setAdapter(adapter);

                        if (adapter.isEmpty()) {
                            listView.setEmptyView(emptyText);
                        }

                        if (progressDialog.isShowing() && progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                        // Logged on every successful load, whether it was started by the first
                        // load, a menu choice, a broadcast or a swipe.
                        logEvent(context, "RECOMMENDED_BROWSING", "null", "null");

                    } else if (viewTasksModel.getStatus().equals("error")) {
                        Toast.makeText(context, "Oops! Something went wrong.Please try again later!", Toast.LENGTH_SHORT).show();
                        if (progressDialog.isShowing() && progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                }
            });

}

    /*
    * Load the tasks based on building and level to which the received notification is linked to.
     */
    private void loadTasksByLevel(final String building,  final  String level) {

        serverUrl=AppConstants.serverUrl;
        userId = SessionStore.getInstance().getUserId();
        email = SessionStore.getInstance().getEmail();

        // The dialog of a load still in flight is closed before the field is replaced.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        // The message names the building and level, for example "Searching for tasks in SIS at
        // 3....".
        progressDialog.setMessage("Searching for tasks in "+building+" at "+level+"....");
        progressDialog.show();

        final api request = ApiClient.getAdapter().create(api.class);
        // Unlike the building filter, this call uses the shared adapter from ApiClient.
        request.filterByLevel(userId,building,level ,new Callback<ViewTasksModel>() {
            @Override
            public void failure(RetrofitError error) {

                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(context, "Network Connection Error!", Toast.LENGTH_SHORT).show();
                    if (progressDialog.isShowing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }

                } else {
                    Toast.makeText(context, "OOps! Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                    if (progressDialog.isShowing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }


                }
            }

            @Override
            public void success(ViewTasksModel viewTasksModel, Response response) {

                if (viewTasksModel.getStatus().equals("ok")) {
                    taskList = viewTasksModel.getDetails();
                    final TaskListAdapter adapter = new TaskListAdapter(context, taskList);
                    listView.setAdapter(adapter);

                    // An empty result both shows a toast telling the user to pull to refresh and
                    // attaches the empty view.
                    if(adapter.isEmpty()) {
                        Toast.makeText(context, "Oops! No tasks to perform in "+building+" at "+level+". Please pull and refresh the window to see all tasks.",Toast.LENGTH_SHORT).show();
                        listView.setEmptyView(emptyText);
                    }

                    if (progressDialog.isShowing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    // Logs the building and level only after a successful "ok" response.
                    logEvent(context, "NOTIF_BY_LEVEL",building,level);

                } else if (viewTasksModel.getStatus().equals("error")) {
                    Toast.makeText(context, "Oops! Something went wrong.Please try again later!", Toast.LENGTH_SHORT).show();
                    if (progressDialog.isShowing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            }
        });

    }



    /*Log filtering results activitywise
     */
    public void logEvent(Context context, String eventName, String building, String level) {
        // Refreshes the userId field on each call. This keeps the field current for the menu's
        // building filters as well.
        userId = SessionStore.getInstance().getUserId();
        new UserTracker(context, userId, eventName, building, level,"null", "null").sendTrackingEvent();
    }

    /*
    * Sort the tasks by available start time. Based on the method that is called from the sortOption Menu
     */

    public void sortByStartTime(final Context context,ListView mListView, List<ViewTaskDetails> tasks){

        final int[] result = {0};
        // The pattern is a 12-hour clock time with an AM/PM marker, such as "09:30 AM". Locale.US
        // makes the AM/PM text parse the same whatever the device language.
        final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);

        // Sorts the caller's list in place. Here that is taskList itself, so the new order stays
        // until the next load replaces the list.
        Collections.sort(tasks, new Comparator<ViewTaskDetails>() {

            public int compare(ViewTaskDetails details1, ViewTaskDetails details2) {

                try
                {
                    Date d1 = timeFormat.parse(details1.getBeginTime());
                    Date d2 = timeFormat.parse(details2.getBeginTime());
                    // Parsed times with no date all fall on the same day, so only the clock time
                    // is compared. For example, "09:30 AM" comes before "02:15 PM" because 09:30
                    // is earlier than 14:15.
                    result[0] = d1.compareTo(d2);
                }
                catch(ParseException e)

                {
                    // Returning 0 treats an unparsable time as equal to the other task.
                    // Collections.sort is stable, so such pairs keep their earlier order. A toast
                    // is shown for each comparison that fails.
                    Toast.makeText(context, "Oops! Time Based Sorting Failed.",Toast.LENGTH_SHORT).show();
                    result[0] = 0;

                }
                return result[0]  ;
            }
        });
        // A new adapter is set so the list shows the new order.
        mListView.setAdapter(new TaskListAdapter(context,tasks));
        Toast.makeText(context, "Tasks sorted based on start time.",Toast.LENGTH_SHORT).show();
        logEvent(context, "SORTING_DATE","null", "null");

    }
    /*
    * Sort the tasks based on incentive. Method that is called from the sortOption Menu
     */
    public void sortByIncentive (Context context,ListView mListView, List<ViewTaskDetails> tasks){
        Collections.sort(tasks, new Comparator<ViewTaskDetails>() {

            public int compare(ViewTaskDetails task1, ViewTaskDetails task2) {

                Float task1Incentive = new Float(task1.getIncentive());
                Float task2Incentive = new Float(task2.getIncentive());
                // The arguments are swapped so the highest incentive comes first. For example,
                // incentives 5 and 12.5 are shown as 12.5 then 5.
                return task2Incentive.compareTo(task1Incentive);
            }
        });

        mListView.setAdapter(new TaskListAdapter(context,tasks));
        Toast.makeText(context, "Tasks sorted based on incentive .",Toast.LENGTH_SHORT).show();
        logEvent(context, "SORTING_INCENTIVE","null", "null");

    }

    /*
    * Filter the tasks based on building.
     */

    public void  filterByBuilding(String userId, final String building) {

        // This is the only loader that builds its own RestAdapter on serverUrl.
        serverUrl=AppConstants.serverUrl;
        // The dialog of a load still in flight is closed before the field is replaced.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Searching for tasks in "+building+"....");
        progressDialog.show();
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(serverUrl)
                .build();

        //Use the api object as a service layer or maybe a proxy to the original API call defined in api interface
        api request = restAdapter.create(api.class);
        // The userId argument comes from the caller: the menu passes the field, and a notification
        // passes the session value.
        request.filterByBuilding(userId, building , new Callback<ViewTasksModel>() {
            @Override
            public void failure(RetrofitError error) {

                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(context, "Network Connection Error!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Oops!Filtering based on school failed.", Toast.LENGTH_SHORT).show();
                }

                // Cleanup runs after both branches, so the dialog and the swipe indicator close
                // whatever kind of error occurred.
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }



            }

            @Override
            public void success(ViewTasksModel viewTasksModel, Response response) {

                if (viewTasksModel.getStatus().equals("ok")) {
                    // Replaces taskList even when the result is empty, so a later sort works on
                    // the filtered list.
                    taskList = viewTasksModel.getDetails();
                    final TaskListAdapter adapter = new TaskListAdapter(context, taskList);



                    listView.setAdapter(adapter);

                    // Here an empty result only shows a toast and does not attach the empty view.
                    // An empty view attached by an earlier load still stays on the ListView.
                    if(adapter.isEmpty()) {
                        Toast.makeText(context, "Oops! No tasks to perform in "+building+". Please pull and refresh the window to see all tasks.",Toast.LENGTH_SHORT).show();



                    }



                } else if (viewTasksModel.getStatus().equals("error")) {
                    // An "error" status keeps the list that was shown before.
                    Toast.makeText(context, "Oops!Filtering based on school failed.", Toast.LENGTH_SHORT).show();
                }

                // Runs for every status, including values other than "ok" and "error".
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }

            } });
    }



    }
