/*
 * Works the To-Do and Submitted tabs of Index against the test backend: a to-do task's details,
 * deleting tasks and bundles, refused deletes, referring a task to a buddy, the submitted list and
 * its refresh, and row reuse after bundle rows. Tests set up state by posting accept and result
 * records straight to the backend. details(title) opens Index, clicks that To-Do row and builds
 * the details screen it starts. Tab, list, row and dialog lookups are BrowseTasksTest's helpers,
 * and shown turns dialog's failure into a boolean.
 */
package smu.edu.sg.larc.smutasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static smu.edu.sg.larc.smutasker.AppTestSupport.backend;
import static smu.edu.sg.larc.smutasker.AppTestSupport.post;
import static smu.edu.sg.larc.smutasker.AppTestSupport.texts;
import static smu.edu.sg.larc.smutasker.AppTestSupport.waitFor;
import static smu.edu.sg.larc.smutasker.BrowseTasksTest.dialog;
import static smu.edu.sg.larc.smutasker.BrowseTasksTest.list;
import static smu.edu.sg.larc.smutasker.BrowseTasksTest.page;
import static smu.edu.sg.larc.smutasker.BrowseTasksTest.pull;
import static smu.edu.sg.larc.smutasker.BrowseTasksTest.row;
import static smu.edu.sg.larc.smutasker.BrowseTasksTest.tab;
import static smu.edu.sg.larc.smutasker.BrowseTasksTest.titles;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Jobs 7, 8 and 10: the To-Do and Submitted tabs of TaskTabsFragment and a to-do task's details. */
@RunWith(RobolectricTestRunner.class)
public class YourTasksTest {

    /**
     * Kept as a field because it is reassigned while the wait lambdas read it, and a lambda cannot
     * capture a reassigned local.
     */
    Index index;

    @Test
    public void todoTaskOpensItsDetails() throws Exception {
        backend("2");
        Yourtask_list_details details = details("SOA lobby crowd");
        String shown = texts(details.getWindow().getDecorView());
        for (String s : new String[] {"Describe the crowd in the SOA lobby.", "$ 0.70", "09:00 AM to 09:00 PM, Today", "SOA->L1->Lobby"}) {
            assertTrue(shown, shown.contains(s));
        }
        // Opening details leaves the task id, 109, as the session's token.
        assertEquals("109", SessionStore.getInstance().getToken());
    }

    @Test
    public void deleteTask() throws Exception {
        backend("1");
        // Task 101 is recorded as accepted so it has a To-Do row to delete.
        post("/yourtask_time_check/insert_to_db", "user_id=1&task_id=101");
        Yourtask_list_details details = details("Free seats in SIS cafe");
        details.deleteButton.performClick();
        dialog("Are you sure you want to delete the task?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertEquals("Task deleted successfully", ShadowToast.getTextOfLatestToast());
        // With that single task gone, user 1's to-do list holds no taskId at all.
        assertFalse(post("/your_task_list/mytasks", "user_id=1").contains("taskId"));

        // The delete sends the user to Index, and building it from that intent must show the To-Do
        // page at position 1 with its empty message.
        index = Robolectric.buildActivity(Index.class, shadowOf(details).getNextStartedActivity()).setup().get();
        waitFor(() -> page(index, TaskListFragment2.class) != null && list(page(index, TaskListFragment2.class)).getAdapter() != null);
        assertEquals(1, ((ViewPager) index.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(texts(page(index, TaskListFragment2.class).getView()).contains("No tasks to show."));
    }

    @Test
    public void deleteBundle() throws Exception {
        backend("1");
        // Accepting bundle 1 gives the To-Do row "Library entrance queue", deleted as a whole.
        post("/yourbundle_time_check/insert_to_db", "user_id=1&bundle_id=1");
        Yourtask_list_details details = details("Library entrance queue");
        details.deleteButton.performClick();
        dialog("Are you sure you want to delete this bundle?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertEquals("Bundle deleted successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(post("/your_task_list/mytasks", "user_id=1").contains("taskId"));
    }

    @Test
    public void refusedDeletesKeepTheTask() throws Exception {
        backend("2");
        Yourtask_list_details offloaded = details("SOA lobby crowd");
        offloaded.deleteButton.performClick();
        dialog("Are you sure you want to delete the task?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Taken, not peeked: the started-activity list is shared, so a leftover would end the wait below early.
        waitFor(() -> shadowOf(offloaded).getNextStartedActivity() != null);
        // User 2 had offloaded task 109, so the delete is refused and the task stays listed.
        assertEquals("Looks like you have already offloaded this task earlier.", ShadowToast.getTextOfLatestToast());
        assertTrue(post("/your_task_list/mytasks", "user_id=2").contains("\"109\""));

        backend("1");
        post("/yourbundle_time_check/insert_to_db", "user_id=1&bundle_id=1");
        // Storing a result for task 107 of bundle 1 makes the bundle partly performed.
        post("/store_result/result", "user_id=1&task_id=107&resultval=15");
        Yourtask_list_details details = details("Library entrance queue");
        details.deleteButton.performClick();
        dialog("Are you sure you want to delete this bundle?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Peeking is fine here, because the earlier entry was taken off the queue.
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertEquals("Oops! The bundle can't be deleted as you have performed part of it.", ShadowToast.getTextOfLatestToast());
        // Task 108 is still listed, so the bundle survived the refused delete.
        assertTrue(post("/your_task_list/mytasks", "user_id=1").contains("\"108\""));
    }

    @Test
    public void referTaskToBuddy() throws Exception {
        backend("1");
        post("/yourtask_time_check/insert_to_db", "user_id=1&task_id=101");
        Yourtask_list_details details = details("Free seats in SIS cafe");
        // Offload fetches the buddies and lists them in a dialog; the positive button refers the
        // task to the listed buddy.
        details.offloadButton.performClick();
        waitFor(() -> shown("bob@campus.example"));
        dialog("bob@campus.example").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown("Task has been nominated successfully to bob@campus.example."));
        // The referral shows up on the backend as a nomination for user 2.
        assertTrue(post("/all_tasks_nomination/get_all_tasks_nomination", "userId=2").contains("\"taskId\":\"101\""));
    }

    @Test
    public void goldTaskAndNoBuddiesAreNotReferred() throws Exception {
        backend("1");
        post("/yourtask_time_check/insert_to_db", "user_id=1&task_id=106");
        details("Is the SIS lift working?").offloadButton.performClick();
        // Asserted with no wait, so the gold refusal must be up as soon as the tap returns.
        assertTrue(shown("Gold tasks are not meant to be offloaded."));

        // User 3 has no buddies, so referring an ordinary task brings up the no-buddies dialog.
        backend("3");
        post("/yourtask_time_check/insert_to_db", "user_id=3&task_id=101");
        details("Free seats in SIS cafe").offloadButton.performClick();
        waitFor(() -> shown("Sorry, you do not have anyone to refer to. Please add more friends"));
        assertTrue(shown("No buddies"));
    }

    @Test
    public void submittedTasks() throws Exception {
        backend("1");
        post("/yourtask_time_check/insert_to_db", "user_id=1&task_id=101");
        index = Robolectric.buildActivity(Index.class).setup().get();
        tab(index, "Submitted");
        // Before any new result, user 1's Submitted tab lists two tasks.
        waitFor(() -> page(index, ChooseTaskFragment2.class) != null && titles(list(page(index, ChooseTaskFragment2.class))).size() == 2);
        ListView submitted = list(page(index, ChooseTaskFragment2.class));
        assertEquals(Arrays.asList("Chairs in SOB study area", "Library L1 lights on?"), titles(submitted));

        post("/store_result/result", "user_id=1&task_id=101&resultval=4");
        // After a result is stored for 101, pull refreshes the same ListView, so the list held in
        // submitted grows to three.
        pull(page(index, ChooseTaskFragment2.class));
        waitFor(() -> titles(submitted).size() == 3);
        // The new row shows the $1.00 payment for task 101.
        assertTrue(texts(row(submitted, "Free seats in SIS cafe")).contains("$1.00"));
    }

    @Test
    public void recycledBundleRowsShowNoBundleForASingleTask() throws Exception {
        backend("1");
        // Bundle 1 is accepted and task 107 submitted, so bundle rows appear on both tabs next to
        // single-task rows.
        post("/yourbundle_time_check/insert_to_db", "user_id=1&bundle_id=1");
        post("/yourtask_time_check/insert_to_db", "user_id=1&task_id=101");
        post("/store_result/result", "user_id=1&task_id=107&resultval=15");
        index = Robolectric.buildActivity(Index.class).setup().get();
        tab(index, "To-Do");
        waitFor(() -> page(index, TaskListFragment2.class) != null && titles(list(page(index, TaskListFragment2.class))).contains("Free seats in SIS cafe"));
        // On To-Do the bundled row is "Library entrance queue" and the single one is task 101's
        // row.
        assertSingleAfterBundle(list(page(index, TaskListFragment2.class)), "Library entrance queue", "Free seats in SIS cafe");
        tab(index, "Submitted");
        waitFor(() -> page(index, ChooseTaskFragment2.class) != null && titles(list(page(index, ChooseTaskFragment2.class))).size() == 3);
        // On Submitted the bundle's submitted row is reused for an older single result.
        assertSingleAfterBundle(list(page(index, ChooseTaskFragment2.class)), "Bikes at the bike park", "Chairs in SOB study area");
    }

    /** Shows the single task in the row view that last showed the bundled one. */
    static void assertSingleAfterBundle(ListView list, String bundled, String single) {
        List<String> titles = titles(list);
        // A null convertView makes the adapter build a fresh view, filled here with the bundle
        // row.
        View recycled = list.getAdapter().getView(titles.indexOf(bundled), null, list);
        assertTrue(texts(recycled).contains("Bundle Id: 1"));
        // Passing that view back as convertView makes the adapter refill it, so bundle text and
        // the img2 icon left from the bundle row must be cleared.
        list.getAdapter().getView(titles.indexOf(single), recycled, list);
        assertFalse(texts(recycled), texts(recycled).contains("Bundle Id"));
        assertEquals(View.GONE, recycled.findViewById(R.id.img2).getVisibility());
    }

    /** Opens Index, taps the To-Do tab, then the row of the given title, and starts the screen it asks for. */
    Yourtask_list_details details(String title) {
        index = Robolectric.buildActivity(Index.class).setup().get();
        tab(index, "To-Do");
        // The To-Do list loads after Index starts, so this waits until the wanted title appears.
        waitFor(() -> page(index, TaskListFragment2.class) != null && titles(list(page(index, TaskListFragment2.class))).contains(title));
        row(list(page(index, TaskListFragment2.class)), title).performClick();
        // The row click starts the details screen from Index, and its intent carries the row's
        // extras.
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(Yourtask_list_details.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Yourtask_list_details.class, next).setup().get();
    }

    static boolean shown(String text) {
        try {
            // dialog throws AssertionError when no showing dialog contains the text; the catch
            // turns that into false so waitFor can poll it.
            dialog(text);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }
}
