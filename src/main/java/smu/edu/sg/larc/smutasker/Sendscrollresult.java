/*
 * Shows one task's answer choices as a radio list and sends the picked one to the server. The
 * "restype" extra picks the source: a numeric min-max range with an extra "other" entry, or a
 * comma-separated choice list. Pressing submit sets selectedValue and then starts a chain of three
 * asynchronous server calls: a Wi-Fi status check, a trust-value lookup that picks either a
 * location-confirmation or a plain confirmation dialog, and the result submission. Each step
 * starts the next from its callback, so the order is fixed. The fields taskId, selectedValue and
 * trustValue and the progress dialogs are shared along the chain.
 */
package smu.edu.sg.larc.smutasker;

import API.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import model.BooleanModel;
import model.NumericalModel;
import model.storeResult;
import model.trustValue_model;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A load failure, a submit failure and the OK button of the result dialogs each send the user to
 * the task list through returnToTasks.
 */
public class Sendscrollresult extends Activity {
	
	/**
	 * Holds the session token from SessionStore, not a value from the intent. It is re-read before
	 * each load and submit and passed to the API and tracking calls.
	 */
	public String taskId;
	Context context;
	public String userId;
	String baseUrl;
	public String choices;
	Button submitButton;
	/**
	 * Text of the checked radio button, set when submit is pressed. It is the value submitResponse
	 * sends and trackResult logs, so choosing "other" sends the literal word "other".
	 */
	public String selectedValue;
	/**
	 * "numscroll" or "boolean" picks the loader in onCreate, and any other value loads no choices.
	 */
	public String resultType;
	/**
	 * First holds the loading dialog for the choices. submitResponse then replaces it with the
	 * sending dialog.
	 */
	ProgressDialog sendingDialog;
	ProgressDialog processingDialog; 
	/**
	 * Compared with Math.random() in maybeConfirmLocation, so 1.0 or more always shows the
	 * location dialog. It stays 0.0 until a lookup returns ok, and it keeps the last fetched value
	 * when a later lookup fails.
	 */
	double trustValue = 0.0;
	double randomValue;
	String taskBuilding;
	String taskLevel;
	String taskRegions;
	String taskLocation;
	/**
	 * -1 marks a task outside any bundle, and submitResponse uses it to choose the success dialog
	 * and the tracking tag. Bundle.getInt returns 0 when the extra is missing, and 0 is treated as
	 * a bundle.
	 */
	int bundleId;
	/**
	 * Shows the Wi-Fi required dialog when the Wi-Fi status call fails.
	 */
	DialogHelper fallbackHelper; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		// The radio list and the submit listener are only built inside the network callbacks
		// below. So when the activity is recreated from saved state, it closes and restarts at
		// login instead of rebuilding them.
		if (savedInstanceState != null) { 
			finish();
			
			Intent loginIntent = new Intent(Sendscrollresult.this, LoginActivity.class);
			// CLEAR_TASK together with NEW_TASK drops the existing back stack, so login becomes
			// the only screen.
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(loginIntent);
			return;
	    }
		
		setContentView(R.layout.activity_scroll);
		baseUrl = AppConstants.serverUrl;
		context = this;
		fallbackHelper = new DialogHelper(context); 
		submitButton = (Button)findViewById(R.id.button1);
		
		// Expects the extras restype, taskBuilding, taskLevel, taskRegions and taskbundleId from
		// the launching intent.
		Bundle taskDetails = getIntent().getExtras();
		userId = SessionStore.getInstance().getUserId();
		resultType = taskDetails.getString("restype");
		
		//getting task's building, level and regions to concat in a single term as task location
		taskBuilding = taskDetails.getString("taskBuilding");
		taskLevel = taskDetails.getString("taskLevel");
		taskRegions = taskDetails.getString("taskRegions");
		// Plain concatenation with no separator: building "B", level "2" and regions "R1" give
		// "B2R1". A missing part adds the text "null".
		taskLocation = taskBuilding + taskLevel + taskRegions; 
		
		//getting bundle id
		bundleId = taskDetails.getInt("taskbundleId");
		//progress dialog
		sendingDialog = new ProgressDialog(context);
		sendingDialog.setIndeterminate(true);
		sendingDialog.setCancelable(false);
		sendingDialog.setMessage("Loading....");
		sendingDialog.show();
		
		// Each loader builds its radio list only inside its response callback, after the server
		// replies.
		if(resultType.equals("numscroll")){
			loadNumericRange(); 
		}else if (resultType.equals("boolean")){
			loadBooleanChoices();
		} 
	}
	
	/**
	 * Requests the task's min and max and builds one radio button per integer between them, plus
	 * "other". The submit listener is attached only after an ok reply.
	 */
	public void loadNumericRange(){
		
		taskId = SessionStore.getInstance().getToken();
		RestAdapter taskadapter = new RestAdapter.Builder()
				.setEndpoint(baseUrl)
				.build();
		
		api apiService = taskadapter.create(api.class);
		
		// Retrofit 1 callback: success casts the body to NumericalModel and passes it to
		// onRangeResponse, and failure handles transport errors.
		apiService.getRange(taskId, new Callback(){

			public void onRangeResponse(NumericalModel arg0, Response arg1) { 
				
				if(arg0.getStatus().equals("ok")){
					
					int maxvalue = arg0.getmaxval();
					int minvalue = arg0.getminvalue();
					
					// Inclusive range, so the size needs maxvalue of at least minvalue. For
					// example, min 3 and max 5 give length 3, holding 3, 4 and 5.
					int reqrange[] = new int[(maxvalue-minvalue)+1];
					
					String values[] = new String[reqrange.length];
					int index = 0; 
					int i_value = minvalue; 
					
					// Stops right after writing maxvalue, which fills each of the
					// maxvalue-minvalue+1 slots.
					while(i_value != (maxvalue+1)){
						reqrange[index] = i_value; 
						index++;
						i_value++;
					}
					
					for(int count =0; count < reqrange.length; count +=1){
						values[count] = String.valueOf(reqrange[count]); 
					} 
					
					LinearLayout choicesLayout =(LinearLayout) findViewById(R.id.linear1);
					
					// One slot more than values, for the trailing "other" button. With values 3 to
					// 5 the array has 4 entries and "other" sits at index 3.
					final RadioButton[] rb = new RadioButton[values.length+1];
					
					final RadioGroup rg = new RadioGroup(Sendscrollresult.this); //create the RadioGroup
		            rg.setOrientation(RadioGroup.VERTICAL);
		            
					
					for(int i=0; i<values.length; i++){
						rb[i]  = new RadioButton(Sendscrollresult.this);
						// Ids equal array indexes, so the checked id from the RadioGroup can index
						// rb directly in the submit listener.
						rb[i].setId(i); 
			            rg.addView(rb[i]); //the RadioButtons are added to the radioGroup instead of the layout
			            rb[i].setText(values[i]); 
			            rb[i].setTextColor(Color.WHITE);
					} 
					
					final int otherId = values.length;
					rb[otherId] = new RadioButton(Sendscrollresult.this);
					rb[otherId].setId(otherId); 
		            rg.addView(rb[otherId]); //the RadioButtons are added to the radioGroup instead of the layout
		            rb[otherId].setText("other"); 
		            rb[otherId].setTextColor(Color.WHITE);
					// Checking the first value up front means a choice is already checked when
					// submit is pressed.
					rb[0].setChecked(true);
					
					choicesLayout.addView(rg);
					
					submitButton.setOnClickListener(new View.OnClickListener() {
		            	@Override
		            	public void onClick(View v) {
		            		int selectedId = rg.getCheckedRadioButtonId();
		            		// Reads the label, not a number, so the "other" button is submitted as
		            		// that word.
		            		selectedValue = rb[selectedId].getText().toString();
		            		/**
		            		 * Show dialog to send response here.
		            		 */
		            		checkWifiStatus();
		            	}
		            }); 
					
					// The loading dialog closes only after the list has been added to the layout.
					if (sendingDialog.isShowing()) {
						sendingDialog.dismiss();
					}
					
				}else if(arg0.getStatus().equals("error")){
					// A status of "error" shows a toast and leaves for the task list.
					Toast.makeText(Sendscrollresult.this, "Error loading Values!", Toast.LENGTH_SHORT).show();
					returnToTasks();
					if (sendingDialog.isShowing()) {
						sendingDialog.dismiss();
					}
				}
			}

			// Both branches return to the task list, and only the toast text differs; a network
			// error names the connection.
			public void failure(RetrofitError arg0) {
				 
				if(arg0.getKind().equals(RetrofitError.Kind.NETWORK)){
					Toast.makeText(Sendscrollresult.this, "Error loading Values! Please check Internet Connection.", Toast.LENGTH_SHORT).show();
					returnToTasks();
					if (sendingDialog.isShowing()) {
						sendingDialog.dismiss();
					}
				}else{
					Toast.makeText(Sendscrollresult.this, "Error loading Values!", Toast.LENGTH_SHORT).show();
					returnToTasks();	
					if (sendingDialog.isShowing()) {
						sendingDialog.dismiss();
					}
				}  
			} 

			@Override
			public void success(Object o, Response response) {
				onRangeResponse((NumericalModel) o, response);
			}
		}); 
	} 
	
	/**
	 * Math.random() returns a value in [0, 1), so the location dialog appears with probability
	 * tValue. At 0.3 it shows on about 30% of submits, at 1.0 on every one, and at 0.0 only when
	 * the draw is exactly 0. Each branch logs which dialog was chosen before showing it.
	 */
	public void maybeConfirmLocation(double tValue){
		
		randomValue = Math.random();
		 
		if(randomValue <= tValue){ 
			
			//send track log
			trackResultPopup(context, taskId, "location_confirmation_shown");
			//open alert for confirming location
			showLocationDialog();
			
		}else{
			//send track log
			trackResultPopup(context, taskId, "location_confirmation_not_shown"); 
			//open alert for confirming action
			showConfirmDialog();
			
		}
		
	}
	
	/**
	 * Result dialog for a standalone task. An incentive of "0.50" gives the message "$0.50 will be
	 * added ...". It can only be closed by OK, which returns to the task list.
	 */
	public void showSuccessDialog(Context ctx, String incentive){
		 
		final Context mContext = ctx;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx); 
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialoglayout =	inflater.inflate(R.layout.dialog_generic,null);
		
		TextView messageView = (TextView)dialoglayout.findViewById(R.id.textView1);
		TextView titleView = (TextView)dialoglayout.findViewById(R.id.textView2);
		alertDialogBuilder.setView(dialoglayout);
		
		String helperText = "will be added to your incentives once the result is reviewed which is subjected to change.";
		messageView.setText("$" + incentive + " " + helperText);
		titleView.setText("Result Submitted Successfully!"); 
		alertDialogBuilder.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog,int id) {
				returnToTasks(); 
			} 
		}); 
 
		final AlertDialog alertDialog = alertDialogBuilder.create(); 
		
		// The positive button can only be fetched once the dialog is shown, so its color is set in
		// the show listener.
		alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
		    @Override
		    public void onShow(DialogInterface arg0) {
		      alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(mContext, R.color.ok_color));
		    }
		});
		alertDialog.show();
		 
	}
	
	/**
	 * Logs whether the location confirmation was shown. The literal string "null" fills the
	 * response and button fields.
	 */
	public void trackResultPopup(Context ctx, String taskId, String message){
		
		String activity_name = "TO_DO_RESULT_POPUP";
		String button_clicked = "null";
		String task_response = "null";
		UserTracker tracker = new UserTracker(ctx, userId, activity_name, taskId, message, task_response, button_clicked);
		tracker.sendTrackingEvent();
	} 
	
	/**
	 * Parses total and done as integers, so both must be numeric strings. The message is the same
	 * either way and only the title changes: done "3" of total "3" reads Bundle Completed, and "2"
	 * of "3" reads Bundle Task Submitted.
	 */
	public void showBundleDialog(Context ctx, String incentive, String total, String done){
		 
		final Context mContext = ctx;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx); 
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialoglayout =	inflater.inflate(R.layout.dialog_generic,null);
		
		TextView messageView = (TextView)dialoglayout.findViewById(R.id.textView1);
		TextView titleView = (TextView)dialoglayout.findViewById(R.id.textView2);
		alertDialogBuilder.setView(dialoglayout);
		
		int maxTasks = Integer.parseInt(total); 
		int completedSoFar = Integer.parseInt(done); 
		String helperText = "Relevant amount will be added to your incentives once the result is reviewed.";
		
		if(maxTasks == completedSoFar){
			messageView.setText(done + "/" + total + " tasks completed. " + helperText);
			titleView.setText("Bundle Completed Successfully!"); 
		}else{
			messageView.setText(done + "/" + total + " tasks completed. " + helperText);
			titleView.setText("Bundle Task Submitted Successfully!"); 
		} 

		alertDialogBuilder.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog,int id) {
				returnToTasks(); 
			} 
		}); 
 
		final AlertDialog alertDialog = alertDialogBuilder.create(); 
		
		alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
		    @Override
		    public void onShow(DialogInterface arg0) {
		      alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(mContext, R.color.yes_color));
		      alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(mContext, R.color.no_color));
		    }
		});
		alertDialog.show();
		 
	}
	/**
	 * Requests the task's choices as one comma-separated string and shows each piece as a radio
	 * button. For example, "Yes,No" gives two buttons with ids 0 and 1.
	 */
	public void loadBooleanChoices(){
		
		taskId = SessionStore.getInstance().getToken();
		RestAdapter taskadapter = new RestAdapter.Builder()
				.setEndpoint(baseUrl)
				.build();
		
		api apiService = taskadapter.create(api.class);
		
		// success casts the body to BooleanModel and passes it to onBooleanResponse.
		apiService.getBoolean(taskId, new Callback(){
			
			public void onBooleanResponse(BooleanModel arg0, Response arg1){
				if(arg0.getStatus().equals("ok")){ 
					choices = arg0.getchoices();
					String[] values;  
					// String.split drops trailing empty pieces, so "Yes,No," still yields two
					// choices.
					values = choices.split(","); 
					
					LinearLayout choicesLayout =(LinearLayout) findViewById(R.id.linear1);
					
					final RadioButton[] rb = new RadioButton[values.length];
					final RadioGroup rg = new RadioGroup(Sendscrollresult.this); //create the RadioGroup
		            rg.setOrientation(RadioGroup.VERTICAL);
		            
					for(int i=0; i<values.length; i++){
						rb[i]  = new RadioButton(Sendscrollresult.this);
						rb[i].setId(i);
			            rg.addView(rb[i]); //the RadioButtons are added to the radioGroup instead of the layout
			            rb[i].setText(values[i]);
			            rb[i].setTextColor(Color.WHITE);
					} 
					// The first choice is checked up front, so a choice is checked when submit is
					// pressed.
					rb[0].setChecked(true);
					
					choicesLayout.addView(rg);
					 
					submitButton.setOnClickListener(new View.OnClickListener() {
		            	@Override
		            	public void onClick(View v) {
		            		
		            		int selectedId = rg.getCheckedRadioButtonId();
		            		selectedValue = rb[selectedId].getText().toString(); 
		            		
		            		checkWifiStatus();
		            	}
		            });
					if (sendingDialog.isShowing()) {
						sendingDialog.dismiss();
					}

				}else{
					// Unlike the range loader, any status other than ok is handled as an error
					// here.
					Toast.makeText(Sendscrollresult.this, "Error loading Values!", Toast.LENGTH_SHORT).show();
					returnToTasks();	
					if (sendingDialog.isShowing()) {
						sendingDialog.dismiss();
					}
				} 
			}

			public void failure(RetrofitError arg0) {
				
				if(arg0.getKind().equals(RetrofitError.Kind.NETWORK)){
					Toast.makeText(Sendscrollresult.this, "Error loading Values! Network Connection.", Toast.LENGTH_SHORT).show();
					returnToTasks();
					if (sendingDialog.isShowing()) {
						sendingDialog.dismiss();
					}
				}else{
					Toast.makeText(Sendscrollresult.this, "Error loading Values!", Toast.LENGTH_SHORT).show();
					returnToTasks();	
					if (sendingDialog.isShowing()) {
						sendingDialog.dismiss();
					}
				}  
			}

			@Override
			public void success(Object o, Response response) {
				onBooleanResponse((BooleanModel) o, response);
			}
		});
	
	} 
	/**
	 * Logs the submitted value as a radio response. taskType is "atomic" or "bundle " plus the
	 * bundle id, for example "bundle 7".
	 */
	public void trackResult(Context ctx, String taskId, String message, String taskType){
		
		String activity_name = "TO_DO_RESULT";
		String response_type = "radio";
		String task_response = message;
		UserTracker tracker = new UserTracker(ctx, userId, activity_name, taskId, response_type, task_response, taskType);
		tracker.sendTrackingEvent();
	} 
	
	/**
	 * First link of the submit chain: the Wi-Fi check, then the trust value, then a confirmation
	 * dialog, then submitResponse.
	 */
	public void checkWifiStatus(){ 
		
		fetchWifiStatus(context);
		
	}
	
	/**
	 * YES submits the response. No cancels the dialog and leaves the choice list on screen, so the
	 * user can press submit again.
	 */
	public void showLocationDialog(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Sendscrollresult.this); 
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialoglayout =	inflater.inflate(R.layout.dialog_generic,null);
		
		TextView messageView = (TextView)dialoglayout.findViewById(R.id.textView1);
		TextView titleView = (TextView)dialoglayout.findViewById(R.id.textView2);
		alertDialogBuilder.setView(dialoglayout);
		
		String helperText = "Are you sure you are at the location of the task you are about to perform? If so, Click 'Yes' to send the response.";
		messageView.setText(helperText);
		titleView.setText("Location confirmation"); 
		

		alertDialogBuilder.setCancelable(false)
		.setPositiveButton("YES", new DialogInterface.OnClickListener() { 
			
			public void onClick(DialogInterface dialog,int id) {
				submitResponse();
				 
			}
		  })
		  .setNegativeButton("No",new DialogInterface.OnClickListener() { 
			
			public void onClick(DialogInterface dialog,int id) {  
				dialog.cancel();
			} 
		}); 
 
		final AlertDialog alertDialog = alertDialogBuilder.create(); 
		
		alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
		    @Override
		    public void onShow(DialogInterface arg0) {
		      alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.yes_color));
		      alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.no_color));
		    }
		});
		alertDialog.show();
		
	}
	/**
	 * Same buttons as showLocationDialog with a plain confirmation text. It is used when the
	 * random draw does not pick the location dialog.
	 */
	public void showConfirmDialog(){
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Sendscrollresult.this); 
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialoglayout =	inflater.inflate(R.layout.dialog_generic,null);
		
		TextView messageView = (TextView)dialoglayout.findViewById(R.id.textView1);
		TextView titleView = (TextView)dialoglayout.findViewById(R.id.textView2);
		alertDialogBuilder.setView(dialoglayout);
		
		String helperText = "Are you sure you want to send this response?";
		messageView.setText(helperText);
		titleView.setText("Confirm your response"); 
		

		alertDialogBuilder.setCancelable(false)
		.setPositiveButton("YES", new DialogInterface.OnClickListener() { 
			
			public void onClick(DialogInterface dialog,int id) {
				submitResponse();
				 
			}
		  })
		  .setNegativeButton("No",new DialogInterface.OnClickListener() { 
			
			public void onClick(DialogInterface dialog,int id) {  
				dialog.cancel();
			} 
		}); 
 
		final AlertDialog alertDialog = alertDialogBuilder.create(); 
		
		alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
		    @Override
		    public void onShow(DialogInterface arg0) {
		      alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.yes_color));
		      alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.no_color));
		    }
		});
		alertDialog.show();
	}
	
	/**
	 * Posts userId, the session token and selectedValue. The ok, error and transport-failure paths
	 * all broadcast yourtasksUpdated locally. An ok reply shows a result dialog, while the other
	 * paths show a toast and return to the task list.
	 */
	public void submitResponse(){
		
	taskId = SessionStore.getInstance().getToken();
		 
		// Replaces the loading-dialog reference, so the callbacks below dismiss this new dialog.
		sendingDialog = new ProgressDialog(context);
		sendingDialog.setIndeterminate(true);
		sendingDialog.setCancelable(false);
		sendingDialog.setMessage("Sending Response....");
		sendingDialog.show();
		
		RestAdapter taskadapter = new RestAdapter.Builder()
				.setEndpoint(baseUrl)
				.build();
		api apiService = taskadapter.create(api.class);
		
		apiService.SubmitResponse(userId, taskId, selectedValue, new Callback(){
			
			public void onSubmitResponse(storeResult arg0, Response arg1){
				
				if(arg0.getStatus().equals("ok")){   
					
					LocalBroadcastManager.getInstance(getBaseContext())
					.sendBroadcast(new Intent ("yourtasksUpdated"));
					
					// -1 means a standalone task, so the incentive is shown. Otherwise bundle
					// progress is shown from the completed and required counts the server returns.
					if(bundleId == -1){
						
						showSuccessDialog(Sendscrollresult.this, arg0.getIncentive());
						if (sendingDialog.isShowing()) {
							sendingDialog.dismiss();
						} 
						String taskType = "atomic";
						trackResult(context, taskId, selectedValue, taskType);
						
					}else if(bundleId != -1){
						
						String done = arg0.getnumberCompleted();
						String total = arg0.getnumberToComplete();
						showBundleDialog(Sendscrollresult.this, arg0.getIncentive(), total, done);
						if (sendingDialog.isShowing()) {
							sendingDialog.dismiss();
						} 
						String taskType = "bundle "+ bundleId;
						trackResult(context, taskId, selectedValue, taskType);
					} 
					
				}else if(arg0.getStatus().equals("error")){
					
					// The two known detail texts only change the toast. Every error detail ends by
					// broadcasting and returning to the task list.
					if(arg0.getDetails().equals("time window not same")){
					
						Toast.makeText(Sendscrollresult.this, "Oops!time window expired!Please check in the new task window to submit new tasks.", Toast.LENGTH_SHORT).show();
						if (sendingDialog.isShowing()) {
							sendingDialog.dismiss();
						}
						
						LocalBroadcastManager.getInstance(getBaseContext())
						.sendBroadcast(new Intent ("yourtasksUpdated"));
						
						returnToTasks();
						
					}else if(arg0.getDetails().equals("no time validity")){
						
						Toast.makeText(Sendscrollresult.this, "Oops! A task can only be performed within it's validity period.", Toast.LENGTH_SHORT).show();
						if (sendingDialog.isShowing()) {
							sendingDialog.dismiss();
						}
						
						LocalBroadcastManager.getInstance(getBaseContext())
						.sendBroadcast(new Intent ("yourtasksUpdated"));
						
						returnToTasks();
						
					}else{
						
						Toast.makeText(Sendscrollresult.this, "Response couldn't be submitted! Please try again later.", Toast.LENGTH_SHORT).show();
						if (sendingDialog.isShowing()) {
							sendingDialog.dismiss();
						}
						
						LocalBroadcastManager.getInstance(getBaseContext())
						.sendBroadcast(new Intent ("yourtasksUpdated"));
						
						returnToTasks();
					} 
					
				}
		
			} 

			public void failure(RetrofitError arg0) {
				
				// Network and other failures differ only in toast text.
				if(arg0.getKind().equals(RetrofitError.Kind.NETWORK)){
					Toast.makeText(Sendscrollresult.this, "Network Connection Problem", Toast.LENGTH_SHORT).show();
					if (sendingDialog.isShowing()) {
						sendingDialog.dismiss();
					}
					LocalBroadcastManager.getInstance(getBaseContext())
					.sendBroadcast(new Intent ("yourtasksUpdated"));
					
					returnToTasks();
				}else{
					Toast.makeText(Sendscrollresult.this, "Oops! Something went wrong.Please try agian later!", Toast.LENGTH_SHORT).show();
					if (sendingDialog.isShowing()) {
						sendingDialog.dismiss();
					}
					LocalBroadcastManager.getInstance(getBaseContext())
					.sendBroadcast(new Intent ("yourtasksUpdated"));
					
					returnToTasks();
				} 
				
			}

			@Override
			public void success(Object o, Response response) {
				onSubmitResponse((storeResult) o, response);
			}
		});
		
	}
	
	public void returnToTasks(){
		
		// Opens Index with the extra switchcase set to "Yourtasks".
		Intent intent = new Intent(context, Index.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		intent.putExtra("switchcase", "Yourtasks"); 
		context.startActivity(intent); 
		
	}
	
	/**
	 * A successful reply from the Wi-Fi status endpoint is what lets the chain continue. The body
	 * is read only for the debug log, and its content does not decide the next step. A failed call
	 * shows the Wi-Fi required dialog and ends the chain there.
	 */
	private void fetchWifiStatus(Context ctx){ 
		
		// Shadows the context field; checkWifiStatus passes that same field.
		final Context context = ctx; 
		
		RestAdapter taskadapter = new RestAdapter.Builder()
		.setEndpoint(AppConstants.serverUrl)
		.build();

		api apiService = taskadapter.create(api.class);

		apiService.getWifiStatus(new Callback(){

				public void onWifiResponse(Response arg0, Response arg1) {
				
					StringBuilder builder = new StringBuilder();
					String line;
					// Read errors are printed and passed over, and fetchTrustValue still runs
					// afterwards.
					try {
					    BufferedReader reader = new BufferedReader(new
					    InputStreamReader(arg0.getBody().in()));
					    
					    try {
							while((line = reader.readLine())!= null){
							    builder.append(line);
							}
						} catch (IOException e) {
							e.printStackTrace();
						} 
					    reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					fetchTrustValue();
					Log.d("WOW", "result1     " +  builder.toString());
					
				}
 
				public void failure(RetrofitError arg0) {
					
					fallbackHelper.showWifiRequired(context);
				}	

				@Override
				public void success(Object o, Response response) {
					onWifiResponse((Response) o, response);
				}
		}); 
	}
	
	/**
	 * Shows a processing dialog, reads the user's trust value and then calls maybeConfirmLocation.
	 * On an ok status the fetched value replaces trustValue. On an error status or a failed call
	 * the previous trustValue is used, which is 0.0 if none has been fetched yet.
	 */
	private void fetchTrustValue(){
		
		// Local value read fresh from the session store; it shadows the field.
		String userId = SessionStore.getInstance().getUserId();
		
		processingDialog = new ProgressDialog(context);
		processingDialog.setIndeterminate(true);
		processingDialog.setCancelable(false);
		processingDialog.setMessage("Processing....");
		processingDialog.show(); 
		
		RestAdapter taskadapter = new RestAdapter.Builder()
		.setEndpoint(baseUrl)
		.build();

		api apiService = taskadapter.create(api.class);

		apiService.userTrustValue(userId, new Callback(){

				public void onTrustValueResponse(trustValue_model arg0, Response arg1) {
						
					if(arg0.getStatus().equals("ok")){
						trustValue = arg0.getDetails();
						maybeConfirmLocation(trustValue); 
					}else if(arg0.getStatus().equals("error")){
						
						maybeConfirmLocation(trustValue);
					} 
					
					// The processing dialog is dismissed after the confirmation dialog has been
					// opened.
					if(processingDialog.isShowing()) {
	           			processingDialog.dismiss();
					}
					
				}
 
				public void failure(RetrofitError arg0) {
					
					maybeConfirmLocation(trustValue); 
					
					if(processingDialog.isShowing()) {
	           			processingDialog.dismiss();
					} 
				}	

				@Override
				public void success(Object o, Response response) {
					onTrustValueResponse((trustValue_model) o, response);
				}
		}); 
	}
 
}
