/*
 * Shows a long research consent form spread over many TextViews and, once the user confirms,
 * stores a local acceptance flag and sends the answer to a REST endpoint through Retrofit.
 * onCreate binds the views, reads the user id from SessionStore and the server address from
 * AppConstants, formats the current date and fills the first sections. It then hands over to
 * fillRemainingSections, which fills the rest and wires the accept button. That button opens
 * showAcceptDialog, whose YES branch saves the flag and calls sendConsent. sendConsent shows a
 * blocking progress dialog and routes the server's status string either to a toast or to
 * ToAActivity. The fields userId, consentAnswer, endpointUrl and context are written by earlier
 * steps of this sequence and read by later ones, so sendConsent relies on onCreate and the dialog
 * having run first.
 */
package smu.edu.sg.larc.smutasker;

import API.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import model.consent_model;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Consent extends Activity{
    /**
     * Copied from the session in onCreate and passed as the first argument of the consent request,
     * so it holds whatever the session held when the screen was created.
     */
    public String userId;
    /**
     * Set to "yes" or "no" by the confirmation dialog's buttons. sendConsent reads this field
     * rather than taking a parameter, and its only caller here, the YES handler, sets it to "yes"
     * just before the call.
     */
    public String consentAnswer;
    /**
     * Base endpoint for the Retrofit adapter, copied from AppConstants.serverUrl in onCreate; a
     * fresh RestAdapter is built from it on each send.
     */
    public String endpointUrl;
    /**
     * Refers to this activity once onCreate has run; the dialog, colour lookups and toasts all go
     * through it, so none of them can work before onCreate.
     */
    Context context;
    /**
     * Replaced by a new dialog on every sendConsent call. It is dismissed in the "exist" and
     * "added" branches and in both failure branches, each time guarded by isShowing.
     */
    ProgressDialog progressDialog;
    /**
     * One view per block of the consent text. The layout ids follow the same numbering, for
     * example text_scroll21 into textScroll21. They are bound in onCreate and filled partly there
     * and partly in fillRemainingSections.
     */
    TextView textScroll1,textScroll11,textScroll2,textScroll21,textScroll22,textScroll23,textScroll24,textScroll25,textScroll26,textScroll27,
            textScroll3,textScroll31,textScroll4,textScroll41,textScroll5,textScroll51,textScroll6,textScroll61,
            textScroll7,textScroll71,textScroll8,textScroll81,textScroll9,textScroll10,textScroll101,textScroll211,textScroll2112,textScrollNew;

    /**
     * Captured when the activity instance is constructed, so the date printed in the
     * investigator's declaration is the creation time of this instance, not the time of
     * acceptance.
     */
    Calendar calendar = Calendar.getInstance();


    // Back navigation is disabled on the consent screen
    @Override
    public void onBackPressed() {

    }


    /**
     * Builds and shows a confirmation dialog from the shared dialog_generic layout, in which
     * textView1 carries the message and textView2 the title. Only a YES answer leads to the
     * network request.
     */
    public void showAcceptDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Consent.this);
        // The inflater comes from the context field, which is why this method must not run before
        // onCreate has assigned it.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the AlertDialog supplies its own container once
        // setView attaches the view.
        final View view = inflater.inflate(R.layout.dialog_generic, null);
        TextView messageView = (TextView) view.findViewById(R.id.textView1);
        TextView titleView = (TextView) view.findViewById(R.id.textView2);
        builder.setView(view);

        messageView.setText("Are you sure you want to accept the terms of the Consent Form?");
        titleView.setText("Confirmation Required");
        // Making the dialog non-cancelable means it can only close through YES or No, so
        // consentAnswer is always set to one of the two when it closes.
        builder.setCancelable(false)
                .setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The answer must be stored in the field before sendConsent runs,
                                // because sendConsent reads consentAnswer rather than receiving it
                                // as an argument.
                                consentAnswer = "yes";
                                // The flag is written before the request is sent. It stays "true"
                                // whatever the server later answers, including a network failure.
                                // The file is opened in MODE_PRIVATE.
                                SharedPreferences.Editor editor = getSharedPreferences("user_pref_consent", Context.MODE_PRIVATE).edit();
                                editor.putString("Content_status", "true");
                                editor.apply();
                                // apply has already updated the in-memory preferences at this
                                // point, so any code reading "Content_status" afterwards sees
                                // "true" even while the request is still in flight.
                                sendConsent();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Declining sends nothing and leaves the user on the consent
                                // screen; with back navigation disabled, the accept button stays
                                // the way forward from this screen.
                                consentAnswer = "no";
                                dialog.cancel();
                            }
                        });
        // The button colours are set in an OnShowListener because the dialog's buttons exist only
        // once it is shown; setting them right after create would find no buttons.
        final AlertDialog alert = builder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.yes_color));
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.no_color));
            }
        });
        // The dialog is modal but show returns at once; everything else happens in the button
        // listeners.
        alert.show();
    }


    /**
     * Shows a blocking progress dialog, builds a Retrofit client for endpointUrl and sends userId
     * with consentAnswer asynchronously. Retrofit 1 delivers Callback results on the Android main
     * thread, which lets the handlers below show toasts, dismiss the dialog and start activities
     * directly.
     */
    public void sendConsent() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        // Non-cancelable so the user cannot dismiss the wait and tap accept again while the first
        // request is outstanding.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        // instantiate the RestAdapter
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(endpointUrl).build();
        // get the api interface
        api request = restAdapter.create(api.class);
        // invoke method through interface.
        request.sendConsent(userId, consentAnswer, new Callback<consent_model>() {

            // handle the response
            Intent intent;

            // Trims the server's status before comparing, so surrounding whitespace or a trailing
            // newline is tolerated. For example, " added\n" trims to "added" and opens
            // ToAActivity. contentEquals is case-sensitive, so "Added" would match neither branch.
            @Override
            public void success(consent_model model, Response response) {
                String status = model.getStatus();

                // "exist" means the server already has a consent for this user. The user is told
                // to restart the app and stays on this screen, while the local flag written before
                // sending remains "true".
                if (status.trim().contentEquals("exist")) {
                    Toast.makeText(Consent.this, "Oops! Looks like you have already accepted it once earlier. Please close the app and open again.", Toast.LENGTH_SHORT).show();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else if (status.trim().contentEquals("added")) {
                    // The activity is not finished after starting ToAActivity, so Consent stays
                    // beneath it on the back stack.
                    intent = new Intent(Consent.this, ToAActivity.class);
                    startActivity(intent);
                    // The progress dialog is dismissed after startActivity; the new activity
                    // starts asynchronously, so this still runs while the consent screen is
                    // visible.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }


            // Retrofit 1 marks failures with a Kind: NETWORK for I/O problems such as no
            // connectivity or a timeout, and HTTP, CONVERSION or UNEXPECTED for the rest. Only
            // NETWORK gets a connectivity-specific message.
            @Override
            public void failure(RetrofitError error) {

                // Both branches dismiss the progress dialog and leave the user on the consent
                // screen, so pressing accept again repeats the whole dialog and request.
                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Toast.makeText(context, "Network Connection Error!", Toast.LENGTH_SHORT).show();

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else {
                    // Non-2xx HTTP responses, unparseable bodies and unexpected exceptions all end
                    // up in this generic message.
                    Toast.makeText(context, "OOps! Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * The order below matters: every TextView is bound before any text is set, and context, userId
     * and endpointUrl are assigned before the accept button gets its listener in
     * fillRemainingSections.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);

        // Passed on to fillRemainingSections, which attaches the click listener once all sections
        // are filled.
        final Button acceptButton = (Button) findViewById(R.id.acceptBtn);
        textScroll1 = (TextView) findViewById(R.id.text_scroll1);
        textScroll11 = (TextView) findViewById(R.id.text_scroll11);

        textScroll2 = (TextView) findViewById(R.id.text_scroll2);
        textScroll21 = (TextView) findViewById(R.id.text_scroll21);
        textScroll22 = (TextView) findViewById(R.id.text_scroll22);
        textScroll23 = (TextView) findViewById(R.id.text_scroll23);
        textScroll24 = (TextView) findViewById(R.id.text_scroll24);
        textScroll25 = (TextView) findViewById(R.id.text_scroll25);
        textScroll26 = (TextView) findViewById(R.id.text_scroll26);
        textScroll27 = (TextView) findViewById(R.id.text_scroll27);

        textScroll3 = (TextView) findViewById(R.id.text_scroll3);
        textScroll31 = (TextView) findViewById(R.id.text_scroll31);

        textScroll4 = (TextView) findViewById(R.id.text_scroll4);
        textScroll41 = (TextView) findViewById(R.id.text_scroll41);

        textScroll5 = (TextView) findViewById(R.id.text_scroll5);
        textScroll51 = (TextView) findViewById(R.id.text_scroll51);

        textScroll6 = (TextView) findViewById(R.id.text_scroll6);
        textScroll61 = (TextView) findViewById(R.id.text_scroll61);

        textScroll7 = (TextView) findViewById(R.id.text_scroll7);
        textScroll71 = (TextView) findViewById(R.id.text_scroll71);

        textScroll8 = (TextView) findViewById(R.id.text_scroll8);
        textScroll81 = (TextView) findViewById(R.id.text_scroll81);

        textScroll9 = (TextView) findViewById(R.id.text_scroll9);

        textScroll10 = (TextView) findViewById(R.id.text_scroll10);
        textScroll101 = (TextView) findViewById(R.id.text_scroll101);

        textScroll211 = (TextView) findViewById(R.id.text_scroll211);

        textScroll2112 = (TextView) findViewById(R.id.text_scroll2112);

        textScrollNew = (TextView) findViewById(R.id.text_scrollnew);



        // Read once here; later changes to the session are not reflected in the id sent with the
        // consent.
        userId = SessionStore.getInstance().getUserId();
        // Assigned after the views are bound but before anything that needs it; the dialog and
        // callbacks only run after a button tap, by which time it is set.
        context = Consent.this;
        // Copied rather than read inside sendConsent, so the endpoint used is the value of
        // AppConstants.serverUrl at creation time.
        endpointUrl = AppConstants.serverUrl;


        // LinkMovementMethod makes link spans inside this view react to taps; setClickable lets
        // the view receive those touch events.
        textScroll211.setClickable(true);
        textScroll211.setMovementMethod(LinkMovementMethod.getInstance());

        // System.out is routed to logcat on Android, so this only logs the captured creation time.
        System.out.println("Current time => "+calendar.getTime());
        // Uses the device's default locale, so the abbreviated month name follows the device
        // language in the day-month-year output.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        // The date comes from the calendar field, which is fixed at instance creation.
        String formattedDate = sdf.format(calendar.getTime());
        // The study title header goes into textScroll9, which the layout places independently of
        // its numeric name order.
        textScroll9.setText("Title of Study: Mobile Crowdsourcing via the Ta$ker App\n" +
                "\n" +
                "Principal Investigator, Title, and Affiliation: Assoc. Prof. Jordan Lee, Faculty of Computing, NFI: \n");
        // Section 1 is split into a heading view and a body view; the later numbered sections
        // follow the same heading-and-body pattern.
        textScroll1.setText("1.\tPurpose  & Duration of Study:");
        textScroll11.setText("This study is being performed to conduct research studies related to various aspects of “mobile crowdsourcing”. Mobile crowdsourcing involves the use of participants (restricted only to NFI undergraduate students) to perform various location-specific tasks, during specific durations (e.g., report on the queue length at a coffee shop at 11am, check if a particular book is in the proper shelf in the library, etc.). The goals of this study are to (a) test various novel techniques for better recommendation of such location-specific tasks to appropriate willing individuals, (b) investigate various pricing, incentive and engagement mechanisms associated with such location-specific tasks and (c) investigate the use of automated crowdsourcing from WiFi/Bluetooth sensors to enable unobtrusive monitoring of the state of campus resources. This study is performed via the download and use of a Mobile Crowdsourcing App, called Ta$ker, which we have developed, and which allows the participant to see, select and perform a set of location-dependent tasks, in return for real incentives and payments. Each individual task will take at most 1-2 minutes to perform, not including any time you may have to spend in walking to the task location. (All task locations will either be on campus, or at publicly-accessible establishments very close to campus—e.g., Subway, Swiss Bake, Koufu, etc.).\n\n");
        // Heading for section 2, whose body is spread over textScroll21 to textScroll27 and
        // textScroll2112.
        textScroll2.setText("2.\tStudy Procedures  Involved:");
        // First part of the procedures text, up to item (a). The sentence continues in
        // textScroll2112, which is filled in fillRemainingSections.
        textScroll21.setText("The overall duration of this study will be till mid-April 2017. You are free to run and use our Mobile Crowdsourcing App, as often as you wish, as long as you are participating in this study. During this overall duration, there may be periods (e.g., during the holiday and term breaks) when the study is not being actively run—i.e., there are no active lists of tasks, and thus no opportunities to obtain payments. During such periods, the Ta$ker App will not show any available tasks, but instead display a status message indicating that the study is “currently not active”.\n" +
                "As a participant in this study, you will be asked to:\n" +
                "(a)\t\tInstall the Mobile Crowdsourcing App" +
                "(called    Ta$ker) on your primary smartphone—you can retrieve this App from the public iOS and Android application stores. Operation of this App requires you to sign in to the App using your NFI ID/password on your smartphone—i.e., the usage of this App is restricted only to authorized NFI students.");

        // Passes the formatted date for the investigator's declaration and the button so its
        // listener can be attached once the rest of the text is in place.
        fillRemainingSections(formattedDate, acceptButton);


    }

    /**
     * Fills the remaining blocks, from the continuation of item (a) through the declarations, then
     * attaches the accept listener as the last step. The button only becomes active after every
     * view has its text.
     */
    private void fillRemainingSections(String formattedDate, final Button acceptButton) {
                // Html.fromHtml returns a Spanned, and string concatenation keeps only its plain
                // text, so this view receives a String without link spans.
                textScroll2112.setText("The Mobile Crowdsourcing App allows individuals to select and perform various such location-sensitive tasks via their mobile phone, in return for various forms of monetary or non-monetary rewards" +
                " and incentives. These tasks may be generated by the CampusLab research team or \n" +
                "Note that the App sign-on process uses the “NFI Single Sign-on” mechanism, whereby your user id and password are passed on to a central NFI-operated authentication server for validation. The Ta$ker App will store your NFI ID and device UUID (in hashed form) to enable appropriate functionality, but will have NO ACCESS to your password or related security credentials.\n" +
                "\n" +
                "(b)\t\tAllow the App (and the associated backend server) to communicate with the appropriate services provided by CampusLab (" + Html.fromHtml("<a href='www.campuslab.example'> www.campuslab.example </a>") + ")" +
                        " to retrieve and use data about your location and movement on/around and near the NFI campus. The location data may be collected whether or not you are a CampusLab participant. Mobile Crowdsourcing App may use such information to modify or enhance the subset of tasks offered to you at various points of the study duration. \n" +
                "\n" +
                " (c)\t\t Allow the App to get access to Bluetooth and/or Wi-Fi sensor data from your smartphone for the purposes of \n" +
                "(a)\t\t retrieving data about your location and movement on/around and near the NFI campus, and\n" +
                "(b)\t\t collecting information about various campus objects (e.g., dustbins, vending machines) that advertise such information using Bluetooth or WiFi beacons.  Such sensor data can include information from Bluetooth and Wi-Fi scans, and the data collection may be automatically turned on/off by the App. Such scanning enables a novel form of automated crowdsourcing, where your mobile device provides information (via unobtrusive background scanning of its Bluetooth or WiFi sensor data, followed by upload of such data to backend Ta$ker servers) about campus resources without your active intervention. Such automated scanning can potentially result in increased battery drainage of your mobile device. Note that we do NOT request access to any data from any sensitive sensor, such as audio or video/camera sensors");

        // A short standalone block on sensor and personal-data access, separate from the list item
        // before it.
        textScroll22.setText("Moreover, you can turn off or modify the App access to your sensors at any time; we will also NOT require any access to any personal data (e.g., contact lists, photos) stored on your phone ");


        // Items (d) and (e), on choosing tasks and carrying out their actions.
        textScroll23.setText("\n" +
                "(d)\t\tUse the App at your own free will and leisure. This App will offer you a list of various location-specific tasks currently available on the backend Mobile Crowdsourcing server. You may also have the opportunity to create such location-specific tasks for execution by other App users. As part of the study objective, different subjects may be offered different sub-sets of tasks. The task descriptions will indicate the type of task, the location and time intervals specified with the task, the reward or incentive associated with the performance of this task. You can select one or more of these tasks made available to you, and we may limit the minimum or maximum number of such tasks that you can select within a specified time interval.\n" +
                "\n" +
                "(e)\t\t Use the App to perform the actual action associated with each of the accepted tasks. Typical actions associated with the tasks include selecting from a list of choices (e.g., picking from “Empty”, “Moderately Crowded”, “Very Crowded” for a task that says “Describe how full Koufu is at present”), entering numerical values (e.g., providing a number for the task“Count the number of people waiting in the queue at Pastamania”), uploading images (e.g., for a task that says “Upload a picture of the T-junction”) or entering free text (e.g., in response to a task “what type of music is being played at the T-junction student fair?”).");

        // A separate note block between items (e) and (f) on which tasks are acceptable.
        textScroll24.setText("Note: You will not be asked to perform any tasks that would be considered inappropriate or unethical. You also agree to exercise common sense and discretion and NOT perform tasks in any manner that would be considered inappropriate (e.g., if asked to provide a numerical rating of toilet cleanliness, it would be inappropriate to take pictures of the toilets).");


        // Items (f) to (i) and subsections 2.1 to 2.5, joined into a single string.
        textScroll25.setText("\n" +
                "(f)\t\tTo be eligible to receive the rewards specified, you must complete the tasks diligently and accurately, and within the time frame stipulated.\n" +
                "\n" +
                "(g)\t\t Allow the App to upload the results of your task actions to a backend server infrastructure for further analysis and validation.\n" +
                "\n" +
                "(h)\t\tCollect the appropriate rewards and incentives (both monetary and/or non-monetary) from the Principal Investigator (PI) or his designated research staff, at the time and location indicated.\n" +
                "\n" +
                "(i) \t\t Allow us to use the data collected to improve the Mobile Crowdsourcing App, in terms of the tasks or the incentive/rewards schemes offered. From time to time, the Mobile Crowdsourcing research team may contact you to understand and correct any problems you may be facing while performing the specified tasks.The Confidentiality section below further explains how we protect the privacy of your data. \n" +
                "\n" +
                "2.1\t The total time taken to sign up for the study and download the App will not exceed 30 minutes. In this 30 minute period, you will\n" +
                " a) install our App and b) open the App and read, understand and electronically sign our consent form after being acquainted with the motivations of this study. \n" +
                "\n" +
                "2.2\tYou will run our Mobile Crowdsourcing App as long as you are participating in this study. You are free to run this App as often as you wish. The study may be run only intermittently over a longer-term duration (e.g., more than a year). As a result, the Mobile Crowdsourcing App may be dormant (with no active list of available tasks) over short-to-medium term durations (e.g., days, weeks or months).\n" +
                "\n" +
                "2.3\tThis application should not impact your day-to-day use of the phone in any significant way. You should not incur any additional cell phone charges from installing our software, beyond the expected usage of your data plan for communicating with the Mobile Crowdsourcing backend server.\n" +
                "\n" +
                "2.4\tYour participation in the study is voluntary. Non-participation will not prejudice your rights or privileges at NFI in any way.  To discontinue your participation at any point, please contact the PI via email or simply delete the downloaded Ta$ker App from your mobile device\n" +
                "\n" +
                "2.5\tWe will use a variety of other independent methods to validate and verify the accuracy of the tasks results reported by you. ");
        // A separate block on refusing payment, placed between subsection 2.5 and 2.6.
        textScroll26.setText("We reserve the right to refuse payment for a task, if we believe that the task has not been performed accurately or as per the terms specified. Our decision on whether you are eligible for the reward or incentive is final and binding, and we do not have to reveal our criteria and techniques for task validation to you.");
        // Subsections 2.6 to 2.8, on tasks created by other users, recording of actions, and
        // ending participation.
        textScroll27.setText("\n" +
                "2.6\tIf and When user-generated tasks (created by other App users) are made available to you, such tasks will be explicitly indicated. If you perform such user-generated tasks, the task creator is responsible for validating and verifying the accuracy of the task performed—you will be paid the associated reward only upon validation by the creator.The Ta$ker research team does NOT take any responsibility for verifying such accuracy. Users who create such tasks will have their accumulated rewards be appropriately debited (by the reward amount specified for the task) upon validation. Moreover, the research team reserves the right to reject or permit any or all such user-generated tasks, for any reason whatsoever, to be made available via the Ta$ker platform.\n" +
                "\n" +
                "2.7\tYour actions and opinions (such as the tasks you accept, the data you upload upon executing a task) may be recorded for research purposes (including the evaluation and design of better task recommendation and task pricing mechanisms) at any time during the study. Any personal information divulged by you, intentionally or inadvertently, while participating in the study (e.g., if you add your name in the content field of a task report) will be kept strictly confidential, with access restricted only to the members of the research team. \n" +
                "\n" +
                "2.8\tThe invigilator reserves the right to discontinue your participation at any stage in the study at his/her discretion, including for reasons related to the quality of the tasks performed or the lack of activity on the Ta$ker App.  In this unlikely event, you will not be entitled to receive any compensation or benefits that may be claimed otherwise, except any amount that has already accrued to you for your participation till this point.");
        // Leading newline spaces the section 3 heading away from the block above it.
        textScroll3.setText("\n" +
                "3.\tBenefits  of Study:");
        // Body of section 3 on rewards and costs; it refers back to item 2.5 by number, so
        // renumbering the items changes this text too.
        textScroll31.setText("You will not incur any monetary costs in participating in this study. You are entitled to the rewards indicated for each task, provided you complete the task correctly, accurately and within the specified time window (see item 2.5 above).\n" +
                "\n" +
                "The rewards will involve real money (i.e., cash). The amount for each task may vary, but will be in the range $0.20-$4 for each task. The total number of tasks that you can perform daily (and thus the maximum amount of money that you can earn) may be capped, depending on the specific objectives of the study.\n" +
                "\n" +
                "Your participation in this study may not result in any personal benefit to the researchers, but will contribute to ongoing research in NFI.");
        // Heading for section 4 on risks.
        textScroll4.setText("\n" +
                "4.\tPossible Risks  of Study:");
        // Body of section 4 on battery use and rewards for tasks created by other users.
        textScroll41.setText("Incorrect or poorly configured sensor scanning functionality in the Ta$ker App can lead to higher-than-normal battery drainage of your mobile device. However, you can turn off or modify the App’s use of such sensor data at any time. \n" +
                "\n" +
                "User-generated tasks have rewards that will be paid only if the creating user validates and approves the performed task. The creating user may refuse to accept the validity of any such performed task for reasons that are external to the decisions made by the research team; in such cases, you will not be credited the reward amount specified for such tasks.\n");
        // Heading for section 5 on confidentiality.
        textScroll5.setText("5.\tConfidentiality and Privacy of Research Data: ");
        // Body of section 5, the longest block, with two lettered lists on how identifiers and
        // data are handled.
        textScroll51.setText("By participating in this study, you understand and agree that Northfield Institute may be required to disclose your consent form, data and other personally identifiable information as required by law, regulation, subpoena or court order. By participating, you also understand and agree that the data and information gathered during this study (including, but not limited to, the tasks performed, the times when tasks are performed, the preference for certain incentive and payment structures, etc.) may be used by Northfield Institute and published and/or disclosed by Northfield Institute to others outside of Northfield Institute.  However, your name, address, contact information and other direct personal identifiers (which the PI can obtain by linking your provided NFI email ID and UUID with the data collected via other mechanisms),  will not be mentioned in any such publication or dissemination of the research data and/or results by Northfield Institute.\n" +
                "Otherwise, your confidentiality will be maintained during data analysis and publication/presentation of results using the following means:  \n" +
                "The App and the research study will have access to your NFI email ID and device UUID (obtained during the authentication of your login via the NFI Single-Sign on process). The email ID and UUID may be used by the App during its execution to support needed App functionality. More specifically:\n" +
                "\n" +
                "(a)\tthe NFI email ID will only be used to support the required Ta$ker application functionality, and any necessary administrative tasks (e.g., verifying identity during payment of rewards, notifying other peers who are being requested to assist in the performance of user-generated tasks)\n" +
                "\n" +
                "(b)\t\tthe device UUID will only be used to prevent students from using multiple devices to access Ta$ker using the same NFI account; and\n" +
                "\n" +
                "(c)\t\tthis email ID and UUID will NOT be used in any form of data analysis or research publications, which will continue to use an anonymized PID associated with each participant.\n" +
                "\n" +
                "However, this this email ID (or any other personally identifiable data) will NOT be used to affect the assignment or recommendation of tasks). Instead,\n" +
                "\n" +
                "(a)\t\tEach user of the Mobile Crowdsourcing App will be associated with an anonymous Participant ID or PID—this PID will be assigned to you during your first login to the Ta$ker App. This participant ID will be linked with your NFI email ID, but this linking information will be stored in a secure database on one of our backend servers. This linking information, i.e., the mapping between your NFI ID and this PID, will not be publicly available to anyone outside the research team\n" +
                "\n" +
                "(b)\t\tThe App will retrieve device UUID to during the initial login process which is then mapped to the anonymous PID and stored in the database. This <PID, UUID> mapping will not be publicly available to anyone other than the research team and will be stored in appropriately hashed form.\n" +
                "\n" +
                "(c)\t\tThe research team may use you email ID to retrieve, use and store non-personally identifiable demographic information, such as your gender, age, school of study in NFI or year of study from publicly available data sources (e.g., NFI Websites). Such non-personally identifiable information may be used in the process of data analysis of the performance of the App and its associated recommendation/pricing strategies. However, your NFI email ID or these additional demographic information will itself NOT be used in the operation of the App (such as the type of task recommended or the reward for each task).\n" +
                "\n" +
                "(d)\t\tThe App may retrieve and store (in a secure electronic database) the result of intermittent use of Bluetooth and WiFi sensors on your mobile device. Such sensor data cannot be used to personally identify you and will be associated only with the anonymous PID assigned to you. Moreover, the App will NOT collect any video or audio sensing data from your mobile device.\n" +
                "\n" +
                "(e)\t\tThe consent form (that you must accept during the initial installation and use of the App) will be stored in a secured electronic database that will record your consent, date of consent and the anonymous PID described above. This consent data, along with the mapping between your PID and your NFI ID or UUID, will be stored securely and will not be disclosed to third parties.\n" +
                "\n" +
                "(f)\t\tOnly members of the research group working on this  Mobile Crowdsourcing study will have access to your NFI email ID and UUID stored on the secured Ta$ker database.  No other personally identifiable information will be stored. The only exception to this would be in cases where you explicitly provide such personally-identifiable contact information, and where such contact information is needed to complete the associated function—e.g., when you submit a feedback form with your email or phone number, this email ID or phone is needed for the research group to respond directly to you. In this case, access to such information is also restricted only to the authorized NFI researchers involved in this study, and ONLY for the purpose of responding to your feedback, and will not be revealed to anyone else, within or outside NFI.\n" +
                "\n" +
                "(g)\t\tAll data pertaining to the study, including---- the non-personally identified location history obtained from the CampusLab database; the history of tasks assigned, performed, refused or invalidated; the timeliness of such task completion and the quality of the tasks performed; the amount of rewards gathered and redeemed-- will be stored in a secured database on a secure server, and can accessed only by authorized members of the research team.\n" +
                "\n" +
                "Some additional specific personal information (e.g., your email ID and signature on a payment receipt) may need to be collected and provided (for auditing and accounting purposes, to employees of the finance or legal departments) when you are paid for the completed and approved tasks. These receipts will be stored in a secured location accessed only by the PI, and will not be shared with anyone else.");
        // Two leading newlines give the contact heading extra space above it.
        textScroll6.setText("\n" +
                "\n" +
                "6.\tContact Details:");
        // Contact block for questions about the study.
        textScroll61.setText("\tFor questions/ clarifications on this study, please contact the Principal Investigator, Jordan Lee, at email address pi@northfield.example, and/or office/mobile number: +650000.0000.\n");
        // Contact block for questions about participants' rights, including the approval reference
        // to quote.
        textScroll7.setText("If you have any questions or concerns regarding your rights as a participant in this research study and wish to contact someone  unaffiliated with the research team, please contact the NFI Institutional Review Board Secretariat at irb@northfield.example or + 65 00000000. When contacting NFI IRB, please provide the title of the Research Study and the name of the Principal Investigator, or quote the IRB approval number(IRB-15-022-A017(315))\n");
        // A reminder to keep a copy of the form.
        textScroll71.setText("Please bookmark or save a copy of this information sheet and informed consent form for your records.");
        // The study title repeated above the declaration blocks.
        textScroll8.setText("Title of Research Study: Mobile Crowdsourcing via the Ta$ker App\n");
        // Investigator details followed by both declarations. formattedDate is inserted next to
        // the investigator's name, so that line shows the day this activity instance was created.
        textScroll81.setText("Principal Investigator, Title, and Affiliation: \n" +
                "Assoc. Prof. Jordan Lee, \n" +
                "Co-Director, Harbor Testbed Programme\n" +
                "Deputy Director, Harbor Data Science Group\n" +
                "Faculty of Computing\n" +
                "1 Example Road, 000000\n" +
                "\n" +
                "Principal Investigator’s Declaration:\n" +
                "I have explained and defined in detail the research procedures in which the participant (or legal representative) has consented to participate. \n" +
                "\n" +
                "I also declare that the data collected for this research study will be handled as stated above\n" +
                "Jordan Lee(" + formattedDate + ")\n" +
                "____________________________________                                      \n" +
                "Principal Investigator’s Name and Date:\n" +
                "\n" +
                "Participant’s Declaration:\n" +
                "I understand that participation is voluntary. Refusal to participate will involve no penalty. \n" +
                "\n" +
                "I declare that I am at least 18 years of age. \n" +
                "\n" +
                "If I am affiliated with Northfield Institute, my decision to participate, decline, or withdraw from participation will have no adverse effect on my status at or future relations with Northfield Institute. \n" +
                "\n" +
                "I have read and fully understood the contents of this form, and hereby give consent to the Northfield Institute research team and its affiliates for this project to collect and/or use my data for the purpose(s) described in this form.\n" +
                "Please click on the “Accept” button below if you consent to participate in this research study and to use this mobile crowdsourcing App.\n");
        // Closing line telling users who do not consent how to leave; the screen offers no decline
        // button of its own.
        textScrollNew.setText("Otherwise please close the App and delete it from your mobile device to exit.\n");
        // The listener is attached only after all text is set. A tap merely opens the confirmation
        // dialog; nothing is stored or sent until YES is chosen there.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Repeated taps each open a new confirmation dialog, and each YES runs its own
                // request.
                showAcceptDialog();


            }
        });
    }

}
