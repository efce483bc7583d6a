/*
 * Checks the Created Tasks screen, opened at drawer position 4, against a seeded backend for user
 * 1. The first row shows the task with its result, the report button and its dialog reject that
 * result with a reason, and the delete button removes the task so that the empty text shows. The
 * list, row and press helpers are shared with NominationsTest.
 */
package smu.edu.sg.larc.smutasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static smu.edu.sg.larc.smutasker.AppTestSupport.backend;
import static smu.edu.sg.larc.smutasker.AppTestSupport.texts;
import static smu.edu.sg.larc.smutasker.AppTestSupport.waitFor;
import static smu.edu.sg.larc.smutasker.NominationsTest.loaded;
import static smu.edu.sg.larc.smutasker.AppTestSupport.open;
import static smu.edu.sg.larc.smutasker.NominationsTest.press;
import static smu.edu.sg.larc.smutasker.NominationsTest.row;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 16: the "Created Tasks" screen (ViewTasksFragment with ViewTasksAdapter). */
@RunWith(RobolectricTestRunner.class)
public class CreatedTasksTest {

    @Test
    public void ownerReportsTheResultThenDeletesTheTask() throws Exception {
        backend("1");
        Index index = open(4);
        assertEquals("Created Tasks", index.getSupportActionBar().getTitle());
        ListView list = loaded(index, R.id.list_viewTaskDetails);
        String shown = texts(row(list, 0));
        assertTrue(shown, shown.contains("Queue at SIS cafe\n08:00 AM to 10:00 PM\nSIS->L1->Cafe\n$1.00\nStatus: pending\nResult: About ten people"));

        row(list, 0).findViewById(R.id.report_task).performClick();
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((FrameLayout) report.findViewById(android.R.id.custom)).getChildAt(0)).setText("Nobody was queuing");
        press(DialogInterface.BUTTON_POSITIVE, list);
        shown = texts(row(list, 0));
        assertTrue(shown, shown.contains("Status: rejected\nResult: About ten people\nReason: Nobody was queuing"));

        // Deleting the task replaces the list's adapter, so the test keeps the old one and waits
        // until a different adapter is set.
        Object before = list.getAdapter();
        row(list, 0).findViewById(R.id.delete_task).performClick();
        waitFor(() -> list.getAdapter() != before);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, index.findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void unreachableBackendShowsConnectionProblem() throws Exception {
        backend("1");
        // With the backend unreachable, opening the screen must end in the connection toast
        // instead of a list.
        NominationsTest.unreachable();
        open(4);
        waitFor(() -> "Oops! Connection Problem".equals(ShadowToast.getTextOfLatestToast()));
    }
}
