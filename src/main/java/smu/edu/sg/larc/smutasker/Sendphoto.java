/*
 * Shows a captured photo and submits it as a task response once the user confirms. onCreate reads
 * the intent extras, shows the bitmap and sets the Send button to start a chain of calls.
 * checkWifi calls a Wi-Fi status endpoint, then fetchTrustValue loads the user's trust value, then
 * checkLocationConfirmation uses it to pick one of two confirmation dialogs. Both dialogs' YES
 * buttons call uploadResponse, which posts the file and shows a result dialog or a toast. Every
 * upload outcome broadcasts "yourtasksUpdated" and leads back to Index on its Your tasks view. The
 * fields set in onCreate (userId, token, serverUrl, filePath, bundleId, context) are read by all
 * later steps, so these steps rely on onCreate having run first.
 */
package smu.edu.sg.larc.smutasker;

import API.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import model.storeResult;
import model.trustValue_model;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class Sendphoto extends Activity {


    /**
     * Session user id, read in onCreate and sent with the upload and with every tracking event.
     */
    private String userId;
    /**
     * File path from the "image_path" extra; it becomes the upload path below Android N.
     */
    public String imagePath;
    ImageView imageView;
    Context context;
    /**
     * Path of the file that uploadResponse sends; onCreate chooses it by SDK level.
     */
    public String filePath;
    private String token;
    /**
     * Taken from the "taskbundleId" extra, where -1 marks a single task and any other value a
     * bundle task. Bundle.getInt returns 0 for a missing key, so a missing extra is treated as a
     * bundle.
     */
    int bundleId;
    String serverUrl;
    DialogHelper dialogHelper;
    /**
     * Starts at 1 and is kept when the trust call reports an error or fails. Math.random() is
     * below 1, so a value of 1 always shows the location dialog.
     */
    double trustValue=1;
    /**
     * Path from the "os_7" extra; it becomes the upload path on Android N and later.
     */
    String uriPath;

    /**
     * Shared by fetchTrustValue and its callbacks, which dismiss it.
     */
    ProgressDialog progressDialog;



    /**
     * Checks connectivity by calling the server's Wi-Fi status endpoint on AppConstants.serverUrl.
     * Failing this call ends the flow before any trust lookup or upload.
     */
    private void checkWifi(final Context context){

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(AppConstants.serverUrl).build();

        api wifiService = restAdapter.create(api.class);
        wifiService.getWifiStatus(new Callback() {
            @Override
            public void success(Object o, Response response) {
                // The raw Callback hands over an Object, so it is cast to Response to reach the
                // body stream.
                Response reply = (Response)(o);
                StringBuilder sb = new StringBuilder();
                InputStream in;
                try {
                    in = reply.getBody().in();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    try {
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Closes the reader once the whole body has been read into the buffer.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Both IOExceptions are caught before this line, so any successful reply moves on
                // to the trust lookup, even if reading the body failed.
                fetchTrustValue();



            }

            @Override
            public void failure(RetrofitError retrofitError) {

                // A failed status call shows the Wi-Fi dialog, and the user must press Send again
                // to retry.
                dialogHelper.showWifiRequired(context);
            }
        });

    }


    /**
     * Shows a cancelable progress dialog, then asks the server for the session user's trust value
     * and passes it on to checkLocationConfirmation.
     */
    private void fetchTrustValue(){
        // This local shadows the field; both are read from SessionStore.
        String userId = SessionStore.getInstance().getUserId();
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Processing....");
        progressDialog.setCancelable(true);
        progressDialog.show();
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(serverUrl).build();

        api uploadService = restAdapter.create(api.class);

        uploadService.userTrustValue(userId, new Callback<trustValue_model>() {
            @Override
            public void success(trustValue_model trustValue_return, Response response) {

                if(trustValue_return.getStatus().equals("ok")){
                    // The stored value is a probability for checkLocationConfirmation. For
                    // example, 0.3 shows the location dialog on about 30% of submissions.
                    trustValue=trustValue_return.getDetails();
                    checkLocationConfirmation(trustValue);
                }
                else if(trustValue_return.getStatus().equals("error")){
                    checkLocationConfirmation(trustValue);

                }
                // isShowing is checked because the dialog is cancelable and the user may already
                // have dismissed it.
                if(progressDialog.isShowing())
                    progressDialog.dismiss();

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                checkLocationConfirmation(trustValue);
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }



    /**
     * Uploads filePath as a multipart file with the user id and token. It then routes each reply
     * or failure to a dialog or a toast.
     */
    private void uploadResponse(){

        TypedFile image = new TypedFile("multipart/form-data",new File(filePath));

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(serverUrl).build();

        api uploadService = restAdapter.create(api.class);

        uploadService.upload(image, userId, token, new Callback<storeResult>() {
            @Override
            public void success(storeResult result, Response response) {
                if(result.getStatus().equals("ok")){
                    // Tells task-list listeners to refresh before the result dialog appears.
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("yourtasksUpdated"));
                    String incentive = result.getIncentive();
                    String numberToComplete = result.getnumberToComplete();
                    String numberCompleted = result.getnumberCompleted();
                    // A bundleId of -1 is tracked as "atomic". Other ids are tracked as "bundle
                    // <id>", so bundleId 5 gives "bundle 5".
                    if(bundleId==-1){
                        showResultSubmitted(Sendphoto.this,incentive);
                        trackResult(context, token,"check folder cac_images", "atomic");
                    }else if (bundleId!=-1){
                        showBundleResult(Sendphoto.this,incentive,numberToComplete,numberCompleted);

                        String taskType = "bundle "+bundleId;


                        trackResult(context, token,"check folder cac_images", taskType);

                    }
                }else  if(result.getStatus().equals("error")){
                    // Matches the exact detail strings from the server. Every error branch shows a
                    // toast, broadcasts the refresh and returns to Your tasks.
                    if(result.getDetails().equals("time window not same")){
                        Toast.makeText(Sendphoto.this, "Oops!time window expired!Please check in the new task window to submit new tasks.", Toast.LENGTH_SHORT).show();
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("yourtasksUpdated"));
                        openYourTasks();
                    }
                    else if(result.getDetails().equals("no time validity")){
                        Toast.makeText(Sendphoto.this, "Oops!A task can only be performed within it's validity period.", Toast.LENGTH_SHORT).show();

                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("yourtasksUpdated"));
                        openYourTasks();
                    }
                    else {
                        Toast.makeText(Sendphoto.this,"Response couldn't be submitted! Please try again later.", Toast.LENGTH_SHORT).show();
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("yourtasksUpdated"));
                        openYourTasks();
                    }
                }else{
                    Toast.makeText(Sendphoto.this,"Oops! something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("yourtasksUpdated"));
                    openYourTasks();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // NETWORK failures get their own message, and all other failure kinds get the
                // generic one.
                if (retrofitError.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(Sendphoto.this,"Oops! Network Connection Error", Toast.LENGTH_SHORT).show();
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("yourtasksUpdated"));
                    openYourTasks();
                }else{
                    Toast.makeText(Sendphoto.this,"Oops! something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("yourtasksUpdated"));
                    openYourTasks();
                }


            }
        });

    }

    /**
     * Builds a non-cancelable location prompt on the generic dialog layout. YES uploads. No just
     * closes the dialog and leaves this screen open, so Send restarts the whole chain from
     * checkWifi.
     */
    public void showLocationConfirmDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.dialog_generic,null);
        TextView body_text = (TextView)layout.findViewById(R.id.textView1);

        TextView title_text = (TextView)layout.findViewById(R.id.textView2);
        builder.setView(layout);
        body_text.setText("Are you sure you are at the location of the task you are about to perform?" +
                "If so, Click 'Yes' to send the response.");
        title_text.setText("Location confirmation");

        builder.setCancelable(false)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Action for 'YES' Button


                        uploadResponse();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Action for "Cancel".

                        dialog.cancel();

                    }
                });
        final AlertDialog alert = builder.create();

        // getButton gives the dialog's buttons only once it is shown, so the colours are set in
        // onShow.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(context, R.color.yes_color));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(context, R.color.no_color));

            }
        });
        alert.show();

    }

    /**
     * The most recent random draw, stored by checkLocationConfirmation.
     */
    double randomValue;

    // The location confirmation is shown with a probability equal to the trust value.
    public void checkLocationConfirmation(double trustValue){
        // Math.random() returns a value in [0, 1). With a trust value of 0.25, a draw of 0.2 shows
        // the location dialog and a draw of 0.7 shows the plain confirmation.
        randomValue =Math.random();


        if (randomValue <= trustValue){
            // Records which of the two dialogs the user was shown.
            trackResultPopup(context, token,"location_confirmation_shown");
            showLocationConfirmDialog();
        }
        else{
            trackResultPopup(context, token,"location_confirmation_not_shown");
            showConfirmResponseDialog();
        }
    }

    /**
     * Shows the incentive with a "$" prefix. Its OK button is the only way out, since the dialog
     * cannot be cancelled, and it opens Your tasks.
     */
    public void showResultSubmitted(final Context context,String incentive){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.dialog_generic,null);
        TextView body_text = (TextView)layout.findViewById(R.id.textView1);

        TextView title_text = (TextView)layout.findViewById(R.id.textView2);
        builder.setView(layout);
        body_text.setText("$"+incentive+" will be added to your incentives once the result is reviewed which is subjected to change.");
        title_text.setText("Result Submitted Successfully!");

        builder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Action for 'OK' Button

                        openYourTasks();
                    }
                });

        final AlertDialog alert = builder.create();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(context, R.color.ok_color));
            }
        });
        alert.show();

    }

    /**
     * Sends a TO_DO_RESULT_POPUP event with the dialog choice as its status. The last two fields
     * are the literal string "null".
     */
    public void trackResultPopup(Context context, String token,String location_status){
        UserTracker userTracker = new UserTracker(context, userId, "TO_DO_RESULT_POPUP", token,location_status,"null","null");
        userTracker.sendTrackingEvent();
    }

    /**
     * Both counts are parsed with Integer.parseInt, which throws NumberFormatException on
     * non-numeric text. Equal counts such as 3/3 get the "Bundle Completed" title, and 2/3 gets
     * "Bundle Task Submitted". The body text is the same in both cases.
     */
    public void showBundleResult(final Context context, String incentive,String numberToComplete,String numberCompleted){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.dialog_generic,null);
        TextView body_text = (TextView)layout.findViewById(R.id.textView1);

        TextView title_text = (TextView)layout.findViewById(R.id.textView2);
        builder.setView(layout);
        if(Integer.parseInt(numberToComplete) == Integer.parseInt(numberCompleted)){
            body_text.setText(""+numberCompleted+"/"+numberToComplete+" tasks completed. Relevant amount will be added to your incentives once the result is reviewed.");
            title_text.setText("Bundle Completed Successfully!");
        }else{
            body_text.setText(""+numberCompleted+"/"+numberToComplete+" tasks completed. Relevant amount will be added to your incentives once the result is reviewed.");
            title_text.setText("Bundle Task Submitted Successfully!");
        }

        builder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Action for 'OK' Button

                        openYourTasks();
                    }
                });

        final AlertDialog alert = builder.create();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(context, R.color.ok_color));
            }
        });
        alert.show();

    }

    /**
     * Same YES/No behaviour as showLocationConfirmDialog, with a generic confirmation message. It
     * is used when the random draw skips the location prompt.
     */
    public void showConfirmResponseDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.dialog_generic,null);
        TextView body_text = (TextView)layout.findViewById(R.id.textView1);

        TextView title_text = (TextView)layout.findViewById(R.id.textView2);
        builder.setView(layout);
        body_text.setText("Are you sure you want to send this response?");
        title_text.setText("Confirm your response");

        builder.setCancelable(false)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Action for 'YES' Button


                        uploadResponse();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Action for "Cancel".

                        dialog.cancel();

                    }
                });
        final AlertDialog alert = builder.create();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(context, R.color.yes_color));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(context, R.color.no_color));

            }
        });
        alert.show();

    }

    /**
     * Sends a TO_DO_RESULT event with response type "photo" and the given file label and task
     * type.
     */
    public void trackResult(Context context, String token,String fileName, String taskType){
        UserTracker userTracker = new UserTracker(context, userId, "TO_DO_RESULT", token,"photo",fileName, taskType);
        userTracker.sendTrackingEvent();
    }

    /**
     * Starts Index with switchcase "Yourtasks"; this activity is not finished here.
     */
    public void openYourTasks(){

        Intent intent = new Intent(Sendphoto.this, Index.class);
        intent.putExtra("switchcase","Yourtasks");

        startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        // context must be set before DialogHelper is built and before any listener or dialog uses
        // it.
        context= this;
        imageView = (ImageView) findViewById(R.id.imageView1);
        userId = SessionStore.getInstance().getUserId();
        token = SessionStore.getInstance().getToken();

        serverUrl =AppConstants.serverUrl;

        dialogHelper = new DialogHelper(context);

        Bundle extras = getIntent().getExtras();

        bundleId = extras.getInt("taskbundleId");
        imagePath = extras.getString("image_path");
        uriPath = extras.getString("os_7");


        // decodeByteArray returns null for bytes it cannot decode. That case only shows a toast,
        // and Send stays active.
        byte[] byteArray = extras.getByteArray("picture");
        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        // On N and later the upload uses the "os_7" path, and on earlier versions the "image_path"
        // path.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            filePath =uriPath;
        }else{
            filePath =imagePath;
        }

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);

        } else {
            Toast.makeText(this, "There was some error please try again !!", Toast.LENGTH_LONG).show();
        }

        Button send = (Button) findViewById(R.id.photobutton);

        send.setOnClickListener(new View.OnClickListener()

        {

            @Override

            public void onClick(View view)

            {

                // Send starts the chain: Wi-Fi check, trust value, confirmation dialog, upload.
                checkWifi(context);
            }

        });

        Button cancel = (Button)findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener(){
            @Override

            public void onClick(View view) {
                // Cancel returns to Your tasks without uploading or tracking anything.
                openYourTasks();

            }
        });


    }

}
