/*
 * Fills in and submits Create Task through Index's drawer against a seeded backend, and checks the
 * reward balance it draws on on the Rewards and leaderboard screens. form opens the screen and
 * waits for the location spinners to be filled. type, pickWindow, time and choose then set fields
 * through the real pickers and spinners, and ok presses the latest dialog's positive button and
 * runs the looper. Backend.balance reads the backend's figure directly, and the leaderboard's web
 * post is caught by a WebView shadow, then replayed by hand.
 */
package smu.edu.sg.larc.smutasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static smu.edu.sg.larc.smutasker.AppTestSupport.backend;
import static smu.edu.sg.larc.smutasker.AppTestSupport.texts;
import static smu.edu.sg.larc.smutasker.AppTestSupport.waitFor;
import static smu.edu.sg.larc.smutasker.NominationsTest.dialogText;
import static smu.edu.sg.larc.smutasker.AppTestSupport.open;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import backend.Backend;

/** Job 15 (create a task) and the balance it is paid from: jobs 17 (Rewards) and 18 (leaderboard). */
@RunWith(RobolectricTestRunner.class)
public class CreateTaskTest {

    /** Opens Create Task and waits for the constraints to fill the location spinners. */
    static Index form() {
        // Drawer position 2 opens Create Task; spinner2 gets its adapter only after the
        // constraints reply has been handled on the looper.
        Index index = open(2);
        Spinner category = index.findViewById(R.id.spinner2);
        waitFor(() -> category.getAdapter() != null);
        return index;
    }

    static void type(Index index, int id, String text) {
        ((EditText) index.findViewById(id)).setText(text);
    }

    /** The next working day that is no holiday of the seed, at 9:00 to 10:30. */
    static void pickWindow(Index index) {
        // Starts from tomorrow and moves on past Saturdays, Sundays, 1 January and 25 December;
        // for example, starting on a Friday it steps to Saturday, Sunday, then Monday.
        // Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects.
        Calendar day = Calendar.getInstance();
        do {
            day.add(Calendar.DATE, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
                || day.get(Calendar.MONTH) == Calendar.JANUARY && day.get(Calendar.DATE) == 1
                || day.get(Calendar.MONTH) == Calendar.DECEMBER && day.get(Calendar.DATE) == 25);
        index.findViewById(R.id.btnCalendar).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        ok();
        time(index, R.id.btntimefromcalendar, 9, 0);
        time(index, R.id.btntimetocalendar, 10, 30);
    }

    static void time(Index index, int button, int hour, int minute) {
        // The button opens a TimePickerDialog, which then is the latest dialog.
        index.findViewById(button).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, minute);
        ok();
    }

    /** Taps OK on the latest dialog; its handler runs on the main looper. */
    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The handler for OK runs on the main looper, so the looper is run once here.
        waitFor(() -> true);
    }

    @Test
    public void createdTaskIsPaidFromTheBalanceAndOfferedToOthers() throws Exception {
        backend("1");
        Index index = form();
        type(index, R.id.taskTitle_edit, "Seats in SIS lobby");
        type(index, R.id.taskDescription_edit, "Count the free seats.");
        type(index, R.id.reward_pay, "2.5");
        pickWindow(index);
        // Each choice must come after the previous one, since each spinner's listener refills the
        // next; after SIS and L2, the region spinner holds two entries.
        choose(index, R.id.spinner2, "SIS");
        choose(index, R.id.spinner3, "L2");
        Spinner region = index.findViewById(R.id.spinner4);
        assertEquals(2, region.getAdapter().getCount());
        choose(index, R.id.spinner4, "Study Area");
        index.findViewById(R.id.createtasks).performClick();
        waitFor(() -> dialogText().contains("Task Created"));
        // A successful create clears the title field.
        assertEquals("", ((TextView) index.findViewById(R.id.taskTitle_edit)).getText().toString());
        // User 1's balance is $20.00, as rewardsShowTheFiguresTheBackendHolds shows, so paying the
        // 2.5 reward leaves 17.5.
        assertEquals(17.5, Backend.balance("1"), 0.001);

        // Switching to user 2 in the same session checks that the new task is offered to a
        // different user; the texts of all rows are joined so the match can span a row's lines.
        SessionStore.getInstance().setUserId("2");
        ListView tasks = NominationsTest.loaded(open(0), R.id.list);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
            all.append(texts(tasks.getAdapter().getView(i, null, tasks)));
        }
        assertTrue(all.toString(), all.toString().contains("Seats in SIS lobby\n09:00 AM to 10:30 AM, Today\nStudy Area"));
    }

    /** Picks the spinner's entry with the given text and waits until it is selected; its listener refills the next spinner. */
    static void choose(Index index, int spinnerId, String entry) {
        Spinner spinner = index.findViewById(spinnerId);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Every matching entry is selected in turn, so with duplicates the last one wins.
            if (entry.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
            }
        }
        waitFor(() -> entry.equals(spinner.getSelectedItem()));
    }

    @Test
    public void incompleteFormOrRewardAboveBalanceIsNotSent() throws Exception {
        backend("2");
        Index index = form();
        // User 2 has 8.5, so a reward of 9 is above the balance. Title and description are left
        // empty, so all three errors must show and nothing may be sent.
        type(index, R.id.reward_pay, "9");
        index.findViewById(R.id.createtasks).performClick();
        assertEquals("Submission failed.", ShadowToast.getTextOfLatestToast());
        String shown = texts(index.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Please provide a title for the task.")
                && shown.contains("Please provide a description for the task.")
                && shown.contains("Amount available is SGD 8.5 only."));
        // After settling, no dialog may be showing and the balance must still be 8.5, which shows
        // that no request went out.
        NominationsTest.settle();
        assertEquals("", dialogText());
        assertEquals(8.5, Backend.balance("2"), 0.001);
    }

    @Test
    public void fractionalRewardIsReadUnderACommaDecimalLocale() throws Exception {
        Locale device = Locale.getDefault();
        // Under a German locale the comma is the decimal separator, yet "9.75" must still be read
        // as above the 8.5 balance; the finally block restores the default locale so it does not
        // leak into other tests in the same JVM.
        Locale.setDefault(Locale.GERMANY);
        try {
            backend("2");
            Index index = form();
            type(index, R.id.reward_pay, "9.75");
            index.findViewById(R.id.createtasks).performClick();
            assertTrue(texts(index.getWindow().getDecorView()).contains("Amount available is SGD 8.5 only."));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void zeroBalanceShowsInsufficientBalance() throws Exception {
        // User 4's zero balance must raise the Insufficient Balance dialog as soon as the form has
        // loaded, with no submit.
        backend("4");
        form();
        waitFor(() -> dialogText().contains("Insufficient Balance"));
    }

    @Test
    public void weekendDateIsRefusedAndThePickerReopens() throws Exception {
        backend("1");
        Index index = form();
        String before = ((TextView) index.findViewById(R.id.btnCalendar)).getText().toString();
        Calendar day = Calendar.getInstance();
        // Steps forward to the next Saturday; if today is already a Saturday, today is used.
        while (day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
            day.add(Calendar.DATE, 1);
        }
        index.findViewById(R.id.btnCalendar).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        ok();
        assertEquals("Oops its Saturday! Please avoid selecting weekend.", ShadowToast.getTextOfLatestToast());
        // A dialog other than the first picker must be showing, meaning the picker reopened, and
        // the date button must keep its earlier text.
        assertTrue(ShadowDialog.getLatestDialog() != picker && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before, ((TextView) index.findViewById(R.id.btnCalendar)).getText().toString());
    }

    @Test
    public void dateIsNotTakenWhileTheConstraintsFailedToLoad() throws Exception {
        backend("1");
        // The backend is made unreachable before the screen opens, so the constraints load fails
        // and shows the error dialog.
        NominationsTest.unreachable();
        Index index = open(2);
        waitFor(() -> dialogText().contains("could not be loaded"));
        ShadowDialog.getLatestDialog().dismiss();
        String before = ((TextView) index.findViewById(R.id.btnCalendar)).getText().toString();
        index.findViewById(R.id.btnCalendar).performClick();
        // Pressing the calendar button and then OK on the latest dialog must bring back the error
        // instead of setting a date.
        ok();
        assertTrue(dialogText(), dialogText().contains("could not be loaded"));
        assertEquals(before, ((TextView) index.findViewById(R.id.btnCalendar)).getText().toString());
    }

    @Test
    public void rewardsShowTheFiguresTheBackendHolds() throws Exception {
        backend("1");
        // Drawer position 3 opens Rewards; the redeemed value is filled last, so the test waits
        // for it before reading all the texts.
        Index index = open(3);
        TextView redeemed = index.findViewById(R.id.redeem_value);
        waitFor(() -> redeemed.length() > 0);
        assertEquals("Reward: $20.00\nReferral: $2.00\nRedeemed: $5.00\n", texts(index.findViewById(R.id.content_frame)));
        assertEquals("Rewards", index.getSupportActionBar().getTitle());
    }

    /** Records what the leaderboard posts; Robolectric's WebView loads no page. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        static String url;
        static byte[] body;

        @Implementation
        protected void postUrl(String url, byte[] body) {
            PostRecordingWebView.url = url;
            PostRecordingWebView.body = body;
        }
    }

    @Test
    @Config(shadows = PostRecordingWebView.class)
    public void leaderboardPostsTheUserIdToTheBackendPage() throws Exception {
        backend("1");
        Index index = open(6);
        assertEquals(AppConstants.serverUrl + "/leaderboard/leaderboard_show", PostRecordingWebView.url);
        assertEquals("user_id=1", new String(PostRecordingWebView.body, StandardCharsets.UTF_8));
        // Sends the same POST to the backend by hand and checks that the returned page ranks user
        // 1 first with the $20.00 figure.
        HttpURLConnection page = (HttpURLConnection) new URL(PostRecordingWebView.url).openConnection();
        page.setDoOutput(true);
        page.getOutputStream().write(PostRecordingWebView.body);
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<td>1</td><td>alice (you)</td><td>$20.00</td>"));
        ((ListView) index.findViewById(R.id.left_drawer)).performItemClick(null, 9, 9);
        waitFor(() -> true);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }
}
