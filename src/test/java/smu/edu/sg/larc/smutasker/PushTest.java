/*
 * Checks push registration when Index starts, and the path a received push takes to a notification
 * and, when tapped, to a screen. registerOnStart resets the backend, builds Index and returns the
 * token the backend then holds for user 1. push hands a message to the receiver the manifest
 * declares, runs the service that receiver starts and returns the posted notifications. tap pushes
 * one message of a type and returns the intent its notification opens. The last test follows that
 * intent through LoginActivity to Index.
 */
package smu.edu.sg.larc.smutasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static smu.edu.sg.larc.smutasker.AppTestSupport.backend;
import static smu.edu.sg.larc.smutasker.AppTestSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.List;

import backend.Backend;

/** Push (job 22): device registration from Index, and push messages through GcmBroadcastReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Both fields are set in setUp and used by push and the preferences checks.
     */
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        backend("1");
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
    }

    private String registerOnStart() throws Exception {
        // Resetting first means the wait below can only end on a registration made by this start.
        Backend.reset();
        Robolectric.buildActivity(Index.class).setup();
        waitFor(() -> Backend.token("1") != null);
        // Forget the instance id, so that a newly fetched token would differ from the last one.
        app.getSharedPreferences("com.google.android.gms.iid", 0).edit().clear().commit();
        return Backend.token("1");
    }

    @Test
    public void openingIndexRegistersTheDeviceAndASecondStartSendsTheStoredId() throws Exception {
        String token = registerOnStart();
        assertTrue(token.length() > 10);
        // With the instance id cleared, a fresh fetch would give a different token, so an equal
        // token shows the second start sent the id stored by the first.
        assertEquals(token, registerOnStart());
    }

    @Test
    public void anAppUpdateFetchesANewToken() throws Exception {
        String token = registerOnStart();
        // An appVersion that differs from the running one makes the stored id stale, so this start
        // must fetch and send a new token.
        app.getSharedPreferences("Index", 0).edit().putInt("appVersion", -1).commit();
        assertNotEquals(token, registerOnStart());
    }

    /** Play services unreachable: every token request fails. */
    @Implements(InstanceID.class)
    public static class FailingInstanceID {
        @Implementation
        protected String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
            // Throwing on every call makes each getToken request fail.
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
    }

    @Test
    @Config(shadows = FailingInstanceID.class, instrumentedPackages = "com.google.android.gms.iid")
    public void aFailedTokenFetchSendsAndStoresNoId() throws Exception {
        Robolectric.buildActivity(Index.class).setup();
        // settle lets Index's registration attempt finish before the checks that nothing was sent.
        NominationsTest.settle();
        assertNull(Backend.token("1"));
        // The stored id is still the default empty string, so nothing was saved.
        assertEquals("", app.getSharedPreferences("Index", 0).getString("registration_id", ""));
    }

    private List<Notification> push(String type, String content) throws Exception {
        // Cancelling first keeps earlier pushes out of the returned list.
        notifications.cancelAll();
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("notification_type", "1000").putExtra("notification_content", content);
        // Delivered as the system does, to the receiver that the manifest declares for the action.
        String receiver = app.getPackageManager().queryBroadcastReceivers(message, 0).get(0).activityInfo.name;
        ((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, message);
        // The receiver hands the message to GcmIntentService instead of posting a notification
        // itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services without running them, so the service is built and
        // its onHandleIntent is called here by hand.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        return shadowOf(notifications).getAllNotifications();
    }

    private Intent tap(String type) throws Exception {
        List<Notification> posted = push(type, "{\"content\":\"https://campus.example/s\",\"type\":\"" + type
                + "\",\"building\":\"SIS\",\"level\":\"L2\"}");
        // Exactly one notification per push; getSavedIntent gives the intent wrapped in its
        // PendingIntent.
        assertEquals(1, posted.size());
        return shadowOf(posted.get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void eachPushTypePostsOneNotificationThatOpensTheMatchingScreen() throws Exception {
        // Each pair holds a push type and the notification_status that LoginActivity should
        // receive for it.
        String[][] routes = {{"normal", "received_notification"}, {"invite", "received_invite"},
                {"referral", "received_referral"}, {"notification_by_building", "received_notification_by_building"},
                {"notification_by_level", "received_notification_by_level"}};
        for (String[] route : routes) {
            Intent open = tap(route[0]);
            assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(route[1], open.getStringExtra("notification_status"));
        }
        // Building and level pushes also carry the target from the message content, here SIS and
        // L2.
        assertEquals("SIS", tap("notification_by_building").getStringExtra("building_to"));
        assertEquals("L2", tap("notification_by_level").getStringExtra("level_to"));
        // A link push skips the app's screens and opens the content URL with a view intent.
        Intent link = tap("link");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://campus.example/s", link.getDataString());
    }

    @Test
    public void aPushWithoutALevelPostsNothing() throws Exception {
        // Unlike the messages tap sends, this one has no level and posts no notification.
        assertTrue(push("normal", "{\"content\":\"Hi\",\"type\":\"normal\",\"building\":\"SIS\"}").isEmpty());
    }

    @Test
    public void tappingAnInvitePushOpensTheInvitesTab() throws Exception {
        Intent open = tap("invite");
        // The session name and stored TOS_status are set before LoginActivity is built from the
        // notification's intent.
        SessionStore.getInstance().setName("alice@sis.campus.example");
        app.getSharedPreferences("user_pref", 0).edit().putString("TOS_status", "true_V5").commit();
        Activity login = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
        // LoginActivity asks for sign-in through a request for a result.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // Drains the plain started-activity entry, so the wait below needs an activity started
        // after the sign-in result.
        shadowOf(app).getNextStartedActivity();
        // Delivering RESULT_OK for the sign-in lets LoginActivity go on to Index.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, null);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        // The invite status becomes the "Invites" switchcase on the intent for Index.
        assertEquals("Invites", next.getStringExtra("switchcase"));
        Index index = Robolectric.buildActivity(Index.class, next).setup().get();
        waitFor(() -> true);
        ViewPager tabs = index.findViewById(R.id.viewpager);
        assertNotNull(tabs);
        // Index opens with the pager on the second page, position 1.
        assertEquals(1, tabs.getCurrentItem());
    }
}
