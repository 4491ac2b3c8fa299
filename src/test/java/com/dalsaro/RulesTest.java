/*
 * Checks the rules of the helper classes through the same calls the screens make: Utilities' timer
 * and progress arithmetic, EmailValidator, SharePrefrences defaults and persistence, XListView's
 * pull-to-refresh and load-more inside NotificationActivity, and the wrap-around done by
 * CircularViewPagerHandler. Touch input comes from drag, which sends a down, ten moves and an up,
 * 20 ms apart. later advances the main looper's clock so that work the screens post with a Handler
 * delay runs, and settle uses it to let a pager finish scrolling.
 */
package com.dalsaro;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalsaro.adapter.DummyAdapter;
import com.dalsaro.common.EmailValidator;
import com.dalsaro.common.SharePrefrences;
import com.dalsaro.common.XListView;
import com.dalsaro.view.CircularViewPagerHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the helper classes, as the screens use them. */
public class RulesTest extends AppTest {

    @Test
    public void seekBarConversions() {
        Utilities utils = new Utilities();
        // 185000 ms is 185 s, that is 3 min 5 s; the seconds are padded to two digits but the
        // minutes are not.
        assertEquals("3:05", utils.milliSecondsToTimer(185000));
        // 3725000 ms is 1 h 2 min 5 s; once there is an hour part, the minutes are padded too.
        assertEquals("1:02:05", utils.milliSecondsToTimer(3725000));
        assertEquals("0:00", utils.milliSecondsToTimer(0));
        // 30000 of 120000 is a quarter, giving 25.
        assertEquals(25, utils.getProgressPercentage(30000, 120000));
        assertEquals(0, utils.getProgressPercentage(0, 120000));
        assertEquals(100, utils.getProgressPercentage(120000, 120000));
        // A position past the duration is capped at 100.
        assertEquals(100, utils.getProgressPercentage(130000, 120000));
        assertEquals(0, utils.getProgressPercentage(5000, 0)); // player not yet prepared
        // The inverse: 25 percent of 120000 gives 30000.
        assertEquals(30000, utils.progressToTimer(25, 120000));
        assertEquals(120000, utils.progressToTimer(100, 120000));
        assertEquals(9000000, utils.progressToTimer(50, 18000000)); // five hours: no overflow
    }

    @Test
    public void emailValidation() {
        EmailValidator v = new EmailValidator();
        assertTrue(v.validate("maria@example.com"));
        // A plus tag in the local part and a multi-level domain are both accepted.
        assertTrue(v.validate("first.last+news@mail.example.co.uk"));
        // In order: empty, no @, empty domain, empty local part, domain without a dot, a space, a
        // doubled @, a doubled dot, and a local part ending in a dot.
        for (String bad : new String[]{"", "maria", "maria@", "@example.com", "maria@example",
                "ma ria@example.com", "maria@@example.com", "maria@example..com", "maria.@example.com"}) {
            assertFalse(bad, v.validate(bad));
        }
    }

    @Test
    public void prefsDefaultsAndReadBack() {
        SharePrefrences prefs = new SharePrefrences(RuntimeEnvironment.getApplication());
        // A string key that was never set reads as null, but the first-time flag reads as true
        // when unset.
        assertNull(prefs.getStringPref("languageId"));
        assertTrue(prefs.getBooleanPref(App.isFirstTime));
        prefs.setPref("languageId", App.LANGUAGE_TAMIL);
        prefs.setPref(App.isFirstTime, false);
        // The shared App.sharePrefrences sees a value written through a separate instance, so both
        // use the same storage.
        assertEquals(App.LANGUAGE_TAMIL, App.sharePrefrences.getStringPref("languageId"));
        assertFalse(new SharePrefrences(RuntimeEnvironment.getApplication()).getBooleanPref(App.isFirstTime));
        // The values live in the SharedPreferences file named DalsaRo under the same key.
        assertEquals(App.LANGUAGE_TAMIL, RuntimeEnvironment.getApplication()
                .getSharedPreferences("DalsaRo", 0).getString("languageId", null));
    }

    @Test
    public void xListViewHeaderPullAndFooter() {
        NotificationActivity a = open(NotificationActivity.class, new Intent());
        XListView list = (XListView) a.findViewById(R.id.list_notification);
        // Waits until the server's notifications have been loaded into the list.
        idleUntil(() -> list.getAdapter().getCount() > 2);
        // One header row, three notifications and one footer row.
        assertEquals(1 + 3 + 1, list.getAdapter().getCount());

        // Row 1 is the first notification.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Holy Mass live at 6:30 AM tomorrow", next.getStringExtra("detail"));

        // A pull refreshes once until stopRefresh; a short drag does nothing.
        int before = count("getAllNotification");
        // A 20 px drag is too short to trigger a refresh.
        drag(list, 10, 30);
        pull(list);
        // The second pull comes while the first refresh is still running, so it adds no fetch.
        pull(list);
        // Advancing 900 ms lets the delayed end of the refresh run; the pull below is counted
        // again, which shows it did.
        later(900);
        idleUntil(() -> count("getAllNotification") == before + 1);
        // Running a further 300 ms checks that no second fetch was queued.
        idle(300);
        assertEquals(before + 1, count("getAllNotification"));
        pull(list);
        later(900);
        idleUntil(() -> count("getAllNotification") == before + 2);
        assertEquals(before + 2, count("getAllNotification"));
        list.setPullRefreshEnable(false);
        pull(list);
        later(900);
        assertEquals(before + 2, count("getAllNotification"));

        // The footer loads once until stopLoadMore, and goes away when load is off.
        TextView footer = (TextView) list.getAdapter().getView(4, null, list);
        footer.performClick();
        // The click switches the text at once; the loaded state returns only after the delay.
        assertEquals("Loading...", footer.getText().toString());
        later(900);
        assertEquals("Load more", footer.getText().toString());
        list.setPullLoadEnable(false);
        // Turning load off removes the footer while the single header stays.
        assertEquals(0, list.getFooterViewsCount());
        assertEquals(1, list.getHeaderViewsCount());
    }

    @Test
    public void circularPagerWraps() {
        // A plain Activity hosts the pager, so only the handler's wrapping is tested.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(a);
        pager.setAdapter(new DummyAdapter(a, new String[]{"One", "Two", "Three"}));
        pager.setOnPageChangeListener(new CircularViewPagerHandler(pager));
        a.setContentView(pager);
        idle(0);

        pager.setCurrentItem(2, false);
        // From the last of three pages, a leftward swipe moves on past the end and wraps to page
        // 0.
        drag(pager, 300, 20);
        assertEquals(0, pager.getCurrentItem());
        settle(pager);
        // The pager comes to rest exactly on the first page, with no leftover scroll offset.
        assertEquals(0, pager.getScrollX());
        // From page 0, a rightward swipe goes back past the start and wraps to the last page.
        drag(pager, 20, 300);
        assertEquals(2, pager.getCurrentItem());
        settle(pager);
        // A drag back to the previous page settles there without wrapping.
        pager.setCurrentItem(1, false);
        drag(pager, 20, 300);
        settle(pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, pager.getScrollX());
    }

    /** Lets ms pass on the main looper's clock (the screens' Handler delays). */
    private static void later(int ms) {
        // Runs every task that falls due as the clock advances.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the frames the display would draw while the pager scrolls to its page. */
    private static void settle(ViewPager pager) {
        later(1000);
        pager.computeScroll();
        pager.computeScroll();
    }

    private static void pull(View v) {
        // A downward drag from y 20 to y 300, which is 280 px.
        drag(v, 20, 300);
    }

    /** A finger moved from y (or x for a pager) `from` to `to` in small steps, then lifted. */
    private static void drag(View v, float from, float to) {
        // A pager gets horizontal movement, any other view vertical; the other coordinate stays at
        // 50.
        boolean horizontal = v instanceof ViewPager;
        long t = SystemClock.uptimeMillis();
        int steps = 10;
        // Step 0 is the down event, steps 1 to 10 are moves, and step 11 is the up event; min
        // clamps the up event to the end point, so for 20 to 300, step 5 is at 160.
        for (int i = 0; i <= steps + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float p = from + (to - from) * Math.min(i, steps) / steps;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, horizontal ? p : 50, horizontal ? 50 : p, 0);
            v.dispatchTouchEvent(e);
            // The event goes back to the pool once it has been dispatched.
            e.recycle();
        }
        idle(0);
    }
}
