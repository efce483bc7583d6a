/*
 * Turns a flat list of open tasks into list rows, with one row per bundle and one per unbundled
 * task, and lets the user accept either kind from a dialog. The constructor groups the tasks into
 * the parallel lists sections and sectionKeys. getView binds each row from the first task of its
 * section and wires clicks to showTaskDialog or showBundleDialog. When the server answers an
 * accept, the code broadcasts a local "listUpdated" intent so other screens reload, and adds
 * "yourtasksUpdated" on success. It then reports the outcome, and on success records the choice
 * through logRecommendedSelection, which reads the userId field set by the accept click.
 */
package smu.edu.sg.larc.smutasker;

import API.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import model.AcceptTask;
import model.ViewTaskDetails;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

class TaskListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Filled from SessionStore only when an accept button is pressed, so logRecommendedSelection
     * sees the id of the user who made the latest accept.
     */
    String userId;
    private LayoutInflater inflater;
    /**
     * Shows the dialogs for the server's known error results (worker limit, task limit, expiry).
     */
    DialogHelper errorHandler;
    String serverUrl;
    /**
     * getView picks the row background with position % 2 from this array; both entries hold the
     * same value, so every row gets the same color.
     */
    private int[] rowColors={0xAA5C5E62,0xAA5C5E62};

    /**
     * Row i is a one-entry map whose only key is sectionKeys.get(i); getCount and getView depend
     * on the two lists staying index-aligned.
     */
    List<HashMap<Integer, List<ViewTaskDetails>>> sections = new ArrayList();
    /**
     * Distinct bundle ids; -1 marks a task with no bundle and is kept out.
     */
    Set<Integer> bundleIds = new HashSet<Integer>();
    /**
     * Bundle ids first, in HashSet iteration order, then negated task ids of single tasks in input
     * order.
     */
    List<Integer> sectionKeys = new ArrayList<Integer>();
    /**
     * Example: tasks A(bundle 7), B(bundle -1, id 12), C(bundle 7) give sectionKeys [7, -12] and
     * sections [{7:[A, C]}, {-12:[B]}], so the list shows two rows. Every section list holds at
     * least one task, which lets getView read get(0) without a check.
     */
    public TaskListAdapter(Context context, List<ViewTaskDetails> tasks) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        errorHandler= new DialogHelper(context);
        this.serverUrl = AppConstants.serverUrl;
        for (int i=0; i<tasks.size(); i++){
            ViewTaskDetails task = tasks.get(i);
            if(task.getbundleId()!=-1){
                bundleIds.add(task.getbundleId());
            }
        }
        // The order of the bundle rows follows the set's iteration order, not the order of the
        // input tasks.
        sectionKeys.addAll(bundleIds);
        for(int i=0; i<sectionKeys.size(); i++){
            HashMap<Integer, List<ViewTaskDetails>> section = new HashMap<Integer, List<ViewTaskDetails>>();
            List<ViewTaskDetails> bundleTasks = new ArrayList<ViewTaskDetails>();
            for(int j=0; j<tasks.size(); j++){
                // Gathers every task of this bundle in input order; the bundle row later takes its
                // incentive and times from the first of them.
                if(sectionKeys.get(i)==tasks.get(j).getbundleId() && sectionKeys.get(i)!=-1){
                    bundleTasks.add(tasks.get(j));
                }
            }
            section.put(sectionKeys.get(i), bundleTasks);
            sections.add(section);
        }
        // Single tasks are keyed by their negated task id
        for (int k=0; k<tasks.size(); k++){
            HashMap<Integer, List<ViewTaskDetails>> section = new HashMap<Integer, List<ViewTaskDetails>>();
            List<ViewTaskDetails> singleTasks = new ArrayList<ViewTaskDetails>();
            if (tasks.get(k).getbundleId() == -1){
                singleTasks.add(tasks.get(k));
                // A task id that is not a decimal integer makes parseInt throw
                // NumberFormatException, so construction fails.
                int id = Integer.parseInt(tasks.get(k).getTaskId());
                section.put(-id, singleTasks);
                sectionKeys.add(-id);
                sections.add(section);
            }
        }
    }

    /**
     * Shows the description of one unbundled task; Accept sends the accept request for taskId, and
     * "Not sure" closes the dialog with no request.
     */
    public void showTaskDialog(final Context context, String description, final String taskId){
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_generic, null);
        final TextView descriptionView = (TextView) view.findViewById(R.id.textView1);
        final TextView headingView = (TextView) view.findViewById(R.id.textView2);
        builder.setView(view);
        descriptionView.setText(description);
        headingView.setText("Task Description");
        // Not cancelable, so back or an outside tap does not dismiss the dialog; only its two
        // buttons close it.
        builder.setCancelable(false)
                .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Must run before the request, because logRecommendedSelection in the
                        // callback reads this field.
                        userId = SessionStore.getInstance().getUserId();
                        // A field, which a second accept replaces; the callback below logs the
                        // task of its own request.
                        acceptedTaskId = taskId;
                        // A new RestAdapter is built on each accept; the request runs
                        // asynchronously, and Retrofit delivers the callback afterwards.
                        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(serverUrl).build();
                        api retrofit_api = restAdapter.create(api.class);
                        retrofit_api.acceptTask(userId, acceptedTaskId, new Callback<AcceptTask>() {
                            @Override
                            public void success(AcceptTask acceptTask, Response response) {
                                // Only "ok" counts as accepted; it reloads both the open list and
                                // the user's own task list.
                                if(acceptTask.getStatus().equals("ok")){
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("listUpdated"));
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("yourtasksUpdated"));
                                    Toast.makeText(context, "Congrats! you have a new task to perform.", Toast.LENGTH_LONG).show();
                                    // Uses the final parameter taskId captured by this closure,
                                    // not the shared field.
                                    logRecommendedSelection(context, taskId, "atomic");

                                }else if(acceptTask.getStatus().equals("error")){

                                    // Each known error result gets its own dialog and still
                                    // reloads the list, since the task's availability has changed.
                                    // An unknown result falls through to the generic toast.
                                    if(acceptTask.getResult().equals("NO_MORE_PEOPLE")){
                                        errorHandler.showWorkerLimitExceeded(context);
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("listUpdated"));
                                    }else if(acceptTask.getResult().equals("NO_MORE_TASKS")){
                                        // The task limit comes back from the server as a string
                                        // and is passed on unchanged for display.
                                        String tasklimit = acceptTask.getNumtasks();
                                        errorHandler.showMaxAssignmentExceeded(context, tasklimit);
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("listUpdated"));
                                    } else if (acceptTask.getResult().equals("Time_Expires")) {
                                        errorHandler.showTaskExpired(context);
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("listUpdated"));
                                    }
                                    else {
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("listUpdated"));
                                        Toast.makeText(context, "Oops! Something went wrong.Please try agian later!", Toast.LENGTH_LONG).show();
                                    }
                                }else{
                                    // A status other than "ok" or "error" is handled like an
                                    // unknown error.
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("listUpdated"));
                                    Toast.makeText(context, "Oops! Something went wrong.Please try agian later!", Toast.LENGTH_LONG).show();
                                }
                            }
                            @Override
                            public void failure(RetrofitError error) {
                                // On transport or conversion failure nothing is broadcast, so the
                                // list is not reloaded; only the kind of message differs.
                                if(error.getKind().equals(RetrofitError.Kind.NETWORK))
                                {
                                    Toast.makeText(context, "Oops! Network Connection Error.", Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(context, "Oops! Something went wrong.Please try agian later!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }).setNegativeButton("Not sure", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
            }
            });
        final AlertDialog alert = builder.create();
        // The buttons can be restyled only once the dialog's views exist, so the colors are set in
        // onShow rather than on the builder.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.yes_color));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.no_color));
            }
        });
        alert.show();
    }


    /**
     * Same flow as showTaskDialog, but for a whole bundle. The dialog lists the bundle's tasks
     * through BundleAlertAdapter, and Accept calls acceptBundle with bundleId.
     */
    public void showBundleDialog(final Context context, final List<ViewTaskDetails> list, final int bundleId){
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_alert_list, null);
        final TextView titleView = (TextView) view.findViewById(R.id.bundleTitle);
        final TextView noteView = (TextView) view.findViewById(R.id.note_title);
        final ListView listView = (ListView) view.findViewById(R.id.bundlelist);
        builder.setView(view);
        String title = "Tasks in the bundle";
        String note = "*Note: You will get paid only if responses for all the tasks in the bundle are submitted.";
        titleView.setText(title);
        noteView.setText(note);
        listView.setAdapter(new BundleAlertAdapter(context, list));

        builder.setCancelable(false).setPositiveButton("Accept", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                userId = SessionStore.getInstance().getUserId();
                // Kept on a field, the same way acceptedTaskId is; a later bundle accept replaces
                // it, so the callback logs the bundle of its own request.
                acceptedBundleId = bundleId;
                RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(serverUrl).build();
                api retrofit_api = restAdapter.create(api.class);
                // acceptedBundleId is set just above, and the success branch logs the captured
                // bundleId, so it records the bundle this dialog showed.
                retrofit_api.acceptBundle(userId, acceptedBundleId, new Callback<AcceptTask>() {
                    @Override
                    public void success(AcceptTask acceptTask, Response response) {
                        if (acceptTask.getStatus().equals("ok")) {
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("listUpdated"));
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("yourtasksUpdated"));
                            Toast.makeText(context, "Congrats! you have a new bundle of tasks to perform.", Toast.LENGTH_LONG).show();
                            // The bundle id is logged as text with the option "bundle", against
                            // "atomic" for single tasks.
                            logRecommendedSelection(context, String.valueOf(bundleId), "bundle");
                        } else if (acceptTask.getStatus().equals("error")) {
                            if (acceptTask.getResult().equals("NO_MORE_PEOPLE")) {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("listUpdated"));
                                errorHandler.showWorkerLimitExceeded(context);
                            } else if (acceptTask.getResult().equals("NO_MORE_TASKS")) {
                                String tasklimit = acceptTask.getNumtasks();
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("listUpdated"));
                                errorHandler.showMaxAssignmentExceeded(context, tasklimit);
                            } else if (acceptTask.getResult().equals("Time_Expires")) {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("listUpdated"));
                                errorHandler.showTaskExpired(context);
                            } else {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("listUpdated"));
                                Toast.makeText(context, "Oops! Something went wrong.Please try again later!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Any status other than "ok" or "error" reloads the list and shows the
                            // generic message.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("listUpdated"));
                            Toast.makeText(context, "Oops! Something went wrong.Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        // Like the single-task path, a failed request neither reloads the list nor
                        // logs anything.
                        if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                            Toast.makeText(context, "Oops! Connection Problem", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "Oops! Something went wrong.Please try again later!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).setNegativeButton("Not sure", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        final AlertDialog alert = builder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.yes_color));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.no_color));
            }
        });
        alert.show();

    }
    /**
     * Written in the accept click handlers just before each request; a later accept overwrites it.
     */
    String acceptedTaskId;
    int acceptedBundleId;

    /**
     * Sends one RECOMMENDED_TASKS_SELECTED tracking event for the accepted object with option opt.
     * It relies on userId having been set by the accept click that led here.
     */
    public void logRecommendedSelection(Context context, String object, String opt){

        UserTracker tracking = new UserTracker(context, userId,"RECOMMENDED_TASKS_SELECTED", object, opt, "null", "null");
        tracking.sendTrackingEvent();
    }

    @Override
    public int getCount() {
        // One row per section, meaning bundles plus single tasks, not the number of tasks.
        return sections.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the one-entry map for the row; its key is sectionKeys.get(position).
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds a recycled or new row. When the section's first task has bundleId -1, the row shows
     * that single task; otherwise it shows a bundle summary. Click listeners are attached on every
     * bind, so a reused view always acts on its current position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // ViewHolder pattern: child lookups happen once per inflated view and are kept in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapetr_tasklist_choosetask, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.name);
            holder.incentiveButton = (Button) convertView.findViewById(R.id.button2);
            holder.buildingButton = (Button) convertView.findViewById(R.id.button1);
            holder.timeView = (TextView) convertView.findViewById(R.id.chnge);
            holder.regionView = (TextView) convertView.findViewById(R.id.chnge1);
            holder.goldButton = (Button) convertView.findViewById(R.id.button3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each typeface is loaded from assets on every bind.
        Typeface boldFont= Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNova-Bold.ttf");
        holder.incentiveButton.setTypeface(boldFont);

        Typeface semiboldFont=Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNova-Semibold.ttf");
        holder.buildingButton.setTypeface(semiboldFont);

        Typeface regularFont=Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNova-Regular.ttf");
        holder.titleView.setTypeface(regularFont);

        Typeface lightFont=Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNova-Light.ttf");
        holder.timeView.setTypeface(lightFont);
        holder.regionView.setTypeface(lightFont);

        final HashMap<Integer, List<ViewTaskDetails>> section = sections.get(position);
        // The branch is chosen from the first task only; within a section, every task shares the
        // same bundleId by construction.
        if(section.get(sectionKeys.get(position)).get(0).getbundleId()==-1){

            holder.incentiveButton.setText("$"+section.get(sectionKeys.get(position)).get(0).getIncentive());
            holder.buildingButton.setText(section.get(sectionKeys.get(position)).get(0).getBuilding() +"\n" + section.get(sectionKeys.get(position)).get(0).getLevels());

            // "true" shows the badge and "false" clears it. Null or any other value leaves the
            // background the recycled view last had.
            if(section.get(sectionKeys.get(position)).get(0).getGold_task()!=null){
                if (section.get(sectionKeys.get(position)).get(0).getGold_task().trim().equals("true")) {
                    holder.goldButton.setBackgroundResource(R.drawable.king_sis_50);
                } else if(section.get(sectionKeys.get(position)).get(0).getGold_task().trim().equals("false")){
                    holder.goldButton.setBackgroundColor(Color.parseColor("#00000000"));
                }
            }

            // Only the listed building codes change the background; SCC reuses the SOB drawable,
            // and any other name keeps the previous background.
            String buildingName= section.get(sectionKeys.get(position)).get(0).getBuilding();
            if(buildingName.trim().equals("SIS")){
                holder.buildingButton.setBackgroundResource(R.drawable.sis_yellow);
            }else if(buildingName.trim().equals("SESS")){
                holder.buildingButton.setBackgroundResource(R.drawable.sess_turquoise);
            }else if(buildingName.trim().equals("SOB")){
                holder.buildingButton.setBackgroundResource(R.drawable.sob_blue);
            }else if(buildingName.trim().equals("LIB")){
                holder.buildingButton.setBackgroundResource(R.drawable.lib_silver);
            }else if(buildingName.trim().equals("SOA")){
                holder.buildingButton.setBackgroundResource(R.drawable.soa_red);
            }else if(buildingName.trim().equals("SCC")){
                holder.buildingButton.setBackgroundResource(R.drawable.sob_blue);
            }

            // Tapping the building button and tapping the row both open the same task dialog.
            holder.buildingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String description = section.get(sectionKeys.get(position)).get(0).getTaskDesc();
                    String taskId = section.get(sectionKeys.get(position)).get(0).getTaskId();
                    showTaskDialog(context, description, taskId);
                }
            });
            String taskTitle = section.get(sectionKeys.get(position)).get(0).getTaskTitle();
            holder.titleView.setText(taskTitle.trim());
            String beginTime = section.get(sectionKeys.get(position)).get(0).getBeginTime();
            String endTime = section.get(sectionKeys.get(position)).get(0).getFinishTime();
            holder.timeView.setText(beginTime + " to " + endTime + ", Today");
            String regions =section.get(sectionKeys.get(position)).get(0).getRegions();
            regions=regions.trim();
            holder.regionView.setText(regions);
            // With two entries, even and odd positions alternate indices 0 and 1.
            final int colorPos = position % rowColors.length;
            holder.titleView.setTextColor(Color.WHITE);
            convertView.setBackgroundColor(rowColors[colorPos]);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String description = section.get(sectionKeys.get(position)).get(0).getTaskDesc();
                    String taskId = section.get(sectionKeys.get(position)).get(0).getTaskId();
                    showTaskDialog(context, description, taskId);
                }
            });

        }else if(section.get(sectionKeys.get(position)).get(0).getbundleId()!=-1){
            // Captured as final so the click handlers can pass it to showBundleDialog.
            final int bundleId = section.get(sectionKeys.get(position)).get(0).getbundleId();
            // A separate copy of the section's tasks is passed to the dialog and its list adapter.
            final List<ViewTaskDetails> bundlelist = new ArrayList<ViewTaskDetails>();
            for(int i=0; i<section.get(sectionKeys.get(position)).size(); i++){
                bundlelist.add(section.get(sectionKeys.get(position)).get(i));
            }
            // Bundle rows show getBundleIncentive of the first task instead of a single task's
            // incentive, and clear any gold badge.
            holder.incentiveButton.setText("$"+section.get(sectionKeys.get(position)).get(0).getBundleIncentive());
            holder.goldButton.setBackgroundColor(Color.parseColor("#00000000"));
            holder.buildingButton.setBackgroundResource(R.drawable.bundle_blue_v4);
            holder.buildingButton.setText(" ");
            holder.buildingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showBundleDialog(context, bundlelist, bundleId);
                }
            });

            holder.titleView.setText("Bundle of Tasks");
            holder.regionView.setText("Id :  "+section.get(sectionKeys.get(position)).get(0).getbundleId());
            String beginTime = section.get(sectionKeys.get(position)).get(0).getBeginTime();
            String endTime = section.get(sectionKeys.get(position)).get(0).getFinishTime();
            holder.timeView.setText(beginTime + " to " + endTime + ", Today");
            final int colorPos = position % rowColors.length;
            convertView.setBackgroundColor(rowColors[colorPos]);
            // The row itself opens the same bundle dialog as the button.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showBundleDialog(context, bundlelist, bundleId);
                }
            });
        }
        return convertView;
    }

    /**
     * Cached child views of one row, kept in the row's tag.
     */
    class ViewHolder {
        TextView  titleView, timeView, regionView;
        Button incentiveButton, buildingButton, goldButton;
    }


}
