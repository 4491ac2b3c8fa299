package com.dalsaro.view;

import android.support.v4.view.ViewPager;

/**
 * Makes a pager loop: when it comes to rest after a drag past the last page it goes to the first,
 * and past the first page it goes to the last.
 */
public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {

    ViewPager viewPager;
    int currentPosition;
    int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public CircularViewPagerHandler(ViewPager viewPager) {
        this.viewPager = viewPager;
        currentPosition = viewPager.getCurrentItem();
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A drag beyond either end moves nothing, so the pager goes from dragging straight to idle
        // without settling.
        if (state == ViewPager.SCROLL_STATE_IDLE && scrollState == ViewPager.SCROLL_STATE_DRAGGING
                && viewPager.getAdapter() != null) {
            int last = viewPager.getAdapter().getCount() - 1;
            if (currentPosition == last) {
                viewPager.setCurrentItem(0);
            } else if (currentPosition == 0) {
                viewPager.setCurrentItem(last);
            }
        }
        scrollState = state;
    }
}
