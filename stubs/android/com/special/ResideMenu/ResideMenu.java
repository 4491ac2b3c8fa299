/*
 * Stand-in for the outside slide-out menu library (com.special.ResideMenu, in the modified form
 * this app used). Plain Android views: it wraps the activity's window content in this FrameLayout
 * beside a menu panel (header labels, the item list, Share and Logout), shows the panel and
 * scales the content while open, and opens on a left-to-right swipe unless that is disabled.
 */
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class ResideMenu extends FrameLayout {
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    public TextView txtWelcome, txtUserName, txtUserName2, txtSetting, txtShare, txtLogout;

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    private final ScrollView menuPanel;
    private final LinearLayout itemList;
    private View content;
    private OnMenuListener menuListener;
    private final boolean[] directionDisabled = new boolean[2];
    private final boolean[] swipeDisabled = new boolean[2];
    private float scaleValue = 0.5f;
    private boolean opened;
    private float downX, downY;
    // 0: touches go to the views, 1: this gesture closes the menu on release, 2: swallow it
    private int gesture;

    public ResideMenu(Context context) {
        super(context);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        panel.setPadding(pad, pad * 2, pad, pad);
        txtWelcome = label(panel, "Welcome", 20);
        txtUserName = label(panel, "", 18);
        txtUserName2 = label(panel, "Sign Up / Login", 16);
        txtSetting = label(panel, "Profile", 16);
        itemList = new LinearLayout(context);
        itemList.setOrientation(LinearLayout.VERTICAL);
        panel.addView(itemList);
        txtShare = label(panel, "Share", 16);
        txtLogout = label(panel, "Logout", 16);
        menuPanel = new ScrollView(context);
        menuPanel.addView(panel);
        menuPanel.setVisibility(View.GONE);
    }

    private TextView label(LinearLayout parent, String text, int sp) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(sp);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(0, dp(8), 0, dp(8));
        parent.addView(tv);
        return tv;
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    /** Moves the window's content into this layout, which takes its place in the decor view. */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeViewAt(0);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(menuPanel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setDirectionDisable(int direction) {
        directionDisabled[direction] = true;
    }

    public void setSwipeDirectionDisable(int direction) {
        swipeDisabled[direction] = true;
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    /** The panel sits on the left; only left items are listed (callers disable the right side). */
    public void addMenuItem(ResideMenuItem menuItem, int direction) {
        if (direction == DIRECTION_LEFT) {
            itemList.addView(menuItem);
        }
    }

    public void openMenu(int direction) {
        if (opened || directionDisabled[direction]) {
            return;
        }
        opened = true;
        menuPanel.setVisibility(View.VISIBLE);
        content.setPivotX(content.getWidth());
        content.setPivotY(content.getHeight() / 2f);
        content.setScaleX(scaleValue);
        content.setScaleY(scaleValue);
        if (menuListener != null) {
            menuListener.openMenu();
        }
    }

    public void closeMenu() {
        if (!opened) {
            return;
        }
        opened = false;
        menuPanel.setVisibility(View.GONE);
        content.setScaleX(1f);
        content.setScaleY(1f);
        if (menuListener != null) {
            menuListener.closeMenu();
        }
    }

    public boolean isOpened() {
        return opened;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // while open, a touch beside the panel (on the shrunken content) closes the menu
            gesture = opened && ev.getX() > menuPanel.getRight() ? 1 : 0;
        }
        if (gesture != 0) {
            if (gesture == 1 && action == MotionEvent.ACTION_UP) {
                closeMenu();
            }
            return true;
        }
        float dx = ev.getX() - downX;
        if (action == MotionEvent.ACTION_MOVE && !opened && !swipeDisabled[DIRECTION_LEFT]
                && dx > dp(60) && dx > Math.abs(ev.getY() - downY)) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            gesture = 2;
            openMenu(DIRECTION_LEFT);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
