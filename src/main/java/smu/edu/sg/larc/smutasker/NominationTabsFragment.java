/*
 * Shows three swipeable tabs (Referrals, Invites, Nominate) in a ViewPager linked to a
 * SlidingTabLayout, and sets up the action bar for the nominations screen. onCreateView inflates
 * the layout, and onViewCreated builds the pager adapter and wires the tab strip.
 * onActivityCreated runs after both: it creates the dialog helper, configures the action bar,
 * attaches the page listener and picks the starting tab from the arguments. The help menu item
 * relies on the helper created in onActivityCreated.
 */
package smu.edu.sg.larc.smutasker;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class NominationTabsFragment extends Fragment {

	/**
	 * Titles are read by position for the tab labels, so the array needs at least tabCount
	 * entries; a larger count would throw ArrayIndexOutOfBoundsException.
	 */
	String tabTitles[] = new String[] { "Referrals", "Invites", "Nominate"};
	int tabCount = 3;
	DialogHelper helper;
	Context activityContext;
	ActionBar actionBar;


	TabsPagerAdapter pagerAdapter;

    class TabsPagerAdapter extends FragmentPagerAdapter {
        String[] titles;
        int count;
 
        public TabsPagerAdapter(FragmentManager fm, String[] titles, int count) {
            super(fm);
            this.titles = titles;
            this.count = count; 
        }
 
        @Override
        public Fragment getItem(int index) {

        	// Index 0 and index 1 map to their own fragments, and every other index, including 2,
        	// gives the nomination fragment; a new instance is created on each call.
        	if(index == 0){
        		return new ReferralsFragment();
        	}
        	else if(index == 1){
           		return new InvitesFragment();
        	}
        	else{
        		return new InviteFragment();
        	}
        }
 
        @Override
        public int getCount() {
            return this.count;
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            return this.getTitle(position);
        }
        
        public String getTitle(int position) {
            return this.titles[position];
        }
    }

	private SlidingTabLayout tabLayout;
	private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sliding_tab_layout, container, false);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items already placed in the menu before this screen's menu is inflated; the null
        // check covers a fragment that is no longer attached.
        menu.clear();
        if(getActivity()!=null){
            getActivity().getMenuInflater().inflate(R.menu.menu_create_tasks, menu);
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {

		// Initialize the ViewPager and set an adapter
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager(),tabTitles,tabCount);
    	viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);


		tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
		tabLayout.setDistributeEvenly(true); // To make the Tabs Fixed set this true

			// Customize tab color
			tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
				@Override
				public int getIndicatorColor(int position) {
					// Every tab position gets the same indicator colour.
					return getResources().getColor(
							R.color.swipe_color_tab);
				}

			});
			tabLayout.setViewPager(viewPager);
			
			

    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.helpCreateTasks) {
			helper.showCreateTaskHelp();
		}
		return super.onOptionsItemSelected(item);
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// The helper needs the hosting activity, which is available at this point.
		activityContext = getActivity();
		helper = new DialogHelper(activityContext);

        actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle("Nominations");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);

        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position)
            {
                // Moves the pager to the position the listener receives.
                viewPager.setCurrentItem(position);
            }

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}


        });
        
        Bundle args = getArguments();
        // With no arguments the first tab opens. Otherwise "nomination_num" must hold a number as
        // text, for example "2" opens Nominate, and a missing or non-numeric value makes parseInt
        // throw NumberFormatException.
        if(args == null){
        	viewPager.setCurrentItem(0);	
        }
        else{
           	int position = Integer.parseInt(args.getString("nomination_num"));
    		viewPager.setCurrentItem(position);
        }
	}
	

}
