package smu.edu.sg.larc.smutasker;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment to display the tabs for history (Approved tasks and Rejected tasks)
 */
public class HistoryTabsFragment extends Fragment {
    private ViewPager viewPager;
    private SlidingTabLayout slidingTabs;
    ActionBar actionBar;
    private TabPagerAdapter pagerAdapter;
    /**
     * The two titles must stay in step with tabCount and with the positions handled in
     * TabPagerAdapter.getItem.
     */
    String[] tabTitles = {"Approved", "Rejected"};
    int tabCount = 2;

    /**
     * Runs on the creation of the fragment's view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sliding_tab_layout, container, false);
    }

    /**
     * Calls the superclass and turns on the fragment's menu flag.
     * @param savedInstanceState The saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Clears any menu when the view is created.
     * @param menu The options menu for the view.
     * @param inflater The layout inflater used for inflating the options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    /**
     * Runs after the view is created. Sets up all the tabs for the screen.
     * @param view The View that was created.
     * @param savedInstanceState Saved data of the view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //Setup a view pager adapter.
        pagerAdapter = new TabPagerAdapter(this.getChildFragmentManager(), tabTitles, tabCount);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);


        //Setup the sliding tabs
        slidingTabs = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        slidingTabs.setDistributeEvenly(true);
        slidingTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // The same indicator colour is used for every tab position.
                return getResources().getColor(R.color.swipe_color_tab);
            }
        });

        slidingTabs.setViewPager(viewPager);
    }

    /**
     * Sends a tracking event for the given action.
     */
    public void trackPageView(Context context, String actionToLog) {

        String userId = SessionStore.getInstance().getUserId();
        // The literal string "null" fills the unused extras.
        UserTracker tracker = new UserTracker(context, userId, actionToLog, "null",
                "null", "null", "null");
        tracker.sendTrackingEvent();
    }

    /**
     * Sets up the action bar and tracks the selected tab.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
        }

        // slidingTabs is set in onViewCreated, so this relies on that having run before onActivityCreated().
        slidingTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("User History", "onPageSelected" + position);
                viewPager.setCurrentItem(position);

                // Any position other than 0 is logged as the rejected tab.
                if (position == 0) {
                    // for completed tasks
                    trackPageView(getActivity(), "COMPLETED_TASK_BROWSING");

                } else {
                    //  for rejected tasks
                    trackPageView(getActivity(), "TASKS_REJECTED_BROWSING");
                }
            }
        });
    }

    /**
     * Class to setup the Pager Adapter for the sliding tabs.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        String[] titles;
        int count;

        /**
         * Constructor for the class.
         * @param fm The Fragment Manager.
         * @param titles The titles of the each tab.
         * @param count The number of tabs to be displayed.
         */
        public TabPagerAdapter(FragmentManager fm, String[] titles, int count) {

            super(fm);
            this.titles = titles;
            this.count = count;
        }

        /**
         * Returns the fragment for the tab at the given position.
         * @param position Position of the tab.
         * @return The fragment to be displayed in the tab.
         */
        @Override
        public Fragment getItem(int position) {
            // Every position other than 0 falls to the rejected-tasks fragment.
            switch (position) {
                case 0:
                    //Fragment for Approved task.
                    return new AcceptedTasksFragment();
                default:
                    //Fragment for Rejected task.
                    return new RejectedTasksFragment();

            }
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTitle(position);
        }

        /**Returns the title for the tab according to its position.
         * @param position The number of its position to the tab.
         * @return The name of the tab.
         */
        public String getTitle(int position) {
            // A position outside the titles array throws ArrayIndexOutOfBoundsException.
            return titles[position];
        }

    }
}
