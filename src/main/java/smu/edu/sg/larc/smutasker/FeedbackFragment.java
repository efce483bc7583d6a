/*
 * A feedback form with subject and message fields that posts both to the server through Retrofit.
 * The views are found in onCreateView, and onActivityCreated then applies the font, sets up the
 * action bar and attaches the submit handler. On submit the keyboard is hidden and blank input
 * opens a dialog. Otherwise the message is prefixed with the session user id and sent. A success
 * clears both fields and logs a tracking event, while a failure only shows a toast and keeps the
 * text.
 */
package smu.edu.sg.larc.smutasker;

import API.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeedbackFragment extends Fragment {
Button submitButton;
    TextView noteView;
    EditText subjectInput;
    EditText messageInput;
    String serverUrl ;
    Context context;
    InputStream inputStream = null;
    String pendingData = null;
    DialogHelper helper;
    public  String subject = "";
    public  String message = "";
    public String apiKey;
    public String userId;
    ActionBar actionBar;


    /**
     * The context must be an Activity because of the cast. The method returns quietly when no view
     * has focus, since there is no window token to hide the keyboard from.
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocus = ((Activity) context).getCurrentFocus();
        if (currentFocus == null) {
            return;
        }
        inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        subjectInput = (EditText) rootView.findViewById(R.id.editText3);
        messageInput = (EditText) rootView.findViewById(R.id.editText2);
        noteView = (TextView) rootView.findViewById(R.id.note);
        // Removing the background takes away the subject field's default underline or box.
        subjectInput.setBackground(null);
        submitButton = (Button) rootView.findViewById(R.id.feedbackbutton);

        return rootView;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menu.clear();
}
    public void logNavigation(Context context) {
        // Called only after a feedback post succeeds, so each event marks one submitted message.
        new UserTracker(context, userId, "FEEDBACK_NAV", "null", "null", "null", "null").sendTrackingEvent();
    }

    @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        context = getActivity();
        serverUrl=AppConstants.serverUrl;

        // The font is applied here because the views already exist from onCreateView by this
        // point.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNova-Light.ttf");
        subjectInput.setTypeface(font);
        messageInput.setTypeface(font);
        noteView.setTypeface(font);

        userId = SessionStore.getInstance().getUserId();
        helper = new DialogHelper(context);

        // Requires the host activity to be of this support activity type.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if(actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
        }


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                subject= subjectInput.getText().toString();
                message= messageInput.getText().toString();
                // The value sent as apiKey is the session name.
                apiKey = SessionStore.getInstance().getName();

                hideKeyboard(context);

                // Only an empty string or a single space counts as blank. For example, two spaces
                // or a tab pass the check and are sent.
                if (message.equals("") || subject.equals("") || message.equals(" ") || subject.equals(" ")) {
                    helper.showIncompleteFieldsDialog();

                } else {

                    RestAdapter restAdapter = new RestAdapter.Builder()
                            .setEndpoint(serverUrl)
                            .build();

                    api request = restAdapter.create(api.class);
                    // The message is prefixed with the user id. For example, user 42 with the
                    // message "Thanks" sends "pid: 42 Thanks".
                    String msg = "pid: " + SessionStore.getInstance().getUserId() + " "+ message;
                    request.feedback(apiKey,subject ,msg ,new Callback<Response>() {

                        @Override
                        public void failure(RetrofitError error) {

                            if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                                Toast.makeText(context, "Network Connection Error!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "OOps! Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void success(Response result, Response response) {

                            // The fields are cleared only on success, so after a failure the user
                            // can resend without typing again.
                            subjectInput.setText("");
                            messageInput.setText("");
                            Toast.makeText(context, "Thank you for your feedback!!", Toast.LENGTH_SHORT).show();
                            logNavigation(context);


                        }
                    });


                }
            }
        });


        }

    @Override
        public void onResume() {
            super.onResume();
        }





}
