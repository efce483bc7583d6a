/*
 * Supplies list rows for the user's tasks, each showing title, time range, incentive, building and
 * levels, a gold marker and, for bundled tasks, a bundle id. getView inflates or recycles a row,
 * caches its child views in a TaskRowHolder, fills them from the ViewTaskDetails at that position
 * and attaches click handlers. Tapping the row or its building button opens Yourtask_list_details
 * with the task's fields as Intent extras, then reports a TO_DO_OPEN event through logTaskEvent.
 * The constructor keeps the caller's list by reference.
 */
package smu.edu.sg.larc.smutasker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

class TaskListAdapter2 extends BaseAdapter {


    /**
     * The context is used for inflating, loading font assets and starting the details activity;
     * tasks is read on every getView and click.
     */
    Context context;
    List<ViewTaskDetails> tasks;
    private LayoutInflater inflater;

    public TaskListAdapter2(Context context, List<ViewTaskDetails> taskList) {
        this.context = context;
        this.tasks = taskList;
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds a UserTracker for the session's current user with the given event and task id,
     * passing the literal string "null" for the last three arguments, and sends it at once.
     */
    public void logTaskEvent(Context context, String event, String taskId) {

        // Report the event for this task on behalf of the current user
        UserTracker tracker = new UserTracker(context, SessionStore.getInstance().getUserId(), event, taskId, "null", "null", "null");
        tracker.sendTrackingEvent();

    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Row backgrounds are picked by position modulo the array length; both entries are the same
     * translucent grey, so position 3 gives index 1 and the same colour as position 0.
     */
    private int[] rowColors = {
            0xAA5C5E62, // dark grey
            0xAA5C5E62, // dark grey
    };

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A row is inflated only when no recycled view is offered; its child views are looked up
        // once and stored as the view's tag, so a recycled row reuses that holder instead of
        // searching again.
        TaskRowHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_tasklist_yourtask, viewGroup, false);
            holder = new TaskRowHolder();
            holder.nameView = (TextView) view.findViewById(R.id.name);

            holder.bundleView = (TextView) view.findViewById(R.id.chnge);
            holder.timeView = (TextView) view.findViewById(R.id.chnge1);
            holder.incentiveButton = (Button) view.findViewById(R.id.button2);
            holder.buildingButton = (Button) view.findViewById(R.id.button1);
            holder.bundleIcon = (ImageView) view.findViewById(R.id.img2);
            holder.goldButton = (Button) view.findViewById(R.id.button3);

            view.setTag(holder);
        } else {
            holder = (TaskRowHolder) view.getTag();
        }
        final ViewTaskDetails task = tasks.get(position);


        // An incentive of 5 shows as "$5", and the building button shows the building code on one
        // line with the levels below it.
        holder.incentiveButton.setText("$" + task.getIncentive());
        holder.buildingButton.setText(task.getBuilding() + "\n" + task.getLevels());

        // Four font weights are loaded from assets on every call: bold for the incentive, semibold
        // for the building, regular for the title and light for the bundle and time text.
        Typeface boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNova-Bold.ttf");
        holder.incentiveButton.setTypeface(boldFont);

        Typeface semiboldFont = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNova-Semibold.ttf");
        holder.buildingButton.setTypeface(semiboldFont);

        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNova-Regular.ttf");
        holder.nameView.setTypeface(regularFont);

        Typeface lightFont = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNova-Light.ttf");
        holder.bundleView.setTypeface(lightFont);
        holder.timeView.setTypeface(lightFont);


        // getGold_task must be non-null; after trimming, "true" shows the gold badge and "false" a
        // transparent background, while any other string leaves the button's background as it
        // already was.
        if (task.getGold_task().trim().equals("true")) {
            holder.goldButton.setBackgroundResource(R.drawable.king_sis_50);
        }else if(task.getGold_task().trim().equals("false")) {

            holder.goldButton.setBackgroundColor(Color.parseColor("#00000000"));
        }

        String building = task.getBuilding();

        // Building codes are compared after trimming to pick a background drawable; SCC uses the
        // same drawable as SOB, and an unmatched code leaves the background unchanged. getBuilding
        // must be non-null.
        if (building.trim().equals("SIS")) {
            holder.buildingButton.setBackgroundResource(R.drawable.sis_yellow);
        } else if (building.trim().equals("SESS")) {
            holder.buildingButton.setBackgroundResource(R.drawable.sess_turquoise);
        } else if (building.trim().equals("SOB")) {
            holder.buildingButton.setBackgroundResource(R.drawable.sob_blue);
        } else if (building.trim().equals("LIB")) {
            holder.buildingButton.setBackgroundResource(R.drawable.lib_silver);
        } else if (building.trim().equals("SOA")) {
            holder.buildingButton.setBackgroundResource(R.drawable.soa_red);
        } else if (building.trim().equals("SCC")) {
            holder.buildingButton.setBackgroundResource(R.drawable.sob_blue);
        }

        holder.nameView.setText(task.getTaskTitle());
        // With begin 10:00 and finish 11:00 the line reads "10:00 to 11:00, Today".
        holder.timeView.setText(task.getBeginTime() + " to " + task.getFinishTime() + ", Today");
        // A bundle id of -1 marks a task that is not in a bundle; any other id shows the bundle
        // icon and the id text, and -1 hides what a recycled row showed.
        if (task.getbundleId() != -1) {
            holder.bundleIcon.setVisibility(View.VISIBLE);
            holder.bundleView.setText("Bundle Id: " + task.getbundleId());

        } else {
            holder.bundleIcon.setVisibility(View.GONE);
            holder.bundleView.setText("");
        }


        holder.nameView.setTextColor(Color.WHITE);


        int colorPos = position % rowColors.length;
        view.setBackgroundColor(rowColors[colorPos]);

        // The listener captures the position, not the task, so the task is read from the list
        // again when the click happens.
        holder.buildingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final ViewTaskDetails task = tasks.get(position);
                // The extras are sent under task_ keys. The details activity is started first, and
                // the TO_DO_OPEN event is logged after it.
                Intent intent = new Intent(context, Yourtask_list_details.class);

                intent.putExtra("task_taskId", task.getTaskId());
                intent.putExtra("task_title", task.getTaskTitle());
                intent.putExtra("task_description", task.getTaskDesc());
                intent.putExtra("task_timefrom", task.getBeginTime());
                intent.putExtra("task_timeto", task.getFinishTime());
                intent.putExtra("task_incentive", task.getIncentive());
                intent.putExtra("task_building", task.getBuilding());
                intent.putExtra("task_level", task.getLevels());
                intent.putExtra("task_regions", task.getRegions());
                intent.putExtra("task_resultType", task.getResultType());
                intent.putExtra("task_bundleID", task.getbundleId());
                intent.putExtra("task_gold", task.getGold_task());
                context.startActivity(intent);
                logTaskEvent(context, "TO_DO_OPEN", task.getTaskId());
            }
        });


        // The whole row repeats the building button's handler, so a tap anywhere opens the same
        // details screen and logs the same event.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final ViewTaskDetails task = tasks.get(position);
                Intent intent = new Intent(context, Yourtask_list_details.class);

                intent.putExtra("task_taskId", task.getTaskId());
                intent.putExtra("task_title", task.getTaskTitle());
                intent.putExtra("task_description", task.getTaskDesc());
                intent.putExtra("task_timefrom", task.getBeginTime());
                intent.putExtra("task_timeto", task.getFinishTime());
                intent.putExtra("task_incentive", task.getIncentive());
                intent.putExtra("task_building", task.getBuilding());
                intent.putExtra("task_level", task.getLevels());
                intent.putExtra("task_regions", task.getRegions());
                intent.putExtra("task_resultType", task.getResultType());
                intent.putExtra("task_bundleID", task.getbundleId());
                intent.putExtra("task_gold", task.getGold_task());
                context.startActivity(intent);
                logTaskEvent(context, "TO_DO_OPEN", task.getTaskId());
            }
        });

        return view;
    }


    /**
     * Holds one row's child views; a holder is created per inflated row and kept as its tag.
     */
    class TaskRowHolder {
        TextView nameView;
        TextView bundleView;
        TextView timeView;
        Button buildingButton;
        Button incentiveButton;
        Button goldButton;
        ImageView bundleIcon;

    }


}
