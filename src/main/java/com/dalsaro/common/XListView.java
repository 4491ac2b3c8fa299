/*
 * Tracks a pull with startY and the refreshing and loading flags. dispatchTouchEvent records the
 * raw Y on down and updates the header text on move. It starts a refresh on up and clears startY
 * on up or cancel. Each event is then passed on to ListView. A refresh or load calls the listener
 * at most once until the owner calls stopRefresh or stopLoadMore, which clear the flags and
 * restore the texts.
 */
package com.dalsaro.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header and a "load more" footer. The header is always row 0,
 * so adapter item i is at list position i + 1. Pulling down by more than PULL_DISTANCE dp while
 * the first row shows calls onRefresh, when refresh is on; a tap on the footer, shown only when
 * load is on, calls onLoadMore. stopRefresh and stopLoadMore reset them.
 */
public class XListView extends ListView {

    /**
     * Both callbacks are made from touch or click handling, so they run on the UI thread.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Measured in dp: pulled multiplies it by the screen density, so at a density of 2 the finger
     * must travel more than 100 px.
     */
    static final int PULL_DISTANCE = 50;

    IXListViewListener listener;
    LinearLayout header;
    TextView headerText, footer;
    boolean enableRefresh = true, enableLoad = false, refreshing = false, loading = false;
    /**
     * -1 means no gesture is under way, and pulled refuses to fire while it is negative.
     */
    float startY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new LinearLayout(context);
        headerText = makeRow(context, "Pull down to refresh");
        header.addView(headerText);
        // Added as a header that cannot be selected, so it takes position 0 and every adapter item
        // moves down by one.
        addHeaderView(header, null, false);
        footer = makeRow(context, "Load more");
        // The footer only appears in the list through setPullLoadEnable, and a tap is ignored
        // while a load is still running.
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enableLoad && !loading && listener != null) {
                    loading = true;
                    footer.setText("Loading...");
                    listener.onLoadMore();
                }
            }
        });
    }

    private TextView makeRow(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        enableRefresh = enable;
        // The header row stays; only its text is shown or hidden.
        headerText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        // Compared with the current flag, so the footer is never added twice and never removed
        // when it is absent.
        if (enable && !enableLoad) {
            addFooterView(footer, null, false);
        } else if (!enable && enableLoad) {
            removeFooterView(footer);
        }
        enableLoad = enable;
    }

    public void stopRefresh() {
        refreshing = false;
        headerText.setText("Pull down to refresh");
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("Load more");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // While a refresh runs, the header keeps its Refreshing... text.
                if (!refreshing) {
                    headerText.setText(pulled(ev) ? "Release to refresh" : "Pull down to refresh");
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulled(ev)) {
                    refreshing = true;
                    headerText.setText("Refreshing...");
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                // Cleared so that a later move without a fresh down cannot count as a pull.
                startY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing) {
                    headerText.setText("Pull down to refresh");
                }
                startY = -1;
                break;
        }
        // The event always goes on to ListView, so scrolling and item clicks still work during a
        // pull.
        return super.dispatchTouchEvent(ev);
    }

    private boolean pulled(MotionEvent ev) {
        float distance = ev.getRawY() - startY;
        // Example: startY 100 and a raw Y of 220 at density 2 give a distance of 120, which is
        // more than 100, so this counts as a pull when the first row is at the top.
        return enableRefresh && !refreshing && startY >= 0 && getFirstVisiblePosition() == 0
                && distance > PULL_DISTANCE * getResources().getDisplayMetrics().density;
    }
}
