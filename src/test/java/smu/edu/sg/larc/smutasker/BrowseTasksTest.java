/*
 * Drives Index's task-browsing screen against a freshly seeded backend. open seeds the backend for
 * a user, builds Index and waits for ChooseTaskFragment's progress dialog to close. The static
 * helpers then read list rows, fire menu items, pull to refresh and find dialogs. Each test keeps
 * its activity in index, and page and list search that activity for the fragments held by
 * TaskTabsFragment's child fragment manager. Assertions that follow a backend round trip go
 * through waitFor, because replies are only handled when the main looper runs.
 */
package smu.edu.sg.larc.smutasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static smu.edu.sg.larc.smutasker.AppTestSupport.backend;
import static smu.edu.sg.larc.smutasker.AppTestSupport.post;
import static smu.edu.sg.larc.smutasker.AppTestSupport.texts;
import static smu.edu.sg.larc.smutasker.AppTestSupport.waitFor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 5 and 6: the task list of TaskTabsFragment's first tab, its filters, sorts and accepts. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTasksTest {

    /**
     * Titles user 1 sees after the first load, in the order the list shows them; the tests compare
     * against this order and against its size of eight.
     */
    static final List<String> ALL = Arrays.asList("Bundle of Tasks", "Free seats in SIS cafe", "Is the printer working?",
            "People in the quiet zone", "Noise in SOB lobby", "Photo of the notice board", "Is the SIS lift working?",
            "SOA lobby crowd");

    /**
     * Set by open or by a test that builds Index itself; page and list read the fragments from it.
     */
    Index index;

    @Test
    public void browseFilterSortAndRefresh() throws Exception {
        ListView list = open("1");
        assertEquals(ALL, titles(list));

        // Filtering needs a backend round trip, so the check waits until one title is left instead
        // of asserting at once.
        menu(index, R.id.LKCSB);
        waitFor(() -> titles(list).size() == 1);
        assertEquals(Arrays.asList("Noise in SOB lobby"), titles(list));

        ChooseTaskFragment browse = page(index, ChooseTaskFragment.class);
        // The refresh is expected to bring back all eight titles, so it drops the filter chosen
        // above, and it must turn the spinner off again.
        pull(browse);
        waitFor(() -> titles(list).size() == ALL.size());
        assertFalse(((SwipeRefreshLayout) browse.getView().findViewById(R.id.swipe_container)).isRefreshing());

        // Asserted straight after menu with no waitFor, so the test requires the sort to reorder
        // the list before menu returns.
        menu(index, R.id.incentive);
        assertEquals(Arrays.asList("Bundle of Tasks", "Is the SIS lift working?", "Photo of the notice board",
                "Noise in SOB lobby", "Free seats in SIS cafe", "People in the quiet zone", "SOA lobby crowd",
                "Is the printer working?"), titles(list));
        menu(index, R.id.availability);
        assertEquals(Arrays.asList("Bundle of Tasks", "Is the SIS lift working?", "Photo of the notice board",
                "Free seats in SIS cafe", "Is the printer working?", "People in the quiet zone", "SOA lobby crowd",
                "Noise in SOB lobby"), titles(list));
        assertEquals("Tasks sorted based on start time.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void levelNotificationListsOnlyThatLevel() throws Exception {
        // This test builds Index with its own intent, so it seeds the backend directly instead of
        // calling open.
        backend("1");
        Intent intent = new Intent().putExtra("show", "levelBased").putExtra("whatBuilding", "SIS").putExtra("whatLevel", "L2");
        index = Robolectric.buildActivity(Index.class, intent).setup().get();
        // The fragment and its adapter appear only after the looper has run, so both are polled;
        // list returns null while the fragment is missing.
        waitFor(() -> list(index) != null && list(index).getAdapter() != null);
        assertEquals(Arrays.asList("Is the SIS lift working?"), titles(list(index)));
    }

    @Test
    public void failedLoadToastsAndLetsGo() throws Exception {
        // For user id 99 the load fails, as the toast below shows. The list must stay empty, the
        // progress dialog must be dismissed, and sorting the empty list must leave it empty.
        ListView list = open("99");
        assertEquals(0, titles(list).size());
        assertTrue(ShadowToast.showedToast("OOps! Something went wrong. Please try again later."));
        assertFalse(page(index, ChooseTaskFragment.class).progressDialog.isShowing());
        menu(index, R.id.incentive);
        assertEquals(0, titles(list).size());
    }

    @Test
    public void acceptTask() throws Exception {
        ListView list = open("1");
        row(list, "Free seats in SIS cafe").performClick();
        // Tapping a row opens an offer dialog found by the task's description text; its positive
        // button accepts the task.
        AlertDialog offer = dialog("Count the free seats in the cafe.");
        assertTrue(texts(offer.getWindow().getDecorView()).contains("Task Description"));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // After the accept, the browse list is expected to reload without the task, and the second
        // page's to-do list gains it.
        waitFor(() -> titles(list).size() == ALL.size() - 1);
        assertFalse(titles(list).contains("Free seats in SIS cafe"));
        assertEquals("Congrats! you have a new task to perform.", ShadowToast.getTextOfLatestToast());
        ListView todo = list(page(index, TaskListFragment2.class));
        waitFor(() -> titles(todo).size() == 1);
        assertEquals(Arrays.asList("Free seats in SIS cafe"), titles(todo));
    }

    @Test
    public void acceptBundle() throws Exception {
        ListView list = open("1");
        row(list, "Bundle of Tasks").performClick();
        AlertDialog offer = dialog("Tasks in the bundle");
        ListView tasks = (ListView) offer.findViewById(R.id.bundlelist);
        assertEquals(Arrays.asList("Bikes at the bike park", "Library entrance queue"), titles(tasks));
        // getView on row 1 of the bundle list builds a fresh row; tapping it opens that task's
        // detail dialog, which is closed with its positive button before the bundle offer is
        // accepted.
        tasks.getAdapter().getView(1, null, tasks).performClick();
        dialog("Describe the queue at the entrance.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitFor(() -> !titles(list).contains("Bundle of Tasks"));
        assertEquals(ALL.size() - 1, titles(list).size());
        ListView todo = list(page(index, TaskListFragment2.class));
        waitFor(() -> titles(todo).size() == 2);
        assertEquals(Arrays.asList("Bikes at the bike park", "Library entrance queue"), titles(todo));
    }

    @Test
    public void acceptOverTheLimitIsRefused() throws Exception {
        ListView list = open("1");
        // Gives user 1 four tasks directly through the backend. In acceptTask the to-do list holds
        // one task after one accept, so user 1 starts with none. Accepting the two-task bundle
        // would then make 4 + 2 = 6, over the limit of 5.
        for (String id : new String[] {"102", "103", "104", "105"}) {
            post("/yourtask_time_check/insert_to_db", "user_id=1&task_id=" + id);
        }
        row(list, "Bundle of Tasks").performClick();
        dialog("Tasks in the bundle").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The list is expected to reload with four fewer titles, matching the four tasks taken
        // directly above.
        waitFor(() -> titles(list).size() == ALL.size() - 4);
        assertTrue(texts(dialog("Task Limit Reached").getWindow().getDecorView())
                .contains("You can have at most 5 tasks to perform at a time."));
        assertTrue(titles(list).contains("Bundle of Tasks"));
        // The backend's own task list for user 1 must not contain id 107 once the accept is
        // refused.
        assertFalse(post("/your_task_list/mytasks", "user_id=1").contains("\"107\""));
    }

    ListView open(String userId) throws Exception {
        backend(userId);
        index = Robolectric.buildActivity(Index.class).setup().get();
        // The progress dialog is created only once the load starts, so null means not started yet,
        // and a dialog that is no longer showing means the first load has finished.
        waitFor(() -> page(index, ChooseTaskFragment.class) != null
                && page(index, ChooseTaskFragment.class).progressDialog != null
                && !page(index, ChooseTaskFragment.class).progressDialog.isShowing());
        return list(index);
    }

    static ListView list(Index index) {
        return list(page(index, ChooseTaskFragment.class));
    }

    static ListView list(Fragment fragment) {
        // Returns null until the fragment exists, so that waitFor conditions can poll without
        // failing.
        return fragment == null ? null : (ListView) fragment.getView().findViewById(R.id.list);
    }

    /** The fragment of the given class among the pages of Index's TaskTabsFragment. */
    static <T extends Fragment> T page(Index index, Class<T> type) {
        // Index shows TaskTabsFragment in content_frame; its pages live in that fragment's child
        // fragment manager. The first page of the requested class is returned, or null if none is
        // there yet.
        Fragment tabs = index.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Builds the options menu as the action bar does, then selects the item of the given id. */
    static void menu(Index index, int id) {
        // A fresh MenuBuilder is filled through onCreatePanelMenu, the same path the action bar
        // uses, so the item of the given id exists before onMenuItemSelected dispatches it.
        MenuBuilder menu = new MenuBuilder(index);
        index.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        index.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
    }

    /** Taps the tab strip's tab of the given title. */
    static void tab(Index index, String title) {
        // The tab strip is the first child of the sliding_tabs view, and each of its children is
        // read as a TextView holding a tab title; every tab with a matching title is clicked.
        ViewGroup strip = (ViewGroup) ((ViewGroup) index.findViewById(R.id.sliding_tabs)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (((TextView) strip.getChildAt(i)).getText().toString().equals(title)) {
                strip.getChildAt(i).performClick();
            }
        }
    }

    static List<String> titles(ListView list) {
        List<String> r = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // Each row is built fresh with a null convertView and read through its R.id.name view; a
        // missing adapter gives an empty list.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            r.add(((TextView) a.getView(i, null, list).findViewById(R.id.name)).getText().toString());
        }
        return r;
    }

    static View row(ListView list, String title) {
        ListAdapter a = list.getAdapter();
        // Returns the first row whose title matches, built fresh through getView, and fails the
        // test if no row matches.
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(title)) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The showing dialog whose texts contain the given text. */
    static AlertDialog dialog(String text) {
        // Only dialogs still showing count, so earlier dialogs that were closed but still sit in
        // ShadowDialog's record are skipped; the first match is cast to AlertDialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                return (AlertDialog) d;
            }
        }
        throw new AssertionError("no dialog with " + text);
    }

    /** A pull to refresh, as the gesture does it: the spinner shows and the listener runs. */
    static void pull(Fragment fragment) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.swipe_container);
        // SwipeRefreshLayout keeps its listener in the private field mListener, read here by
        // reflection. setRefreshing(true) runs first, so the test can check afterwards that the
        // fragment turned the spinner off.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

}
