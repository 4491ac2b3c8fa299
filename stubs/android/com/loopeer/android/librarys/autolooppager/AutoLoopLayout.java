/*
 * Stand-in for the outside looping banner library (com.loopeer...autolooppager): a ViewPager whose
 * pages come from an ILoopAdapter; once data arrives it moves to the next page every few seconds,
 * from the last back to the first, until it is detached from the window.
 */
package com.loopeer.android.librarys.autolooppager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AutoLoopLayout<T> extends FrameLayout {
    private static final long INTERVAL = 3000;
    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ILoopAdapter<T> loopAdapter;
    private List<T> data = new ArrayList<>();

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size());
            handler.postDelayed(this, INTERVAL);
        }
    };

    public AutoLoopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setILoopAdapter(ILoopAdapter<T> loopAdapter) {
        this.loopAdapter = loopAdapter;
    }

    public void updateData(List<T> items) {
        handler.removeCallbacks(advance);
        data = new ArrayList<>(items);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = loopAdapter.createView(container, LayoutInflater.from(getContext()), getContext());
                loopAdapter.bindItem(view, position, data.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (data.size() > 1) {
            handler.postDelayed(advance, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
