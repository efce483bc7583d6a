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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import model.ReferralTaskModel;
import model.Referral_task_structure;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Displays the lists of referrals received/sent in two separate lists.
 */

public class ReferralsFragment extends Fragment {
    private List<Referral_task_structure> receivedReferrals = new ArrayList<>();
    private List<Referral_task_structure> sentReferrals = new ArrayList<>();

    private ListView receivedList;
    private ListView sentList;

    private SwipeRefreshLayout swipeLayout;

    View rootView;
    /**
     * These fields are static so the static list helpers can reach them. They hold the views of
     * the most recently created instance.
     */
    static TextView receivedEmptyText;
    static TextView sentEmptyText;
    ImageView sentHelpButton;
    ImageView receivedHelpButton;
    DialogHelper infoDialog;

    String endpoint;
    ProgressDialog progressDialog;
    private boolean receiverRegistered = false;

    Context context;

    /**
     * Reloads the referrals when a "referralsUpdated" broadcast arrives.
     */
    private BroadcastReceiver referralsUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only while isAdded() is true.
            if (ReferralsFragment.this.isAdded()) {
                loadReferrals();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_referral,
                container, false);

        receivedList = (ListView) rootView.findViewById(R.id.referrals_received);
        sentList = (ListView) rootView.findViewById(R.id.referrals_sent);

        receivedEmptyText = (TextView) rootView.findViewById(R.id.empty_text_received_referral);
        sentEmptyText = (TextView) rootView.findViewById(R.id.empty_text_sent_referral);

        receivedHelpButton = (ImageView) rootView.findViewById(R.id.received_img);
        sentHelpButton = (ImageView) rootView.findViewById(R.id.sent_img);
        // Sizes each list to its full content height. This is done because both lists sit inside
        // one swipe container. Before an adapter is set, it shows the empty text instead.
        ReceivedListHelper.fitListHeight(receivedList);
        SentListHelper.fitListHeight(sentList);

        /**
         * Refresh the referrals page by means of swiping down on the screen.
         */
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadReferrals();
            }
        });

        /** Button to trigger the alert to show the info
         * regarding referrals received.
         */
        receivedHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = "Allows you to view and manage (accept/reject) " +
                        "the tasks referrals received from your TA$Ker friends.";
                String title = "Referrals Received.";
                infoDialog.showMessage(context, message, title);
            }
        });

        /** Button to trigger the alert to show the info
         * regarding referrals sent to friends.
         */
        sentHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = "Allows you to view the statuses of the " +
                        "task referrals being sent to your TA$Ker friends.";
                String title = "Referrals sent";
                infoDialog.showMessage(context, message, title);
            }
        });

        return rootView;
    }

    /** Sends a web-service (API) request to retrieve the referrals
     * received by a user and the referrals sent by the user.
     * The resulting lists are displayed in separate ListView adapters
     * when the request is successful.
     */
    public void loadReferrals() {

        endpoint = AppConstants.serverUrl;
        // A new non-cancelable dialog is created on every load. Every callback path below must
        // dismiss it, and a load still in flight has its dialog closed before the field is replaced.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading....");
        progressDialog.show();

        String userId = SessionStore.getInstance().getUserId();
        api service = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .build()
                .create(api.class);
        service.fetchReferralTasks(
                userId,
                new Callback<ReferralTaskModel>() {
                    @Override
                    public void failure(RetrofitError error) {
                        // Both callbacks stop the swipe spinner and dismiss the dialog first, so
                        // the UI never stays blocked whatever the outcome.
                        if (swipeLayout.isRefreshing()) {
                            swipeLayout.setRefreshing(false);
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Network failures get their own message; all other kinds share a generic
                        // one.
                        if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                            Toast.makeText(context,
                                    "Network Connection Error!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context,
                                    "OOps! Something went wrong. " +
                                            "Please try again later.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void success(ReferralTaskModel model, Response response) {
                        onReferralsLoaded(model, response);
                    }

                    public void onReferralsLoaded(ReferralTaskModel model, Response response) {
                        if (swipeLayout.isRefreshing()) {
                            swipeLayout.setRefreshing(false);
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // referral model is filled and ready for use
                        if (model.getStatus().equals("ok")) {
                            sentReferrals = model.getSentReferrals();
                            receivedReferrals = model.getReceivedReferrals();
                            final IncomingReferralsAdapter receivedAdapter =
                                    new IncomingReferralsAdapter(context, receivedReferrals);
                            receivedList.setAdapter(receivedAdapter);
                            // The height is recomputed after each adapter change, because the
                            // height measured earlier no longer matches.
                            ReceivedListHelper.fitListHeight(receivedList);
                            final OutgoingReferralsAdapter sentAdapter =
                                    new OutgoingReferralsAdapter(context, sentReferrals);
                            sentList.setAdapter(sentAdapter);
                            SentListHelper.fitListHeight(sentList);
                        } else {
                            // the server reported a failure
                            if (model.getStatus().equals("fail")) {
                                Toast.makeText(context,
                                        "OOps! Something went wrong. " +
                                                "Please try again later", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        // The menu is inflated only while getActivity() is non-null.
        if (getActivity() != null) {
            getActivity().getMenuInflater().inflate(R.menu.menu_nominations, menu);
        }
    }

    /**
     * Clicking the help item shows a dialog providing information regarding both
     * referrals received and sent by a user.
     *
     * @param item The menu item that is clicked.
     * @return The result of the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.help_nominations) {
            String message = "Allows you to view the task " +
                    "referrals received/sent  from/to your TA$Ker friends.";
            String title = "Log of Referrals";
            infoDialog.showMessage(context, message, title);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets up the context and the dialog helper, then loads the referrals.
     *
     * @param savedInstanceState Saved user data
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The context and dialog helper are set here, before the first load. loadReferrals and the
        // help buttons depend on them not being null.
        context = getActivity();
        infoDialog = new DialogHelper(context);
        loadReferrals();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag stops repeat registration in onResume(). onStop() unregisters the receiver and clears
        // the flag.
        if (!receiverRegistered) {
            // register the receiver
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(referralsUpdateReceiver,
                    new IntentFilter("referralsUpdated"));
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
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(referralsUpdateReceiver);
        receiverRegistered = false;
    }

    public static class ReceivedListHelper {

        /**
         * Method is used to set the height of listview by
         * calculating sum (Height of each item in list) + Height of all dividers.
         * If the list has no adapter, the given message will be displayed as text.
         *
         * @param listView the list whose height is set
         */
        public static void fitListHeight(ListView listView) {
            // Without an adapter, the list shows the received empty text instead of being sized.
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter != null) {

                int numberOfItems = listAdapter.getCount();

                // Get total height of all items.
                int totalItemsHeight = 0;
                // UNSPECIFIED lets each row take its natural height. Every row is built with
                // getView, so the cost grows with the number of items.
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
                for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                    View item = listAdapter.getView(itemPos, null, listView);

                    item.measure(widthMeasureSpec, View.MeasureSpec.UNSPECIFIED);
                    totalItemsHeight += item.getMeasuredHeight();
                }

                // Get total height of all item dividers.
                int totalDividersHeight = listView.getDividerHeight() *
                        (numberOfItems - 1);

                // Set list height.
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.height = totalItemsHeight + totalDividersHeight;
                listView.setLayoutParams(params);
                listView.requestLayout();
            } else {
                listView.setEmptyView(receivedEmptyText);
                receivedEmptyText.setText("Task Referrals Not Received.");
            }
        }
    }

    public static class SentListHelper {

        /**
         * Method is used to set the height of listview by
         * calculating sum (Height of each item in list) + Height of all dividers.
         * If the list has no adapter, the given message will be displayed as text.
         *
         * @param listView the list whose height is set
         */
        public static void fitListHeight(ListView listView) {
            // This repeats ReceivedListHelper but uses the sent empty text and message.
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter != null) {

                int numberOfItems = listAdapter.getCount();

                // Get total height of all items.
                int totalItemsHeight = 0;
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
                for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                    View item = listAdapter.getView(itemPos, null, listView);

                    item.measure(widthMeasureSpec, View.MeasureSpec.UNSPECIFIED);
                    totalItemsHeight += item.getMeasuredHeight();
                }

                // Get total height of all item dividers.
                int totalDividersHeight = listView.getDividerHeight() *
                        (numberOfItems - 1);

                // Set list height.
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.height = totalItemsHeight + totalDividersHeight;
                listView.setLayoutParams(params);
                listView.requestLayout();
            } else {
                listView.setEmptyView(sentEmptyText);
                sentEmptyText.setText("Task Referrals Not Sent.");
            }
        }
    }
}
