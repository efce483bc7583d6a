/*
 * Collects a free-text answer for a general task and submits it to the server after a chain of
 * checks. The submit button stores the typed text in response and calls checkWifiStatus. A
 * successful server ping there leads to fetchTrustValue, whose result, or the default of 1, feeds
 * confirmLocationRandomly. That method shows either a location prompt or a plain confirmation, and
 * YES on either calls submitResponse. submitResponse sends the answer and then shows an incentive
 * or bundle dialog and logs the result; on errors it shows a toast and opens the task list.
 * loadingDialog spans the first two network calls and sendingDialog spans the submission.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import model.storeResult;
import model.trustValue_model;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Generalresult extends Activity {

    public static String label = "Mobisys";
    /**
     * userId and taskId come from SessionStore in onCreate and are read again in submitResponse.
     * The building, level and regions come from the launching intent's extras.
     */
    String userId, taskId, taskBuilding, taskLevel, taskRegions, taskLocation;
    Context context;
    ProgressDialog loadingDialog, sendingDialog;
    String endpoint;
    /**
     * Starts at 1 and changes only when the trust-value call returns status "ok". Without a server
     * value every random roll passes, so the location prompt is always shown.
     */
    double trustValue = 1;
    double randomRoll;
    private EditText responseInput;
    /**
     * -1 marks a standalone task; any other value is treated as a bundle id. Bundle.getInt returns
     * 0 when the key is absent, so a launcher must pass -1 explicitly to get the standalone path.
     */
    int bundleId;
    DialogHelper helper;
    InputStream inputStream = null;
    /**
     * response holds the user's text, captured when the button is pressed. submitResponse's
     * callback reads it as Generalresult.this.response because the callback's own parameter named
     * response shadows this field.
     */
    String response = null, result = null;

    /**
     * Shows a non-cancelable loading dialog and pings the server's wifi-status endpoint. Only
     * reachability matters, because the reply body is read just to be logged. On success the
     * dialog stays up until fetchTrustValue's callback dismisses it. On failure it is dismissed
     * here and the wifi-required dialog is shown instead.
     */
    private void checkWifiStatus(Context context) {
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Processing....");
        loadingDialog.show();
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(AppConstants.serverUrl).build();

        api adapter = restAdapter.create(api.class);
        adapter.getWifiStatus(new Callback() {
            @Override
            public void success(Object o, Response response) {
                Response reply = (Response) o;
                StringBuilder sb = new StringBuilder();
                try {
                    // Lines are appended without separators, so a multi-line body is logged as one
                    // joined string. Read errors are printed, and the flow still continues to
                    // fetchTrustValue.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(reply.getBody().in()));

                    // Read Server Response
                    String line = "";
                    try {
                        while ((line = reader.readLine()) != null) {
                            // Append server response in string
                            sb.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

//Method to fetch trust value of user
                fetchTrustValue();
                Log.d("WOW", "result1     " + sb.toString());
            }

            @Override
            public void failure(RetrofitError error) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                helper.showWifiRequired(context);
            }
        });

    }

    /**
     * Asks the server for this user's trust value, using a local userId read from SessionStore
     * that shadows the field. Status "ok", status "error" and a network failure all lead to
     * confirmLocationRandomly; only "ok" replaces trustValue.
     */
    private void fetchTrustValue() {
        String userId = SessionStore.getInstance().getUserId();
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(endpoint).build();
        api adapter = restAdapter.create(api.class);
        adapter.userTrustValue(userId, new Callback() {

            @Override
            public void success(Object obj, Response response) {
                trustValue_model model = (trustValue_model) obj;
                if (model.getStatus().equals("ok")) {
                    trustValue = model.getDetails();
                    confirmLocationRandomly(trustValue);
                } else if (model.getStatus().equals("error")) {
                    confirmLocationRandomly(trustValue);
                }
                // The loading dialog opened in checkWifiStatus is closed here, after the
                // confirmation dialog has been requested.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                confirmLocationRandomly(trustValue);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });


    }

    /**
     * Location prompt. YES submits the answer. No only closes the dialog, so the user stays on
     * this screen with the text field unchanged, and pressing submit again restarts from the wifi
     * check.
     */
    public void showLocationConfirmation() {
        // the dialog window
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_generic, null);
        TextView confirmationText = (TextView) layout.findViewById(R.id.textView1);
        TextView confirmationTitle = (TextView) layout.findViewById(R.id.textView2);
        builder.setView(layout);
        String messageText = "Are you sure you are at the location of the task you are about to perform?" + "If so, Click 'Yes' to send the response.";
        confirmationText.setText(messageText);
        confirmationTitle.setText("Location confirmation");

        // If Yes Button
        builder.setCancelable(false)
                .setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                submitResponse();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

        // create an alert dialog
        AlertDialog alert = builder.create();
        // Button colors are set in the show listener because AlertDialog.getButton returns the
        // buttons only after the dialog is shown.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.yes_color));
                ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.no_color));
            }
        });

        alert.show();
    }




    /**
     * Math.random returns a value in [0, 1), so the location prompt appears with probability
     * trustvalue, limited to the range 0 to 1. Example: with trustvalue 0.3, a roll of 0.25 shows
     * the location prompt and a roll of 0.7 shows the plain confirmation. At 1 or above it always
     * appears; below 0 it never does. Each branch records which prompt was chosen with
     * trackResultPopup before opening it.
     */
    public void confirmLocationRandomly(double trustvalue) {
        randomRoll = Math.random();
        if (randomRoll <= trustvalue) {
            trackResultPopup(context, taskId, "location_confirmation_shown");
            showLocationConfirmation();
        } else {
            trackResultPopup(context, taskId, "location_confirmation_not_shown");
            showConfirmDialog();
        }
    }

    /**
     * Shown after a standalone task is accepted. The incentive text comes from the server result,
     * and OK, the only button, opens the task list.
     */
    public void showIncentiveDialog(Context context,String incentive)
    {
        // the dialog window
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_generic, null);
        TextView confirmationText = (TextView) layout.findViewById(R.id.textView1);
        TextView confirmationTitle = (TextView) layout.findViewById(R.id.textView2);
        builder.setView(layout);
        String messageText = "$ "+ incentive+"will be added to your incentives once the result is reviewed which is subjected to change." ;
        confirmationText.setText(messageText);
        confirmationTitle.setText("Result Submitted Successfully!");
        builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openYourTasks();
            }
        });

        // create an alert dialog
        AlertDialog alert = builder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.ok_color));
            }
        });
        alert.show();

    }

    /**
     * Sends a TO_DO_RESULT_POPUP tracking event. extra1 and extra2 are the literal string "null",
     * not null references.
     */
    public void trackResultPopup(Context context, String taskId, String extra) {
        String eventType = "TO_DO_RESULT_POPUP";
        String extra1 = "null";
        String extra2 = "null";
        UserTracker tracker = new UserTracker(context, userId, eventType, taskId, extra, extra1, extra2);
        tracker.sendTrackingEvent();
    }

    /**
     * Shown after a bundle task is accepted. The counts arrive as strings and are parsed with
     * Integer.parseInt, so a non-numeric count throws NumberFormatException.
     */
    public void showBundleDialog(Context context,String incentive,String incentivenumbertocomplete,String incentivenumbercompleted)
    {
        // the dialog window
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_generic, null);
        TextView confirmationText = (TextView) layout.findViewById(R.id.textView1);
        TextView confirmationTitle = (TextView) layout.findViewById(R.id.textView2);
        builder.setView(layout);

        // Example: completed "3" of "3" gives the title "Bundle Completed Successfully!", while
        // "2" of "3" gives "Bundle Task Submitted Successfully!". The message text is the same in
        // both cases.
        if(Integer.parseInt(incentivenumbertocomplete)==Integer.parseInt(incentivenumbercompleted)) {
            String messageText = incentivenumbercompleted + "/" + incentivenumbertocomplete + " tasks completed. " + "Relevant amount will be added to your incentives once the result is reviewed.";
            confirmationText.setText(messageText);
            confirmationTitle.setText("Bundle Completed Successfully!");
        }
        else
        {
            String messageText = incentivenumbercompleted + "/" + incentivenumbertocomplete + " tasks completed. " + "Relevant amount will be added to your incentives once the result is reviewed.";
            confirmationText.setText(messageText);
            confirmationTitle.setText("Bundle Task Submitted Successfully!");

        }

        builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                openYourTasks();
            }
        });

        // create an alert dialog
        AlertDialog alert = builder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.ok_color));
            }
        });
        alert.show();
    }

    /**
     * Sends the stored response with userId and taskId read again from SessionStore, under a
     * non-cancelable sending dialog. Every handled callback branch dismisses that dialog.
     */
    public void submitResponse() {
        userId = SessionStore.getInstance().getUserId();
        taskId = SessionStore.getInstance().getToken();
        sendingDialog = new ProgressDialog(context);
        sendingDialog.setIndeterminate(true);
        sendingDialog.setCancelable(false);
        sendingDialog.setMessage("Sending Response....");
        sendingDialog.show();
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(endpoint).build();
        api adapter = restAdapter.create(api.class);
        adapter.SubmitResponse(userId, taskId, response, new Callback() {
            @Override
            public void success(Object obj, Response response) {
                storeResult result = (storeResult) obj;
                if (result.getStatus().equals("ok")) {
                    // The local "yourtasksUpdated" broadcast tells listeners to refresh the task
                    // list before the result dialog's OK opens it.
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("yourtasksUpdated"));
                    // Standalone path: the incentive dialog, then a result log typed "atomic".
                    // Otherwise the bundle dialog uses the server's completed and to-complete
                    // counts, and the log is typed "bundle <id>", e.g. "bundle 7".
                    if(bundleId==-1) {
                        showIncentiveDialog(Generalresult.this, result.getIncentive());
                        if (sendingDialog.isShowing()) {
                            sendingDialog.dismiss();
                        }
                        logResult(context, taskId, Generalresult.this.response, "atomic");
                    }

                    else if (bundleId !=-1)
                    {
                        String numberCompleted = result.getnumberCompleted();
                        String numberToComplete = result.getnumberToComplete();
                        showBundleDialog(Generalresult.this, result.getIncentive(),numberToComplete,numberCompleted);
                        if (sendingDialog.isShowing()) {
                            sendingDialog.dismiss();
                        }
                        String bundleInfo = "bundle " + bundleId;
                        logResult(context, taskId, Generalresult.this.response, bundleInfo);
                    }


                } else if (result.getStatus().equals("error")) {
                    // Each known error detail gets its own toast. Every error case broadcasts a
                    // refresh and opens the task list, so the typed answer is not kept on this
                    // screen for another try.
                    if (result.getDetails().equals("time window not same")) {
                        Toast.makeText(Generalresult.this, "Oops!time window expired!Please check in the new task window to submit new tasks.", Toast.LENGTH_SHORT).show();
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("yourtasksUpdated"));
                        openYourTasks();
                        if (sendingDialog.isShowing()) {
                            sendingDialog.dismiss();
                        }
                    } else if (result.getDetails().equals("no time validity")) {
                        Toast.makeText(Generalresult.this, "Oops!A task can only be performed within it's validity period.", Toast.LENGTH_SHORT).show();
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("yourtasksUpdated"));
                        openYourTasks();
                        if (sendingDialog.isShowing()) {
                            sendingDialog.dismiss();
                        }
                    } else if (result.getDetails().equals("response missing")) {
                        Toast.makeText(Generalresult.this, "Please enter a valid response to be sent!", Toast.LENGTH_SHORT).show();
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("yourtasksUpdated"));
                        openYourTasks();
                        if (sendingDialog.isShowing()) {
                            sendingDialog.dismiss();
                        }
                    } else {
                        Toast.makeText(Generalresult.this, "Response couldn't be submitted! Please try again later.", Toast.LENGTH_SHORT).show();
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("yourtasksUpdated"));
                        openYourTasks();
                        if (sendingDialog.isShowing()) {
                            sendingDialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // NETWORK means no server reply was received, for example with no connection;
                // other kinds get the generic message. Both paths broadcast a refresh and open the
                // task list.
                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(context, "Network Connection Problem", Toast.LENGTH_SHORT).show();
                    if(sendingDialog.isShowing())
                    {
                        sendingDialog.dismiss();
                    }
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("yourtasksUpdated"));
                    openYourTasks();
                }
                else
                {
                    Toast.makeText(context, "Oops! Something went wrong.Please try agian later!", Toast.LENGTH_SHORT).show();
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("yourtasksUpdated"));
                    openYourTasks();
                    if(sendingDialog.isShowing())
                    {
                        sendingDialog.dismiss();
                    }
                }
            }
        });

    }

    /**
     * Logs the submitted answer as a TO_DO_RESULT event. It records the category "general", the
     * response text and the task type passed by submitResponse ("atomic" or "bundle <id>").
     */
    public void logResult(Context context, String taskId, String response, String taskType) {
        UserTracker tracker = new UserTracker(context, userId, "TO_DO_RESULT", taskId, "general", response, taskType);
        tracker.sendTrackingEvent();
    }

    /**
     * Plain confirmation, used when the random roll skips the location prompt. YES and No behave
     * as in showLocationConfirmation.
     */
    public void showConfirmDialog() {
        // the dialog window
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_generic, null);
        TextView confirmationText = (TextView) layout.findViewById(R.id.textView1);
        TextView confirmationTitle = (TextView) layout.findViewById(R.id.textView2);
        builder.setView(layout);
        String messageText = "Are you sure you want to send this response?";
        confirmationText.setText(messageText);
        confirmationTitle.setText("Confirm your response");

        // If Yes Button
        builder.setCancelable(false)
                .setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                submitResponse();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

        // create an alert dialog
        AlertDialog alert = builder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.yes_color));
                ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.no_color));
            }
        });

        alert.show();
    }

    /**
     * Starts Index with switchcase "Yourtasks" to show the task list; this activity is not
     * finished here.
     */
    public void openYourTasks()
    {
        Intent yourtasks = new Intent(this, Index.class);
        yourtasks.putExtra("switchcase", "Yourtasks");
        startActivity(yourtasks);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //onCreate called after recreation: restart from the login screen
        if (savedInstanceState != null) {
            finish();
            Intent i = new Intent(Generalresult.this, LoginActivity.class);
            // clear the task
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
        setContentView(R.layout.activity_general);
        context = this;
        endpoint = AppConstants.serverUrl;
        userId = SessionStore.getInstance().getUserId();
        taskId = SessionStore.getInstance().getToken();
        Button btsubmit = (Button) findViewById(R.id.generalbutton);
        responseInput = (EditText) findViewById(R.id.generaledittext);
        helper = new DialogHelper(context);
        // The launching intent must carry extras, since they are read here without a null check.
        Bundle extras = getIntent().getExtras();
        taskBuilding = extras.getString("taskBuilding");
        taskLevel = extras.getString("taskLevel");
        taskRegions = extras.getString("taskRegions");
        bundleId=extras.getInt("taskbundleId");
        // The parts are joined without separators, e.g. "B", "2" and "North" give "B2North". A
        // missing part appears as the text "null".
        taskLocation = taskBuilding + taskLevel + taskRegions;
        btsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when the button is pressed, so later edits are sent only after
                // pressing submit again.
                response = Generalresult.this.responseInput.getText().toString();
                checkWifiStatus(context);
            }
        });

    }


}
