/*
 * Shows the current user's submitted tasks in a pull-to-refresh list. onCreateView finds the views
 * and reads the server URL. onActivityCreated stores the activity as the context and makes the
 * first load, and each swipe reloads the list and logs a SUBMITTED_TASKS event. loadSubmittedTasks
 * builds a Retrofit service on each call and fills the list from its callback, and both callback
 * paths stop the refresh spinner.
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

public class ChooseTaskFragment2 extends Fragment{
	
	
	private ListView taskList;
	
	private SwipeRefreshLayout swipeRefresh;
	
    String endpointUrl;
	
	List<ViewTaskDetails> tasks;
	
	TextView emptyText;
	
	 String userId;
	 
	 Context context;
	 
	 DialogHelper dialogHelper;
    
   /**
    * Reads the user id again on each load and keeps it in the field that logEvent later sends.
    * endpointUrl must already be set by onCreateView, and context by onActivityCreated, because
    * the callback uses both.
    */
   private void loadSubmittedTasks(){
	  
	    userId = SessionStore.getInstance().getUserId();
	    
		RestAdapter restAdapter = new RestAdapter.Builder()
		.setEndpoint(endpointUrl).build();
		
		final api service = restAdapter
		.create(api.class);
		service.SubmittedTasks(userId, new Callback(){
			
			// Only the statuses "ok" and "error" are handled; any other status changes nothing but
			// still reaches the spinner check below. Each load replaces the old adapter with a new
			// one.
			public void handleSuccess(ViewTasksModel model, Response response){
				
				if(model.getStatus().equals("ok")){
					tasks = model.getDetails();
					TaskListAdapter3 adapter = new TaskListAdapter3(context, tasks);
					taskList.setAdapter(adapter);
					// The empty text is attached only when the returned list has no rows, so a
					// load that returns rows leaves the list without an empty view.
					if(adapter.isEmpty()){
						
						taskList.setEmptyView(emptyText);
					}
					
					
				}else if(model.getStatus().equals("error")){
					
					 Toast.makeText(context, "Oops! Something went wrong.Please try again later!", Toast.LENGTH_SHORT).show(); 
				}
				
				   if(swipeRefresh.isRefreshing()){
						swipeRefresh.setRefreshing(false);
					}
				
			}

			@Override
			public void failure(RetrofitError error) {
			   // NETWORK covers connection failures; HTTP errors and unreadable responses get the
			   // second message.
			   if(error.getKind().equals(RetrofitError.Kind.NETWORK)){
				   
				   Toast.makeText(context, "Network Connection Error!", Toast.LENGTH_SHORT).show(); 
			   }else{
				   Toast.makeText(context, "Oops! Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();  
			   }
			   
			   if(swipeRefresh.isRefreshing()){
					swipeRefresh.setRefreshing(false);
				}
			}

			// The raw Callback receives Object, so the body is cast to ViewTasksModel before it is
			// handled.
			@Override
			public void success(Object object, Response response) {
				handleSuccess((ViewTasksModel) object, response);
			}
			
		});
	   
   }
	
	
	
	
	public  View onCreateView(LayoutInflater inflater,
	ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		
		View rootView = inflater.inflate(R.layout.fragment_choosetask,
		container, false);
		
		
		
		
		
		taskList = (ListView) rootView.findViewById(R.id.list);
		endpointUrl = AppConstants.serverUrl;
		
		emptyText =(TextView) rootView.findViewById(R.id.empty_text);
		
		
		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
			     // Loading first sets the userId field that the tracking event reads, so these two
			     // calls keep this order.
			     loadSubmittedTasks();
			     logEvent(context,"SUBMITTED_TASKS");
			     
				
			}
			
		});
		
		
		
		return rootView;
		}
	   
	
	public  void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
	
		}
	
	
	
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();

		
		

	}
	
	
	public void logEvent(Context context, String eventName) {

		// The last four arguments are the literal text "null", not null references.
		new UserTracker(context, userId, eventName, "null", "null","null","null").sendTrackingEvent();
		
	} 
	
	/**
	 * context must be set before the first load, because the adapter and toasts in the callback
	 * use it.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		
		loadSubmittedTasks();
		dialogHelper = new DialogHelper(context);
	}
	
	public  void onResume() {
		super.onResume();
		
	}


	public  void onPause() {
		super.onPause();
		
	}	

}
