/*
 * Gives a pager one blank View per title and reports that title for each page, so the page count
 * is always the length of the title array. Each page is added to the container when it is made and
 * removed when it is destroyed. A page matches its key because the view itself is the key.
 */
package com.dalsaro.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * One empty page per title, so a tab strip can show the titles over a pager.
 */
public class DummyAdapter extends PagerAdapter {

    Context context;
    String[] titles;

    public DummyAdapter(Context context, String[] titles) {
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A bare View with nothing drawn, since only the page's existence and its title are used.
        View view = new View(context);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so identity is the whole test.
        return view == object;
    }
}
