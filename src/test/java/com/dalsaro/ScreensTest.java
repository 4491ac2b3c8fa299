/*
 * Opens each listed activity in turn with one set of stored preferences and the same intent
 * extras, lets 500 ms of posted work run, and asserts that the screen has a window and has not
 * finished itself.
 */
package com.dalsaro;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** Every activity of the manifest opens against the stand-in server without a crash. */
public class ScreensTest extends AppTest {

    @Test
    public void everyScreenOpens() {
        // Written before any screen opens, so screens that read the language, the user or the
        // stream address find values.
        prefs("languageId", App.LANGUAGE_ENGLISH, "language", "English", "userId", "1", "fullname", "Maria",
                "streamUrl", "http://stream.example/radio/english.mp3");
        Class<?>[] screens = {MainViewActivity.class, MainActivity.class, LiveTvActivity.class,
                ProgramsActivity.class, RosaryActivity.class, DailyReportActivity.class,
                TodayPromiseActivity.class, NotificationActivity.class, NewsFeedActivity.class,
                WebviewActivity.class, LatestVideosActivity.class, ContactUsActivity.class,
                EditProfileActivity.class, RecordingActivity.class, CommentActivity.class,
                LikesActivity.class, DetailActivity.class};
        for (Class<?> type : screens) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                    .putExtra("from", "prayer").putExtra("eventId", "1");
            @SuppressWarnings("unchecked")
            Activity a = open((Class<Activity>) type, intent);
            idle(500);
            assertNotNull(type.getSimpleName(), a.getWindow().getDecorView());
            // A screen that calls finish while starting up, for example on data it cannot use,
            // fails here under its own name.
            assertFalse(type.getSimpleName(), a.isFinishing());
        }
    }
}
