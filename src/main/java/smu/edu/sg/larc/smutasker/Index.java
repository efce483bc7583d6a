package smu.edu.sg.larc.smutasker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Hosts the drawer navigation; each drawer position maps to one lazily created fragment that
 * replaces whatever sits in content_frame.
 */
public class Index extends AppCompatActivity {

    // set up the display for the menu items (fragment + name)
    private String[] drawerTitles;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ListView drawerList;

    private CharSequence originalTitle;
    private CharSequence currentTitle;

    private LeaderboardFragment leaderboard;
    private TaskTabsFragment planner;
    private TaskListFragment taskList;

    private HistoryTabsFragment history;
    private NominationTabsFragment nominations;
    private CreateTaskFragment createTask;
    private ViewTasksFragment createdTasks;
    private FeedbackFragment feedback;
    private NotificationFragment settings;
    private AboutFragment about;

    private int currentDrawer;
    private boolean isResumed;

    /**
     * Shows the fragment that belongs to the selected drawer position.
     * @param position drawer position
     */
    private void selectItem(int position) {
        // Stays null for a position outside 0..9, so no fragment is swapped in, but the title
        // lookup below still indexes drawerTitles with that position.
        Fragment fragment = null;

        // The case order must match the order of the planner_components string array, because the
        // same position picks both the fragment and its title.
        switch (position) {
            case 0:
                getPlanner();
                fragment = planner;
                break;
            case 1:
                getNominations();
                fragment = nominations;
                break;
            case 2:
                getCreateTask();
                fragment = createTask;
                break;
            case 3:
                getTaskList();
                fragment = taskList;
                break;
            case 4:
                getCreatedTasks();
                fragment = createdTasks;
                break;
            case 5:
                getHistory();
                fragment = history;
                break;
            case 6:
                getLeaderboard();
                fragment = leaderboard;
                break;
            case 7:
                getFeedback();
                fragment = feedback;
                break;
            case 8:
                getSettings();
                fragment = settings;
                break;
            case 9:
                getAbout();
                fragment = about;
                break;
        }

        if (fragment != null) {
            // Each selection replaces the content frame with the cached instance, so a fragment
            // keeps its field state across drawer switches.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }

        drawerList.setItemChecked(position, true);
        setTitle(drawerTitles[position]);
        drawerLayout.closeDrawer(drawerList);
        // Recorded so onSaveInstanceState can store the last selected drawer position.
        currentDrawer = position;
    }

    /**
     * Returns the task list fragment, creating it on first use.
     */
    public TaskListFragment getTaskList() {
        // Lazy creation keeps one instance per screen for the life of this activity; selectItem
        // and onCreate rely on the field being set after the call.
        if (taskList == null)
            taskList = new TaskListFragment();

        return taskList;
    }

    /**
     * Returns the feedback fragment, creating it on first use.
     */
    public FeedbackFragment getFeedback() {
        if (feedback == null)
            feedback = new FeedbackFragment();

        return feedback;
    }

    /**
     * Returns the about fragment, creating it on first use.
     */
    public AboutFragment getAbout() {
        if (about == null)
            about = new AboutFragment();

        return about;
    }

    /**
     * Returns the notification fragment, creating it on first use.
     */
    public NotificationFragment getSettings() {
        if (settings == null)
            settings = new NotificationFragment();

        return settings;
    }

    /**
     * Returns the create task fragment, creating it on first use.
     */
    public CreateTaskFragment getCreateTask() {
        if (createTask == null)
            createTask = new CreateTaskFragment();

        return createTask;
    }

    /**
     * Back presses are swallowed on purpose, so the activity never closes from the back key.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Forwarding the new configuration keeps the drawer toggle's state in step with rotation
        // and similar changes.
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig);
    }

    // first initialising function by the system
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored activity is finished and login restarts; the code below still runs once for
        // this instance, including the restore branch further down.
        if (savedInstanceState != null) {
            // restored from a saved state: finish this and go to the login page again
            finish();
            Intent intent = new Intent(this, LoginActivity.class);
            // CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, so both are set.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        RegistrationManager.getInstance().register(this);
        setContentView(R.layout.activity_planner);
        drawerTitles = getResources().getStringArray(R.array.planner_components);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        DrawerMenuAdapter adapter = new DrawerMenuAdapter(this, R.layout.nav_drawer_list_item, drawerTitles);
        drawerList.setAdapter(adapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener());
        originalTitle = getTitle();
        currentTitle = originalTitle;
        // Looks up the same view again; the field already holds it from the earlier lookup.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.string.drawer_open, R.string.drawer_close) {

            // Runs when the drawer opens: the bar shows the activity title, the icon is reset,
            // and any open soft keyboard is dismissed.
            @Override
            public void onDrawerOpened(View view) {
                // set title to the original activity title
                Index.this.getSupportActionBar().setTitle(originalTitle);
                invalidateOptionsMenu();
                Index.this.getSupportActionBar().setIcon(0);
                // hide keyboard if it is accidentally activated
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }

            // Runs when the drawer closes and shows the title of the last selected item.
            @Override
            public void onDrawerClosed(View view) {
                Index.this.getSupportActionBar().setTitle(currentTitle);
                invalidateOptionsMenu();
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        if (savedInstanceState != null) {
            // Falls back to 0 when the key is absent, which selects the planner.
            currentDrawer = savedInstanceState.getInt("currentDrawer");
            selectItem(currentDrawer);
        } else {
            // Start from planner
            currentDrawer = -1;
            selectItem(0);
        }

        // Get switch appropriate case based on the incoming intent
        Bundle bundle = new Bundle();
        // The "switchcase" extra from a notification picks which screen or tab opens; an unknown
        // value leaves the selectItem(0) result in place.
        String switchCase = getIntent().getStringExtra("switchcase");
        String show = getIntent().getStringExtra("show");
        String whatBuilding = getIntent().getStringExtra("whatBuilding");
        String whatLevel = getIntent().getStringExtra("whatLevel");
        // depending on notifications, customise the page or direct different tabs
        if (switchCase == null) {
            // Start at the first tab
            bundle.putString("page_num", "0");
            bundle.putString("kind_of_notification", show);
            bundle.putString("kind_of_notification_building", whatBuilding);
            bundle.putString("kind_of_notification_level", whatLevel);
            this.getPlanner();
            // The arguments are set on the cached planner, which was already added by
            // selectItem(0); setting arguments on an added fragment may be rejected by the support
            // library.
            planner.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, planner).commit();
        } else if (switchCase.equals("Yourtasks")) {
            bundle.putString("page_num", "1");
            this.getPlanner();
            planner.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, planner).commit();
        } else if (switchCase.equals("Choosetask")) {
            this.getPlanner();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, planner).commit();
        } else if (switchCase.equals("ViewTasks")) {
            getCreatedTasks();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, createdTasks).commit();
            getSupportActionBar().setTitle("Created Tasks");
            this.invalidateOptionsMenu();
            drawerList.setItemChecked(4, true);
            setTitle(drawerTitles[4]);
            currentDrawer = 4;
        } else if (switchCase.equals("Invites")) {
            bundle.putString("nomination_num", "1");
            this.getNominations();
            nominations.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, nominations).commit();
        } else if (switchCase.equals("Referrals")) {
            bundle.putString("nomination_num", "0");
            this.getNominations();
            nominations.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, nominations).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Three menu resources are inflated into one menu, so their items combine in the action
        // bar.
        getMenuInflater().inflate(R.menu.planner, menu);
        getMenuInflater().inflate(R.menu.main, menu);
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle handles the home icon tap to open or close the drawer; other items go to the
        // default handling.
        if(drawerToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    // Warn the user when the location permission was not granted
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request code 1 is the location permission request; an empty result array means the
        // request was interrupted and no warning is shown.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Functionality limited");
                    builder.setMessage("Since location access has not been granted, this app will not be able to discover beacons when in the background. Please go the applications settings and grant the location permission.");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
                break;
            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks the device registration on every resume, not only on first launch.
        RegistrationManager.getInstance().checkDevice(this);
        isResumed = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a restore can reselect the same drawer item.
        outState.putInt("currentDrawer",  currentDrawer);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns the created tasks fragment, creating it on first use.
     */
    public ViewTasksFragment getCreatedTasks() {
        if (createdTasks == null)
            createdTasks = new ViewTasksFragment();

        return createdTasks;
    }

    /**
     * Returns the task tabs fragment, creating it on first use.
     */
    public TaskTabsFragment getPlanner() {
        if (planner == null)
            planner = new TaskTabsFragment();

        return planner;
    }

    /**
     * Returns the nomination tabs fragment, creating it on first use.
     */
    public NominationTabsFragment getNominations() {
        if (nominations == null)
            nominations = new NominationTabsFragment();

        return nominations;
    }

    /**
     * Returns the history tabs fragment, creating it on first use.
     */
    public HistoryTabsFragment getHistory() {
        if (history == null)
            history = new HistoryTabsFragment();

        return history;
    }

    // Setting title to the selected drawer menu item
    @Override
    public void setTitle(CharSequence title) {
        // Stored so the drawer close callback can show the current title again.
        currentTitle = title;
        getSupportActionBar().setTitle(title);
    }

    /**
     * Returns the leaderboard fragment, creating it on first use.
     */
    public LeaderboardFragment getLeaderboard() {
        if (leaderboard == null)
            leaderboard = new LeaderboardFragment();

        return leaderboard;
    }

    /**
     * drawer item is clicked and sent to the selectItem function for processing
     */
    public class DrawerItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            selectItem(position);
        }
    }
}
