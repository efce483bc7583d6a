/*
 * Shows the app's message, help and error dialogs, all built by show with the dialog_generic
 * layout (textView1 the message, textView2 the title) and one coloured OK button.
 */
package smu.edu.sg.larc.smutasker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Every public method ends in show. Those with a Context parameter use that context, and those
 * without one use the context passed to the constructor.
 */
public class DialogHelper {
    /**
     * Used by the help and info methods that take no context, so it must be a context a dialog can
     * be shown from.
     */
    Context context;

    public DialogHelper(Context context) {
        this.context = context;
    }

    public void showMessage(Context context, String message, String title) {
        show(context, message, title, null);
    }

    public void showInfoDialog(Context context, String message, String title) {
        show(context, message, title, null);
    }

    /**
     * Takes the title before the message, the reverse of showMessage and showInfoDialog; show
     * still receives the message first.
     */
    public void showAlertDialog(Context context, String title, String message) {
        show(context, message, title, null);
    }

    /**
     * The message "notSMU" stands for the institution-only text.
     */
    public void showInviteError(Context context, String message, String title) {
        // The message must not be null, since equals is called on it; any other text is shown
        // unchanged.
        if (message.equals("notSMU")) {
            message = "Invites can only be sent to your institution's email ids.";
        }
        show(context, message, title, null);
    }

    public void showNetworkConnectionError(Context context) {
        show(context, "Please check your internet connection and try again.", "Network Connection Error!", null);
    }

    /**
     * The context must be an Activity, because the OK handler casts it; finishAffinity then closes
     * it and the activities below it in its task.
     */
    public void showUnexpectedErrorAndExit(final Context context) {
        show(context, "Something went wrong. The app will close now, please try again later.", "Oops! Unexpected Error",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finishAffinity();
                    }
                });
    }

    public void showWifiRequired(Context context) {
        show(context, "Your response could not be sent. Please connect to the campus Wi-Fi and try again.", "Wi-Fi Required", null);
    }

    public void showCreateTaskHelp() {
        show(context, "Create a task for other users to perform: give a title and a description, pick the location, "
                + "the date and time window, the response type and the reward paid from your balance.", "Create Task", null);
    }

    public void showResponseTypeHelp() {
        show(context, "Free Text: the answer is a text.\nCounting: the answer is a number between the min. and max. you give."
                + "\nDiscrete Valued Multiple Choice: the answer is one of the comma separated options you give.", "Response Type", null);
    }

    public void showRewardHelp() {
        show(context, "The amount (SGD 0.5 - 10) paid from your balance for each completed task.", "Reward", null);
    }

    /**
     * The four values are only spliced into the text; for example 30, 60 and 14 read "lasts at
     * least 30 minutes", "at least 60 minutes before" and "up to 14 days ahead".
     */
    public void showTaskTimeWindowInfo(int minDuration, int minMargin, String lastTrialDay, int planningDays) {
        show(context, "Tasks run from 9 am to 6 pm on working days, in the time windows 9-12, 12-3 and 3-6. "
                + "A task lies in one window, lasts at least " + minDuration + " minutes and is posted at least "
                + minMargin + " minutes before its window starts. Dates can be chosen up to " + planningDays
                + " days ahead and not after " + lastTrialDay + ".", "Task Timings", null);
    }

    public void showInsufficientBalance(Context context) {
        show(context, "You have no balance left to pay a reward, so you can't create a task now.", "Insufficient Balance", null);
    }

    public void showDetailsLoadError(Context context) {
        show(context, "The details needed to create a task could not be loaded. Please try again later.", "Oops! Something went wrong", null);
    }

    /**
     * "success" clears the form's fields; any other status is shown as the reason.
     */
    public void showTaskSubmitResult(Context context, String status, TextView... fields) {
        // The constant comes first so a null status takes the failure branch instead of throwing,
        // and the dialog then shows an empty message.
        if (!"success".equals(status)) {
            show(context, status, "Task Creation Failed", null);
            return;
        }
        // Fields are cleared only on success, so a failed submit keeps what the user typed.
        for (TextView field : fields) {
            field.setText("");
        }
        show(context, "Your task has been created.", "Task Created", null);
    }

    public void showIncompleteFieldsDialog() {
        show(context, "Please fill in both the subject and the message.", "Incomplete Fields", null);
    }

    public void showWorkerLimitExceeded(Context context) {
        show(context, "Enough people have already accepted this task.", "Task Full", null);
    }

    public void showMaxAssignmentExceeded(Context context, String taskLimit) {
        show(context, "You can have at most " + taskLimit + " tasks to perform at a time.", "Task Limit Reached", null);
    }

    public void showTaskExpired(Context context) {
        show(context, "The time to accept this task is over.", "Task Expired", null);
    }

    /**
     * Builds every dialog; onOk runs when OK is tapped, and a null onOk makes OK just close the
     * dialog.
     */
    private void show(final Context context, String message, String title, DialogInterface.OnClickListener onOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated without a parent because the builder places the view itself.
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_generic, null);
        ((TextView) layout.findViewById(R.id.textView1)).setText(message);
        ((TextView) layout.findViewById(R.id.textView2)).setText(title);
        // Not cancelable, so back or a tap outside does not dismiss it; OK is the only way to
        // close it.
        builder.setView(layout).setCancelable(false).setPositiveButton("OK", onOk);
        AlertDialog alert = builder.create();
        // The button colour is set once the dialog is showing, because getButton has no button to
        // return before then.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.ok_color));
            }
        });
        alert.show();
    }
}
