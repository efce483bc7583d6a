/*
 * Lists the current user's rejected tasks, fetched from the server and shown through
 * TaskListAdapter3, with pull-to-refresh to reload them. onCreateView finds the list, empty text
 * and swipe container. onActivityCreated then sets the context and runs the first load, so the
 * views exist before any callback touches them. Each load sends Rejectedtasks with the session's
 * user id and, on an "ok" reply, installs a new adapter, logs a browsing event and stops the
 * refresh spinner. The fragment clears the options menu so it shows no menu items.
 */
package smu.edu.sg.larc.smutasker;

import API.api;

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

public class RejectedTasksFragment extends Fragment {
	private ListView listView;
	List<ViewTaskDetails> rejectedTasks;
	Context context;
	DialogHelper dialogHelper;
	String baseUrl;
	String userId;
	TextView emptyText;
	private SwipeRefreshLayout swipeRefresh;
	String statusFilter = null;
	
	/**
	 * Stores the session's user id in userId before the request; logEvent later sends that same
	 * field.
	 */
	private void loadRejectedTasks(){
		userId = SessionStore.getInstance().getUserId();
		RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(baseUrl).build();
		api request = restAdapter.create(api.class);
		// success casts the result to ViewTasksModel and hands it to handleResult; failure shows a
		// toast and stops the spinner.
		request.Rejectedtasks(userId,new Callback() {
			public void handleResult(ViewTasksModel model,
					Response response) {
				if (model.getStatus().equals("ok")) {
					rejectedTasks = model.getDetails();
					// A fresh adapter is built on every load rather than updating the old one.
					TaskListAdapter3 adapter = new TaskListAdapter3(context,
							rejectedTasks);
					listView.setAdapter(adapter);
					// The empty view is set only when the new adapter has no rows.
					if(adapter.isEmpty())
						listView.setEmptyView(emptyText);
					logEvent(context, "TASKS_REJECTED_BROWSING");
					// The spinner is stopped only if it is running, so the first load from
					// onActivityCreated is unaffected.
					if (swipeRefresh.isRefreshing())
						swipeRefresh.setRefreshing(false);
				} else if (model.getStatus().equals("error")) {
					Toast.makeText(context, "Oops! Something went wrong.Please try again later!", Toast.LENGTH_SHORT).show();
					if (swipeRefresh.isRefreshing())
						swipeRefresh.setRefreshing(false);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				  // NETWORK errors get a connection message and all other kinds a generic one;
				  // both stop the spinner.
				  if(error.getKind().equals(RetrofitError.Kind.NETWORK)){
					  Toast.makeText(context, "Network Connection Error!", Toast.LENGTH_SHORT).show();
						if (swipeRefresh.isRefreshing())
							swipeRefresh.setRefreshing(false);
				  }
				  else {
					  Toast.makeText(context, "OOps! Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
					  if (swipeRefresh.isRefreshing())
							swipeRefresh.setRefreshing(false);
				  }
			}

			@Override
			public void success(Object result, Response response) {
				handleResult(((ViewTasksModel) result),response);
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_choosetask, container, false);
		baseUrl=AppConstants.serverUrl;
		listView = (ListView) view.findViewById(R.id.list);
		emptyText = (TextView)view.findViewById(R.id.empty_text);
		swipeRefresh =(SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// loadRejectedTasks sets userId synchronously before the event is logged here.
				loadRejectedTasks();
				logEvent(context, "TASKS_REJECTED_BROWSING");
			}
		});
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Needed so that onCreateOptionsMenu is called for this fragment.
	    setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	    // Clearing the menu removes any items the host activity added, leaving this screen with no
	    // menu.
	    menu.clear();
	}
	
	// Sends a tracking event for the given action
	public void logEvent(Context context,String eventName) {
		// The four "null" strings fill the tracker's unused fields for this event.
		UserTracker tracker = new UserTracker(context,userId,eventName,"null","null","null","null");
		tracker.sendTrackingEvent();
	}
	
	@Override
	 public void onActivityCreated(Bundle savedInstanceState) {
	  super.onActivityCreated(savedInstanceState);
	  // context is assigned here, not in onCreateView, because the callbacks and logEvent need an
	  // attached activity; the first load must follow this line.
	  context =getActivity();
	  dialogHelper = new DialogHelper(context);
	  loadRejectedTasks();
	 }

	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
}
