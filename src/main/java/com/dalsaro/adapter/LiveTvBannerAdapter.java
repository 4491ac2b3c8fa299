/*
 * Supplies the pages of a ViewPager of live-TV banners. Each page is a LiveTvBannerFragment built
 * from the image and the URL at the same position. The page count starts at the number of images
 * and can be changed with setCount.
 */
package com.dalsaro.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalsaro.fragments.LiveTvBannerFragment;

public class LiveTvBannerAdapter extends FragmentPagerAdapter {
        protected static final int[] ICONS = new int[] {
    };

    private int mCount ;

    String[] image;
    String[] urls;

    public LiveTvBannerAdapter(Context context, FragmentManager fm,String[] image,String[] url) {
        super(fm);
        this.image = image;
        mCount = this.image.length;
        this.urls = url;
    }

    @Override
    public Fragment getItem(int position) {
        // The image index wraps with modulo but the URL index does not. With 3 images and a count
        // of 5, page 4 uses image[1] and urls[4], so urls must have an entry for every page.
        return LiveTvBannerFragment.newInstance(image[position % image.length],urls[position]);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    public int getIconResId(int index) {
      return ICONS[index % ICONS.length];
    }


    public void setCount(int count) {
        // Values outside 1 to 10 are ignored and leave the count unchanged.
        if (count > 0 && count <= 10) {
            mCount = count;
            notifyDataSetChanged();
        }
    }
}
