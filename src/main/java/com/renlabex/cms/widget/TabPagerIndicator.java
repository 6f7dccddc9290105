/*
 * The strip follows one ViewPager at a time. setViewPager unhooks the previous pager, fills an
 * inner LinearLayout with one TextView per adapter page and registers the strip for page changes.
 * onPageSelected runs when the pager reports a selection and once at setup; it restyles every tab
 * and centres the chosen one. The two scroll callbacks do nothing. The tabs reflect the adapter at
 * the moment setViewPager runs, so a later change in page count needs another call.
 */
package com.renlabex.cms.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrollable strip with one tab per page title of a ViewPager. A tap opens its page, and the
 * current page's tab is highlighted and scrolled into view.
 */
public class TabPagerIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private static final int COLOR_SELECTED = 0xFF3A95FD;
    private static final int COLOR_NORMAL = 0xFF666666;
    private final LinearLayout mTabs;
    private ViewPager mPager;

    public TabPagerIndicator(Context context) {
        this(context, null);
    }

    public TabPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // With few tabs, the row still spans the whole strip, and the weight of 1 on each tab
        // shares out the spare width.
        setFillViewport(true);
        mTabs = new LinearLayout(context);
        addView(mTabs, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the tabs from the pager's adapter as it is now; null clears them.
     */
    public void setViewPager(ViewPager pager) {
        if (mPager != null) {
            // Removed first so that the old pager no longer moves this strip's highlight.
            mPager.removeOnPageChangeListener(this);
        }
        mPager = pager;
        mTabs.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        pager.addOnPageChangeListener(this);
        PagerAdapter adapter = pager.getAdapter();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(v -> pager.setCurrentItem(index));
            mTabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        // Highlights the page that is already current, since no selection event has arrived for
        // it.
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            // The cast holds because setViewPager adds only TextViews to mTabs.
            TextView tab = (TextView) mTabs.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
        // getChildAt returns null for a position with no tab, for example when there are no tabs,
        // and then nothing scrolls.
        View current = mTabs.getChildAt(position);
        if (current != null) {
            // Centres the tab. In a 400 px strip, a 100 px tab at left 500 gives a scroll to 500 -
            // (400 - 100) / 2 = 350.
            smoothScrollTo(current.getLeft() - (getWidth() - current.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
