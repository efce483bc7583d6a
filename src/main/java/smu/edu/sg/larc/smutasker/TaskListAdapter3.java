/*
 * Binds a list of ViewTaskDetails to rows of a list view, one inflated row per task. Each row's
 * child views are cached in a ViewHolder kept as the row's tag, so recycled rows skip the
 * findViewById lookups. getView reads each task by position from the list given at construction
 * and sets its incentive, gold badge, building badge, fonts, title, begin time and optional bundle
 * id. The adapter keeps a reference to the caller's list and getCount reads its size on every
 * call, so the list must not be null.
 */
package smu.edu.sg.larc.smutasker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import model.ViewTaskDetails;

class TaskListAdapter3 extends BaseAdapter {

	Context context;
	List<ViewTaskDetails> tasks;
	/**
	 * Row backgrounds cycle through this array by position; both entries are equal, so every row
	 * gets the same colour.
	 */
	private int[] stripeColors = {0xAA5C5E62, 0xAA5C5E62};
	private LayoutInflater inflater;

	public TaskListAdapter3(Context c, List<ViewTaskDetails> taskList) {

		context = c;
		tasks = taskList;
		// Fetched once here and reused for every new row that getView inflates.
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View rowView = convertView;

		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// holder stored as the tag; otherwise the holder saved by the earlier inflate is read
		// back.
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.submitted_tasks_list_layout, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) rowView.findViewById(R.id.name);
			holder.beginTimeView = (TextView) rowView.findViewById(R.id.chnge);
			holder.bundleView = (TextView) rowView.findViewById(R.id.chnge1);
			holder.incentiveButton = (Button) rowView.findViewById(R.id.button2);
			holder.buildingButton = (Button) rowView.findViewById(R.id.button1);
			holder.bundleIcon = (ImageView) rowView.findViewById(R.id.img2);
			holder.goldButton = (Button) rowView.findViewById(R.id.button3);

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		ViewTaskDetails task = tasks.get(position);

		// For example, an incentive of 5 shows as "$5".
		holder.incentiveButton.setText("$" + task.getIncentive());
		
		// The gold flag is compared as trimmed text: "true" shows the badge drawable and "false"
		// sets a fully transparent background.
		if(task.getGold_task().trim().equals("true")){
			holder.goldButton.setBackgroundResource(R.drawable.king_sis_50);
		} else if(task.getGold_task().trim().equals("false")){
			holder.goldButton.setBackgroundColor(Color.parseColor("#00000000"));
		}
		
		String building = task.getBuilding();
		
		// The trimmed building code chooses the badge drawable; SCC uses the same drawable as SOB.
		if(building.trim().equals("SIS")){
			holder.buildingButton.setBackgroundResource(R.drawable.sis_yellow);
		}
		else if(building.trim().equals("SESS")){
			holder.buildingButton.setBackgroundResource(R.drawable.sess_turquoise);
		}
		else if(building.trim().equals("SOB")){
			holder.buildingButton.setBackgroundResource(R.drawable.sob_blue);
		}
		else if(building.trim().equals("LIB")){
			holder.buildingButton.setBackgroundResource(R.drawable.lib_silver);
		}
		else if(building.trim().equals("SOA")){
			holder.buildingButton.setBackgroundResource(R.drawable.soa_red);
		}
		else if(building.trim().equals("SCC")){
			holder.buildingButton.setBackgroundResource(R.drawable.sob_blue);
		}
		
		// Each typeface is loaded from the app's assets on every getView call and applied to its
		// own text view.
		Typeface boldFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/ProximaNova-Bold.ttf");
		holder.incentiveButton.setTypeface(boldFont);
		
		Typeface semiboldFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/ProximaNova-Semibold.ttf");
		holder.buildingButton.setTypeface(semiboldFont);
		
		Typeface regularFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/ProximaNova-Regular.ttf");
		holder.nameView.setTypeface(regularFont);
		
		Typeface lightFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/ProximaNova-Light.ttf");
		holder.beginTimeView.setTypeface(lightFont);
		holder.bundleView.setTypeface(lightFont);
		
        // The button shows two lines, for example building "SIS" and levels "3" give "SIS" above
        // "3".
        holder.buildingButton.setText(task.getBuilding()+"\n"+task.getLevels());
		
		holder.nameView.setText(task.getTaskTitle());

		holder.beginTimeView.setText(task.getBeginTime());
		
		// A bundle id of -1 marks a task with no bundle; any other value shows the icon and the
		// text, for example "Bundle Id: 12", and -1 hides what a recycled row showed.
		if(task.getbundleId() != -1){
			holder.bundleIcon.setVisibility(View.VISIBLE);
			holder.bundleView.setVisibility(View.VISIBLE);
			holder.bundleView.setText("Bundle Id: "+task.getbundleId());
		} else {
			holder.bundleIcon.setVisibility(View.GONE);
			holder.bundleView.setVisibility(View.GONE);
		}
		
		// Set stripe color
		int colorPos = position % stripeColors.length;
		// For example, position 5 gives 5 % 2 = 1 and picks the second entry.
		rowView.setBackgroundColor(stripeColors[colorPos]);

		return rowView;
	}

	/**
	 * Holds a row's child views so getView finds them only once per inflated row.
	 */
	class ViewHolder {
		TextView beginTimeView;
		Button incentiveButton;
		Button goldButton;
		Button buildingButton;
		TextView nameView;
		TextView bundleView;
		ImageView bundleIcon;
	}
}
