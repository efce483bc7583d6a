/*
 * Lets the user answer a task by picking a whole number from a dropdown whose range comes from the
 * server, then submits that number as the task result. onCreate reads the task extras, shows a
 * loading dialog and calls loadValueRange to fill the spinner. Pressing the send button reads the
 * selection and starts a chain of calls: fetchWifiStatus, then fetchTrustValue, then
 * submitWithLocationCheck, which shows one of two confirmation dialogs, and on YES sendResponse.
 * The token, selectedValue, trustValue and loadingDialog fields are shared across these
 * asynchronous callbacks, and most outcomes end by returning to the task list through
 * openYourTasks.
 */
package smu.edu.sg.larc.smutasker;

import API.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import model.NumericalModel;
import model.storeResult;
import model.trustValue_model;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Screen for one task's numeric-dropdown answer; every network step uses Retrofit callbacks, so
 * each next step is started from the previous callback rather than in sequence.
 */
public class Senddropdownresult extends Activity {

    public static String dropDownTag = "Mobisys_dropDown";

    String baseUrl;

    private Spinner spinner;

    Context activityContext;
    /**
     * loadingDialog is first created in onCreate for the range load and replaced in sendResponse;
     * callbacks dismiss whichever instance the field holds at that time.
     */
    ProgressDialog loadingDialog, processingDialog;

    public String token;

    public String selectedValue;

    public String taskId;
    public String userId;

    /**
     * taskLocation is the three strings joined with no separator, so building "B", level "2" and
     * region "N" give "B2N".
     */
    public String taskLevel, taskRegions, taskLocation, taskBuilding;

    /**
     * A value of -1 marks a single (atomic) task and any other value a bundle; sendResponse picks
     * its dialog and tracking label from this.
     */
    int bundleId;

    /**
     * trustValue starts at 1.0, and Math.random() returns a value in [0,1), so until the server
     * supplies a value the location confirmation is always the dialog shown; randomDraw keeps the
     * most recent draw.
     */
    double trustValue = 1.0, randomDraw;

    DialogHelper errorNotifier;



    /**
     * First step of submission: a server request whose body is read only to be logged, so a
     * successful reply just moves on to fetchTrustValue, while a failed request shows the
     * wifi-required dialog and stops the submission there.
     */
    private void fetchWifiStatus(final Context context){
        RestAdapter wifiAdapter = new RestAdapter.Builder()
                .setEndpoint(AppConstants.serverUrl)
                .build();

        wifiAdapter.create(api.class).getWifiStatus(new Callback() {
            @Override
            public void success(Object o, Response response) {

                StringBuilder sb = new StringBuilder();
                try {
                    // The untyped callback delivers the reply as a plain object, which is cast to
                    // Response so its raw body stream can be read line by line.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(((Response) o).getBody().in()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs even when reading the body threw an IOException, because the catch only
                // prints the trace and execution continues to this line.
                fetchTrustValue();
                Log.d("WOW","result1     "+sb.toString() );
            }

            @Override
            public void failure(RetrofitError error) {
                errorNotifier.showWifiRequired(context);
            }
        });

    }

    /**
     * Called on every send click, so the spinner field is looked up again and a new
     * SpinnerItemListener is attached each time; it is the same view that loadValueRange filled.
     */
    private void initSpinner()
    {
        spinner = (Spinner) findViewById(R.id.spinner1);
        spinner.setOnItemSelectedListener(new SpinnerItemListener());
    }

    /**
     * Fetches the user's trust value and hands it to submitWithLocationCheck while a
     * non-cancelable "Processing" dialog is shown. On "ok" the server value replaces trustValue;
     * on "error" or a request failure the current trustValue is used, which is 1.0 unless an
     * earlier "ok" changed it. A status other than these two reaches neither branch, so only the
     * dialog is dismissed and no confirmation appears.
     */
    private void fetchTrustValue(){
        String uid = SessionStore.getInstance().getUserId();
        // instantiate the progress dialog
        processingDialog = new ProgressDialog(activityContext);
        processingDialog.setIndeterminate(true);
        // set dialog message
        processingDialog.setMessage("Processing....");
        processingDialog.setCancelable(false);
        // show dialog
        processingDialog.show();

        RestAdapter fetchTrustAdapter = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .build();

        fetchTrustAdapter.create(api.class).userTrustValue(uid, new Callback<trustValue_model>() {
            @Override
            public void success(trustValue_model reply, Response response) {

                if (reply.getStatus().equals("ok")) {
                    trustValue = reply.getDetails();
                    submitWithLocationCheck(trustValue);
                } else if(reply.getStatus().equals("error")){
                    submitWithLocationCheck(trustValue);
                }

                // dismiss dialog
                if (processingDialog.isShowing()) {
                    processingDialog.dismiss();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                submitWithLocationCheck(trustValue);

                // dismiss dialog
                if (processingDialog.isShowing()) {
                    processingDialog.dismiss();
                }
            }
        });

    }

    /**
     * Returns to the task list by starting Index with the "switchcase" extra set to "Yourtasks".
     */
    public void openYourTasks()
    {
        Intent openYourTasks = new Intent(Senddropdownresult.this, Index.class);
        openYourTasks.putExtra("switchcase", "Yourtasks");
        startActivity(openYourTasks);
    }

    /**
     * Decides which confirmation dialog to show by comparing one random draw with the trust value,
     * and records that choice as a tracking event. With trustVal 0.7, a draw of 0.42 shows the
     * location confirmation and a draw of 0.85 shows the plain confirmation; a higher trust value
     * therefore makes the location question more likely.
     */
    public void submitWithLocationCheck(double trustVal) {
        //Generate random number between 0-1 to compare with trust value
        //If the random number does not exceed the trust value, ask the user
        //to confirm being at the location of the task being performed
        randomDraw = Math.random();
        if (randomDraw <= trustVal) {
            trackResultPopup(activityContext, token, "location_confirmation_shown");
            showLocationConfirmation();
        } else {
            trackResultPopup(activityContext, token, "location_confirmation_not_shown");
            showConfirmResponse();
        }
    }

    /**
     * Success dialog for a single task: the server's incentive string is shown after "$ ", the
     * dialog can't be dismissed by back or an outside tap, and OK goes to the task list.
     */
    public void showIncentiveDialog(final Context context, String incentive)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_generic, null);

        TextView dialogMessageTV = (TextView) v.findViewById(R.id.textView1);
        TextView dialogTitleTV = (TextView) v.findViewById(R.id.textView2);

        alert.setView(v);
        String alertMessage = "$ " + incentive + " will be added to your incentives once the result is reviewed which is subjected to change.";
        dialogMessageTV.setText(alertMessage);
        dialogTitleTV.setText("Result Submitted Successfully!");

        alert.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog,
                                        final int id) {

                        openYourTasks();

                    }

        });

        final AlertDialog dialog = alert.create();

        // An AlertDialog creates its buttons only when it is shown, so getButton would return null
        // before show(); the OK colour is set from the show listener for that reason.
        dialog.setOnShowListener(new DialogInterface.OnShowListener(){

            @Override
            public void onShow(DialogInterface dialog) {
                Button okButton = ((AlertDialog)dialog).getButton(dialog.BUTTON_POSITIVE);
                okButton.setTextColor(ContextCompat.getColor(context, R.color.ok_color));
            }
        });

        dialog.show();
    }

    /**
     * Sends a "TO_DO_RESULT_POPUP" tracking event whose value is the given dialog label; the
     * literal string "null" fills the two remaining fields.
     */
    public void trackResultPopup(Context context, String token, String dialogResult)
    {
        //Tracking the appear of location confirmation popup
        UserTracker tracker = new UserTracker(context, userId, "TO_DO_RESULT_POPUP", token, dialogResult, "null", "null");
        tracker.sendTrackingEvent();

    }

    /**
     * Success dialog for a bundle task. Both counts arrive as strings and are parsed with
     * Integer.parseInt, which throws NumberFormatException on non-numeric text.
     */
    public void showBundleDialog(final Context context, String incentive, String bundleTotal, String completed)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_generic, null);

        TextView dialogMessageTV = (TextView) v.findViewById(R.id.textView1);
        TextView dialogTitleTV = (TextView) v.findViewById(R.id.textView2);

        alert.setView(v);

        int total = Integer.parseInt(bundleTotal);
        int completedtask = Integer.parseInt(completed);

        // Only the title depends on the counts: "3"/"3" gives "Bundle Completed Successfully!",
        // while "2"/"3" gives "Bundle Task Submitted Successfully!"; the message text is built the
        // same way in both cases.
        if (total == completedtask) {
            String alertMessage = completed + "/" + bundleTotal + " tasks completed." + " Relevant amount will be added to your incentives once the result is reviewed.";
            dialogMessageTV.setText(alertMessage);
            dialogTitleTV.setText("Bundle Completed Successfully!");
        } else {
            String alertMessage = completed + "/" + bundleTotal + " tasks completed." + " Relevant amount will be added to your incentives once the result is reviewed.";
            dialogMessageTV.setText(alertMessage);
            dialogTitleTV.setText("Bundle Task Submitted Successfully!");
        }


        alert.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(final DialogInterface dialog,
                                            final int id) {
                            openYourTasks();

                        }

                    }
        );

        final AlertDialog dialog = alert.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener(){

            @Override
            public void onShow(DialogInterface dialog) {
                Button okButton = ((AlertDialog)dialog).getButton(dialog.BUTTON_POSITIVE);
                okButton.setTextColor(ContextCompat.getColor(context, R.color.ok_color));
            }
        });

        dialog.show();
    }

    /**
     * Fetches the allowed minimum and maximum from the server and fills the spinner with every
     * whole number between them, both ends included, as strings. It expects minvalue <= maxvalue.
     * It dismisses the loading dialog that onCreate showed; on an error status or a failed request
     * it instead shows a toast and returns to the task list.
     */
    public void loadValueRange()
    {
        token = SessionStore.getInstance().getToken();

        RestAdapter rangeAdapter = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .build();

        // The session token is sent as the range key and also kept in the token field, which
        // later goes into the tracking events.
        rangeAdapter.create(api.class).getRange(token, new Callback<NumericalModel>() {
            @Override
            public void success(NumericalModel reply, Response response) {

                if (reply.getStatus().equals("ok")) {
                    int minvalue = reply.getminvalue();
                    int maxvalue = reply.getmaxval();
                    // Inclusive count: min 3 and max 7 give 7 - 3 + 1 = 5 slots, filled below with
                    // 3, 4, 5, 6 and 7.
                    int[] values = new int[maxvalue - minvalue + 1];
                    String[] stringArray = new String[values.length];
                    int i = 0;

                    //Sorted integer list which is later converted to array of strings
                    for (int temp = minvalue; temp != (maxvalue + 1); temp++) {
                        values[i] = temp;
                        i = i + 1;
                    }

                    //An arraylist used to populate the dropdown or spinner
                    ArrayList<String> rangeList = new ArrayList<>();

                    for (int j = 0; j < values.length; j++) {
                        stringArray[j] = String.valueOf(values[j]);
                        rangeList.add(stringArray[j]);
                    }

                    // The spinner is looked up here rather than through the spinner field, since
                    // that field is only set on the first send click.
                    DropdownTextAdapter spinnerArrayAdapter = new DropdownTextAdapter(Senddropdownresult.this,
                            R.layout.fragment_create_task_customize_spinner, rangeList);
                    Spinner rangeSpinner = (Spinner) findViewById(R.id.spinner1);
                    rangeSpinner.setAdapter(spinnerArrayAdapter);

                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                } else if (reply.getStatus().equals("error")) {
                    //return to the task list as the values can't be loaded and user has to attempt again
                    Toast.makeText(Senddropdownresult.this, "Error loading Values!", Toast.LENGTH_SHORT).show();
                    openYourTasks();

                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {


                // Network and other errors differ only in the toast text; both return to the task
                // list so the user can retry from there.
                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    //return to the task list if network problem
                    Toast.makeText(Senddropdownresult.this, "Error loading Values! Network Connection.", Toast.LENGTH_SHORT).show();
                    openYourTasks();

                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                }
                else
                {
                    //return to the task list as the values can't be loaded and user has to attempt again
                    Toast.makeText(Senddropdownresult.this, "Error loading Values!", Toast.LENGTH_SHORT).show();
                    openYourTasks();

                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Sends a "TO_DO_RESULT" tracking event with the chosen value and the task type label
     * ("atomic" or "bundle <id>") built in sendResponse.
     */
    public void logTaskResult(Context context, String token, String selectedValue, String sendTaskType)
    {
        //Tracking the result submission event for the task
        UserTracker tracker = new UserTracker(context, userId, "TO_DO_RESULT", token, "spinnner", selectedValue, sendTaskType);
        tracker.sendTrackingEvent();

    }


    /**
     * Asks the user to confirm being at the task location. YES submits through sendResponse; No
     * only closes the dialog, leaving the user on this screen, where pressing send again restarts
     * the whole chain from fetchWifiStatus with a new random draw.
     */
    public void showLocationConfirmation()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_generic, null);

        TextView dialogMessageTV = (TextView) v.findViewById(R.id.textView1);
        TextView dialogTitleTV = (TextView) v.findViewById(R.id.textView2);

        alert.setView(v);

        String alertMessage = "Are you sure you are at the location of the task you are about to perform? If so, Click 'Yes' to send the response.";
        dialogMessageTV.setText(alertMessage);
        dialogTitleTV.setText("Location confirmation");

        alert.setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface dialog,
                                final int id) {

                sendResponse();

            }
        });

        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });


        final AlertDialog dialog = alert.create();

        // Button colours are set once the dialog is shown, because its buttons don't exist before
        // then.
        dialog.setOnShowListener(new DialogInterface.OnShowListener(){

            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button yesButton = ((AlertDialog)dialogInterface).getButton(dialogInterface.BUTTON_POSITIVE);
                yesButton.setTextColor(ContextCompat.getColor(activityContext, R.color.yes_color));

                Button cancelButton = ((AlertDialog)dialogInterface).getButton(dialogInterface.BUTTON_NEGATIVE);
                cancelButton.setTextColor(ContextCompat.getColor(activityContext, R.color.no_color));
            }
        });

        dialog.show();
    }

    /**
     * Plain confirmation used when the random draw exceeds the trust value; it has the same YES
     * and No behaviour as showLocationConfirmation, with different wording.
     */
    public void showConfirmResponse()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_generic, null);

        TextView dialogMessageTV = (TextView) v.findViewById(R.id.textView1);
        TextView dialogTitleTV = (TextView) v.findViewById(R.id.textView2);

        alert.setView(v);

        String alertMessage = "Are you sure you want to send this response?";
        dialogMessageTV.setText(alertMessage);
        dialogTitleTV.setText("Confirm your response");

        alert.setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface dialog,
                                final int id) {

                sendResponse();

            }
        });

        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });


        final AlertDialog dialog = alert.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener(){

            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button yesButton = ((AlertDialog)dialogInterface).getButton(dialogInterface.BUTTON_POSITIVE);
                yesButton.setTextColor(ContextCompat.getColor(activityContext, R.color.yes_color));

                Button cancelButton = ((AlertDialog)dialogInterface).getButton(dialogInterface.BUTTON_NEGATIVE);
                cancelButton.setTextColor(ContextCompat.getColor(activityContext, R.color.no_color));
            }
        });

        dialog.show();

    }

    /**
     * Submits the user id, task id and chosen value while a non-cancelable "Sending" dialog is
     * shown. The ok, error and failure paths all send the local "yourtasksUpdated" broadcast so
     * that listeners can refresh the task list. On ok, the user stays here until OK is pressed on
     * the success dialog; the error and failure paths go straight back to the task list.
     */
    public void sendResponse() {
        // instantiate the progress dialog
        loadingDialog = new ProgressDialog(activityContext);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        // set dialog message
        loadingDialog.setMessage("Sending Response....");
        // show dialog
        loadingDialog.show();

        RestAdapter storeResultAdapter = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .build();

        storeResultAdapter.create(api.class).SubmitResponse(userId, taskId, selectedValue, new Callback<storeResult>() {
            @Override
            public void success(storeResult result, Response response) {

                if (result.getStatus().equals("ok")) {
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("yourtasksUpdated"));

                    // For a single task the incentive dialog is shown and the event is logged as
                    // "atomic"; bundles use the completed and total counts from the reply instead.
                    if (bundleId == -1) {
                        showIncentiveDialog(Senddropdownresult.this, result.getIncentive());

                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        String sendTaskType = "atomic";

                        logTaskResult(activityContext, token, selectedValue, sendTaskType);
                    } else if (bundleId != -1) {

                        String number_completed = result.getnumberCompleted();
                        String bundle_total = result.getnumberToComplete();

                        showBundleDialog(Senddropdownresult.this, result.getIncentive(), bundle_total, number_completed);

                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        // The tracking label carries the bundle id, so a bundleId of 12 is logged
                        // as "bundle 12".
                        String sendTaskType = "bundle " + bundleId;

                        logTaskResult(activityContext, token, selectedValue, sendTaskType);
                    }

                } else if (result.getStatus().equals("error")) {
                    // The details string picks the toast text: two known server messages get
                    // specific wording, and anything else gets a generic retry message.
                    if (result.getDetails().equals("time window not same")) {
                        Toast.makeText(Senddropdownresult.this, "Oops!time window expired!Please check in the new task window to submit new tasks.", Toast.LENGTH_SHORT).show();
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("yourtasksUpdated"));
                        openYourTasks();
                    } else if(result.getDetails().equals("no time validity")){
                        Toast.makeText(Senddropdownresult.this, "Oops!A task can only be performed within it's validity period.", Toast.LENGTH_SHORT).show();
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("yourtasksUpdated"));
                        openYourTasks();
                    } else {
                        Toast.makeText(Senddropdownresult.this, "Response couldn't be submitted! Please try again later.", Toast.LENGTH_SHORT).show();
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("yourtasksUpdated"));
                        openYourTasks();
                    }

                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

                // Both kinds of failure dismiss the dialog, broadcast and return to the task list;
                // only the toast differs.
                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(Senddropdownresult.this, "Network Connection Problem", Toast.LENGTH_SHORT).show();

                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("yourtasksUpdated"));
                    openYourTasks();
                } else {
                    Toast.makeText(Senddropdownresult.this, "Oops! Something went wrong.Please try agian later!", Toast.LENGTH_SHORT).show();

                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("yourtasksUpdated"));
                    openYourTasks();
                }
            }
        });
    }

    /**
     * Sets up the screen from the launching intent's extras and starts loading the value range.
     * The send button's handler is what begins the submission chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the activity is being recreated, and the user is then sent
        // to LoginActivity with the task stack cleared. finish() only marks the activity to close,
        // so the setup below still runs in this call.
        if (savedInstanceState != null) {
            finish();
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(loginIntent);
        }

        activityContext = this;
        errorNotifier = new DialogHelper(activityContext);
        baseUrl = AppConstants.serverUrl;

        setContentView(R.layout.activity_dropdown);

        // Expects the intent to carry "taskid", "taskBuilding", "taskLevel", "taskRegions" and
        // "taskbundleId"; Bundle.getInt returns 0 for a missing "taskbundleId", which sendResponse
        // would treat as a bundle.
        Bundle tasksData = getIntent().getExtras();
        taskId = tasksData.getString("taskid");
        taskBuilding = tasksData.getString("taskBuilding");
        taskLevel = tasksData.getString("taskLevel");
        taskRegions = tasksData.getString("taskRegions");
        taskLocation = taskBuilding + taskLevel + taskRegions;
        bundleId = tasksData.getInt("taskbundleId");

        // instantiate the progress dialog
        loadingDialog = new ProgressDialog(activityContext);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        // set dialog message
        loadingDialog.setMessage("Loading....");
        // show dialog
        loadingDialog.show();

        loadValueRange();

        // userId is set here, before any click can happen, because sendResponse and both tracking
        // methods read it later.
        userId = SessionStore.getInstance().getUserId();

        Button dropDownButton = (Button) findViewById(R.id.send_dropdown_result);

        dropDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                initSpinner();

                // String.valueOf turns a null selection into the text "null", which is what gets
                // submitted if the spinner has no items yet.
                selectedValue = String.valueOf(spinner.getSelectedItem());

                // Starts the submission chain; everything after this happens in network callbacks
                // and dialog button handlers.
                fetchWifiStatus(activityContext);
            }
        });
    }

}
