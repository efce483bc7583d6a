/*
 * Checks the history screen reached from Index's drawer position 5: its two child tab fragments
 * each load a list from the backend, and switching tabs records a tracking event. The helper open
 * locates the HistoryTabsFragment in Index's content frame, list finds a tab's ListView among that
 * fragment's child fragments, and tracked scans the backend's tracking records by function name.
 * Tests wait for the adapters because a tab sets its adapter only when the reply arrives.
 */
package smu.edu.sg.larc.smutasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static smu.edu.sg.larc.smutasker.AppTestSupport.backend;
import static smu.edu.sg.larc.smutasker.AppTestSupport.texts;
import static smu.edu.sg.larc.smutasker.AppTestSupport.waitFor;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Job 11: the approved and rejected history tabs. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void tabsShowApprovedAndRejectedResultsAndReportPageChanges() throws Exception {
        backend("1");
        HistoryTabsFragment history = open();
        ListView approved = list(history, AcceptedTasksFragment.class);
        ListView rejected = list(history, RejectedTasksFragment.class);
        // Both adapters must be set before counts are read; for backend user "1" each holds one
        // row.
        waitFor(() -> approved.getAdapter() != null && rejected.getAdapter() != null);
        assertEquals(1, approved.getAdapter().getCount());
        assertTrue(texts(approved.getAdapter().getView(0, null, approved)).contains("Chairs in SOB study area"));
        assertEquals(1, rejected.getAdapter().getCount());
        assertTrue(texts(rejected.getAdapter().getView(0, null, rejected)).contains("Library L1 lights on?"));

        ViewGroup strip = (ViewGroup) ((ViewGroup) history.getView().findViewById(R.id.sliding_tabs)).getChildAt(0);
        // texts ends each tab label with a newline, so the strip reads both labels in order.
        assertEquals("Approved\nRejected\n", texts(strip));
        // Switching to the second tab and back gives the page-change listener two changes to
        // report.
        strip.getChildAt(1).performClick();
        strip.getChildAt(0).performClick();
        waitFor(() -> tracked("COMPLETED_TASK_BROWSING"));
    }

    @Test
    public void userWithoutHistorySeesTheEmptyText() throws Exception {
        // Backend user "3" has no approved history, so the list shows its empty view.
        backend("3");
        HistoryTabsFragment history = open();
        ListView approved = list(history, AcceptedTasksFragment.class);
        waitFor(() -> approved.getAdapter() != null);
        assertEquals(View.VISIBLE, approved.getEmptyView().getVisibility());
        assertEquals(R.id.empty_text, approved.getEmptyView().getId());
    }

    @Test
    public void unreachableServerShowsTheNetworkErrorAndClosesTheProgress() throws Exception {
        backend("1");
        AppConstants.serverUrl = "http://127.0.0.1:1/index.php";
        HistoryTabsFragment history = open();
        AcceptedTasksFragment approved = null;
        // Keeps the last child fragment that is an AcceptedTasksFragment; its progressDialog field
        // is the loading dialog shown for the failing request.
        for (Fragment f : history.getChildFragmentManager().getFragments()) {
            approved = f instanceof AcceptedTasksFragment ? (AcceptedTasksFragment) f : approved;
        }
        ProgressDialog progress = approved.progressDialog;
        waitFor(() -> !progress.isShowing());
        assertTrue(ShadowToast.showedToast("Network Connection Error!"));
        // After the failure the list never gets an adapter.
        assertNull(list(history, AcceptedTasksFragment.class).getAdapter());
    }

    /** Opens Index and selects "Your History" in its drawer. */
    static HistoryTabsFragment open() {
        // Drawer position 5 is "Your History"; the cast expects that fragment to fill
        // content_frame by now.
        return (HistoryTabsFragment) AppTestSupport.open(5).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static ListView list(HistoryTabsFragment history, Class<? extends Fragment> tab) {
        // Returns the list of the first child fragment of the given class, which needs that
        // fragment's view to exist already.
        for (Fragment f : history.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.list);
            }
        }
        // No tab of that class fails the test here.
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    static boolean tracked(String event) {
        // Linear scan over the records the backend has stored; true on the first whose
        // function_name matches.
        for (Map<String, String> e : Backend.tracking()) {
            if (event.equals(e.get("function_name"))) {
                return true;
            }
        }
        return false;
    }
}
