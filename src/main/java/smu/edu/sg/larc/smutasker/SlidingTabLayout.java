/*
 * Tab strip for a ViewPager: one TextView per page title, a tap selects that page, and the
 * selected tab gets the colorizer's colour as its background. Page changes go on to the listener.
 */
package smu.edu.sg.larc.smutasker;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the background colour for the selected tab at a position; with no colorizer the
     * selected tab stays transparent like the rest.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * Holds one TextView per page in page order, so child i is the tab for page i.
     */
    private final LinearLayout tabStrip;
    private ViewPager viewPager;
    private TabColorizer tabColorizer;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Read only inside setViewPager, so it must be set before that call to take effect.
     */
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the strip at least as wide as this view, which lets evenly weighted tabs fill the
        // full width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        // Recolours at once; before setViewPager this does nothing because viewPager is still
        // null.
        markSelectedTab();
    }

    /**
     * Only one listener is kept and a later call replaces it; the listener added in setViewPager
     * forwards the pager's events to it.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(final ViewPager viewPager) {
        this.viewPager = viewPager;
        // Drops any tabs built for an earlier pager before new ones are added.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // 12 dp in pixels; for example a density of 2.0 gives 24 px of padding on every side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Final copy of the index so each tab's click listener selects its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // When distributing evenly, width 0 with weight 1 gives each of, say, three tabs a
            // third of the strip; otherwise each tab is as wide as its text.
            tabStrip.addView(tab, distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (pageChangeListener != null) pageChangeListener.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Selection recolours the tabs and scrolls the strip to the new tab's left edge;
                // the other two events only pass through.
                markSelectedTab();
                View tab = tabStrip.getChildAt(position);
                // getChildAt returns null when the position has no tab, hence the check.
                if (tab != null) smoothScrollTo(tab.getLeft(), 0);
                if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
            }
        });
        // Marks the pager's current page at once instead of waiting for the first selection event.
        markSelectedTab();
    }

    private void markSelectedTab() {
        // Does nothing until a pager is set; every tab is transparent except the current page's,
        // which takes the colorizer's colour.
        for (int i = 0; viewPager != null && i < tabStrip.getChildCount(); i++) {
            boolean selected = i == viewPager.getCurrentItem();
            tabStrip.getChildAt(i).setBackgroundColor(selected && tabColorizer != null
                    ? tabColorizer.getIndicatorColor(i) : Color.TRANSPARENT);
        }
    }
}
