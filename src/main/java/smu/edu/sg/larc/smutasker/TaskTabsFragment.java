/*
 * Hosts a three-page ViewPager of task lists with a SlidingTabLayout strip above it. onViewCreated
 * chooses the tab titles from whether the session has an email, then attaches the adapter and the
 * tabs. Later, onActivityCreated sets up the action bar, the tab indicator color and a page
 * listener that logs a browsing event per tab. It also picks the first page from the fragment
 * arguments. Notification details read from those arguments are kept in fields, and getItem hands
 * them to the first page's fragment.
 */
package smu.edu.sg.larc.smutasker;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public class TaskTabsFragment extends Fragment {
    private ViewPager viewPager;
    private SlidingTabLayout slidingTabs;
    private TaskPagerAdapter pagerAdapter;
    /**
     * Only the first title differs between the sets; the second and third pages are always To-Do
     * and Submitted.
     */
    String[] allTabTitles = {"All", "To-Do", "Submitted"};
    String[]  recommendTabTitles = {"Recommend", "To-Do", "Submitted"};
    String[] taskTabTitles = {"Tasks", "To-Do", "Submitted"};
    /**
     * Must match the length of whichever title array is used, since getTabTitle indexes it
     * directly.
     */
    int tabCount = 3;
    ActionBar actionBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sliding_tab_layout, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes any menu items added elsewhere, so this screen shows no options menu items.
        menu.clear();
    }

    String kindOfNotification, notificationBuilding, notificationLevel;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both email branches use allTabTitles; only a null email switches the first title to
        // "Tasks".
        String email = SessionStore.getInstance().getEmail();
        if(email!=null){
            if(email.equals("a")||email.equals("a")){
                pagerAdapter = new TaskPagerAdapter(getChildFragmentManager(), allTabTitles, tabCount);
            }else{
                pagerAdapter = new TaskPagerAdapter(getChildFragmentManager(), allTabTitles, tabCount);
            }
        }else{
            pagerAdapter = new TaskPagerAdapter(getChildFragmentManager(), taskTabTitles, tabCount);
        }
        // Runs before onActivityCreated, which relies on viewPager and slidingTabs already being
        // set here.
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        slidingTabs =(SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        slidingTabs.setDistributeEvenly(true);
        slidingTabs.setViewPager(viewPager);

    }

    /**
     * Sends a tracking event named eventName for the current session user, with every other field
     * set to "null".
     */
    public void logBrowsingEvent(Context context, String eventName){
        String userId = SessionStore.getInstance().getUserId();
        UserTracker trackingData = new UserTracker(context, userId, eventName, "null", "null", "null", "null");
        trackingData.sendTrackingEvent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {

        super.onActivityCreated(savedInstance);
        // Casts the host activity to AppCompatActivity; the fragment must sit in one for the
        // action bar calls to work.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Tasks");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);

        // Customize the sliding tab layout using a SlidingTabLayout.TabColorizer
        // implementation. This means that clients have full control over the color of the tab
        // view at each position

        slidingTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

               // Returns the same indicator color for every tab position.
               @Override
               public int getIndicatorColor(int position) {

                   return ContextCompat.getColor(getActivity(), R.color.swipe_color_tab);
               }
        });
        slidingTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 logs as recommended browsing, whatever title it shows.
                viewPager.setCurrentItem(position);
                if(position==0){
                    logBrowsingEvent(getActivity(), "RECOMMENDED_BROWSING");
                }else if(position==1){
                    logBrowsingEvent(getActivity(), "TO_DO_BROWSING");
                }else if(position==2){
                    logBrowsingEvent(getActivity(), "SUBMITTED_TASKS");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        Bundle bundle = this.getArguments();

        // Without arguments, the first page is shown and its browsing event is logged directly.
        if(bundle==null){
            viewPager.setCurrentItem(0);
            logBrowsingEvent(getActivity(), "RECOMMENDED_BROWSING");
        }
        else{
            // The three notification strings may be null; they are only stored and forwarded to
            // the first page's fragment.
            String pageNumber=bundle.getString("page_num");
            kindOfNotification = bundle.getString("kind_of_notification");
            notificationBuilding = bundle.getString("kind_of_notification_building");
            notificationLevel=bundle.getString("kind_of_notification_level");
            // page_num must be present and a decimal integer, or parseInt throws
            // NumberFormatException.
            int pageNum=Integer.parseInt(pageNumber);
            viewPager.setCurrentItem(pageNum);
        }
    }


    /**
     * Builds each page's fragment by index, with a caller-supplied title array and page count.
     */
    class TaskPagerAdapter extends FragmentPagerAdapter {
        int count;
        String[] titles;

        public TaskPagerAdapter(FragmentManager fm, String[] tabTitles, int tabCount){
            super(fm);
            this.titles = tabTitles;
            this.count = tabCount;
        }

        @Override
        public Fragment getItem(int position) {

            // Reads the notification fields when the pager creates this page. FragmentPagerAdapter
            // calls getItem only for a page its FragmentManager does not already hold.
            if(position==0) {
                ChooseTaskFragment choosetask = new ChooseTaskFragment();
                Bundle bundle = new Bundle();
                bundle.putString("kind_of_notification_to_choose", kindOfNotification);
                bundle.putString("kind_of_notification_building_to_choose", notificationBuilding);
                bundle.putString("kind_of_notification_level_to_choose", notificationLevel);
                choosetask.setArguments(bundle);
                return choosetask;
            }
            else if (position==1) {
                /** Returning the ToDo Task Fragment */
                return new TaskListFragment2();
            } else {
                /** Returning the Submitted Task Fragment */
                return new ChooseTaskFragment2();
            }
        }

        @Override
        public int getCount() {
            // Comes from the constructor; pages beyond 1 all return ChooseTaskFragment2.
            return count;
        }
        //return the title of this tab specified by index
        @Override
        public CharSequence getPageTitle(int position) {
            return getTabTitle(position);
        }
        //get the title of the tab at specified position
        public String getTabTitle(int position) {
            // A position outside the titles array throws ArrayIndexOutOfBoundsException.
            return titles[position];
        }
    }

}
