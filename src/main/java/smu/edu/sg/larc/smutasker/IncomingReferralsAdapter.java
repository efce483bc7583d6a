/*
 * Shows referrals that other users sent to the current user as list rows, and lets the user accept
 * or reject a pending one. getView binds each Referral_task_structure from the tasks list into a
 * recycled row. Tapping a pending row or its building button opens showAcceptDialog; approved or
 * completed rows only show a message. The dialog's buttons call acceptReferredTask or
 * RejectReferredTask through a Retrofit service built on AppConstants.serverUrl. The reply's
 * status and details strings then pick a message and local broadcasts such as referralsUpdated for
 * any registered receivers.
 */
package smu.edu.sg.larc.smutasker;

import API.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import model.General_model;
import model.Referral_task_structure;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class IncomingReferralsAdapter extends ArrayAdapter {
	
	/**
	 * getView picks an entry by position modulo the array length, so rows alternate between the
	 * two entries.
	 */
	private int[] rowColors = new int[] { 
			0xAA5C5E62, 
			0xAA5C5E62,
		};
	
	/**
	 * The constructor replaces this with the caller's list, which is also handed to ArrayAdapter;
	 * getCount and getView read it.
	 */
	List<Referral_task_structure> tasks = new ArrayList<Referral_task_structure>();
	Context context;
	LayoutInflater inflater;
	String userId;
	/**
	 * userId and taskId are overwritten on every Accept or Reject tap, just before the request is
	 * sent.
	 */
	String taskId;
	String baseUrl;
	DialogHelper dialogHelper;
	/**
	 * Resource id 0 is passed to ArrayAdapter because getView inflates its own row layout rather
	 * than relying on the superclass.
	 */
	public IncomingReferralsAdapter(Context context, List<Referral_task_structure> referrals) {
		super(context, 0,referrals);
		this.context = context;
		inflater= (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tasks = referrals;
		baseUrl=AppConstants.serverUrl;
		dialogHelper = new DialogHelper(context);
	}
	
	  public Referral_task_structure getTask(int position){
		return null;
		}	
	
	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips repeated findViewById
	 * lookups.
	 */
	static class IncomingViewHolder{
		TextView title;
		TextView person;
		TextView time;
		Button incentive;
		Button building;
		ImageView statusIcon;
	}
	
	/**
	 * taskid and nominator are passed unchanged to the server call behind whichever button is
	 * pressed; taskDescription is only displayed.
	 */
	public void showAcceptDialog(final Context context,final String taskDescription,final String taskid,final String nominator){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_generic,null);
		TextView messageTextView = (TextView) layout.findViewById(R.id.textView1);
		TextView titleTextView = (TextView) layout.findViewById(R.id.textView2);
		builder.setView(layout);
		messageTextView.setText(taskDescription);
		titleTextView.setText("Task Description");
		// Tapping either button dismisses the dialog, as AlertDialog buttons do, while its request
		// continues in the background.
		builder.setCancelable(false)
		.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The id is read from SessionStore at tap time rather than cached at construction.
				userId = SessionStore.getInstance().getUserId();
				taskId = taskid;
				// Each tap builds a new RestAdapter and service instance.
				RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(baseUrl).build();
				api service = restAdapter.create(api.class);
				// The raw Callback gets a General_model in success, which forwards it to
				// handleResult; on Android, Retrofit delivers these callbacks on the main thread,
				// so the toasts and dialogs are shown safely.
				service.acceptReferredTask(userId, taskId, nominator, new Callback() {
					public void handleResult(General_model model, Response response) {
						// On success, both referralsUpdated and yourtasksUpdated are broadcast,
						// because the task leaves the referral list and joins the user's own
						// tasks.
						if (model.getStatus().equals("success")) {
							LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("referralsUpdated"));
							LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("yourtasksUpdated"));
							Toast.makeText(context,"Congrats! you have a new referred task to perform. Please check To Do tab.",Toast.LENGTH_LONG).show();
							
						} else if (model.getStatus().equals("failure")) {
							// A failure is told apart by its exact details text. Each known case
							// shows its own dialog and still broadcasts referralsUpdated so the
							// list can refresh.
							if (model.getDetails().equals("already accepted")){
								dialogHelper.showMessage(context, "Looks like you have already accepted the same task to perform. You can't do accept again.","Already in your to-do list!");	
								LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("referralsUpdated"));
							}
							else if (model.getDetails().equals("already performed")){
								dialogHelper.showMessage(context, "Looks like you have already performed the same task before. You can't do it again.","Already performed!");	
								LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("referralsUpdated"));
							}
							else if (model.getDetails().equals("validity expired")){
								dialogHelper.showMessage(context, "Oops! Looks like task is no longer valid to be accepted.","Task validity expired");	
								LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("referralsUpdated"));
							}
							else if (model.getDetails().equals("quota completed")){								
								dialogHelper.showMessage(context, "Looks like you have completed the acceptance quota of referred tasks.","Acceptance quota completed");	
								LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("referralsUpdated"));
							}
							else {
								LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("referralsUpdated"));
								Toast.makeText(context, "Oops! Something went wrong.Please try again later!", Toast.LENGTH_LONG).show();
							}
						} else {
							// A status that is neither success nor failure broadcasts listUpdated
							// instead of referralsUpdated.
							LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("listUpdated"));
							Toast.makeText(context, "Oops! Something went wrong.Please try agian later!", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void failure(RetrofitError error) {
						// Only NETWORK errors get the connection message; HTTP, conversion and
						// unexpected errors share the generic one, and no broadcast is sent.
						if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
							Toast.makeText(context, "Oops! Network Connection Error.", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "Oops! Something went wrong.Please try agian later!", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void success(Object result, Response response) {
						handleResult(((General_model) result), response);
					}
				});
			}
		}).setNegativeButton("Reject",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The dialog is cancelled before the request is built, so it closes even if the
				// call later fails.
				dialog.cancel();
				userId = SessionStore.getInstance().getUserId();
				taskId = taskid;
				RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(baseUrl).build();
				api service = restAdapter.create(api.class);
				service.RejectReferredTask(userId, taskId, nominator, new Callback() {
					public void handleResult(General_model model, Response response) {
						// A successful rejection only broadcasts referralsUpdated, because the
						// user's own task list is unchanged.
						if (model.getStatus().equals("success")) {
							LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("referralsUpdated"));
							
						} else if (model.getStatus().equals("failure")) {
							// Only two failure details are recognised here; any other failure
							// detail falls through to the generic toast.
							if (model.getDetails().equals("no record in referral table")){
								dialogHelper.showMessage(context, "Oops! Couldn't find this task for you in our system.","Already in your to-do list!");	
								LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("referralsUpdated"));
							}
							else if (model.getDetails().equals("validity expired")){
								dialogHelper.showMessage(context, "Oops! Looks like task is no longer valid to be accepted.","Task validity expired");	
								LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("referralsUpdated"));
							}							
							else {
								LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("referralsUpdated"));
								Toast.makeText(context, "Oops! Something went wrong.Please try again later!", Toast.LENGTH_LONG).show();
							}
						} else {
							LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("listUpdated"));
							Toast.makeText(context, "Oops! Something went wrong.Please try agian later!", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void failure(RetrofitError error) {
						if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
							Toast.makeText(context, "Oops! Network Connection Error.", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "Oops! Something went wrong.Please try agian later!", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void success(Object result, Response response) {
						handleResult(((General_model) result), response);
					}
				});
			}
		});
		AlertDialog dialog = builder.create();
		// getButton returns the buttons only once the dialog is shown, so the button colours are
		// set in an OnShowListener.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface shownDialog) {
				((AlertDialog) shownDialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.yes_color));
				((AlertDialog) shownDialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.no_color));
			}
		});
		// This call comes after the builder's setCancelable(false), so the final setting lets Back
		// dismiss the dialog without sending anything.
		dialog.setCancelable(true);
		dialog.show();
	}
	  
	  @Override
	  public int getCount(){
		  // The row count comes from tasks, so changes made to that list appear on the next notify
		  // or redraw.
		  return tasks.size();
	  }
	  
	  @Override
	  public Object getItem(int position){
		  return getTask(position);
	  }
	  
	  @Override
	  public long getItemId(int position){
		  return 0;
	  }
	  
	  
	  @Override
	  public View getView(int position,View convertView, ViewGroup parent){
		  IncomingViewHolder holder = null;
		  final Referral_task_structure task;
		  // A null convertView means a new row: it is inflated and its holder is stored in the
		  // tag. Otherwise the earlier holder is reused.
		  if(convertView == null){
			  convertView = inflater.inflate(R.layout.referrals_adapter_layout, parent, false);
			  holder= new IncomingViewHolder();
			  holder.title = (TextView) convertView.findViewById(R.id.name);
			  holder.person = (TextView) convertView.findViewById(R.id.chnge1);
			  holder.time = (TextView) convertView.findViewById(R.id.chnge);
			  holder.incentive = (Button) convertView.findViewById(R.id.button2);
			  holder.building = (Button) convertView.findViewById(R.id.button1);
			  holder.statusIcon = (ImageView) convertView.findViewById(R.id.img1);
			  convertView.setTag(holder);
		  }
		 else 
			  holder = (IncomingViewHolder)convertView.getTag();
		  
		  task = tasks.get(position);
		  // The building code is trimmed before matching. A code matching none of these branches
		  // leaves the button background as it was.
		  if(task.getBuilding().trim().equals("SIS")){
				holder.building.setBackgroundResource(R.drawable.sis_yellow);
			}
			else if(task.getBuilding().trim().equals("SESS")){
				holder.building.setBackgroundResource(R.drawable.sess_turquoise);
			}
			else if(task.getBuilding().trim().equals("SOB"))
			{
				holder.building.setBackgroundResource(R.drawable.sob_blue);
			}
			else if(task.getBuilding().trim().equals("LIB"))
			{
				holder.building.setBackgroundResource(R.drawable.lib_silver);
			}
			else if(task.getBuilding().trim().equals("SOA"))
			{
				holder.building.setBackgroundResource(R.drawable.soa_red);
			}
			else if(task.getBuilding().trim().equals("SCC"))
			{
				holder.building.setBackgroundResource(R.drawable.sob_blue);
			}
			// Only pending, approved and completed set an icon; any other status leaves the icon
			// from the row's earlier use.
			if (task.getStatus().equals("pending")) {
					holder.statusIcon.setBackgroundResource(R.drawable.icon_pending_referral_v5);
				} 
			else if (task.getStatus().equals("approved")) {
				holder.statusIcon.setBackgroundResource(R.drawable.approved_v4);
				} 
			else if (task.getStatus().equals("completed")) {
				holder.statusIcon.setBackgroundResource(R.drawable.completed_v4);
				}
			holder.title.setText(task.getTaskTitle());
			// The text starts with the begin time, then a line break, then " to " and the finish
			// time, e.g. "9:00\n to 10:00".
			holder.time.setText(task.getCompleteTimebegin()+"\n"+" to "+task.getFinishTime());
			String name = null;
			String nominator = task.getNominatorEmail();
			// The shown name is the part of the email before the first '@', e.g. "user@host"
			// becomes "By: user"; a null email shows "By: " alone.
			if(nominator!=null){
				int atIndex = nominator.indexOf('@');
				name = nominator.substring(0, atIndex);
				holder.person.setText("By: "+name);
			}
			else{
				holder.person.setText("By: ");
			}			
			holder.incentive.setText("$" + task.getIncentive());
			// The building button shows the building code on the first line and the levels on the
			// second.
			holder.building.setText(task.getBuilding()+"\n"+task.getLevels());
		int colorPosition = position % rowColors.length;
		  convertView.setBackgroundColor(rowColors[colorPosition]);
		  // The listener captures the final task for this position, so a recycled row gets a new
		  // listener with its current task on every bind.
		  holder.building.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (task.getStatus().equals("pending")) {
						showAcceptDialog(context, task.getTaskDesc(),task.getTaskId(),task.getNominator());

					} 
					else if (task.getStatus().equals("approved")) {
						dialogHelper.showMessage(context, "You have already accepted this task earlier.","Already accepted");
					} 
					else if (task.getStatus().equals("completed")) {
						dialogHelper.showMessage(context, "You have already complete this task earlier.","Already completed");
					}
				}
			});
			// The whole row repeats the building button's click logic, so either tap opens the
			// same dialog or message.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (task.getStatus().equals("pending")) {
						showAcceptDialog(context, task.getTaskDesc(),task.getTaskId(),task.getNominator());
					} 
					else if (task.getStatus().equals("approved")) {
						dialogHelper.showMessage(context, "You have already accepted this task earlier.","Already accepted");
					} 
					else if (task.getStatus().equals("completed")) {
						dialogHelper.showMessage(context, "You have already complete this task earlier.","Already completed");
					}
				}
			});
		return convertView;
	}
}
