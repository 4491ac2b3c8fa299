package com.dalsaro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsaro.rest.ApiClient;
import com.dalsaro.stub.StubServer;
import com.special.ResideMenu.ResideMenuItem;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the job tests: the stand-in server on a free local port, the app (its API and
 * upload folders) pointed at it, and the stream URLs of its data file known to Robolectric's media
 * player (the device's part).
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
        App.IMAGEURL_USER = here(App.IMAGEURL_USER);
        App.IMAGEURL_BANNER = here(App.IMAGEURL_BANNER);
        App.IMAGEURL_NEWSFEED = here(App.IMAGEURL_NEWSFEED);
        App.IMAGEURL_LIVETV_BANNER = here(App.IMAGEURL_LIVETV_BANNER);
        App.IMAGEURL_ROSARY = here(App.IMAGEURL_ROSARY);
        App.IMAGEURL_DAILY_PRAYER = here(App.IMAGEURL_DAILY_PRAYER);
        Matcher m = Pattern.compile("http://stream\\.example/[^\"]+")
                .matcher(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"));
        while (m.find()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(m.group()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    /** The same folder on the stand-in server. */
    private static String here(String url) {
        return url.replaceFirst("^http://[^/]+/", server.url());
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

    /**
     * Moves the clock on until cond holds, for at most 10 s: Picasso's dispatcher hands on what it
     * loaded in batches, 200 ms apart on the clock.
     */
    protected static void untilPicassoDelivers(BooleanSupplier cond) {
        for (int i = 0; i < 40 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            idle(20);
        }
    }

    /** Waits until every item row of a rosary / daily prayer list (after XListView's header) holds its picture. */
    protected static void waitForPictures(ListView list) {
        untilPicassoDelivers(() -> picturesShown(list));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static boolean picturesShown(ListView list) {
        for (int i = 1; i < list.getChildCount(); i++) {
            if (((ImageView) list.getChildAt(i)).getDrawable() == null) return false;
        }
        return list.getChildCount() > 1;
    }

    /** How many requests the stand-in server has logged whose line holds part. */
    protected static int count(String part) {
        synchronized (server.log) {
            return (int) server.log.stream().filter(l -> l.contains(part)).count();
        }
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

    protected static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
    }

    protected static View find(View root, Class<?> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(textOf(root)))) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), type, text);
                if (v != null) return v;
            }
        }
        return null;
    }

    protected static String textOf(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        View t = v instanceof ViewGroup ? find(v, TextView.class, null) : null;
        return t == null ? null : ((TextView) t).getText().toString();
    }

    protected static View menuEntry(BaseActivity a, String title) {
        View label = find((View) a.resideMenu.txtWelcome.getParent(), TextView.class, title);
        return label.getParent() instanceof ResideMenuItem ? (View) label.getParent() : label;
    }

    protected static void tapMenu(BaseActivity a, String title) {
        if (!a.resideMenu.isOpened()) click(a, R.id.imageMenu);
        assertTrue(a.resideMenu.isOpened());
        menuEntry(a, title).performClick();
    }
}
