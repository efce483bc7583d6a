/*
 * Runs the sign-in path end to end: LoginActivity asks SSOActivity for a result, the result goes
 * back through receiveResult, and the server login then starts Consent, ToAActivity or Index
 * depending on the stored terms version and the user's consent state. launchAndSignIn drives that
 * hand-off, started waits for the next activity the application starts, and signedInBefore seeds
 * the three SharedPreferences files a returning user would have. A Robolectric shadow of ADAL's
 * AuthenticationContext models a cancelled prompt by counting interactive sign-ins and answering
 * only some of them.
 */
package smu.edu.sg.larc.smutasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static smu.edu.sg.larc.smutasker.AppTestSupport.backend;
import static smu.edu.sg.larc.smutasker.AppTestSupport.texts;
import static smu.edu.sg.larc.smutasker.AppTestSupport.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.microsoft.aad.adal.AuthenticationCallback;
import com.microsoft.aad.adal.AuthenticationContext;
import com.microsoft.aad.adal.AuthenticationResult;
import com.microsoft.aad.adal.PromptBehavior;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-3: sign in from the launcher and get routed to consent, terms or Index. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * The Robolectric application whose SharedPreferences and started-activity queue the tests
     * seed and read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Tests here start from a backend set up with null; the consent test alone sets it up
        // again with "1".
        backend(null);
    }

    @Test
    public void newUserConsentsAcceptsTermsAndLandsOnTasks() throws Exception {
        Intent next = signIn(new Intent());
        assertEquals(Consent.class.getName(), next.getComponent().getClassName());

        Activity consent = Robolectric.buildActivity(Consent.class, next).setup().get();
        // Accept opens a confirmation AlertDialog; its positive button sends the consent and moves
        // on.
        consent.findViewById(R.id.acceptBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent terms = started();
        assertEquals(ToAActivity.class.getName(), terms.getComponent().getClassName());

        Activity toa = Robolectric.buildActivity(ToAActivity.class, terms).setup().get();
        toa.findViewById(R.id.toaAcceptBtn).performClick();
        // Accepting the terms stores "true_V5" under TOS_status in user_pref before Index starts.
        assertEquals("true_V5", app.getSharedPreferences("user_pref", 0).getString("TOS_status", null));
        Intent home = shadowOf(toa).getNextStartedActivity();
        assertEquals(Index.class.getName(), home.getComponent().getClassName());

        Index index = Robolectric.buildActivity(Index.class, home).setup().get();
        // Lets Index's first load run before the title and content are read.
        waitFor(() -> true);
        assertEquals("Tasks", index.getSupportActionBar().getTitle().toString());
        assertTrue(content(index) instanceof TaskTabsFragment);
    }

    @Test
    public void returningUserWithTermsLandsOnIndexAtOnce() throws Exception {
        signedInBefore("alice@sis.campus.example", "true_V5");
        Intent next = signIn(new Intent());
        assertEquals(Index.class.getName(), next.getComponent().getClassName());
        // A plain launch carries no "switchcase", so Index opens on its default screen.
        assertNull(next.getStringExtra("switchcase"));
        // The session's user id is the one the backend assigns to the signed-in address, and Index
        // receives it as the "id" extra.
        assertEquals(backend.Backend.userId("alice@sis.campus.example"), SessionStore.getInstance().getUserId());
        assertEquals(SessionStore.getInstance().getUserId(), next.getStringExtra("id"));
    }

    @Test
    public void inviteNotificationOpensInvitesTab() throws Exception {
        signedInBefore("alice@sis.campus.example", "true_V5");
        Intent next = signIn(new Intent().putExtra("notification_status", "received_invite"));
        // The launch extra notification_status "received_invite" becomes switchcase "Invites".
        assertEquals("Invites", next.getStringExtra("switchcase"));

        Index index = Robolectric.buildActivity(Index.class, next).setup().get();
        waitFor(() -> true);
        assertTrue(content(index) instanceof NominationTabsFragment);
        ViewPager pager = content(index).getView().findViewById(R.id.viewpager);
        // Invites is the second page, index 1, of the nominations pager.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void olderTermsOrMissingConsentReopenTheirScreens() throws Exception {
        // A stored "true_V4" differs from the current "true_V5", so the terms screen opens again.
        signedInBefore("alice@sis.campus.example", "true_V4");
        assertEquals(ToAActivity.class.getName(), signIn(new Intent()).getComponent().getClassName());

        // Current terms are not enough on their own: this second address is routed to Consent.
        signedInBefore("dave@campus.example", "true_V5");
        assertEquals(Consent.class.getName(), signIn(new Intent()).getComponent().getClassName());
    }

    @Test
    public void unreachableBackendShowsNetworkError() throws Exception {
        // Port 1 on the loopback address, so the server login fails.
        AppConstants.serverUrl = "http://127.0.0.1:1";
        launchAndSignIn(new Intent());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Network Connection Error!"));
        // After the network error no next screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void consentGivenBeforeIsNotSentAgain() throws Exception {
        backend("1");
        // Built without an intent; with backend user "1" the confirmation's positive button yields
        // the "already accepted" toast instead of starting a screen.
        Activity consent = Robolectric.buildActivity(Consent.class).setup().get();
        consent.findViewById(R.id.acceptBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("already accepted"));
        assertNull(shadowOf(consent).getNextStartedActivity());
    }

    /** A user who cancels the sign-in prompt: each interactive sign-in fails, the third and later ones never answer. */
    @Implements(AuthenticationContext.class)
    public static class CancelledPrompt {
        /**
         * Counts calls to acquireToken across instances; it is static, so tests reset it before
         * each launch.
         */
        static int prompts;

        @Implementation
        protected void acquireToken(Activity activity, String resource, String clientId, String redirectUri,
                                    String loginHint, PromptBehavior prompt, String extraQueryParameters,
                                    AuthenticationCallback<AuthenticationResult> callback) {
            // Calls one and two post onError to the main looper, so the failure arrives like an
            // asynchronous reply; from call three on the callback is never invoked.
            if (++prompts < 3) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onError(new Exception("cancelled")));
            }
        }
    }

    @Test
    @Config(shadows = CancelledPrompt.class, instrumentedPackages = "com.microsoft.aad.adal")
    public void cancelledPromptEndsTheSignIn() {
        // The test's config installs this shadow and instruments the ADAL package, which
        // Robolectric needs before it can shadow those classes.
        CancelledPrompt.prompts = 0;
        Activity login = launchAndSignIn(new Intent());
        // A cancelled prompt is not retried: exactly one prompt, and LoginActivity finishes.
        assertEquals(1, CancelledPrompt.prompts);
        assertTrue(login.isFinishing());

        CancelledPrompt.prompts = 0;
        signedInBefore("alice@sis.campus.example", "true_V5");
        // Clearing the ADAL cache drops the entry signedInBefore wrote, so this returning user
        // also needs an interactive prompt, and again gets exactly one.
        app.getSharedPreferences("com.microsoft.aad.adal.cache", Context.MODE_PRIVATE).edit().clear().commit();
        launchAndSignIn(new Intent());
        assertEquals(1, CancelledPrompt.prompts);
    }

    /** Puts the device in the state of a user who signed in before, with the given terms status. */
    private void signedInBefore(String email, String tos) {
        // The stored user id is "sso-" plus the address, and the ADAL cache maps that id back to
        // the address.
        String id = "sso-" + email;
        // commit writes synchronously, so the values are in place before LoginActivity is built.
        app.getSharedPreferences("auth_status", 0).edit().putString("userID", id).commit();
        app.getSharedPreferences("com.microsoft.aad.adal.cache", Context.MODE_PRIVATE).edit().putString(id, email).commit();
        app.getSharedPreferences("user_pref", 0).edit().putString("TOS_status", tos).commit();
    }

    /** Launches LoginActivity with the launch intent's extras and lets SSOActivity sign in. */
    private Activity launchAndSignIn(Intent launch) {
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // The sign-in request LoginActivity started for a result.
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        // Takes the same launch off the application's started-activity queue, so started later
        // returns the screen the server login opens rather than this one.
        shadowOf(app).getNextStartedActivity();
        Activity sso = Robolectric.buildActivity(SSOActivity.class, signIn.intent).setup().get();
        // SSOActivity finishes once sign-in ends, having set the result code and intent passed
        // back below.
        waitFor(sso::isFinishing);
        // Feeds SSOActivity's result into LoginActivity as the system would after the sign-in
        // screen closes.
        shadowOf(login).receiveResult(signIn.intent, shadowOf(sso).getResultCode(), shadowOf(sso).getResultIntent());
        return login;
    }

    /** Signs in from the launcher and returns the screen that the server login opens. */
    private Intent signIn(Intent launch) {
        launchAndSignIn(launch);
        return started();
    }

    private Intent started() {
        // peek leaves the intent queued while waiting for the server's reply to start a screen;
        // get then removes it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static android.support.v4.app.Fragment content(Index index) {
        return index.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
