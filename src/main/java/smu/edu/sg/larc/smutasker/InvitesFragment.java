/*
 * Shows two lists for the current user, invites received and invites sent, which are fetched
 * together in one request. onCreateView finds the views and sizes both lists while they have no
 * adapter, which shows their empty texts. onActivityCreated creates the context and dialog helper
 * and then starts the first load. loadInvites fills the received list with InvitesReceivedAdapter
 * and the sent list with InviteListAdapter, then resizes each list to the full height of its rows.
 * A swipe reloads both lists, and so does an "invitesUpdated" local broadcast received between
 * onResume and onStop.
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

import model.fetchNominationsListModel;
import model.invite_sent_received;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InvitesFragment extends Fragment {
	
	 Context context;
	 
	 View rootView;
	 
	 DialogHelper dialogHelper;
	
	
	 private List<invite_sent_received> sentInvites = new ArrayList<invite_sent_received>();
		
		private List<invite_sent_received> receivedInvites = new ArrayList<invite_sent_received>();

	 
	    private boolean receiverRegistered = false;
	    
	
	private ListView receivedList, sentList;
	 
    private SwipeRefreshLayout swipeRefresh;
	
    String endpointUrl;
    
    ProgressDialog progressDialog;
    
    /**
     * These are static so the static sizer classes can reach them. onCreateView assigns them, so a
     * sizer called before that would find null.
     */
    static TextView emptyReceivedText, emptySentText;
    
    ImageView receivedHelpIcon, sentHelpIcon;
    
    
    
  
    	// A class which fits the height of the ListView
        public static class ReceivedInvitesListSizer
        {
            /**
             * Gives the ListView a fixed height equal to the sum of its rows plus the dividers
             * between them, so it shows every row without scrolling inside itself. For three rows
             * of 100 pixels and a 2-pixel divider, the height is 300 + 2 * 2 = 304. Without an
             * adapter, the method only shows the received-invites empty text.
             */
            public static void fitListHeight(ListView list)
            {
                // Get the ListAdapter instance
                ListAdapter adapter = list.getAdapter();
                if (adapter == null) {
                    list.setEmptyView(emptyReceivedText);
                    emptyReceivedText.setText("Invites not received.");
                } else {
                 
                int itemsHeight = 0;
                // Get the width of the ListView
                int listWidth = list.getWidth();
                // Prepare width and height values to measure the list items
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.UNSPECIFIED);
                // UNSPECIFIED lets each row measure to its natural height. The width spec passes
                // the list's current width only as a hint.
                int heightMeasureSpec = View.MeasureSpec.UNSPECIFIED;
                for (int i = 0; i < adapter.getCount(); i++)
                {
                    // Passing null as the convert view makes the adapter build a new row for each
                    // measurement instead of reusing one.
                    View listItem = adapter.getView(i, null, list);
                    listItem.measure(widthMeasureSpec, heightMeasureSpec);
                    itemsHeight += listItem.getMeasuredHeight();
                }
                // Get a handle on the ListView LayoutParams
                ViewGroup.LayoutParams listParams = list.getLayoutParams();
                // Set the height to the items plus the dividers between them
                listParams.height = itemsHeight + (list.getDividerHeight() * (adapter.getCount() - 1));
                // Store the final LayoutParams value in the ListView
                list.setLayoutParams(listParams);
                list.requestLayout();
                
                
                }
            }
    }
        
        public static class SentInvitesListSizer {
            /**
             * Uses the same measurement as ReceivedInvitesListSizer, but its empty case targets
             * the sent list's text.
             */
            public static void fitListHeight(ListView list)
            {
                // Get the ListAdapter instance
                ListAdapter adapter = list.getAdapter();
                if (adapter == null) {
                    list.setEmptyView(emptySentText);
                    emptySentText.setText("Invites not sent.");
                } else {
                 
                int itemsHeight = 0;
                // Get the width of the ListView
                int listWidth = list.getWidth();
                // Prepare width and height values to measure the list items
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = View.MeasureSpec.UNSPECIFIED;
                for (int i = 0; i < adapter.getCount(); i++)
                {
                    View listItem = adapter.getView(i, null, list);
                    listItem.measure(widthMeasureSpec, heightMeasureSpec);
                    itemsHeight += listItem.getMeasuredHeight();
                }
                // Get a handle on the ListView LayoutParams
                ViewGroup.LayoutParams listParams = list.getLayoutParams();
                // Set the height to the items plus the dividers between them
                listParams.height = itemsHeight + (list.getDividerHeight() * (adapter.getCount() - 1));
                // Store the final LayoutParams value in the ListView
                list.setLayoutParams(listParams);
                list.requestLayout();
                
                
                }
            }
    }
        
        
	
	
	public   View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			
			
			 rootView = inflater.inflate(R.layout.fragment_invites,
			container, false);
		    
			receivedList = (ListView) rootView.findViewById(R.id.nomination_received);
			
			sentList= (ListView) rootView.findViewById(R.id.nominations_sent);
	    
	          emptyReceivedText =(TextView) rootView.findViewById(R.id.empty_text_received);
	     
	          emptySentText =(TextView) rootView.findViewById(R.id.empty_text_sent);
	          
	          receivedHelpIcon = (ImageView) rootView.findViewById(R.id.img_received);
	          
	          sentHelpIcon = (ImageView) rootView.findViewById(R.id.img_sent);
	          
	 		  // No adapter is set yet, so both calls take the empty branch and show the
	 		  // not-received and not-sent texts until the first load sets adapters.
	 		  ReceivedInvitesListSizer.fitListHeight(receivedList);
			  
			  SentInvitesListSizer.fitListHeight(sentList);
	    
	     
			
			   swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
				
				// A swipe reloads both lists, and loadInvites shows its progress dialog on top of
				// the refresh spinner.
				swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					
					@Override
					public void onRefresh() {
						loadInvites();
						
					}
				});
				
				
				// dialogHelper is created in onActivityCreated, which runs after this method, so
				// the listener reads the field at click time.
				receivedHelpIcon.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						
						dialogHelper.showInfoDialog(context, "Allows you to view and manage (accept/reject)  the invites received from TA$Ker friends.", " Invites Received");
						
					}
				});
				
				
				sentHelpIcon.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						
						dialogHelper.showInfoDialog(context, "Allows you to view  the statuses of the invites sent to your TA$Ker friends.", "Invites Sent");
						
					}
				});
			    
			    
			return rootView;
			}
	
	
	public void loadInvites(){
		// Shows a modal, non-cancelable dialog while both invite lists are fetched together; every
		// callback path must dismiss it, and a load still in flight has its dialog closed before the
		// field is replaced.
		endpointUrl = AppConstants.serverUrl;
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading...."); 	
		progressDialog.show();
	
		
		RestAdapter restAdapter = new RestAdapter.Builder()
		.setEndpoint(endpointUrl).build();
		
		final api service = restAdapter
		.create(api.class);
		String userId = SessionStore.getInstance().getUserId();
		service.fetchInviteList(userId, new Callback(){
			
			// The dialog and the refresh spinner are both stopped before the status is checked, so
			// they close whatever the status is. Only "success" and "fail" are handled; any other
			// status leaves the lists as they were.
			public void handleInvites(fetchNominationsListModel model, Response response){
			
			if(progressDialog.isShowing()){
				 progressDialog.dismiss();
			}
			
			if(swipeRefresh.isRefreshing()){
				swipeRefresh.setRefreshing(false);
			}
			
			if(model.getStatus().equals("success")){
				
				sentInvites = model.getSentInvites();
				
				receivedInvites = model.getReceivedInvites();
				
				
				// Each success builds new adapters. Sizing runs right after setAdapter so the list
				// height matches the new rows.
				InvitesReceivedAdapter receivedAdapter = new InvitesReceivedAdapter(context,receivedInvites);
				    
					
					receivedList.setAdapter(receivedAdapter);
					
					ReceivedInvitesListSizer.fitListHeight(receivedList);
					
					InviteListAdapter sentAdapter = new InviteListAdapter(context,sentInvites);
				    
					sentList.setAdapter(sentAdapter);
					
					
					
					SentInvitesListSizer.fitListHeight(sentList);
					
					
			}else if(model.getStatus().equals("fail")){
				Toast.makeText(context, "OOps! Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show(); 
			}
			
			}

			@Override
			public void failure(RetrofitError error) {
				if(progressDialog.isShowing()){
					 progressDialog.dismiss();
				}
				
				if(swipeRefresh.isRefreshing()){
					swipeRefresh.setRefreshing(false);
				}
				// Network failures get their own message; every other failure kind shares the
				// generic one.
				if(error.getKind().equals(RetrofitError.Kind.NETWORK)){
					
					Toast.makeText(context, "Network Connection Error!", Toast.LENGTH_SHORT).show();
				}else{
					 Toast.makeText(context, "OOps! Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show(); 
				}
				
				
			}

			@Override
			public void success(Object object, Response response) {
				// The raw Callback hands over Object, which is cast here to the invite-list model.
				handleInvites((fetchNominationsListModel) object, response);
				
			}
		});
		
	}
	  
	
	
	public  void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
	
		}
	
	
	
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
	    super.onCreateOptionsMenu(menu, inflater);
	    menu.clear();
	   
	    
	    // getActivity() is null once the fragment is detached; in that case the cleared menu stays
	    // empty.
	    if(getActivity() != null){
	        getActivity().getMenuInflater().inflate(R.menu.menu_nominations, menu);
	    }
	}
	
	
    public boolean onOptionsItemSelected(MenuItem item){ 
    	
    	int id = item.getItemId();
        // The help item opens an info dialog, but the super call still runs for every item and
        // supplies the return value.
        if (id == R.id.help_nominations) {
           
            dialogHelper.showInfoDialog(context, "Allows you to view the friend requests received/sent from/to your TA$Ker friends.", "Log of Invites");
        }
        
        return super.onOptionsItemSelected(item);
    	
    	
    }
    
	
	/**
	 * context and dialogHelper must exist before loadInvites runs, because its progress dialog and
	 * toasts use the context.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		dialogHelper = new DialogHelper(context);
		loadInvites();
		
	
	}
	
	//single broadcast receiver for both received and sent invites list.
	private BroadcastReceiver inviteUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// The reload runs only while the fragment is attached to an activity.
			if(InvitesFragment.this.isAdded()){
			 loadInvites();
			}

		}
	};
	
	public  void onResume() {
		super.onResume();
		
		// The flag stops a second registration in this method; onStop unregisters the receiver
		// and clears the flag, so it is registered again on the next resume.
		if(!receiverRegistered){
			
			 // The receiver is registered with the local broadcast manager, so only broadcasts
			 // sent inside this app trigger a reload. One example is InvitesReceivedAdapter's
			 // broadcast after a status change.
			 LocalBroadcastManager.getInstance(getActivity()).registerReceiver(inviteUpdateReceiver,
					new IntentFilter("invitesUpdated"));
			 
			 receiverRegistered = true;

		}
		
		
	}


	public  void onPause() {
		super.onPause();
		
	}
	
	public  void onStop() {
		super.onStop();
		 // Unregistering here pairs with the registration in onResume, so no reload runs while the
		 // fragment is stopped.
		 LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(inviteUpdateReceiver);
		 receiverRegistered = false;

		
	}

}
