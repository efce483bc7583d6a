/*
 * Shows referrals that the current user sent to others as list rows, in display only. getView
 * inflates the same row layout as the incoming list and reuses each row's OutgoingViewHolder
 * through the view tag. It fills the row from a Referral_task_structure and shows the nominee
 * instead of the nominator. Status can also be rejected, and no click handling is attached.
 */
package smu.edu.sg.larc.smutasker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import model.Referral_task_structure;

public class OutgoingReferralsAdapter extends ArrayAdapter {
	
	
	/**
	 * Indexed by position modulo the array length in getView, so rows alternate between the two
	 * entries.
	 */
	private int[] rowColors = new int[] { 
			0xAA5C5E62, 
			0xAA5C5E62,
	};
	
	/**
	 * The constructor replaces this with the caller's list, which is also given to ArrayAdapter;
	 * getCount and getView read it.
	 */
	List<Referral_task_structure> tasks = new ArrayList<Referral_task_structure>();
	Context context;
	LayoutInflater inflater;
	String baseUrl;
	DialogHelper dialogHelper;
	/**
	 * Resource id 0 goes to ArrayAdapter because getView inflates referrals_adapter_layout itself.
	 */
	public OutgoingReferralsAdapter(Context context, List<Referral_task_structure> referrals) {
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
	
	
	static class OutgoingViewHolder{
		TextView title;
		TextView person;
		TextView time;
		Button incentive;
		Button building; //holds the building name and the floor levels
		ImageView statusIcon;
	}
	
	
	 
	  
	  @Override
	  public int getCount(){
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
		  OutgoingViewHolder holder = null;
		  final Referral_task_structure task;
		  // A null convertView means a new row, which is inflated and gets a holder stored as its
		  // tag. A recycled row returns its earlier holder.
		  if(convertView == null){
			  convertView = inflater.inflate(R.layout.referrals_adapter_layout, parent, false);
			  holder= new OutgoingViewHolder();
			  holder.title = (TextView) convertView.findViewById(R.id.name);
			  holder.person = (TextView) convertView.findViewById(R.id.chnge1);
			  holder.time = (TextView) convertView.findViewById(R.id.chnge);
			  holder.incentive = (Button) convertView.findViewById(R.id.button2);
			  holder.building = (Button) convertView.findViewById(R.id.button1);
			  holder.statusIcon = (ImageView) convertView.findViewById(R.id.img1);
			  convertView.setTag(holder);
		  }
		 else 
			  holder = (OutgoingViewHolder)convertView.getTag();
		  
		  task = tasks.get(position);
		  // The trimmed building code picks the button background; an unmatched code keeps
		  // whatever background the row already had.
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
			// Unlike the incoming list, rejected has its own icon here, since the nominee may have
			// declined.
			if (task.getStatus().equals("pending")) {
					holder.statusIcon.setBackgroundResource(R.drawable.icon_pending_referral_v5);
				} 
			else if (task.getStatus().equals("approved")) {
				holder.statusIcon.setBackgroundResource(R.drawable.approved_v4);
				} 
			else if (task.getStatus().equals("completed")) {
				holder.statusIcon.setBackgroundResource(R.drawable.completed_v4);
				}
			else if (task.getStatus().equals("rejected")) {
				holder.statusIcon.setBackgroundResource(R.drawable.rejected_v4);
				}
			holder.title.setText(task.getTaskTitle());
			// The text is the begin time, a line break, then " to " and the finish time.
			holder.time.setText(task.getCompleteTimebegin()+"\n"+" to "+task.getFinishTime());
			String name = null;
			String nominee = task.getNomineeEmail();
			// The name is the text before the first '@' of the nominee's email, e.g. "user@host"
			// gives "To: user"; a null email shows "To: " alone.
			if(nominee!=null){
				int atIndex = nominee.indexOf('@');
				name = nominee.substring(0, atIndex);
				holder.person.setText("To: "+name);
			}
			else{
				holder.person.setText("To: ");
			}			
			holder.incentive.setText("$" + task.getIncentive());
			holder.building.setText(task.getBuilding()+"\n"+task.getLevels());
		// Example: position 3 gives 3 % 2 = 1, the second colour.
		int colorPosition = position % rowColors.length;
		  convertView.setBackgroundColor(rowColors[colorPosition]);
		return convertView;
	}
}
