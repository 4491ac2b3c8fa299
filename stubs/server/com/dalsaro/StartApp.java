package com.dalsaro;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start on this machine (not a test): the stand-in server on a free local port, the app
 * pointed at it, and the launcher (MainViewActivity) opened under Robolectric, its host here.
 * Prints what the screen shows, then taps "select" and prints the language list from the server.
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
