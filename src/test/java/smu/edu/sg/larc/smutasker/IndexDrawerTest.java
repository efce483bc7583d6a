/*
 * Checks Index's navigation drawer: its ten rows, the fragment a row swaps into content_frame, the
 * title and checked row that follow, the "switchcase" extra that preselects a screen, and the
 * return to LoginActivity after the activity is recreated. TITLES and SCREENS are parallel arrays
 * indexed by drawer position, so entry i of one belongs to entry i of the other. Tests build Index
 * through open, which runs the activity through setup and lets pending work run before the checks.
 */
package smu.edu.sg.larc.smutasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static smu.edu.sg.larc.smutasker.AppTestSupport.backend;
import static smu.edu.sg.larc.smutasker.AppTestSupport.texts;
import static smu.edu.sg.larc.smutasker.AppTestSupport.waitFor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 4 and 21: Index's drawer and the screens that it swaps in. */
@RunWith(RobolectricTestRunner.class)
public class IndexDrawerTest {

    /**
     * Drawer labels in position order; position 3, "Rewards", shows TaskListFragment as SCREENS
     * below lists.
     */
    private static final String[] TITLES = {"Tasks", "Nominations", "Create Task", "Rewards", "Created Tasks",
            "Your History", "LeaderBoard", "Feedback", "Settings", "About"};
    /**
     * Fragment class expected in content_frame after picking the drawer row at the same index in
     * TITLES.
     */
    private static final Class<?>[] SCREENS = {TaskTabsFragment.class, NominationTabsFragment.class,
            CreateTaskFragment.class, TaskListFragment.class, ViewTasksFragment.class, HistoryTabsFragment.class,
            LeaderboardFragment.class, FeedbackFragment.class, NotificationFragment.class, AboutFragment.class};

    @Before
    public void setUp() throws Exception {
        backend("1");
    }

    @Test
    public void drawerShowsTheTenTitlesWithIcons() {
        ListView drawer = open(new Intent()).findViewById(R.id.left_drawer);
        assertEquals(TITLES.length, drawer.getAdapter().getCount());
        for (int i = 0; i < TITLES.length; i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            assertEquals(TITLES[i], ((TextView) row.findViewById(R.id.drawer_item_text_view)).getText().toString());
            // The title doubles as the assertion message, so a missing icon names its row.
            assertNotNull(TITLES[i], ((ImageView) row.findViewById(R.id.drawer_image)).getDrawable());
        }
    }

    @Test
    public void eachItemSwapsInItsScreenWithItsTitle() {
        Index index = open(new Intent());
        ListView drawer = index.findViewById(R.id.left_drawer);
        DrawerLayout drawerLayout = index.findViewById(R.id.drawer_layout);
        // Walks positions from 9 down to 0, so every pick replaces the screen chosen in the step
        // before.
        for (int i = TITLES.length - 1; i >= 0; i--) {
            // Opens without animation, so the drawer is open at once for the click.
            drawerLayout.openDrawer(drawer, false);
            // No row view is passed; position and id are both i.
            drawer.performItemClick(null, i, i);
            // A screen's modal loading dialog blocks the drawer until its reply is in (the
            // leaderboard's WebView loads no page under Robolectric, so its dialog stays).
            waitFor(() -> content(index) instanceof LeaderboardFragment
                    || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
            // Checked only after the wait, once the chosen screen's load no longer holds the
            // drawer.
            assertEquals(SCREENS[i], content(index).getClass());
            // The pick starts the drawer's slide shut; end it at once, as the user sees it closed.
            drawerLayout.closeDrawer(drawer, false);
            // Title and checked row are read after the close, matching what the user sees.
            assertEquals(TITLES[i], index.getSupportActionBar().getTitle().toString());
            assertEquals(i, drawer.getCheckedItemPosition());
        }
    }

    @Test
    public void createdTasksSwitchOpensViewTasks() {
        // "ViewTasks" preselects drawer position 4, Created Tasks, without a click.
        Index index = open(new Intent().putExtra("switchcase", "ViewTasks"));
        assertTrue(content(index) instanceof ViewTasksFragment);
        assertEquals(4, ((ListView) index.findViewById(R.id.left_drawer)).getCheckedItemPosition());
    }

    @Test
    public void aboutShowsTheVersion() {
        Index index = open(new Intent());
        ((ListView) index.findViewById(R.id.left_drawer)).performItemClick(null, 9, 9);
        // The always-true wait lets the About screen build its view before its texts are read.
        waitFor(() -> true);
        assertTrue(texts(content(index).getView()).contains(AppConstants.version));
    }

    @Test
    public void restoredIndexGoesBackToLogin() {
        ActivityController<Index> controller = Robolectric.buildActivity(Index.class).setup();
        // Discards whatever the first launch started, so the next read sees only what the
        // recreated instance starts.
        shadowOf(controller.get()).getNextStartedActivity();
        // Recreate rebuilds Index from saved state; the rebuilt instance starts LoginActivity and
        // finishes itself.
        controller.recreate();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    private static Index open(Intent intent) {
        // setup takes the activity through create, start and resume.
        Index index = Robolectric.buildActivity(Index.class, intent).setup().get();
        waitFor(() -> true);
        return index;
    }

    private static Fragment content(Index index) {
        return index.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
