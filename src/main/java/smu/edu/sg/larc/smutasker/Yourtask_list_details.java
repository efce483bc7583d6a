/*
 * Shows one to-do task whose details arrive as launch-intent extras, and lets the user delete it
 * (or its whole bundle), perform it, or offload it to a buddy. onCreate copies the extras into
 * fields that every later step reads, chiefly taskId, bundleIdValue, resultType, goldFlag and the
 * three location strings. Each server action builds a Retrofit RestAdapter on endpointUrl, shows a
 * non-cancelable spinner kept in the shared progressDialog field, and then branches in the async
 * callback on the returned status and detail strings. Offloading is a chain of calls: offloadTask,
 * then loadNomineeList, then showNomineeDialog, then nominateTask. Most outcomes send the local
 * broadcast "yourtasksUpdated" so that list screens listening for it can refresh.
 */
package smu.edu.sg.larc.smutasker;

import API.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

import model.DeleteTaskModel;
import model.General_model;
import model.ReferTaskModel;
import model.Refer_nominee_list_model;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The annotation only silences a lint check about Toast.makeText calls and has no effect at run
 * time.
 */
@SuppressLint("ShowToast") 
public class Yourtask_list_details extends Activity {

	
	/**Strings to hold task details */
	 public String taskId;
	 /**
	  * Location parts taken from the extras. They are shown joined with arrows on this screen and
	  * forwarded unchanged to the result screens by openResultScreen.
	  */
	 public String level;
	 public String regions;
	 /**
	  * Picks the result screen in openResultScreen. The recognised values are numscroll, numspin,
	  * boolean, photo and general, and any other value opens no screen at all.
	  */
	 String resultType;
	 public String building;
	 /**
	  * Read as text and compared after trim() in the offload click handler. Only "true" and
	  * "false" lead to an action.
	  */
	 public String goldFlag;

	 /**
	  * The value -1 marks a standalone task, and any other value makes the delete button remove
	  * the whole bundle. It is read with getInt, so an absent extra becomes 0, which also counts
	  * as a bundle id.
	  */
	 int bundleIdValue;

	 /*TextView*/
	 TextView titleView;
	 TextView descriptionView;
	 TextView incentiveView;
	 TextView timeView;
	 TextView locationView;

	 public Button deleteButton;
	 public Button performButton;
	 public Button offloadButton;
	 
	 LocalTaskStore taskStore;
	 
	 /**
	  * Session user id, read in onCreate and read again from the session when the user confirms a
	  * nomination. The offload, buddy-list, perform-check and delete-task requests all send this
	  * field.
	  */
	 String userId;
	 Context context;
	 /**
	  * One field is shared by every request. Each request replaces it with a new dialog, and each
	  * callback dismisses whichever dialog the field refers to at the moment that callback runs.
	  */
	 ProgressDialog progressDialog;
	 DialogHelper alertHelper;

	 /**
	  * Base URL for every RestAdapter built in this class. It is set in onCreate, so no request
	  * can be sent before onCreate has run.
	  */
	 String endpointUrl;
	 
	 
	 
	/*
	Returns to Task List Screen
	*/
	public void returnToTaskList(){
		// Opens Index with switchcase set to Yourtasks instead of finishing this activity. The
		// list screen is started on top, and this method leaves this activity in place.
		Intent taskListIntent = new Intent(Yourtask_list_details.this,Index.class);
		taskListIntent.putExtra("switchcase", "Yourtasks");
		startActivity(taskListIntent);
		
	}
	//Track the  task op
	public void logTaskEvent(Context context, String taskId, String operationName){
		// Reads the user id from the session rather than from the field. The event type is always
		// TO_DO_OPEN, and only the task id and the operation name (perform, delete, delete_bundle
		// or back) change from call to call.
		String userId = SessionStore.getInstance().getUserId();
		// The last two arguments are the text "null", not the Java null value.
		new UserTracker(context,userId, "TO_DO_OPEN", taskId, operationName, "null", "null").sendTrackingEvent();
	}


	/*Nominate friends for the particular perma-task*/
	private void nominateTask(final int nomineeId,String selectedTask, final String nomineeName)
	{
		// Last step of the offload chain. It is called from the nominee dialog with the checked
		// radio button's id, which is the buddy's numeric key, and with that button's label as the
		// name shown in messages.
		progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Nominating....");
		progressDialog.show();
		String userId = SessionStore.getInstance().getUserId();
		
		// A new adapter and service proxy are built for each request; nothing is kept between
		// calls.
		RestAdapter server = new RestAdapter.Builder().setEndpoint(endpointUrl).build();
		final api apiCall=server.create(api.class);
			
		// Retrofit 1 runs Callback methods on the Android main thread, which is why the code
		// inside can touch dialogs and toasts directly.
		apiCall.ClickNominate(userId, nomineeId, selectedTask, new Callback<ReferTaskModel>() {
			@Override
			public void success(ReferTaskModel response, Response arg1) {
				
				// The spinner is dismissed before any branching, so every success path, including
				// an unknown status, ends with no spinner showing.
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			
				// A status that is neither "success" nor "error" shows no message.
				if (response.getStatus().equals("success")) 
				{
					// Both broadcasts are sent only on success, so receivers of your-tasks updates
					// and of referral updates can both refresh.
					LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
					LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("referralsUpdated"));
					String msg = "Task has been nominated successfully to "+nomineeName+".";
					alertHelper.showMessage(context, msg, "Success");
				} 
				else if(response.getStatus().equals("error"))
				{
						 // Detail texts are matched exactly. Any change in the server's wording
						 // sends that case to the generic toast in the final branch.
						 if( response.getDetails().equals("you have already nominated this task to xyz"))
							 {				        	    
								 String msg = "Looks like you have already nominated this task to "+nomineeName+".";		
								alertHelper.showMessage(context, msg, "Oops!");
							 }
							else if( response.getDetails().equals("You can't refer this task, please choose another friend"))
							 {
								
					        	// This server message is shown to the user word for word.
					        	String msg = response.getDetails();
					        	alertHelper.showMessage(context, msg, "Oops!");
							 }
							else
							 {
								 String msg = "Task couldn't be nominated.Something went wrong! Please try again later.";
								 Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
							 }
					}
			}
			
		 @Override
			public void failure(RetrofitError error) {
			 
				// Network failures and other failures differ only in the toast text. Both
				// broadcast yourtasksUpdated and leave the user on this screen.
				if(error.getKind().equals(RetrofitError.Kind.NETWORK)) 
				{
					LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
					String msg = "Network Connection Error ! Please try again in some time.";
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				}
				else
				{
					LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated")); 
					String msg = "Task couldn't be nominated.Something went wrong!!";
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					
				}
				// On failure the spinner is dismissed after the toast, whereas on success it is
				// dismissed first.
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			
			}
			
		});	
		
	}
	
	
	/*Check if a user is allowed to perform a task; opens the result screen if so.*/
	private void checkCanPerform(String userId,String taskId)
	{
		 // Asks the server whether the task may be performed now. Only the "success" status opens
		 // the result screen for resultType and logs a perform event, and two known failure
		 // details explain why the task can't be done yet.
		 progressDialog = new ProgressDialog(context);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Loading....");
			progressDialog.show();
			
			RestAdapter server = new RestAdapter.Builder().setEndpoint(endpointUrl).build();
			final api apiCall=server.create(api.class);
				
			apiCall.CanPerform(userId, taskId, new Callback<General_model>(){

				@Override
				public void success(General_model gmodel, Response arg1) {
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					// A "failure" status whose details match neither known text, or any other
					// status, leaves the screen silent once the spinner has closed.
					if(gmodel.getStatus().equals("success"))
					{						
						openResultScreen(resultType);
						// The outer field is named explicitly. It holds the same id that the
						// perform button passed in as the parameter.
						logTaskEvent(context, Yourtask_list_details.this.taskId, "perform");
						
					}
					else if (gmodel.getStatus().equals("failure"))
					{
						// This detail means the task was offloaded and the buddies have not all
						// answered, so the user may not perform it yet.
						if (gmodel.getDetails().equals("not all nominees have rejected"))
						{
							String msg = "Looks like you have offloaded this task to friends and their response is still awaited.";
				        	Toast.makeText(context, msg, Toast.LENGTH_LONG).show();	
						}
						else if(gmodel.getDetails().equals("task status not approved as nominee"))
						{
							// Only this failure refreshes both the your-tasks and the referral
							// lists.
							LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
							LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("referralsUpdated"));
				        	String msg = "Oops! You haven't approved to perform this referred task which you are trying to.";
				        	Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
						}
					}
					
					
				}
				
				@Override
				public void failure(RetrofitError error) {
					if(error.getKind().equals(RetrofitError.Kind.NETWORK)) 
					{
						LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
					  String msg = "Network Connection Error ! Please try again in some time.";
					  Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					}
					else
					{
						LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
						String msg = "Couldn't fetch the required details please try again later.";
						Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					}
					if (progressDialog.isShowing())
						progressDialog.dismiss();
				
					
				}
			});
		
	}
	

	
	/*Refer the perma task to a friend who is a buddy*/
	private void offloadTask() 
	{
		// First step of offloading. The server checks whether this task may be referred; on
		// success the buddy list is loaded, and otherwise a titled dialog or a toast says why it
		// can't be.
		progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Please wait..");
		progressDialog.show();
		
		RestAdapter server = new RestAdapter.Builder().setEndpoint(endpointUrl).build();
		final api apiCall=server.create(api.class);
			
		apiCall.ReferTask(userId, taskId, new Callback<ReferTaskModel>() {
			
			@Override
			public void success(ReferTaskModel response, Response arg1) {
				
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			
				if (response.getStatus().equals("success")) 
				{
					// The spinner was dismissed just above, so loadNomineeList can show its own
					// spinner for the second request.
					loadNomineeList();

				} 
				else if(response.getStatus().equals("error"))
				{
							 
					// Each known detail gets its own dialog title. Details that match none of
					// these texts fall through to a generic toast.
					if( response.getDetails().equals("Sorry, you do not have anyone to refer to. Please add more friends"))
					{	        	    
						String msg = response.getDetails();		
						alertHelper.showMessage(context, msg, "No buddies");
					 }
					else if(response.getDetails().equals("Sorry, you can't further offload a task referred to you"))
					{
						String msg = response.getDetails();	
						alertHelper.showMessage(context, msg, "Further Offloading");
	
					} 
					else if(response.getDetails().equals("Sorry, you can't refer as you had meet the max refer limit"))
					{
						// Here the server text is replaced with reworded text, while the
						// neighbouring branches show the server's own text unchanged.
						alertHelper.showMessage(context, "Sorry, you can't refer as you have met the max refer limit", "Maximum Refer Limit Attained");
	
					} 
					else if(response.getDetails().equals("Sorry, you have already off loaded this task, pending for acceptances"))
					{
						alertHelper.showMessage(context, response.getDetails(), "Task Pending Already");
					
					}
					else
					{
						 String msg = "Oops! Something went wrong please try again later.";
						 Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					}
				}
				
				
			   
				
			}
			
		 @Override
			public void failure(RetrofitError error) 
			{
				if(error.getKind().equals(RetrofitError.Kind.NETWORK)) 
				{
					LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
					String msg = "Network Connection Error ! Please try again in some time.";
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				}
				else
				{
					LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
					 String msg = "Task couldn't be referred.Something went wrong!!";
					 Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				}
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			
			}
			
		});	
		
	}

	/*Load the list of buddies*/
	 private void loadNomineeList(){
		// Second step of offloading. It fetches the user's buddies and passes them to
		// showNomineeDialog, or shows a toast when there are none or the request fails.
		progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading..");
		progressDialog.show();
				
		RestAdapter server = new RestAdapter.Builder().setEndpoint(endpointUrl).build();
		final api apiCall=server.create(api.class);
			
		apiCall.Nominee_list_to_refer(userId, new Callback<Refer_nominee_list_model>() {
			
			@Override
			public void success(Refer_nominee_list_model response, Response arg1) {
			
				Log.d("debug","KKKKK nominee list status"+ response.getStatus());
				if (progressDialog.isShowing())
					progressDialog.dismiss();

				// This call checks for the status "fail", whereas most other calls in this class
				// check for "error". Any other status shows nothing after the spinner closes.
				if(response.getStatus().equals("success"))
				{				
					// The map's keys must be integer text, because showNomineeDialog parses each
					// key and uses it as the nominee id.
					showNomineeDialog(context, response.getEmails());
				} 
				else 
				if(response.getStatus().equals("fail"))
				{
					// This text is read from getResult, not from getDetails, and it is taken to
					// mean the user has no buddies.
					if( response.getResult().equals("missing post parameter : user_ids"))
					{					        	    
						String msg = "Oops! looks like you have no buddies to refer tasks to.";
						Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
							

					}
					else
					{
						 String msg = "Oops! Something went wrong please try again later.";
						 Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					}

				}
		}
			
			@Override
			public void failure(RetrofitError error) {
			
				if(error.getKind().equals(RetrofitError.Kind.NETWORK)) 
				{
					LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
					String msg = "Network Connection Error ! Please try again in some time.";
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				}
				else
				{
					LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
					String msg = "Oops! can't fetch the list of buddies. ";
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				}
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			
			}
			
		});	

	}

	/*Show the list of nominees to refer a task to */
	 public void showNomineeDialog(final Context context, Map<String, String> data){
		// Builds a one-choice list of buddies. Pressing Nominate passes the chosen id and label to
		// nominateTask, and Cancel just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.dialog_nominee_alert, null);
		builder.setView(dialogView);

		/*Set content behaviour*/

		LinearLayout nomineeLayout = (LinearLayout) dialogView
				.findViewById(R.id.linear1);
		int i = 0;
		// One radio button is made for each map entry, in the map's iteration order. The array is
		// needed only to reach the first button afterwards.
		RadioButton[] rb  = new RadioButton[data.size()];
		final RadioGroup rg = new RadioGroup(context);
		rg.setOrientation(RadioGroup.VERTICAL);
		for (Map.Entry<String, String> entry : data.entrySet()) {

			// The parsed key becomes the view id and later the nominee id. For example, the entry
			// "42" to a label gives a button with id 42, so choosing it nominates id 42. A
			// non-numeric key throws NumberFormatException.
			int key = Integer.parseInt(entry.getKey());
			rb[i]  = new RadioButton(context);
			rb[i].setId(key);
			rg.addView(rb[i]);
			rb[i].setText(entry.getValue());
			rb[i].setTextColor(Color.parseColor("#d1d1d1"));
			i++;
		}
		// The first button is checked in advance, so Nominate starts with a selection already
		// made.
		rb[0].setChecked(true);
		nomineeLayout.addView(rg);
		
		builder.setCancelable(false)
				.setPositiveButton("Nominate",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								// Refreshes the shared userId field from the session. nominateTask
								// reads the session again on its own.
								userId = SessionStore.getInstance().getUserId();
								
								// The checked id is the buddy's numeric key that was set as the
								// view id above.
								final int selectedId = rg.getCheckedRadioButtonId();
								
								// find the radiobutton by selected Id's
								View radioButton = rg.findViewById(selectedId);	
								// Finds the checked button by id, then fetches it again by its
								// index in the group. The label of that button is sent on as the
								// nominee name.
								int idx = rg.indexOfChild(radioButton);
								// get the text of selected radiobutton
								RadioButton selectedButton = (RadioButton) rg.getChildAt(idx);
								String selectedText = (String) selectedButton.getText();
								
								// The shared taskId field is passed as selectedTask.
								nominateTask(selectedId, taskId, selectedText);
								
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});
		
		AlertDialog alert = builder.create();
		// getButton only returns the dialog's buttons once the dialog has been built and shown, so
		// the button colours are set in the show listener.
		alert.setOnShowListener(new DialogInterface.OnShowListener() {
		       
		    @Override
		    public void onShow(DialogInterface dialog) {           
		        ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, 
						R.color.yes_color));
				((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, 
						R.color.no_color));
		    }
		});
		alert.show();
	}
	


//Opens result screen for a perma task
public void openResultScreen(final String taskRestype) 
{

	// Each recognised type opens its own screen. numscroll and boolean both open Sendscrollresult
	// and pass restype so that screen can tell them apart. numspin and general pass the task and
	// location but no restype. Example: resultType "boolean" starts Sendscrollresult with restype
	// "boolean" and the shared task fields.
	if (taskRestype.equals("numscroll")) 
	{

		Intent incentiveIntent = new Intent(Yourtask_list_details.this,
				Sendscrollresult.class);
		incentiveIntent.putExtra("taskid", taskId);
		incentiveIntent.putExtra("restype", taskRestype);
		incentiveIntent.putExtra("taskBuilding", building);
		incentiveIntent.putExtra("taskLevel", level);
		incentiveIntent.putExtra("taskRegions", regions);
		incentiveIntent.putExtra("taskbundleId", bundleIdValue);
		startActivity(incentiveIntent);
	} else if (taskRestype.equals("numspin")) {

		Intent incentiveIntent = new Intent(Yourtask_list_details.this,
				Senddropdownresult.class);
		incentiveIntent.putExtra("taskid", taskId);
		incentiveIntent.putExtra("taskBuilding", building);
		incentiveIntent.putExtra("taskLevel", level);
		incentiveIntent.putExtra("taskRegions", regions);
		incentiveIntent.putExtra("taskbundleId", bundleIdValue);
		startActivity(incentiveIntent);
	} else if (taskRestype.equals("boolean")) {
		Intent incentiveIntent = new Intent(Yourtask_list_details.this,
				Sendscrollresult.class);
		incentiveIntent.putExtra("taskid", taskId);
		incentiveIntent.putExtra("restype", taskRestype);
		incentiveIntent.putExtra("taskBuilding", building);
		incentiveIntent.putExtra("taskLevel", level);
		incentiveIntent.putExtra("taskRegions", regions);
		incentiveIntent.putExtra("taskbundleId", bundleIdValue);
		startActivity(incentiveIntent);
	} else if (taskRestype.equals("photo")) {
		// The photo screen receives only the bundle id.
		Intent incentiveIntent = new Intent(Yourtask_list_details.this,
				Cameraimage.class);
		incentiveIntent.putExtra("taskbundleId", bundleIdValue);
		startActivity(incentiveIntent);
	} else if (taskRestype.equals("general")) {
		Intent incentiveIntent = new Intent(Yourtask_list_details.this,
				Generalresult.class);
		incentiveIntent.putExtra("taskid", taskId);
		incentiveIntent.putExtra("taskBuilding", building);
		incentiveIntent.putExtra("taskLevel", level);
		incentiveIntent.putExtra("taskRegions", regions);
		incentiveIntent.putExtra("taskbundleId", bundleIdValue);

		startActivity(incentiveIntent);
	}

}

/**
 * Asks for confirmation and, on YES, asks the server to delete the bundle identified by bundleId.
 * An "ok" status and each handled "error" detail broadcast yourtasksUpdated and return to the
 * list, while request failures only show a toast and keep the user on this screen.
 */
public void confirmDeleteBundle(final String userId, final int bundleId){
AlertDialog.Builder builder = new AlertDialog.Builder(Yourtask_list_details.this);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.dialog_delete_bundle, null);
		
		
		TextView messageText = (TextView) dialogView.findViewById(R.id.textView1);
		TextView titleText = (TextView) dialogView.findViewById(R.id.textView2);
		TextView note = (TextView) dialogView.findViewById(R.id.noteText);
		
		 builder.setView(dialogView);

		 messageText.setText("Are you sure you want to delete this bundle?");
		 titleText.setText("Delete Bundle!");		
		
		builder.setCancelable(false)
				.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								
								// The spinner and the request are created only after YES is
								// pressed, so choosing No sends nothing.
								progressDialog = new ProgressDialog(context);
								progressDialog.setIndeterminate(true);
								progressDialog.setCancelable(false);
								progressDialog.setMessage("Deleting Bundle of Tasks....");
								progressDialog.show();
								
								RestAdapter server = new RestAdapter.Builder().setEndpoint(endpointUrl).build();
								final api apiCall=server.create(api.class);
									
								apiCall.deleteBundle(userId, bundleId, new Callback<DeleteTaskModel>() {
									
									@Override
									public void success(DeleteTaskModel response, Response arg1) {
										// The delete calls answer with the status "ok", not the
										// "success" used by the other calls in this class.
										if (response.getStatus().equals("ok")) 
										{
											
											LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
											String msg = "Bundle deleted successfully";
									        Toast.makeText(Yourtask_list_details.this.context,  msg, Toast.LENGTH_LONG).show();
								        	returnToTaskList();
								        	// The bundle id, converted to text, is logged in the
								        	// task-id position for the delete_bundle event.
								        	logTaskEvent(context, String.valueOf(bundleId), "delete_bundle");
									        if(progressDialog.isShowing()) 
									        	progressDialog.dismiss();
		 								} else if(response.getStatus().equals("error"))
		 								{
										// Each known detail gets its own toast, but every one of
										// these branches also refreshes the list and navigates
										// back to it.
										if( response.getDetails().equals("Invalid Time Window"))
							    		 {
							    			 LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
							    			 String msg = "The time window for this bundle got expired.";
								        	 Toast.makeText(Yourtask_list_details.this.context,  msg, Toast.LENGTH_LONG).show();
							    			 returnToTaskList();
								        	 if(progressDialog.isShowing())
												 progressDialog.dismiss();	
								        
							    		 }
							    		 else if( response.getDetails().equals("Task validity period expired"))
		 								{
							    			 LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
			 								 String msg = "Bundle validity period expired.";
								        	 Toast.makeText(Yourtask_list_details.this.context,  msg, Toast.LENGTH_LONG).show();
							    			 returnToTaskList();
								        	 if(progressDialog.isShowing())
												 progressDialog.dismiss();	
		 								} 
										else if( response.getDetails().equals("BUNDLE_DELETE_ERROR"))
											{
											LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
											String msg = "Oops! The bundle can't be deleted as you have performed part of it.";
											Toast.makeText(Yourtask_list_details.this.context,  msg, Toast.LENGTH_LONG).show();
											returnToTaskList();
											if(progressDialog.isShowing())
									        	progressDialog.dismiss();
											}
										else if( response.getDetails().equals("bundle already offloaded"))
			 								{
	 										   String msg = "Looks like you have offloaded task of bundle earlier."; 										
	 			 							   Toast.makeText(Yourtask_list_details.this.context,  msg, Toast.LENGTH_LONG).show();
	 			 							   LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
											   returnToTaskList();
	 			 							   
	 										   if(progressDialog.isShowing())
										        	progressDialog.dismiss();
	 								 
			 							}
										else if( response.getDetails().equals("bundle further offloading"))
			 								{
	 										   String msg ="This bundle task has been offloaded to you. You can't delete it.";
	 			 							   Toast.makeText(Yourtask_list_details.this.context,  msg, Toast.LENGTH_LONG).show();
	 			 							  LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
											   returnToTaskList();
	 										   if(progressDialog.isShowing())
										        	progressDialog.dismiss();
	 								 
			 							}
										
		 								else
		 								{
		 			 						
			 								LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
		 									String msg = "Oops something went wrong! Bundle couldn't be deleted";
								        	Toast.makeText(Yourtask_list_details.this.context,  msg, Toast.LENGTH_LONG).show();
								        	returnToTaskList();
		                                	if(progressDialog.isShowing())
									        	progressDialog.dismiss();	
		 								}
		                                	
									
									}
									}
									
									@Override
									public void failure(RetrofitError error) {
										// Request failures keep the user on this screen, unlike
										// the server-answered branches above, which all navigate
										// back to the list.
										if(error.getKind().equals(RetrofitError.Kind.NETWORK)) 
										{
											LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
											String msg = "Network Connection Error ! Please try again in some time.";
											Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
										}
										else
										{
											LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
											 String msg = "Bundle couldn't be deleted.Something went wrong!!";
											 Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
										}
										if (progressDialog.isShowing())
											progressDialog.dismiss();
									}
									
								});	
		                                	
							}
		                });
		             // The No button is added to the builder separately and only closes the
		             // dialog.
		             builder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		                
	
		 AlertDialog alert = builder.create();
		 alert.setOnShowListener(new DialogInterface.OnShowListener() {
		       
		    @Override
		    public void onShow(DialogInterface dialog) {           
		        ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, 
						R.color.yes_color));
				((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, 
						R.color.no_color));
		    }
		});
		 alert.show();
			
		
					
	}
/**
 * Single-task version of confirmDeleteBundle. It deletes the shared taskId with the same flow,
 * matches detail texts without the "bundle" prefix, and logs a delete event with the task id.
 */
public void confirmDeleteTask(){

		
		AlertDialog.Builder builder = new AlertDialog.Builder(Yourtask_list_details.this);
				
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.dialog_generic, null);
		
		TextView messageText = (TextView) dialogView.findViewById(R.id.textView1);
		TextView titleText = (TextView) dialogView.findViewById(R.id.textView2);
	
		
		 builder.setView(dialogView);

		 messageText.setText("Are you sure you want to delete the task?");
		 titleText.setText("Delete!");
		
		builder.setCancelable(false)
				.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								
								progressDialog = new ProgressDialog(context);
								progressDialog.setIndeterminate(true);
								progressDialog.setCancelable(false);
								progressDialog.setMessage("Deleting Task....");
								progressDialog.show();
								
								RestAdapter server = new RestAdapter.Builder().setEndpoint(endpointUrl).build();
								final api apiCall=server.create(api.class);
									
								// Sends the shared userId and taskId fields, which onCreate set.
								apiCall.deleteTaskapi(userId, taskId, new Callback<DeleteTaskModel>() {
									
									@Override
									public void success(DeleteTaskModel response, Response arg1) {
										// An "ok" status refreshes the list, returns to it and
										// logs the deletion. Each handled error detail also
										// refreshes and returns, each with its own toast.
										if (response.getStatus().equals("ok")) 
										{
											LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
				 					        String msg = "Task deleted successfully";
								        	Toast.makeText(Yourtask_list_details.this.context, msg,Toast.LENGTH_LONG).show();
								        	returnToTaskList();
								        	logTaskEvent(context, taskId, "delete");
		                                    if (progressDialog.isShowing())
										    progressDialog.dismiss();
		 								} 
		 								else if(response.getStatus().equals("error"))
		 								{				 									
		 								  
											if( response.getDetails().equals("Invalid Time Window"))
							    		    {
							    			 LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
							    			 String msg = "The time window for this task got expired.";
								        	 Toast.makeText(Yourtask_list_details.this.context, msg, Toast.LENGTH_LONG).show();
								        	 returnToTaskList();
								        	 if(progressDialog.isShowing())
												 progressDialog.dismiss();	
								        
							    		 }
							    		 else if( response.getDetails().equals("Task validity period expired"))
		 								 {
							    			 LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
			 								 String msg = "Task validity period expired.";
								        	 Toast.makeText(Yourtask_list_details.this.context, msg, Toast.LENGTH_LONG).show();
								        	 returnToTaskList();
								        	 if(progressDialog.isShowing())
												 progressDialog.dismiss();	
		 								    }
							    		 else if( response.getDetails().equals("already offloaded"))
		 								    {
		 								    LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
		 								    Toast.makeText(Yourtask_list_details.this.context, "Looks like you have already offloaded this task earlier.", Toast.LENGTH_LONG).show();
		 								    returnToTaskList();
		 			 						if(progressDialog.isShowing())
										        progressDialog.dismiss();
		 								 
			 							    }
							    		 else if( response.getDetails().equals("further offloading"))
			 								    {
											 LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
			 								 Toast.makeText(Yourtask_list_details.this.context, "This task has been offloaded to you. You can't delete it.", Toast.LENGTH_LONG).show();
			 								 returnToTaskList();
			 			 							   
			 							     if(progressDialog.isShowing())
										         progressDialog.dismiss();	 
		 								 
				 							}
		 								
		 								else
		 								{
		 									LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
		 									String msg = "Task couldn't be deleted.Something went wrong!!";
								        	Toast.makeText(Yourtask_list_details.this.context, msg,Toast.LENGTH_LONG).show();
								        	returnToTaskList();
		 									if (progressDialog.isShowing())
										        progressDialog.dismiss();
		 								}
		                                	
									
									}
									}
									
									@Override
									public void failure(RetrofitError error) {
										// In this method the failure toasts are short, and the
										// spinner is dismissed inside each failure branch.
										if(error.getKind().equals(RetrofitError.Kind.NETWORK)) 
										{
											LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
											String msg = "Network Connection Problem";
											Toast.makeText(Yourtask_list_details.this.context, msg,Toast.LENGTH_SHORT).show();
											if (progressDialog.isShowing())
												progressDialog.dismiss();
										}
										else
										{
											LocalBroadcastManager.getInstance(Yourtask_list_details.this).sendBroadcast(new Intent("yourtasksUpdated"));
											String msg = "Oops! Something went wrong.Please try again later!";
											Toast.makeText(Yourtask_list_details.this.context, msg,Toast.LENGTH_SHORT).show();
											if (progressDialog.isShowing())
												progressDialog.dismiss();
											
										}
									}
									
								});	
		                                	
							}
		                });
		             builder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		                
	
		  AlertDialog alert = builder.create();
		  alert.setOnShowListener(new DialogInterface.OnShowListener() {
			       
			    @Override
			    public void onShow(DialogInterface dialog) {           
			        ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, 
							R.color.yes_color));
					((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, 
							R.color.no_color));
			    }
			});
		  alert.show();
			
			
					
}
	//On Back Press
	@Override
	public void onBackPressed(){		
		// super is not called, so the back key does not finish this activity; it opens the list
		// screen and logs a back event instead.
		returnToTaskList();
		logTaskEvent(context, taskId, "back");

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A non-null saved state means the system recreated this activity. It is then closed, and
		// the login screen is started as a new task with the old task cleared.
		if(savedInstanceState != null) {
            // finish() does not end onCreate, so the setup below still runs for this instance.
            finish();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
		
		// Must be set before any button can send a request, because every request builds its
		// adapter from this value.
		endpointUrl=AppConstants.serverUrl;
		context = this;
		setContentView(R.layout.yourtask_details);
		alertHelper = new DialogHelper(context);

		/*TextView initialisation*/
				
	    titleView = (TextView) findViewById(R.id.text1);
	    descriptionView = (TextView) findViewById(R.id.text2);
		incentiveView = (TextView) findViewById(R.id.text3);
		timeView = (TextView) findViewById(R.id.text4);
		locationView = (TextView) findViewById(R.id.text6);

			/*Retrieving extras from previous activity*/
			Bundle extras = getIntent().getExtras();
			// These keys are the contract with the launching screen. A missing string extra comes
			// back as null.
			taskId = extras.getString("task_taskId");
			String title = extras.getString("task_title");
			String description = extras.getString("task_description");
			String startTime = extras.getString("task_timefrom");
			String endTime = extras.getString("task_timeto");
			String incentive = extras.getString("task_incentive");	
			building = extras.getString("task_building");
			level = extras.getString("task_level");
			regions = extras.getString("task_regions");
			resultType = extras.getString("task_resultType");
			// getInt returns 0 when the key is absent, and the delete button treats 0 as a bundle
			// id.
			bundleIdValue = extras.getInt("task_bundleID");
			goldFlag = extras.getString("task_gold");
			Log.d("GOld task","value in task detials"+goldFlag);

			taskStore = new LocalTaskStore(getApplicationContext());
			userId = SessionStore.getInstance().getUserId();
			// The task id is stored in the session's token slot.
			SessionStore.getInstance().setToken(taskId);

			/*TextView behaviour*/

			titleView.setText(title);
			descriptionView.setText(description);
			// Example: an incentive of "2" shows as "$ 2", and the time line always ends with ",
			// Today", for example "9:00 to 11:00, Today".
			incentiveView.setText("$ "+incentive);
			String timeStr = startTime+" to "+endTime+", Today";
			timeView.setText(timeStr);
			// Example: building B, level 3 and regions R show as "B->3->R".
			String placeStr = building+"->"+level+"->"+regions;
			locationView.setText(placeStr);		

			//Setting TextView custom fonts
			Typeface tf = Typeface.createFromAsset(context.getAssets(),
					"fonts/ProximaNova-Light.ttf");
			
			descriptionView.setTypeface(tf);
			incentiveView.setTypeface(tf);
			timeView.setTypeface(tf);
			locationView.setTypeface(tf);

			//Button Behaviour
			deleteButton = (Button) findViewById(R.id.button1);
			performButton = (Button) findViewById(R.id.button2);
			offloadButton = (Button) findViewById(R.id.button3);

			deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// -1 marks a standalone task, so only that case deletes a single task; every
					// other value deletes the bundle.
					if(bundleIdValue==-1){
					//Confirm Delete Task Dialog
						confirmDeleteTask();}
					else
					{
						confirmDeleteBundle(userId, bundleIdValue);
					}	
				}
			});

			performButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends the field values set in onCreate.
					checkCanPerform(userId,taskId);
					}
			});
			

			offloadButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//Check for gold task and disable the offloads
					if(goldFlag.trim().equals("true")){
						String msg = "Gold tasks are not meant to be offloaded.";
						alertHelper.showMessage(context, msg,"Gold Tasks");
						}
					else if(goldFlag.trim().equals("false"))
					{
						offloadTask();
					}
					
				}
			});


		}
	
}
