package com.dalsaro;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start on this machine (not a test): the stand-in server on a free local port, the app
 * pointed at it, and the launcher (MainViewActivity) opened under Robolectric, its host here.
 * Prints what the screen shows, taps "select" and prints the language list from the server, then
 * goes on as a new user: Hindi, then the side menu's Rosary and Daily Prayers, where it prints the
 * rows' pictures from the server and taps the first row, which plays.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        System.out.println("Stand-in server at " + server.url());
        MainViewActivity a = open(MainViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainViewActivity.class));
        System.out.println("Screen shows:");
        print(a.getWindow().getDecorView());
        a.findViewById(R.id.textViewSelect).performClick();
        idleUntil(() -> a.listLanguage.getAdapter() != null);
        System.out.println("Language list:");
        ListView list = a.listLanguage;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            print(list.getAdapter().getView(i, null, list));
        }

        list.getAdapter().getView(0, null, list).performClick();
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        MainActivity home = open(MainActivity.class, shadowOf(a).getNextStartedActivity());
        App app = (App) RuntimeEnvironment.getApplication();
        for (Class<? extends ProgramsActivity> type : Arrays.asList(RosaryActivity.class, DailyReportActivity.class)) {
            tapMenu(home, type == RosaryActivity.class ? "Rosary" : "Daily Prayers");
            ProgramsActivity screen = open(type, shadowOf(home).getNextStartedActivity());
            int current = ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem();
            View page = screen.adapter.getItem(current).getView();
            ListView songs = (ListView) page.findViewById(R.id.list_songs);
            idleUntil(() -> songs.getAdapter() != null && songs.getAdapter().getCount() > 1);
            waitForPictures(songs);
            System.out.println(type.getSimpleName() + " (" + screen.adapter.getPageTitle(current) + "), rows:");
            for (int i = 1; i < songs.getChildCount(); i++) {
                ImageView row = (ImageView) songs.getChildAt(i);
                System.out.println("  picture " + (row.getDrawable() == null ? "none" : row.getDrawable().getIntrinsicWidth()
                        + "x" + row.getDrawable().getIntrinsicHeight()) + ", row " + row.getWidth() + "x" + row.getHeight() + " px");
            }
            songs.performItemClick(songs.getChildAt(1), 1, 1);
            idleUntil(() -> app.player != null && app.player.isPlaying());
            System.out.println("  tapped the first row: playing " + app.player.isPlaying() + ", "
                    + ((TextView) page.findViewById(R.id.textViewSongTitle)).getText());
        }
    }

    static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
