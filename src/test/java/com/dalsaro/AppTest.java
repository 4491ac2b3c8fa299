package com.dalsaro;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.dalsaro.rest.ApiClient;
import com.dalsaro.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the job tests: the stand-in server on a free local port, the app pointed at it,
 * and the stream URLs of its data file known to Robolectric's media player (the device's part).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    static {
        // Robolectric's JVM does not call itself Dalvik, so Retrofit would answer on OkHttp's
        // threads; on a device it answers on the main looper, as the app's callbacks expect.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) {
            server = new StubServer();
            server.start(0);
        }
        ApiClient.BASE_URL = server.url();
        ApiClient.YOUTUBE_BASE_URL = server.url();
        ApiClient.SOUNDCLOUD_BASE_URL = server.url();
        Matcher m = Pattern.compile("http://stream\\.example/[^\"]+")
                .matcher(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"));
        while (m.find()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(m.group()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    /** Runs the main looper until cond holds (Retrofit answers arrive there), for at most 10 s. */
    protected static void idleUntil(BooleanSupplier cond) {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            idle(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits ms, then runs what the main looper holds. */
    protected static void idle(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        c.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    protected static void prefs(String... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            App.sharePrefrences.setPref(keyValues[i], keyValues[i + 1]);
        }
    }
}
