/*
 * Signs the user in through ADAL against the common authority. It tries a silent token request for
 * the stored user id, or prompts interactively when the launch intent marks a first run. The
 * callback from createAuthCallback writes the token and user id into the "auth_status" preferences
 * and finishes with RESULT_OK. On error it clears the token and tries the prompt once, using the
 * static isFirstTime flag. onActivityResult forwards results to the authentication context so an
 * interactive prompt can complete.
 */
package smu.edu.sg.larc.smutasker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.microsoft.aad.adal.AuthenticationCallback;
import com.microsoft.aad.adal.AuthenticationContext;
import com.microsoft.aad.adal.AuthenticationResult;
import com.microsoft.aad.adal.PromptBehavior;

/**
 * Single sign-on screen that obtains an access token and stores it.
 */
public class SSOActivity extends AppCompatActivity {
    /**
     * Holds the last token received in onSuccess, which is also written to preferences under
     * "Access_token".
     */
    String accessToken;

    /**
     * These fields are static, so their values are shared by every instance of this activity
     * within the process.
     */
    private static String appOpen;
    private static String userName;
    private static String userId;
    /**
     * Starts as the "is_first_time" intent extra. onError sets it to "true" before prompting, so a
     * second error finishes the activity instead of prompting again.
     */
    private static String isFirstTime;

    private AuthenticationContext authContext;

    DialogHelper session;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    Context context;

    /**
     * Each request gets a new callback, including the retries started from inside a callback.
     */
    private AuthenticationCallback<AuthenticationResult> createAuthCallback() {
        return new AuthenticationCallback<AuthenticationResult>() {

            @Override
            public void onSuccess(AuthenticationResult authResult) {
                authResult.getExpiresOn();
                accessToken = authResult.getAccessToken();
                userId = authResult.getUserInfo().getUserId();

                SessionStore.getInstance().setName(authResult.getUserInfo().getDisplayableId());
                userName = authResult.getUserInfo().getDisplayableId();

                // A missing or empty token clears the stored one and starts an interactive prompt.
                if (authResult == null || authResult.getAccessToken() == null || authResult.getAccessToken().isEmpty()) {
                    if (authResult != null) {
                        prefsEditor.putString("Access_token", "");
                        prefsEditor.commit();

                        authContext.acquireToken(SSOActivity.this, "https://graph.windows.net", "YOUR_CLIENT_ID", "urn:ietf:wg:oauth:2.0:oob", "user@campus.example ", PromptBehavior.Always, "", createAuthCallback());
                    }
                } else {
                    /* Successfully got a token */
                    prefsEditor.putString("Access_token", accessToken);
                    // The user id is kept so a later launch can call acquireTokenSilent for the
                    // same user.
                    prefsEditor.putString("userID", userId);
                    prefsEditor.commit();
                    // RESULT_OK tells the calling activity that sign-in succeeded.
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(final Exception e) {
                // On failure the stored token is cleared. A failed silent sign-in goes on to an
                // interactive prompt with a fresh callback; a failed or cancelled prompt ends the
                // sign-in, and the launcher closes.
                prefsEditor.putString("Access_token", "");
                prefsEditor.commit();
                if ("true".equals(isFirstTime)) {
                    finish();
                    return;
                }
                isFirstTime = "true";

                authContext.acquireToken(SSOActivity.this, "https://graph.windows.net", "YOUR_CLIENT_ID", "urn:ietf:wg:oauth:2.0:oob", "user@campus.example ", PromptBehavior.Always, "", createAuthCallback());
                // Cached tokens are removed after the interactive request has been issued.
                authContext.getCache().removeAll();
            }
        };
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here lets the interactive sign-in screen deliver its outcome to the pending
        // callback.
        if (authContext != null) {
            authContext.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        context = this;

        session = new DialogHelper(this);
        appOpen = getIntent().getStringExtra("app_open");
        isFirstTime = getIntent().getStringExtra("is_first_time");

        // The token and user id both live in this private preferences file.
        prefs = getSharedPreferences("auth_status", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        try {
            // The third argument turns on ADAL's authority validation.
            authContext = new AuthenticationContext(this, "https://login.microsoftonline.com/common", true);
            if (isFirstTime.equals("true")) {
                authContext.acquireToken(this, "https://graph.windows.net", "YOUR_CLIENT_ID", "urn:ietf:wg:oauth:2.0:oob", "user@campus.example ", PromptBehavior.Always, "", createAuthCallback());
            } else {
                // The default is an empty string when no user id has been stored yet.
                String previousUser = prefs.getString("userID","");
                authContext.acquireTokenSilent("https://graph.windows.net", "YOUR_CLIENT_ID", previousUser, createAuthCallback());
            }
        }
        catch (Exception e) {
            // Any exception thrown while setting up or starting the request shows this toast and
            // clears the stored token.
            Toast.makeText(this, "Oops! An unforeseen error occurred. Please close the app and try again", Toast.LENGTH_SHORT).show();
            prefsEditor.putString("Access_token", "");
            prefsEditor.commit();
            authContext.getCache().removeAll();
        }
    }
}
