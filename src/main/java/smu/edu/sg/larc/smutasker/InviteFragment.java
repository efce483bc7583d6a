/*
 * Lets a user invite another person by email. The invite button reads the text field, hides the
 * keyboard and calls sendInvite, which checks the address against two institutional patterns. A
 * valid address is posted with the session's user id through a Retrofit service, and each reply is
 * turned into a DialogHelper dialog. A successful invite clears the field and sends the local
 * broadcast "invitesUpdated". Context, dialogs and endpoint are set only in onActivityCreated,
 * which runs after the view is built but before any tap can reach sendInvite.
 */
package smu.edu.sg.larc.smutasker;

import API.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import model.inviteUserModel;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InviteFragment extends Fragment {

    View rootView;
    EditText emailInput;
    Button inviteButton, cancelButton;
    /**
     * Computed in onCreateView from email, which is still null when the view is first created, so
     * this starts false.
     */
    Boolean hasEmail;
    /**
     * Overwritten with the field's text on every invite tap before sendInvite runs.
     */
    String email;
    Context context;
    DialogHelper messageDialog;
    /**
     * Scratch text reused by every validation branch and callback; each branch sets it just before
     * showing a dialog.
     */
    String message;
    String dialogTitle;
    String endpoint;
    ProgressDialog progressDialog;

    //Use below method to hide soft keyboard
    public static void hideKeyboard(Context ctx) {
        InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Check if no view has focus:
        View v = ((Activity) ctx).getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so the call is
        // skipped.
        if (v == null)
            return;
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void sendInvite(String email) {

        // The spinner is shown before validation, so each rejecting branch below must dismiss it
        // again.
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Sending Invite..");
        progressDialog.show();

        // The null test comes first so equals is never called on null; a blank field arrives as ""
        // and lands here.
        if (email == null || email.equals("") || TextUtils.isEmpty(email)) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            message = "";
            dialogTitle = "Oops: Invalid Email Id!";
            messageDialog.showInviteError(context, message, dialogTitle);

        } else if (!InputPatterns.institutionEmail.matcher(email).matches() && !InputPatterns.institutionAltEmail.matcher(email).matches()) {
            // Reached when the address is non-empty but matches neither institutional pattern.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            message = "notSMU";
            messageDialog.showInviteError(context, message, "Oops: Northbridge Email Id only!");
        } else if (!TextUtils.isEmpty(email) && (InputPatterns.institutionEmail.matcher(email).matches() || InputPatterns.institutionAltEmail.matcher(email).matches())) {

            // Only an address matching at least one pattern gets here; a new adapter and service
            // are built on every invite, using the endpoint stored in onActivityCreated.
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(endpoint).build();
            api service = restAdapter.create(api.class);
            // The callback runs after the request finishes and uses context, progressDialog and
            // emailInput; it shows nothing once the fragment has left its host.
            service.invitesUSer(email, SessionStore.getInstance().getUserId(), new Callback<inviteUserModel>() {

                @Override
                public void success(inviteUserModel inviteUserModel, Response response) {
                    // The spinner is dismissed before the isAdded check, so it never stays up,
                    // even for a detached fragment.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    // A host that is gone by the time the reply arrives gets no dialog.
                    if (!isAdded())
                        return;
                    // A status other than "success" or "fail" shows no dialog and leaves the typed
                    // email in the field.
                    if (inviteUserModel.getStatus().equals("success")) {
                        message = "Invite has been successfully sent. Tap on Invites tab to view.";
                        dialogTitle = "Success";
                        messageDialog.showInviteError(context, message, dialogTitle);
                        emailInput.setText("");
                        // Listeners registered for this action can refresh their invite lists; the
                        // broadcast stays inside the app process.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("invitesUpdated"));

                    } else if (inviteUserModel.getStatus().equals("fail")) {
                        // Detail strings must match the server text exactly, including case; any
                        // other detail falls through to the generic message.
                        if (inviteUserModel.getDetails().equals("You cannot nominate yourself")) {
                            message = "Looks like you have entered your own email Id as an invitee.";
                            dialogTitle = "Oops! Invite Failed.";
                            messageDialog.showInviteError(context, message, dialogTitle);
                        } else if (inviteUserModel.getDetails().equals("Nominator cannot add anymore friends")) {
                            message = "You have already invited enough buddies.";
                            dialogTitle = "Oops! Invite Failed.";
                            messageDialog.showInviteError(context, message, dialogTitle);
                        } else if (inviteUserModel.getDetails().equals("Nominee cannot add anymore friends")) {
                            message = "The person you are inviting has enough number of buddies already.";
                            dialogTitle = "Oops! Invite Failed.";
                            messageDialog.showInviteError(context, message, dialogTitle);
                        } else if (inviteUserModel.getDetails().equals("nominee nominated before")) {
                            message = "You have invited the same person earlier also.";
                            dialogTitle = "Oops! Invite Failed.";
                            messageDialog.showInviteError(context, message, dialogTitle);
                        } else if (inviteUserModel.getDetails().equals("Not a valid user")) {
                            message = "The email you have entered is not a valid user.";
                            dialogTitle = "Oops! Not a valid user.";
                            messageDialog.showInviteError(context, message, dialogTitle);
                        } else {
                            message = "Something went wrong. Please try again later.";
                            dialogTitle = "Oops! Invite Failed.";
                            messageDialog.showInviteError(context, message, dialogTitle);
                        }
                        // The field is cleared after every "fail" reply, whichever detail caused
                        // it.
                        emailInput.setText("");
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (!isAdded())
                        return;
                    // NETWORK covers I/O failures such as no connection; HTTP errors and
                    // conversion errors take the generic branch.
                    if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                        Toast.makeText(context, "Network Connection Error!", Toast.LENGTH_SHORT).show();
                        message = "To be able to send an  invite you need to have an internet connection.";
                        dialogTitle = "Network Connection Error!";
                        messageDialog.showInviteError(context, message, dialogTitle);
                        emailInput.setText("");
                    } else {
                        Toast.makeText(context, "Oops! Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                        message = "Something went wrong. Please try again later.";
                        dialogTitle = "Oops! Invite Failed.";
                        messageDialog.showInviteError(context, message, dialogTitle);
                        emailInput.setText("");
                    }

                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without attaching, because the fragment manager adds the returned
        // view to the container itself.
        rootView = inflater.inflate(R.layout.fragment_request, container, false);

        emailInput = (EditText)rootView.findViewById(R.id.nominate_email);
        inviteButton = (Button)rootView.findViewById(R.id.button2);
        cancelButton = (Button)rootView.findViewById(R.id.button1);
        // For example, with email still null this gives isEmpty(null) = true, so hasEmail is
        // false.
        hasEmail = !TextUtils.isEmpty(email);

        inviteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The address is read at tap time, so what is sent is exactly what the field holds
                // then.
                email = emailInput.getText().toString();
                // Relies on context having been set in onActivityCreated, which runs before the
                // user can tap.
                hideKeyboard(context);
                sendInvite(email);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel only clears the field and hides the keyboard; a request already sent
                // still completes and shows its dialog.
                emailInput.setText("");
                hideKeyboard(context);
            }
        });

        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on options menu callbacks for this fragment so that onCreateOptionsMenu(Menu, MenuInflater) is
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the host or other fragments, so only this fragment's
        // menu is shown.
        menu.clear();
        // getActivity() can be null while the fragment is detached, so inflation is skipped then.
        if (getActivity() != null) {
            getActivity().getMenuInflater().inflate(R.menu.menu_nominations, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            case R.id.help_nominations:
                // After showing the help dialog, control breaks out and still returns the
                // superclass result.
                messageDialog.showMessage(context, "Allows you to invite your TA$ker friend to help you do the tasks you offload.", "Invite a User");
                break;
            default:
                return super.onOptionsItemSelected(item);
        }


        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These values are set here rather than in onCreateView, and every click handler and
        // callback depends on them.
        context = getActivity();
        messageDialog = new DialogHelper(context);
        progressDialog = new ProgressDialog(context);
        // The server URL is read once per activity creation and reused for every invite.
        endpoint = AppConstants.serverUrl;
    }

    @Override
    public void onResume() {
        // onResume, onPause and onStop only call the superclass and add no behaviour.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // progressDialog was created in onActivityCreated, so it exists by the time the fragment
        // is destroyed.
        super.onDestroy();
        // An invite still pending keeps no dialog on the window of a host that is gone.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

}
