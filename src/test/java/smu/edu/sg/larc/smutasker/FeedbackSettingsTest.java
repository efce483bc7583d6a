/*
 * Drives Index's Feedback and Settings screens and its tasks tab under Robolectric, then checks
 * what the test backend recorded through Backend's feedback, tracking and notification lookups.
 * Each test opens Index at a drawer position with open, acts on the views, and uses waitFor
 * because replies and toasts arrive asynchronously. Before each test the backend is set up with
 * "1" and the session name is set, which the feedback record later carries as its sender.
 */
package smu.edu.sg.larc.smutasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static smu.edu.sg.larc.smutasker.AppTestSupport.backend;
import static smu.edu.sg.larc.smutasker.AppTestSupport.open;
import static smu.edu.sg.larc.smutasker.AppTestSupport.texts;
import static smu.edu.sg.larc.smutasker.AppTestSupport.waitFor;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Backend;

/** Feedback (job 19), notification settings (job 20) and usage tracking (job 23), opened from Index's drawer. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackSettingsTest {

    @Before
    public void signIn() throws Exception {
        backend("1");
        SessionStore.getInstance().setName("alice@sis.campus.example");
    }


    /**
     * Fills the subject field (editText3) and the message field (editText2) before clicking send,
     * because the click reads both fields.
     */
    private static void send(Index index, String subject, String message) {
        ((EditText) index.findViewById(R.id.editText3)).setText(subject);
        ((EditText) index.findViewById(R.id.editText2)).setText(message);
        index.findViewById(R.id.feedbackbutton).performClick();
    }

    @Test
    public void feedbackReachesTheBackendAndClearsTheForm() {
        // Drawer position 7 is Feedback.
        Index index = open(7);
        assertEquals("Feedback", index.getSupportActionBar().getTitle().toString());
        send(index, "Map", "The lift is wrong");
        waitFor(() -> !Backend.feedback().isEmpty());
        Map<String, String> sent = Backend.feedback().get(0);
        assertEquals("alice@sis.campus.example", sent.get("from"));
        assertEquals("Map", sent.get("subject"));
        // The stored message is the typed text prefixed with "pid: " and the backend id "1" set up
        // before the test.
        assertEquals("pid: 1 The lift is wrong", sent.get("message"));
        waitFor(() -> "Thank you for your feedback!!".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send clears the message field; in the network-error test below the text
        // stays.
        assertEquals("", ((EditText) index.findViewById(R.id.editText2)).getText().toString());
        waitFor(() -> Backend.tracking().stream().anyMatch(t -> "FEEDBACK_NAV".equals(t.get("function_name"))));
    }

    @Test
    public void incompleteFeedbackIsRefusedWithoutARequest() {
        Index index = open(7);
        // A subject of a single space counts as empty, so the screen shows an "Incomplete Fields"
        // dialog instead of sending.
        send(index, " ", "Hello");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Incomplete Fields"));
        // The condition already holds, so this wait only lets queued work run before the backend
        // is checked for a request.
        waitFor(() -> true);
        assertTrue(Backend.feedback().isEmpty());
    }

    @Test
    public void unreachableBackendReportsANetworkError() {
        // Nothing is expected to listen on port 1 of the loopback address, so the request fails.
        AppConstants.serverUrl = "http://127.0.0.1:1/index.php";
        Index index = open(7);
        send(index, "Map", "Hello");
        waitFor(() -> "Network Connection Error!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Hello", ((EditText) index.findViewById(R.id.editText2)).getText().toString());
    }

    @Test
    public void switchTurnsNotificationsOffAndTheBackendKeepsIt() {
        Index index = open(8);
        // Opening Settings (position 8) loads the stored state and reports it with a toast; the
        // switch starts on.
        waitFor(() -> "Notifications ON".equals(ShadowToast.getTextOfLatestToast()));
        Switch toggle = index.findViewById(R.id.mySwitch);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        // The backend keeps "1" for user "1" once notifications are switched off.
        waitFor(() -> "1".equals(Backend.notification("1")));
        // Clears the earlier "Notifications ON" toast, so the next wait can only match the toast
        // of the reopened screen.
        ShadowToast.reset();
        Index again = open(8);
        waitFor(() -> "Notifications OFF".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((Switch) again.findViewById(R.id.mySwitch)).isChecked());
    }

    @Test
    public void switchingTheTasksTabRecordsAUsageEvent() {
        Index index = open(0);
        SlidingTabLayout tabs = index.findViewById(R.id.sliding_tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // Child 0 of the tab layout is its tab strip and child 1 of the strip is the second tab;
        // clicking it records a TO_DO_BROWSING event for uid "1" whose post1 is the text "null",
        // not a missing value.
        waitFor(() -> Backend.tracking().stream().anyMatch(t -> "TO_DO_BROWSING".equals(t.get("function_name"))
                && "1".equals(t.get("uid")) && "null".equals(t.get("post1"))));
    }
}
