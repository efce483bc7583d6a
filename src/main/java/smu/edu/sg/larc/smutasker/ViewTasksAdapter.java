/*
 * Builds one list row per task the user created, showing the title, time window, place, reward,
 * status and any result or reason. Each row's delete button, and its report button when a result
 * exists, sends a request through a freshly built Retrofit service. TaskUpdateCallback shows the
 * outcome as a toast and, on an "ok" status, broadcasts "viewtaskUpdated" so the list's owner can
 * reload. Rows are recycled, so getView resets every text, visibility and listener each time.
 */
package smu.edu.sg.larc.smutasker;

import API.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import model.DeleteTaskModel;
import model.ViewTaskDetails;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One row per task the user created. Its owner can delete the task or report its result with a
 * comment; either sends "viewtaskUpdated" on success so ViewTasksFragment reloads.
 */
class ViewTasksAdapter extends BaseAdapter {

    Context context;
    /**
     * The adapter only reads this list; rows map to it by position.
     */
    List<ViewTaskDetails> tasks;
    private LayoutInflater inflater;

    public ViewTasksAdapter(Context context, List<ViewTaskDetails> tasks) {
        this.context = context;
        this.tasks = tasks;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a task when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row keeps its old texts and listeners, which the code below overwrites every
        // time.
        if (view == null) {
            view = inflater.inflate(R.layout.viewtasks_list_layout, parent, false);
        }
        final ViewTaskDetails task = tasks.get(position);

        ((TextView) view.findViewById(R.id.task_title)).setText(task.getTaskTitle());
        ((TextView) view.findViewById(R.id.task_time)).setText(task.getBeginTime() + " to " + task.getFinishTime());
        ((TextView) view.findViewById(R.id.task_place)).setText(task.getBuilding() + "->" + task.getLevels() + "->" + task.getRegions());
        ((TextView) view.findViewById(R.id.task_reward)).setText("$" + task.getIncentive());
        ((TextView) view.findViewById(R.id.task_status)).setText("Status: " + task.getTaskStatus());

        // Joins whichever parts are present. A result and a reason go on two lines, either one
        // shows alone, and with neither the view is hidden. For example, result "done" with an
        // empty reason gives "Result: done".
        String outcome = "";
        if (!TextUtils.isEmpty(task.getTaskResult())) {
            outcome = "Result: " + task.getTaskResult();
        }
        if (!TextUtils.isEmpty(task.getTaskReason())) {
            outcome += (outcome.isEmpty() ? "" : "\n") + "Reason: " + task.getTaskReason();
        }
        TextView outcomeView = (TextView) view.findViewById(R.id.task_result);
        outcomeView.setText(outcome);
        outcomeView.setVisibility(outcome.isEmpty() ? View.GONE : View.VISIBLE);

        view.findViewById(R.id.delete_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTask(task.getTaskId());
            }
        });

        Button reportButton = (Button) view.findViewById(R.id.report_task);
        // The report button shows only for a task that has a result.
        reportButton.setVisibility(TextUtils.isEmpty(task.getTaskResult()) ? View.GONE : View.VISIBLE);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog(task.getTaskId());
            }
        });

        return view;
    }

    /**
     * Builds a new RestAdapter and service for every request.
     */
    private api service() {
        return new RestAdapter.Builder().setEndpoint(AppConstants.serverUrl).build().create(api.class);
    }

    public void deleteTask(String taskId) {
        // Success and failure both go to a TaskUpdateCallback that carries the text to toast on
        // success.
        service().DeleteUserGeneratedTasks(SessionStore.getInstance().getUserId(), taskId, new TaskUpdateCallback("Task deleted."));
    }

    public void showReportDialog(final String taskId) {
        // The comment is read when Report is tapped; an empty field is sent as an empty string.
        final EditText commentInput = new EditText(context);
        new AlertDialog.Builder(context)
                .setTitle("Report this result")
                .setView(commentInput)
                .setPositiveButton("Report", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Uses the same callback type as delete, so the reply is read as a
                        // DeleteTaskModel.
                        service().reportTask(taskId, commentInput.getText().toString(), new TaskUpdateCallback("Result reported."));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Shows the outcome and, on "ok", tells ViewTasksFragment to reload.
     */
    class TaskUpdateCallback implements Callback<DeleteTaskModel> {
        String successMessage;

        TaskUpdateCallback(String successMessage) {
            this.successMessage = successMessage;
        }

        @Override
        public void success(DeleteTaskModel model, Response response) {
            // Any status other than "ok", including "error", gets the generic message.
            if (model.getStatus().equals("ok")) {
                Toast.makeText(context, successMessage, Toast.LENGTH_SHORT).show();
                // Sent only on "ok", so a failed request leaves the list as it is.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("viewtaskUpdated"));
            } else {
                Toast.makeText(context, "Oops! Something went wrong.Please try again later!", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // NETWORK means no response arrived; every other kind gets the generic message.
            if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                Toast.makeText(context, "Network Connection Error!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Oops! Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
