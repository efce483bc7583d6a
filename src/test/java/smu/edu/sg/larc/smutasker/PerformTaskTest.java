/*
 * Drives an accepted task through its details screen, its result screen and the send confirmation,
 * then checks what the backend recorded: stored results, balances, rejections, uploads and the
 * to-do list. Each test records the acceptance with a direct backend post, then perform opens
 * Yourtask_list_details with a to-do row's extras, taps Perform and builds whatever activity that
 * started. choose, send and confirm work the result screen. They find dialogs through
 * Robolectric's list of shown dialogs, skipping progress dialogs, and read all the texts in them.
 * The helpers are static and package-visible, so other tests in the package can call them.
 */
package smu.edu.sg.larc.smutasker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static smu.edu.sg.larc.smutasker.AppTestSupport.backend;
import static smu.edu.sg.larc.smutasker.AppTestSupport.post;
import static smu.edu.sg.larc.smutasker.AppTestSupport.texts;
import static smu.edu.sg.larc.smutasker.AppTestSupport.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Job 9: perform an accepted task from its details screen and send the result. */
@RunWith(RobolectricTestRunner.class)
public class PerformTaskTest {

    @Test
    public void textResultIsStored() throws Exception {
        // A "general" task's result screen takes free text in generaledittext.
        Activity screen = acceptAndPerform("104", "general");
        ((EditText) screen.findViewById(R.id.generaledittext)).setText("Quite crowded");
        // send returns only after a dialog containing "Successfully!" shows, so the assertion
        // below just checks the full message.
        String shown = send(screen.findViewById(R.id.generalbutton));
        assertTrue(shown, shown.contains("Result Submitted Successfully!"));
        // Reading user 1's history back from the backend shows that the typed text was stored as
        // the result, not just acknowledged on screen.
        assertTrue(post("/history/myhistory", "user_id=1").contains("\"result\":\"Quite crowded\""));
    }

    @Test
    public void knownScrollAnswerIsApprovedAndPaid() throws Exception {
        Activity screen = acceptAndPerform("101", "numscroll");
        // choose waits for the radio choices to load before clicking the one labelled 4, which
        // this test expects to be approved.
        choose(screen, "4");
        String shown = send(screen.findViewById(R.id.button1));
        assertTrue(shown, shown.contains("$1.00 will be added"));
        // 21.0 is the 20.0 held when nothing is paid, as the rejected case asserts, plus the $1.00
        // the dialog announces; 1e-9 absorbs double rounding.
        assertEquals(21.0, Backend.balance("1"), 1e-9);
    }

    @Test
    public void spinnerAnswerIsApprovedAndPaid() throws Exception {
        Activity screen = acceptAndPerform("103", "numspin");
        Spinner spinner = screen.findViewById(R.id.spinner1);
        // The adapter is only set once the choices have loaded, and setSelection before that would
        // have no items to pick from.
        waitFor(() -> spinner.getAdapter() != null);
        // Position 12 is the answer this test expects to be approved; the balance then moves from
        // 20.0 to 20.8, a payment of 0.80.
        spinner.setSelection(12);
        send(screen.findViewById(R.id.send_dropdown_result));
        assertEquals(20.8, Backend.balance("1"), 1e-9);
    }

    @Test
    public void wrongYesNoAnswerIsRejectedUnpaid() throws Exception {
        Activity screen = acceptAndPerform("102", "boolean");
        choose(screen, "No");
        send(screen.findViewById(R.id.button1));
        // A rejected answer leaves the balance where it was, and task 102 appears in the reject
        // history instead.
        assertEquals(20.0, Backend.balance("1"), 1e-9);
        assertTrue(post("/Completed_tasks/rejecthistory", "user_id=1").contains("\"taskId\":\"102\""));
    }

    @Test
    public void photoFromTheCameraIsUploaded() throws Exception {
        Activity camera = acceptAndPerform("105", "photo");
        // For a photo task, the screen that Perform opens starts the camera itself, for a result.
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // A small one-colour bitmap is enough, returned under the "data" extra, where a capture
        // without an output file puts its image.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        // RESULT_OK makes the camera screen start the send screen, whose "picture" extra holds the
        // bytes compared below.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Activity sendphoto = build(shadowOf(camera).getNextStartedActivity());
        String shown = send(sendphoto.findViewById(R.id.photobutton));
        assertTrue(shown, shown.contains("Result Submitted Successfully!"));
        // The backend's last uploaded file must match those bytes exactly.
        assertArrayEquals(sendphoto.getIntent().getByteArrayExtra("picture"), Files.readAllBytes(Backend.lastUpload().toPath()));
        assertTrue(post("/history/myhistory", "user_id=1").contains("\"taskId\":\"105\""));
    }

    @Test
    public void cancelledCaptureSendsNothing() throws Exception {
        Activity camera = acceptAndPerform("105", "photo");
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        // Drains the entry already waiting in the started-activity queue, so the null check below
        // tests only what follows the cancelled result.
        shadowOf(camera).getNextStartedActivity();
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        // A cancelled capture finishes the camera screen and opens no send screen.
        assertTrue(camera.isFinishing());
        assertNull(shadowOf(camera).getNextStartedActivity());
    }

    @Test
    public void bundleTaskShowsBundleProgress() throws Exception {
        backend("1");
        post("/yourbundle_time_check/insert_to_db", "user_id=1&bundle_id=1");
        // Bundle id 1 goes into the task_bundleID extra, which switches the success message to the
        // bundle form.
        Activity screen = perform("107", "numscroll", 1);
        choose(screen, "15");
        String shown = send(screen.findViewById(R.id.button1));
        // The first submitted task of this bundle is expected to report 1 of 2 done.
        assertTrue(shown, shown.contains("Bundle Task Submitted Successfully!") && shown.contains("1/2 tasks completed"));
    }

    @Test
    public void performIsRefusedWhileTheTaskIsReferredOrNotYetApproved() throws Exception {
        // User 2 has offloaded task 109, so Perform is refused with a toast and no screen starts.
        backend("2");
        Yourtask_list_details details = details("109", "general", -1);
        details.performButton.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Looks like you have offloaded this task"));
        assertNull(shadowOf(details).getNextStartedActivity());

        // Only the session's user id changes, and the same task opened again meets the approval
        // refusal instead.
        SessionStore.getInstance().setUserId("1");
        details = details("109", "general", -1);
        details.performButton.performClick();
        // This waits on the text itself, because the earlier toast stays the latest until the new
        // one shows, so a non-null wait would pass at once.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Oops! You haven't approved"));
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void emptyTextIsRefusedAndLeadsBackToTheToDoList() throws Exception {
        Activity screen = acceptAndPerform("104", "general");
        screen.findViewById(R.id.generalbutton).performClick();
        // An empty response still goes through the Yes confirmation; the refusal comes only after
        // it.
        confirm();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please enter a valid response to be sent!", ShadowToast.getTextOfLatestToast());
        // After the refusal the screen sends the user to Index on its "Yourtasks" case, and task
        // 104 stays on the to-do list.
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(Index.class.getName(), back.getComponent().getClassName());
        assertEquals("Yourtasks", back.getStringExtra("switchcase"));
        assertTrue(post("/your_task_list/mytasks", "user_id=1").contains("\"taskId\":\"104\""));
    }

    @Test
    public void unreachableServerAtSendAsksForWifi() throws Exception {
        Activity screen = acceptAndPerform("104", "general");
        ((EditText) screen.findViewById(R.id.generaledittext)).setText("Quite crowded");
        // Port 1 on the local host takes no connections, so the send fails and the screen shows
        // the Wi-Fi dialog.
        AppConstants.serverUrl = "http://127.0.0.1:1/index.php";
        screen.findViewById(R.id.generalbutton).performClick();
        waitFor(() -> dialogText().contains("Wi-Fi Required"));
        // The failure must not leave a loading dialog showing.
        assertTrue(NominationsTest.noLoadingDialog());
        // serverUrl is a shared static, so it is pointed back at the running backend before the
        // post below and before later tests use it.
        AppConstants.serverUrl = Backend.start();
        // Nothing reached the history, because the send never connected.
        assertFalse(post("/history/myhistory", "user_id=1").contains("Quite crowded"));
    }

    /** Alice accepts the task through the backend, then performs it. */
    static Activity acceptAndPerform(String taskId, String type) throws Exception {
        backend("1");
        // The insert_to_db post records the acceptance straight on the backend, skipping the
        // browse screens; -1 is the bundle id these tests pass for a task outside a bundle.
        post("/yourtask_time_check/insert_to_db", "user_id=1&task_id=" + taskId);
        return perform(taskId, type, -1);
    }

    /** Opens the details screen with the extras that the to-do row puts on it. */
    static Yourtask_list_details details(String taskId, String type, int bundleId) {
        // task_gold is a string extra, "false", not a boolean.
        Intent intent = new Intent().putExtra("task_taskId", taskId).putExtra("task_resultType", type)
                .putExtra("task_bundleID", bundleId).putExtra("task_gold", "false").putExtra("task_title", "Task " + taskId);
        // setup() takes the activity through create, start and resume, so the buttons are ready to
        // click.
        return Robolectric.buildActivity(Yourtask_list_details.class, intent).setup().get();
    }

    /** Taps Perform on the task's details and starts the result screen that it opens. */
    static Activity perform(String taskId, String type, int bundleId) {
        Yourtask_list_details details = details(taskId, type, bundleId);
        details.performButton.performClick();
        // Perform may start the next screen only after work it starts, so this peeks without
        // removing; the next line takes the intent.
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Activity screen = build(shadowOf(details).getNextStartedActivity());
        // The condition already holds, so this runs only what waitFor does between checks before
        // the screen is returned.
        waitFor(() -> true);
        return screen;
    }

    static Activity build(Intent intent) {
        try {
            // The class to build is loaded from the component name in the intent; a missing class
            // becomes an AssertionError, so callers need not handle a checked exception.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Checks the radio button with this label once the choices have loaded. */
    static void choose(Activity screen, String label) {
        // The choices are added to linear1 once loaded, and its first child is taken as the radio
        // group.
        ViewGroup choices = screen.findViewById(R.id.linear1);
        waitFor(() -> choices.getChildCount() > 0);
        ViewGroup group = (ViewGroup) choices.getChildAt(0);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getText().toString().equals(label)) {
                button.performClick();
                return;
            }
        }
        // A label that matches no button fails the test instead of sending no answer.
        throw new AssertionError("no choice " + label);
    }

    /** Taps send, says yes to the confirmation that comes up and returns the result dialog's texts. */
    static String send(View sendButton) {
        sendButton.performClick();
        confirm();
        waitFor(() -> dialogText().contains("Successfully!"));
        return dialogText();
    }

    static void confirm() {
        // Both confirmation wordings are accepted, because result screens ask with either one.
        waitFor(() -> dialogText().contains("Click 'Yes' to send") || dialogText().contains("send this response?"));
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The newest dialog still showing, progress dialogs aside. */
    static AlertDialog latest() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Dialogs are scanned newest first; the shown list keeps dismissed dialogs too, hence the
        // isShowing check.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            // ProgressDialog is itself an AlertDialog, so without this check a loading spinner
            // could be returned.
            if (d.isShowing() && !(d instanceof ProgressDialog)) {
                return (AlertDialog) d;
            }
        }
        // Returns null when no dialog is showing; dialogText turns that into an empty string so
        // waits can call contains safely.
        return null;
    }

    static String dialogText() {
        AlertDialog d = latest();
        return d == null ? "" : texts(d.getWindow().getDecorView());
    }

}
