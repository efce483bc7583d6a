/*
 * Supplies list rows for a bundle alert, each showing a task's title, time range, regions,
 * incentive and a building button coloured by building code. getView inflates or recycles a row,
 * caches its views in a BundleRowHolder, fills them from the ViewTaskDetails at that position and
 * attaches click handlers. Tapping the row or its building button opens a modal dialog with that
 * task's description through showTaskDescription, without leaving the current screen.
 */
package smu.edu.sg.larc.smutasker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import model.ViewTaskDetails;

class BundleAlertAdapter extends BaseAdapter {


    Context context;
    List<ViewTaskDetails> tasks;
    private LayoutInflater inflater;

    public BundleAlertAdapter(Context context, List<ViewTaskDetails> taskList) {
        this.context = context;
        this.tasks = taskList;
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Inflates dialog_generic into a new dialog on each call, putting the description in textView1
     * and the fixed heading in textView2.
     */
    public void showTaskDescription(final Context context, String description) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogView = factory.inflate(R.layout.dialog_generic, null);

        TextView content = (TextView) dialogView.findViewById(R.id.textView1);
        TextView title = (TextView) dialogView.findViewById(R.id.textView2);
        dialog.setView(dialogView);

        // Set the message, header with title and button
        content.setText(description);
        title.setText("Task Description");

        // The dialog is not cancelable, so back presses and outside taps leave it open; only OK
        // closes it, by cancelling the dialog.
        dialog.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(
                            DialogInterface dialogInterface,
                            int i) {
                        dialogInterface.cancel();
                    }
                });

        AlertDialog messageBox = dialog.create();
        // The positive button can only be fetched once the dialog is showing, so its text colour
        // is set in the show listener rather than right after create.
        messageBox.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button positive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                positive.setTextColor(ContextCompat.getColor(context, R.color.ok_color));
            }
        });

        messageBox.show();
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
     * Both entries are the same translucent grey, so the modulo choice in getView gives every row
     * the same background.
     */
    private int[] rowColors = {
            0xAA5C5E62, // dark grey
            0xAA5C5E62, // dark grey
    };

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A row is inflated only when no recycled view is offered; its views are looked up once
        // and kept in the tag for reuse.
        BundleRowHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_bundle_alert_row, viewGroup, false);
            holder = new BundleRowHolder();
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.timeView = (TextView) view.findViewById(R.id.chnge);
            holder.regionView = (TextView) view.findViewById(R.id.chnge1);
            holder.incentiveButton = (Button) view.findViewById(R.id.button2);
            holder.buildingButton = (Button) view.findViewById(R.id.button1);
            holder.bundleIcon = (ImageView) view.findViewById(R.id.img2);
            view.setTag(holder);
        } else {
            holder = (BundleRowHolder) view.getTag();
        }
        final ViewTaskDetails task = tasks.get(position);


        holder.incentiveButton.setText("$" + task.getIncentive());
        holder.buildingButton.setText(task.getBuilding() + "\n" + task.getLevels());

        Typeface boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNova-Bold.ttf");
        holder.incentiveButton.setTypeface(boldFont);

        Typeface lightFont = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNova-Light.ttf");
        holder.timeView.setTypeface(lightFont);
        holder.regionView.setTypeface(lightFont);


        String building = task.getBuilding();

        // Codes are compared after trimming, as in the to-do list, except that SESS uses the
        // bundle drawable; an unmatched code leaves the background unchanged, and getBuilding must
        // be non-null.
        if (building.trim().equals("SIS")) {
            holder.buildingButton.setBackgroundResource(R.drawable.sis_yellow);
        } else if (building.trim().equals("SESS")) {
            holder.buildingButton.setBackgroundResource(R.drawable.sess_bundle);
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
        // The line break puts "Today" on its own line, so begin 10:00 and finish 11:00 read "10:00
        // to 11:00," then " Today".
        holder.timeView.setText(task.getBeginTime() + " to " + task.getFinishTime() + ",\n Today");
        holder.regionView.setText(task.getRegions());


        int colorPos = position % rowColors.length;
        view.setBackgroundColor(rowColors[colorPos]);

        // The position is captured and the task is read from the list again at click time, so the
        // dialog shows the description of whatever task is at that position then.
        holder.buildingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final ViewTaskDetails task = tasks.get(position);
                showTaskDescription(context, task.getTaskDesc());
            }
        });


        // The whole row repeats the building button's handler, so a tap anywhere on it shows the
        // same description dialog.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final ViewTaskDetails task = tasks.get(position);
                showTaskDescription(context, task.getTaskDesc());
            }
        });

        return view;
    }


    /**
     * Holds one row's child views; a holder is created per inflated row and stored as its tag.
     */
    class BundleRowHolder {
        TextView nameView;
        TextView timeView;
        TextView regionView;
        Button buildingButton;
        Button incentiveButton;
        ImageView bundleIcon;

    }


}
