/*
 * Tests the Nominations screen, drawer position 1, with its Referrals, Invites and Nominate tabs
 * against the test backend, switching the session's user id to view the same records from the
 * other side. The static helpers wrap recurring steps: loaded and row read a list once its first
 * load set an adapter, press and the approve and reject clicks wait for a reload by watching for a
 * new adapter instance, dialogText reads the newest open non-progress dialog, and invite fills the
 * Nominate tab. Other tests count the receivers the LocalBroadcastManager holds to check that
 * screens unregister when stopped or swapped out, and send overlapping update broadcasts to check
 * that no loading dialog stays open.
 */
package smu.edu.sg.larc.smutasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static smu.edu.sg.larc.smutasker.AppTestSupport.backend;
import static smu.edu.sg.larc.smutasker.AppTestSupport.open;
import static smu.edu.sg.larc.smutasker.AppTestSupport.texts;
import static smu.edu.sg.larc.smutasker.AppTestSupport.waitFor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import API.api;
import model.AcceptTask;
import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Jobs 12-14: the Nominations screen's Referrals, Invites and Nominate tabs. */
@RunWith(RobolectricTestRunner.class)
public class NominationsTest {

    /** Waits until the list's first load has set its adapter. */
    static ListView loaded(Index index, int listId) {
        ListView list = index.findViewById(listId);
        // A list's adapter stays null until its first reply arrives.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static View row(ListView list, int position) {
        // Builds a fresh row view with nothing to recycle, so each call reflects the adapter's
        // data at that moment.
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts of the newest dialog still showing, progress dialogs aside. */
    static String dialogText() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks the shown dialogs from newest to oldest; an empty string means none is open, which
        // tests use to assert that a click opened nothing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && !(d instanceof ProgressDialog)) {
                return texts(d.getWindow().getDecorView());
            }
        }
        return "";
    }

    /** Presses a button of the latest dialog and waits until the list has reloaded. */
    static void press(int button, ListView list) {
        // The reload replaces the adapter, so a new instance marks its end; the old one is kept
        // for comparison.
        Object before = list.getAdapter();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        waitFor(() -> list.getAdapter() != before);
    }

    /** Gives a request that should not have been sent time to be answered. */
    static void settle() {
        // A fixed 500 ms window; waitFor polls until the clock passes it.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Points the app at a port where nothing listens. */
    static void unreachable() throws Exception {
        // Port 0 makes the system pick a free port; the socket closes at the end of the try block,
        // leaving that port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            AppConstants.serverUrl = "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    static void tab(Index index, int position) {
        // Child 0 of the SlidingTabLayout is its tab strip; position counts tabs from 0.
        ViewGroup strip = (ViewGroup) ((ViewGroup) index.findViewById(R.id.sliding_tabs)).getChildAt(0);
        strip.getChildAt(position).performClick();
        waitFor(() -> true);
    }

    @Test
    public void referralReceivedIsAcceptedAndShowsAsSent() throws Exception {
        backend("1");
        Index index = open(1);
        ListView received = loaded(index, R.id.referrals_received);
        View first = row(received, 0);
        // The first received referral names its task and its nominator; the row text doubles as
        // the failure message.
        assertTrue(texts(first), texts(first).contains("SOA lobby crowd") && texts(first).contains("By: bob"));
        first.performClick();
        assertTrue(dialogText().contains("Describe the crowd in the SOA lobby."));
        // Accepting reloads the received list.
        press(DialogInterface.BUTTON_POSITIVE, received);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Congrats!"));
        row(received, 0).performClick();
        // Tapping the accepted referral again opens a dialog saying it is already accepted instead
        // of the task description.
        assertTrue(dialogText(), dialogText().contains("Already accepted"));

        // Switching to user id "2" and reopening shows the same referral from the sending side.
        SessionStore.getInstance().setUserId("2");
        ListView sent = loaded(open(1), R.id.referrals_sent);
        assertTrue(texts(row(sent, 0)), texts(row(sent, 0)).contains("To: alice"));
    }

    @Test
    public void rejectedReferralStaysWithNominator() throws Exception {
        backend("1");
        ListView received = loaded(open(1), R.id.referrals_received);
        row(received, 0).performClick();
        // Declining reloads the list; afterwards tapping the row opens no dialog at all.
        press(DialogInterface.BUTTON_NEGATIVE, received);
        row(received, 0).performClick();
        assertEquals("", dialogText());

        SessionStore.getInstance().setUserId("2");
        ListView sent = loaded(open(1), R.id.referrals_sent);
        View icon = row(sent, 0).findViewById(R.id.img1);
        // The sender's row shows the rejected icon, checked by the drawable resource its
        // background was created from.
        assertEquals(R.drawable.rejected_v4, shadowOf(icon.getBackground()).getCreatedFromResId());
    }

    @Test
    public void referralOfATaskAlreadyHeldIsRefused() throws Exception {
        backend("1");
        boolean[] done = {false};
        // Accepts task "109" for user "1" through the API directly, before the screen opens; a
        // failure rethrows so the test fails instead of waiting.
        new RestAdapter.Builder().setEndpoint(AppConstants.serverUrl).build().create(api.class)
                .acceptTask("1", "109", new Callback<AcceptTask>() {
                    public void success(AcceptTask a, Response r) { done[0] = true; }
                    public void failure(RetrofitError e) { throw e; }
                });
        // done is a one-element array so the anonymous callback can set it.
        waitFor(() -> done[0]);
        ListView received = loaded(open(1), R.id.referrals_received);
        row(received, 0).performClick();
        press(DialogInterface.BUTTON_POSITIVE, received);
        // Accepting the referral is refused with a dialog, because the task is already in the
        // user's to-do list.
        assertTrue(dialogText(), dialogText().contains("Already in your to-do list!"));
    }

    @Test
    public void inviteReceivedIsAcceptedAndSentInviteShowsPending() throws Exception {
        backend("1");
        Index index = open(1);
        ListView received = loaded(index, R.id.nomination_received);
        ListView sent = loaded(index, R.id.nominations_sent);
        // An unanswered sent invite shows its receiver's name followed by Pending.
        assertTrue(texts(row(sent, 0)), texts(row(sent, 0)).contains("dave\nPending"));
        View carol = row(received, 0);
        assertTrue(texts(carol).startsWith("carol"));
        Object before = received.getAdapter();
        carol.findViewById(R.id.approve).performClick();
        // Approving reloads the received list with a new adapter.
        waitFor(() -> received.getAdapter() != before);
        assertTrue(texts(row(received, 0)).contains("Accepted"));
        // Passing the old row as the view to recycle checks that the adapter resets an answered
        // row: reject hidden and approve without a click listener.
        View recycled = received.getAdapter().getView(0, carol, received);
        assertEquals(View.GONE, recycled.findViewById(R.id.reject).getVisibility());
        assertFalse(recycled.findViewById(R.id.approve).hasOnClickListeners());
    }

    @Test
    public void declinedInviteShowsRejectedToItsSender() throws Exception {
        backend("4");
        Index index = open(1);
        ListView received = loaded(index, R.id.nomination_received);
        Object before = received.getAdapter();
        View alice = row(received, 0);
        // Reject and then approve are clicked on the same row before the reload; the row ends
        // showing neither a reject nor an accepted label.
        alice.findViewById(R.id.reject).performClick();
        alice.findViewById(R.id.approve).performClick();
        waitFor(() -> received.getAdapter() != before);
        assertFalse(texts(row(received, 0)).matches("(?s).*(Reject|Accepted).*"));

        // Viewed as user "1", the sent invite now shows as Rejected.
        SessionStore.getInstance().setUserId("1");
        ListView sent = loaded(open(1), R.id.nominations_sent);
        assertTrue(texts(row(sent, 0)), texts(row(sent, 0)).contains("dave\nRejected"));
        // Nothing opened a dialog along the way.
        assertEquals("", dialogText());
    }

    /** Nominate tab: types the address and taps Invite. */
    static Index invite(String email) {
        return invite(open(1), email);
    }

    static Index invite(Index index, String email) {
        // Tab 2 is Nominate.
        tab(index, 2);
        EditText field = index.findViewById(R.id.nominate_email);
        // Sets the address, then clicks Invite (button2), looked up in the field's parent layout.
        field.setText(email);
        ((View) field.getParent()).findViewById(R.id.button2).performClick();
        return index;
    }

    @Test
    public void inviteByEmailShowsInSentInvites() throws Exception {
        backend("2");
        Index index = open(1);
        ListView sent = loaded(index, R.id.nominations_sent);
        Object before = sent.getAdapter();
        invite(index, "carol@soa.campus.example");
        // Success needs both the dialog and the reloaded sent list.
        waitFor(() -> dialogText().contains("Success") && sent.getAdapter() != before);
        // A successful invite clears the email field.
        assertEquals("", ((EditText) index.findViewById(R.id.nominate_email)).getText().toString());
        assertTrue(texts(row(sent, 0)), texts(row(sent, 0)).contains("carol\nPending"));
    }

    @Test
    public void inviteAnsweredAfterItsScreenIsGoneShowsNothing() throws Exception {
        backend("2");
        // Built directly, not through open, so the test holds the controller and can destroy the
        // activity.
        ActivityController<Index> controller = Robolectric.buildActivity(Index.class).setup();
        ListView drawer = controller.get().findViewById(R.id.left_drawer);
        drawer.performItemClick(null, 1, 1);
        waitFor(() -> true);
        invite(controller.get(), "carol@soa.campus.example");
        // Destroys Index while the invite request is still unanswered.
        controller.pause().stop().destroy();
        settle();
        // The late reply opens no dialog, and none of the shown dialogs is still open.
        assertEquals("", dialogText());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** How many receivers the app's local broadcast manager holds for the action. */
    static int receivers(String action) throws Exception {
        // mActions is LocalBroadcastManager's private map from action to receiver records, read by
        // reflection.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> records = ((Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).get(action);
        // An action with no receivers has no entry, counted as 0.
        return records == null ? 0 : records.size();
    }

    @Test
    public void screensStopListeningWhenTheyStopOrGo() throws Exception {
        backend("1");
        ActivityController<Index> controller = Robolectric.buildActivity(Index.class).setup();
        waitFor(() -> true);
        // Counted with the default Tasks screen in place, which listens for these two actions.
        int tasks = receivers("listUpdated"), todo = receivers("yourtasksUpdated");
        ListView drawer = controller.get().findViewById(R.id.left_drawer);
        drawer.performItemClick(null, 1, 1);
        waitFor(() -> true);
        // Swapping in Nominations removes one receiver for each of the Tasks screen's actions.
        assertEquals(tasks - 1, receivers("listUpdated"));
        assertEquals(todo - 1, receivers("yourtasksUpdated"));
        stopAndResume(controller, "referralsUpdated");
        stopAndResume(controller, "invitesUpdated");
        // Position 4 swaps in Created Tasks, whose receiver is checked for viewtaskUpdated.
        drawer.performItemClick(null, 4, 4);
        waitFor(() -> true);
        stopAndResume(controller, "viewtaskUpdated");
    }

    /** The screen's receiver for the action goes while the activity is stopped and is back once it resumes. */
    static void stopAndResume(ActivityController<Index> controller, String action) throws Exception {
        int listening = receivers(action);
        // After pause and stop the screen's receiver must be gone.
        controller.pause().stop();
        assertEquals(action, listening - 1, receivers(action));
        // Restart and resume register it again, bringing the count back.
        controller.restart().resume();
        assertEquals(action, listening, receivers(action));
    }

    @Test
    public void overlappingReloadsLeaveNoLoadingDialog() throws Exception {
        backend("1");
        // Screens and their actions in turn: Tasks (0), Nominations (1), Created Tasks (4).
        Index index = AppTestSupport.open(0);
        reloadTwice(index, "listUpdated");
        reloadTwice(index, "yourtasksUpdated");
        index = AppTestSupport.open(1);
        reloadTwice(index, "referralsUpdated");
        reloadTwice(index, "invitesUpdated");
        reloadTwice(AppTestSupport.open(4), "viewtaskUpdated");
    }

    /** Sends the update twice, so that the second load starts while the first is in flight, and waits for every loading dialog to close. */
    static void reloadTwice(Index index, String action) {
        // Waits first so a dialog from the screen's opening load is not counted.
        waitFor(NominationsTest::noLoadingDialog);
        // Two broadcasts back to back start a second load while the first is in flight.
        LocalBroadcastManager.getInstance(index).sendBroadcast(new Intent(action));
        LocalBroadcastManager.getInstance(index).sendBroadcast(new Intent(action));
        waitFor(NominationsTest::noLoadingDialog);
    }

    static boolean noLoadingDialog() {
        // True when no ProgressDialog among the shown dialogs is still open.
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void addressesOutsideTheInstitutionAreRefusedWithoutARequest() throws Exception {
        backend("1");
        // An empty address gets the invalid-address dialog.
        invite("");
        assertTrue(dialogText(), dialogText().contains("Oops: Invalid Email Id!"));
        // An address outside the institution's domain is refused; settle gives a request that
        // should not have gone out time to be answered before the dialog is read.
        invite("eve@mail.example");
        settle();
        assertTrue(dialogText(), dialogText().contains("Email Id only!\nInvites can only be sent to your institution's email ids."));
    }

    @Test
    public void refusedInviteShowsTheReason() throws Exception {
        backend("1");
        invite("bob@campus.example");
        // The backend refuses a repeat invite, and the dialog gives its reason.
        waitFor(() -> dialogText().contains("Invite Failed"));
        assertTrue(dialogText(), dialogText().contains("You have invited the same person earlier also."));
    }

    @Test
    public void unreachableBackendShowsNetworkError() throws Exception {
        backend("1");
        // Points the app at a closed port so the invite request fails.
        unreachable();
        invite("bob@campus.example");
        waitFor(() -> dialogText().contains("Network Connection Error!"));
        assertTrue(dialogText().contains("you need to have an internet connection"));
    }
}
