/*
 * Drives the app's sign-in flow under Robolectric and prints what each screen shows. Robolectric
 * records started activities instead of launching them, so start takes each recorded intent from
 * the shadows and builds the next activity from it by hand. The order is LoginActivity, then
 * SSOActivity from the sign-in intent, then whatever LoginActivity opens once SSOActivity's result
 * reaches it. waitFor runs the main looper between the steps so that replies from the backend
 * started first get handled.
 */
package smu.edu.sg.larc.smutasker;

import static org.robolectric.Shadows.shadowOf;
import static smu.edu.sg.larc.smutasker.AppTestSupport.texts;
import static smu.edu.sg.larc.smutasker.AppTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

/**
 * The README's start command, not a test: launches LoginActivity against the stand-in backend,
 * follows the screens that it opens and prints what each one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The backend must be up and the URL set before LoginActivity is built, since the screens
        // read AppConstants.serverUrl.
        AppConstants.serverUrl = Backend.start();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        show(login);
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        // Consumes the oldest start recorded on the application, so that the peek below only
        // matches a start made after the sign-in result is delivered.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity sso = Robolectric.buildActivity(SSOActivity.class, signIn.intent).setup().get();
        waitFor(sso::isFinishing);
        shadowOf(login).receiveResult(signIn.intent, shadowOf(sso).getResultCode(), shadowOf(sso).getResultIntent());
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Runs the main looper once, so the new screen's queued work finishes before its texts are
        // printed.
        waitFor(() -> true);
        show(screen);
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        System.out.println(texts(activity.getWindow().getDecorView()));
    }
}
