/*
 * Robolectric tests that drive the content screens against the local server prepared by AppTest:
 * Live TV, the programs, rosary, daily prayer and today's reflection pagers, notifications and web
 * pages. Each test sets preferences and opens an activity. It then waits on the main looper, with
 * idleUntil or advance, until replies or timed work arrive, and checks views, started intents, the
 * app's shared media player, toasts and dialogs. Tab index i is language i in the order English,
 * Telugu, Tamil, Kannada, Hindi, Malayalam. Tests that count requests read AppTest's server log,
 * so they compare counts before and after rather than absolute numbers.
 */
package com.dalsaro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalsaro.adapter.LiveTvBannerAdapter;
import com.dalsaro.common.XListView;
import com.dalsaro.gcm.CommonUtilities;
import com.dalsaro.rest.ApiClient;
import com.dalsaro.response.AllLiveTvResponse;
import com.dalsaro.response.DailyPrayerResponse;
import com.dalsaro.response.RosaryResponse;
import com.flyco.tablayout.SlidingTabLayout;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live TV, the programs / rosary / daily prayer / reflection pagers, notifications and web pages. */
public class ContentMediaTest extends AppTest {

    // ---- Live TV -------------------------------------------------------------------------------

    @Test
    public void liveTvPlaysTheLanguageLinkSwitchesTabsAndLoopsItsImages() {
        // With Tamil set, tab 2 is selected, and openLiveTv returns only once the status line
        // names Tamil.
        LiveTvActivity a = openLiveTv("Tamil");
        VideoView video = video(a);
        assertEquals("http://stream.example/livetv/tamil.mp4", shadowOf(video).getVideoURIString());
        // START shows that the video view was told to play, not just given the URI.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals("DalsaRo TV Tamil - live now", text(a, R.id.textViewStreaming));
        assertTrue(tab(a, R.id.stlLanguages, 2).isSelected());

        // another tab plays from the cached list, without a new request
        int requests = count("action=getAllLiveTVListSlider");
        // Tab 1 is Telugu. Its link comes from the list already held in Constants.mLiveTvList.
        tab(a, R.id.stlLanguages, 1).performClick();
        assertEquals("http://stream.example/livetv/telugu.mp4", shadowOf(video).getVideoURIString());
        assertEquals("DalsaRo TV Telugu - live now", text(a, R.id.textViewStreaming));
        // The request count has not changed, which shows that the tab switch made no new list
        // request.
        assertEquals(requests, count("action=getAllLiveTVListSlider"));

        // the next arrow wraps from the last tab to the first
        tab(a, R.id.stlLanguages, 5).performClick();
        // From tab 5, the last of six, the right arrow wraps to page 0 instead of stepping to a
        // page 6.
        a.findViewById(R.id.tvRight).performClick();
        // The page change is posted to the looper, so the clock is moved on before the check.
        advance(100);
        assertEquals(0, ((ViewPager) a.findViewById(R.id.vp)).getCurrentItem());
        assertTrue(tab(a, R.id.stlLanguages, 0).isSelected());
        assertEquals("http://stream.example/livetv/english.mp4", shadowOf(video).getVideoURIString());

        // the language's two images loop, and a tap opens the image's URL
        ViewPager slider = (ViewPager) ((ViewGroup) a.findViewById(R.id.pager_main)).getChildAt(0);
        // The English entry's slider holds exactly two images.
        assertEquals(2, slider.getAdapter().getCount());
        // Each 3000 ms step moves the slider one image on, and from the second image it returns to
        // the first.
        advance(3000);
        assertEquals(1, slider.getCurrentItem());
        advance(3000);
        assertEquals(0, slider.getCurrentItem());
        slider.getChildAt(0).findViewById(R.id.ivSliderImage).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://dalsaro.example/livetv/english/1", view.getDataString());
        // From here on, Robolectric checks that a started intent resolves to an activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Every language's first image loses its link, so the check below holds whichever language
        // is shown.
        for (AllLiveTvResponse.LiveTv tv : Constants.mLiveTvList) {
            tv.images.get(0).ltvss_url = "";   // an image without a link opens nothing
        }
        slider.getChildAt(0).findViewById(R.id.ivSliderImage).performClick();
        // A tap on an image with an empty link starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());

        // reload replays the last link
        video.pause();
        // The video was paused first, so START here shows that reload restarts playback with the
        // same English URI.
        a.findViewById(R.id.imageReload).performClick();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals("http://stream.example/livetv/english.mp4", shadowOf(video).getVideoURIString());

        // a language whose entry has no link keeps the stream and says so
        for (AllLiveTvResponse.LiveTv tv : Constants.mLiveTvList) {
            // Only Hindi's entry is emptied. Hindi is tab 4, which is tapped next.
            if (tv.langId.equals(App.LANGUAGE_HINDI)) {
                tv.ltsLink = "";
            }
        }
        tab(a, R.id.stlLanguages, 4).performClick();
        assertEquals("Live Tv Url not Available.", ShadowToast.getTextOfLatestToast());
        // The English stream stays loaded after the refused switch.
        assertEquals("http://stream.example/livetv/english.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void liveTvGoesFullscreenInLandscapeAndBackLeavesIt() {
        // Both the name and the id are set here, whereas openLiveTv sets only the name.
        prefs("language", "English", "languageId", App.LANGUAGE_ENGLISH);
        Constants.mLiveTvList.clear();
        // Built through a controller instead of open, so the test can send configuration changes
        // to it.
        ActivityController<LiveTvActivity> c = Robolectric.buildActivity(LiveTvActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveTvActivity.class).putExtra("from", "livetv"));
        LiveTvActivity a = c.setup().get();
        idleUntil(() -> "DalsaRo TV English - live now".equals(text(a, R.id.textViewStreaming)));
        JWPlayerView player = (JWPlayerView) a.findViewById(R.id.jwplayer);

        // rotate sets the landscape qualifier and then delivers the configuration change.
        rotate(c, "+land");
        assertTrue(player.getFullscreen());
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // In landscape the language strip, banner, note, top bar and bottom bar are all hidden.
        for (int id : new int[]{R.id.rltLangauge, R.id.relativeBanner, R.id.tbNote, R.id.relTopBarLayout, R.id.frameBottomBarLayout}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }

        rotate(c, "+port");
        // A short advance lets the work posted after the portrait change run.
        advance(50);
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        for (int id : new int[]{R.id.rltLangauge, R.id.relativeBanner, R.id.tbNote, R.id.relTopBarLayout, R.id.frameBottomBarLayout}) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }

        // Back while the player is fullscreen leaves fullscreen and stays on the screen
        assertTrue(player.getFullscreen());
        // Both key down and key up are sent, as a real Back press would send them.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(player.getFullscreen());
        // The activity stays open because the Back press was used up leaving fullscreen.
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rltLangauge).getVisibility());
    }

    @Test
    public void liveTvBannersFillThePagerAndAdvanceUntilTheScreenCloses() {
        prefs("language", "English");
        ActivityController<LiveTvActivity> c = Robolectric.buildActivity(LiveTvActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveTvActivity.class).putExtra("from", "livetv"));
        LiveTvActivity a = c.setup().get();
        ViewPager banners = (ViewPager) a.findViewById(R.id.vpLiveTvPager);
        // Waits until the banner adapter is set and the pager has already moved on from the first
        // banner to the second.
        idleUntil(() -> banners.getAdapter() instanceof LiveTvBannerAdapter && banners.getCurrentItem() == 1);
        assertEquals(3, banners.getAdapter().getCount());
        // images and urls are the activity's arrays built from the banner reply, and index 1 is
        // the second banner.
        assertEquals("livetv-adoration.jpg", a.images[1]);
        assertEquals("http://dalsaro.example/adoration", a.urls[1]);
        assertEquals(1, banners.getCurrentItem());

        // leaving the screen stops the switcher: its next turn (15 s on) finds nothing to move
        c.pause().stop().destroy();
        // A real wait of 15.5 s, half a second past the switcher's next turn, followed by a run of
        // the looper. The pager must still show banner 1.
        idle(15500);
        assertEquals(1, banners.getCurrentItem());
    }

    @Test
    public void liveTvBannersKeepTheirPicturesWhenTheScreenIsRebuilt() {
        prefs("language", "English");
        ActivityController<LiveTvActivity> c = Robolectric.buildActivity(LiveTvActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveTvActivity.class).putExtra("from", "livetv")).setup();
        idleUntil(() -> ((ViewPager) c.get().findViewById(R.id.vpLiveTvPager)).getAdapter() instanceof LiveTvBannerAdapter);
        // Requests logged before the rebuild are skipped, so only pictures fetched by the rebuilt
        // fragments count.
        int logged = server.log.size();
        c.recreate();   // the system rebuilds the banner fragments through their empty constructor
        // Moves the clock on until at least one banner picture has been requested since the
        // rebuild.
        untilPicassoDelivers(() -> !bannerPictures(logged).isEmpty());
        assertFalse(bannerPictures(logged).isEmpty());
        for (String line : bannerPictures(logged)) {
            // Every picture fetched after the rebuild is a livetv file from the banner upload
            // folder.
            assertTrue(line, line.matches("GET /admin/uploads/banner/livetv-\\w+\\.jpg"));
        }
    }

    /**
     * Lines from index from onward that fetch banner uploads. The log is read under its lock
     * because the server may append to it meanwhile.
     */
    private static List<String> bannerPictures(int from) {
        synchronized (server.log) {
            return server.log.subList(from, server.log.size()).stream()
                    .filter(l -> l.startsWith("GET /admin/uploads/banner/")).collect(Collectors.toList());
        }
    }

    // ---- pagers ---------------------------------------------------------------------------------

    @Test
    public void programsShowEachLanguageWithDateAndTimeAndTheArrowWraps() {
        // The Tamil id makes the pager start on page 2.
        prefs("languageId", App.LANGUAGE_TAMIL);
        ProgramsActivity a = open(ProgramsActivity.class, new Intent());
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // The strip's first child holds one tab view per language, six in all.
        assertEquals(6, ((ViewGroup) ((ViewGroup) a.findViewById(R.id.stlLanguages)).getChildAt(0)).getChildCount());
        assertEquals(2, pager.getCurrentItem());
        RecyclerView list = programs(a, 2);
        // Tamil has four program rows, and rows 1 to 3 are checked here.
        assertEquals(4, list.getAdapter().getItemCount());
        assertProgram(list, 1, "Evening Adoration (Tamil)", "01 Jun 2025", "06:00 PM");
        assertProgram(list, 2, "Bible Study (Tamil)", "02 Jun 2025", "10:15 AM");
        assertProgram(list, 3, "Angelus (Tamil)", "02 Jun 2025", "12:00 PM");

        // The right arrow steps from page 2 to page 3, and the matching tab follows.
        a.findViewById(R.id.tvRight).performClick();
        advance(100);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(tab(a, R.id.stlLanguages, 3).isSelected());
        // From the last page, 5, the arrow wraps to 0.
        pager.setCurrentItem(5);
        a.findViewById(R.id.tvRight).performClick();
        advance(100);
        assertEquals(0, pager.getCurrentItem());
    }

    /** A program page that found no connection asks again when it is shown again. */
    @Test
    public void programPagesLoadWhenShownAgainAfterAnOfflineStart() {
        prefs("languageId", App.LANGUAGE_KANNADA);
        // The network is off while the first pages are created, so their loads find no connection.
        offline();
        ProgramsActivity a = open(ProgramsActivity.class, new Intent());
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // The network comes back on before any page is shown again.
        shadowOf((ConnectivityManager) a.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(true);
        // Going to page 0 takes the pages around 3 out of the pager's kept range, and returning to
        // 3 shows them again with the network on.
        pager.setCurrentItem(0, false);
        // idle(0) runs what the page change posted, without waiting.
        idle(0);
        pager.setCurrentItem(3, false);
        idle(0);
        String[] langs = {"Tamil", "Kannada", "Hindi"};
        // Pages 2, 3 and 4 (Tamil, Kannada, Hindi) now each hold their language's first program.
        for (int i = 0; i < 3; i++) {
            assertProgram(programs(a, i + 2), 0, "Holy Mass (" + langs[i] + ")", "01 Jun 2025", "06:30 AM");
        }
    }

    @Test
    public void rosaryRowPlaysItsLinkWithPlayPauseSeekAndTimes() {
        prefs("languageId", App.LANGUAGE_ENGLISH);
        RosaryActivity a = open(RosaryActivity.class, new Intent());
        // The activity's pager adapter holds six language pages.
        assertEquals(6, a.adapter.getCount());
        // Page 0 is English, which the English id selects.
        assertPictureShown(a, 0);
        // Row 2 is the second item, because the list's header takes row 0.
        View v = playRow(a, 0, 2, "english-sorrowful.mp3");
        checkPlayer(v);
    }

    @Test
    public void dailyPrayerRowPlaysItsLinkWithPlayPauseSeekAndTimes() {
        prefs("languageId", App.LANGUAGE_HINDI);
        DailyReportActivity a = open(DailyReportActivity.class, new Intent());
        assertEquals(6, a.adapter.getCount());
        // The Hindi id opens page 4.
        assertEquals(4, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        assertPictureShown(a, 4);
        // Row 1, the first item, plays the Hindi morning file.
        View v = playRow(a, 4, 1, "hindi-morning.mp3");
        checkPlayer(v);
    }

    @Test
    public void rosaryPagesLetGoOfOldPlayersFailedPreparationsAndTheLeftScreen() {
        // On each rosary page the first item plays the joyful file and the second the sorrowful
        // one.
        letGoOnEveryPage(RosaryActivity.class, "rosary", "joyful", "sorrowful");
    }

    @Test
    public void dailyPrayerPagesLetGoOfOldPlayersFailedPreparationsAndTheLeftScreen() {
        // On each daily prayer page the first item plays the morning file and the second the night
        // one.
        letGoOnEveryPage(DailyReportActivity.class, "dailyprayer", "morning", "night");
    }

    @Test
    public void todaysReflectionShowsPrayersAndReadings() {
        prefs("languageId", App.LANGUAGE_ENGLISH);
        TodayPromiseActivity a = open(TodayPromiseActivity.class, new Intent());
        // Two pages: the first holds prayers and the second readings.
        assertEquals(2, a.adapter.getCount());
        // Waits for at least three rows, the header and two prayers.
        ListView prayers = list(a, 0, R.id.listItems, 3);
        assertRow(prayers, 1, "Prayer for peace",
                "Lord, make me an instrument of your peace; where there is hatred, let me sow love.", "2025-06-01");
        assertRow(prayers, 2, "Prayer for the family", "Holy Family of Nazareth, keep our home in your love.", "2025-06-01");
        // Tab 1 switches to the readings page, which is then checked the same way.
        tab(a, R.id.stlLanguages, 1).performClick();
        ListView readings = list(a, 1, R.id.listItems, 3);
        assertRow(readings, 1, "Reading: Psalm 23", "The Lord is my shepherd; there is nothing I lack.", "2025-06-01");
        assertRow(readings, 2, "Reading: Matthew 5:3-10", "Blessed are the poor in spirit, for theirs is the kingdom of heaven.", "2025-06-01");
    }

    /** Each tab of each pager opens its fragment with that language's content. */
    @Test
    public void everyPagerTabOpensItsLanguage() {
        prefs("languageId", App.LANGUAGE_ENGLISH);
        String[] langs = {"English", "Telugu", "Tamil", "Kannada", "Hindi", "Malayalam"};
        // Rosary and daily prayer screens are ProgramsActivity subclasses, so one loop steps all
        // three screens to the same tab.
        ProgramsActivity programs = open(ProgramsActivity.class, new Intent());
        RosaryActivity rosary = open(RosaryActivity.class, new Intent());
        DailyReportActivity daily = open(DailyReportActivity.class, new Intent());
        for (int i = 0; i < 6; i++) {
            for (ProgramsActivity a : new ProgramsActivity[]{programs, rosary, daily}) {
                tab(a, R.id.stlLanguages, i).performClick();
                // A tab tap moves the pager straight to that page on every screen.
                assertEquals(i, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
            }
            assertProgram(programs(programs, i), 0, "Holy Mass (" + langs[i] + ")", "01 Jun 2025", "06:30 AM");
            ListAdapter r = list(rosary, i, R.id.list_songs, 4).getAdapter();
            // The rosary's first item link names the language, for example /english- on page 0.
            assertTrue(((RosaryResponse.Data) r.getItem(1)).rsry_media_link.contains("/" + langs[i].toLowerCase() + "-"));
            ListAdapter d = list(daily, i, R.id.list_songs, 3).getAdapter();
            assertTrue(((DailyPrayerResponse.Data) d.getItem(1)).dp_url.contains("/" + langs[i].toLowerCase() + "-"));
            // Each page plays its own row: the rosary's first item and the daily prayer's second.
            playRow(rosary, i, 1, langs[i].toLowerCase() + "-joyful.mp3");
            playRow(daily, i, 2, langs[i].toLowerCase() + "-night.mp3");
        }
    }

    /** Replies that come after the screen is gone, or as an HTTP error, leave no dialog up and crash nothing. */
    @Test
    public void repliesAfterLeavingOrWithAnHttpErrorCloseQuietly() throws Exception {
        // A second server on a free local port that answers every request with 404 and no body and
        // counts the answers.
        HttpServer errors = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger answered = new AtomicInteger();
        errors.createContext("/", ex -> { ex.sendResponseHeaders(404, -1); ex.close(); answered.incrementAndGet(); });
        // The API points at this server, which is bound but not started, so the requests made
        // below wait for an answer.
        ApiClient.BASE_URL = "http://127.0.0.1:" + errors.getAddress().getPort() + "/";
        // Left before the server answers: as on a device, the screen's windows (its dialogs' too) go with it.
        for (String language : new String[]{App.LANGUAGE_ENGLISH, App.LANGUAGE_MALAYALAM, null}) {
            // English and Malayalam open the programs screen, while null opens today's reflection
            // with English as the language.
            prefs("languageId", language == null ? App.LANGUAGE_ENGLISH : language);
            Class<? extends ProgramsActivity> type = language == null ? TodayPromiseActivity.class : ProgramsActivity.class;
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, new Intent()).setup();
            // The screen is torn down before any reply can arrive.
            c.pause().stop().destroy();
            Object windows = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
            // Closes the destroyed activity's windows through WindowManagerGlobal.closeAll with
            // its token, so any dialog it left goes too.
            ReflectionHelpers.callInstanceMethod(windows, "closeAll", ClassParameter.from(IBinder.class,
                    ReflectionHelpers.callInstanceMethod(c.get(), "getActivityToken")),
                    ClassParameter.from(String.class, "screen"), ClassParameter.from(String.class, "Activity"));
        }
        // Only now does the server start answering the six requests the three screens left
        // waiting.
        errors.start();
        idleUntil(() -> answered.get() == 6);
        // A further half second lets any late callback run.
        idle(500);
        // Shown while an HTTP error (no body) comes: the progress dialog closes.
        open(TodayPromiseActivity.class, new Intent());
        // The newest dialog is the progress dialog that the screen shows while it loads.
        Dialog progress = ShadowDialog.getLatestDialog();
        idleUntil(() -> !progress.isShowing());
        assertFalse(progress.isShowing());
        // stop(0) closes the server at once.
        errors.stop(0);
    }

    // ---- notifications --------------------------------------------------------------------------

    @Test
    public void notificationsListRefreshOpenTheDetailAndClearTheBadge() {
        prefs("languageId", App.LANGUAGE_ENGLISH);
        // Any screen that shows the badge would do, and the rosary screen is used here.
        RosaryActivity before = open(RosaryActivity.class, new Intent());
        // Sending the display-message broadcast to the app's own package makes the badge appear.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(CommonUtilities.DISPLAY_MESSAGE_ACTION)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        idle(0);
        View badge = before.findViewById(R.id.textBadgeValue);
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge.performClick();
        Intent next = shadowOf(before).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());

        // Counted before the notification screen opens, so its first load adds exactly one.
        int requests = count("action=getAllNotification");
        NotificationActivity a = open(NotificationActivity.class, next);
        // Opening the notification list hides the badge on the earlier screen.
        assertEquals(View.GONE, badge.getVisibility());
        XListView list = (XListView) a.findViewById(R.id.list_notification);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 4);
        // Row 1 is the first notification, because row 0 is the XListView header.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Holy Mass live at 6:30 AM tomorrow", ((TextView) row.findViewById(R.id.txtDetail)).getText().toString());
        assertEquals("Jun 01 08:00 PM", ((TextView) row.findViewById(R.id.txtTime)).getText().toString());
        assertEquals(requests + 1, count("action=getAllNotification"));

        // pull down more than 50 dp while the first row shows
        float pull = 60 * a.getResources().getDisplayMetrics().density;
        // A pull of 60 dp from y 10 is more than XListView's PULL_DISTANCE of 50 dp. At density 1
        // the finger goes from 10 to 70.
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 10 + pull);
        // The refresh starts on ACTION_UP, which calls onRefresh.
        touch(list, MotionEvent.ACTION_UP, 10 + pull);
        // The clock moves on before the wait for the second list request.
        advance(800);
        idleUntil(() -> count("action=getAllNotification") == requests + 2);
        assertEquals(requests + 2, count("action=getAllNotification"));

        // Row 2 is the second notification, and its click opens DetailActivity.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        DetailActivity d = open(DetailActivity.class, detail);
        // The detail shows the full message and the created time exactly as the server sends it.
        assertEquals("New rosary recordings in Tamil", text(d, R.id.txtDetail));
        assertEquals("2025-05-30 11:30:00", text(d, R.id.txtTime));
    }

    // ---- web pages ------------------------------------------------------------------------------

    @Test
    public void webPagesLoadFromMenuContactsNewsAndVideos() {
        prefs("languageId", App.LANGUAGE_ENGLISH);
        ProgramsActivity screen = open(ProgramsActivity.class, new Intent());
        // Each menu entry starts WebviewActivity, and webLoad opens that intent and reads the URL
        // its WebView loaded.
        assertEquals("http://media-portal.example/prayer_request.php", webLoad(menu(screen, "Prayer Request")));
        // A fresh programs screen is opened for the next two menu entries.
        screen = open(ProgramsActivity.class, new Intent());
        assertEquals("http://media-portal.example/support-us.php", webLoad(menu(screen, "Support Us")));
        assertEquals("http://media-portal.example/family-blessing-plan", webLoad(menu(screen, "Family Blessing Plan")));

        ContactUsActivity contacts = open(ContactUsActivity.class, new Intent());
        contacts.findViewById(R.id.txtPrivacyPolicy).performClick();
        // The privacy policy link on the contact screen goes through the same web screen.
        assertEquals("http://media-portal.example/privacy_policy.php", webLoad(shadowOf(contacts).getNextStartedActivity()));

        // A newsfeed link is loaded exactly as given.
        assertEquals("http://www.youtube.example/watch?v=dalsaroVid7", webLoad(new Intent()
                .putExtra("from", "newsfeed").putExtra("url", "http://www.youtube.example/watch?v=dalsaroVid7")));

        // A video id is not loaded as a URL. It is wrapped in HTML, with an embed source built
        // from the id, and loaded as data.
        WebviewActivity video = open(WebviewActivity.class, new Intent().putExtra("from", "videos").putExtra("videoUrl", "dalsaroVid3"));
        WebView web = (WebView) video.findViewById(R.id.webView1);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("src=\"http://www.youtube.com/embed/dalsaroVid3?rel=0\""));
        assertEquals("text/html", shadowOf(web).getLastLoadData().mimeType);
    }

    @Test
    public void webPageResumesAndKeepsItsSizeAcrossRotations() {
        ActivityController<WebviewActivity> terms = Robolectric.buildActivity(WebviewActivity.class,
                new Intent().putExtra("from", "terms")).setup();
        // After a pause and resume, the WebView must have been resumed as well.
        terms.pause().resume();
        assertTrue(shadowOf((WebView) terms.get().findViewById(R.id.webView1)).wasOnResumeCalled());
        rotate(terms, "+land");
        rotate(terms, "+port");
        // After turning to landscape and back, a plain page keeps MATCH_PARENT height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, terms.get().findViewById(R.id.relative).getLayoutParams().height);

        // a video opened in landscape gets half the portrait height minus 150 px once upright
        RuntimeEnvironment.setQualifiers("+land");
        // Created while the landscape qualifier is set, then turned upright.
        ActivityController<WebviewActivity> video = Robolectric.buildActivity(WebviewActivity.class,
                new Intent().putExtra("from", "videos").putExtra("videoUrl", "dalsaroVid3")).setup();
        rotate(video, "+port");
        DisplayMetrics m = new DisplayMetrics();
        video.get().getWindowManager().getDefaultDisplay().getMetrics(m);
        // For example, a portrait display 1000 px high gives 1000 / 2 - 150 = 350.
        assertEquals(m.heightPixels / 2 - 150, video.get().findViewById(R.id.relative).getLayoutParams().height);
    }

    @Test
    public void webPageOfflineShowsTheNetworkMessage() {
        offline();
        WebviewActivity a = open(WebviewActivity.class, new Intent().putExtra("from", "support"));
        // No URL was loaded, so the last loaded URL is null.
        assertNull(shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl());
        // An alert dialog shows the network error string instead.
        assertEquals(a.getString(R.string.strNetError), latestDialogMessage());
    }

    /** Offline, Live TV, its reload, the pagers and the notifications show the network message and ask nothing. */
    @Test
    public void offlineScreensShowTheNetworkMessageAndRequestNothing() {
        prefs("language", "Hindi", "languageId", App.LANGUAGE_HINDI);
        Constants.mLiveTvList.clear();
        // The log size now, so that every line logged later is checked at the end.
        int logged = server.log.size();
        offline();
        String message = RuntimeEnvironment.getApplication().getString(R.string.strNetError);

        LiveTvActivity tv = open(LiveTvActivity.class, new Intent().putExtra("from", "livetv"));
        assertEquals(message, latestDialogMessage());
        // Reset so that the reload's own dialog is the one checked next.
        ShadowAlertDialog.reset();
        tv.findViewById(R.id.imageReload).performClick();
        assertEquals(message, latestDialogMessage());
        // The offline reload leaves the video view in START.
        assertEquals(ShadowVideoView.START, shadowOf(video(tv)).getCurrentVideoState());

        // Each screen gets a fresh dialog check after a reset.
        for (Class<? extends Activity> type : new Class[]{ProgramsActivity.class, RosaryActivity.class,
                DailyReportActivity.class, NotificationActivity.class}) {
            ShadowAlertDialog.reset();
            open(type, new Intent());
            assertEquals(type.getSimpleName(), message, latestDialogMessage());
        }
        // Today's reflection reports the network error with a toast rather than a dialog.
        open(TodayPromiseActivity.class, new Intent());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // A short wait so any request that was going to be sent gets logged.
        idle(300);
        for (String line : server.log.subList(logged, server.log.size())) {
            // While offline, only the live banner request and banner pictures may reach the
            // server.
            assertTrue(line, line.contains("getAllliveAppBanner") || line.startsWith("GET /admin/uploads/banner/"));
        }
    }

    // ---- helpers --------------------------------------------------------------------------------

    private static LiveTvActivity openLiveTv(String language) {
        // Only the language name is set. The cached Live TV list is cleared so the screen loads it
        // again.
        prefs("language", language);
        Constants.mLiveTvList.clear();
        LiveTvActivity a = open(LiveTvActivity.class, new Intent().putExtra("from", "livetv"));
        // Returns once the status line names the chosen language.
        idleUntil(() -> ("DalsaRo TV " + language + " - live now").equals(text(a, R.id.textViewStreaming)));
        return a;
    }

    private static void rotate(ActivityController<?> c, String qualifier) {
        // setQualifiers changes the resources, and a copy of the new configuration is then
        // delivered to the activity.
        RuntimeEnvironment.setQualifiers(qualifier);
        c.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        idle(0);
    }

    private static VideoView video(LiveTvActivity a) {
        // The VideoView is the first child of the player view.
        return (VideoView) ((ViewGroup) a.findViewById(R.id.jwplayer)).getChildAt(0);
    }

    private static View tab(Activity a, int strip, int i) {
        // A strip's tab views are the children of its first child.
        return ((ViewGroup) ((SlidingTabLayout) a.findViewById(strip)).getChildAt(0)).getChildAt(i);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Advances the main looper's clock by ms, running what falls due. */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static RecyclerView programs(ProgramsActivity a, int page) {
        // The page's fragment comes from the activity's pager adapter.
        View v = a.adapter.getItem(page).getView();
        RecyclerView list = (RecyclerView) v.findViewById(R.id.languages);
        // Waits until that page's list holds at least three program rows.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        return list;
    }

    @SuppressWarnings("unchecked")
    private static void assertProgram(RecyclerView list, int position, String title, String date, String time) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Binds a fresh holder instead of reading the list's own rows, so any position can be
        // checked whether it is on screen or not.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        View row = holder.itemView;
        assertEquals(title, ((TextView) row.findViewById(R.id.txtDetail)).getText().toString());
        assertEquals(date, ((TextView) row.findViewById(R.id.txtDate)).getText().toString());
        assertEquals(time, ((TextView) row.findViewById(R.id.txtTime)).getText().toString());
    }

    /** The fragment list of a pager page, once it holds at least count rows (header included). */
    private static ListView list(ProgramsActivity a, int page, int id, int count) {
        // Takes the list from the page's fragment view, which need not be the page on screen.
        ListView list = (ListView) a.adapter.getItem(page).getView().findViewById(id);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
        return list;
    }

    /** Once a rosary / daily prayer list has arrived, its first item row shows its picture from the server. */
    private static void assertPictureShown(ProgramsActivity a, int page) {
        ListView list = list(a, page, R.id.list_songs, 3);
        waitForPictures(list);
        // Child 1 is the first item row, and the row view is itself an ImageView.
        ImageView row = (ImageView) list.getChildAt(1);
        assertNotNull(row.getDrawable());
        // A height above zero shows the picture was laid out, not just set.
        assertTrue(row.getHeight() > 0);
    }

    /** Taps a row of a rosary / daily prayer page and waits until its link plays. */
    private static View playRow(ProgramsActivity a, int page, int row, String title) {
        App app = (App) RuntimeEnvironment.getApplication();
        View v = a.adapter.getItem(page).getView();
        // tapRow builds the row view and performs the item click on it.
        tapRow(list(a, page, R.id.list_songs, 3), row);
        TextView songTitle = (TextView) v.findViewById(R.id.textViewSongTitle);
        // Waits until the title shows the file name and the app's shared player is playing.
        idleUntil(() -> title.equals(songTitle.getText().toString()) && app.player != null && app.player.isPlaying());
        assertEquals(title, songTitle.getText().toString());
        assertTrue(app.player.isPlaying());
        // The bottom player bar is shown.
        assertEquals(View.VISIBLE, v.findViewById(R.id.linearBottom).getVisibility());
        return v;
    }

    /** The playing page's pause/play toggle, seek bar and times. */
    private static void checkPlayer(View v) {
        MediaPlayer player = ((App) RuntimeEnvironment.getApplication()).player;
        ImageView play = (ImageView) v.findViewById(R.id.imageViewPlay);
        TextView elapsed = (TextView) v.findViewById(R.id.textViewRemainingTime);
        // While playing, the toggle shows the pause picture.
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        // 2500 ms into a 60000 ms file, the total reads 1:00 and the elapsed time 0:02, in whole
        // seconds rounded down.
        advance(2500);
        assertEquals("1:00", ((TextView) v.findViewById(R.id.textViewTotalTime)).getText().toString());
        assertEquals("0:02", elapsed.getText().toString());

        // One tap pauses and swaps to the play picture, and a second tap resumes.
        play.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        // a tap in the middle of the seek bar goes to the middle of the minute
        SeekBar seek = (SeekBar) v.findViewById(R.id.seekSong);
        // x is the middle of the track between the paddings. A 200 px bar with 10 px of padding on
        // each side gives 10 + 90 = 100.
        float x = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) / 2f;
        touch(seek, MotionEvent.ACTION_DOWN, x, seek.getHeight() / 2f);
        touch(seek, MotionEvent.ACTION_UP, x, seek.getHeight() / 2f);
        // The middle of the bar is half of its 0 to 100 range.
        assertEquals(50, seek.getProgress());
        advance(100);
        // Progress 50 of a 60000 ms total is 30000 ms, shown as 0:30.
        assertEquals("0:30", elapsed.getText().toString());
    }

    /**
     * On each page: a paused player is released when another row is picked, and a preparation that
     * fails closes the dialog. Once the screen is gone its time labels stay still, and rows tapped
     * just before leaving crash nothing.
     */
    private static void letGoOnEveryPage(Class<? extends ProgramsActivity> type, String folder, String first, String second) {
        String[] langs = {"english", "telugu", "tamil", "kannada", "hindi", "malayalam"};
        App app = (App) RuntimeEnvironment.getApplication();
        prefs("languageId", App.LANGUAGE_ENGLISH);
        ActivityController<? extends ProgramsActivity> c = Robolectric.buildActivity(type, new Intent()).setup();
        ProgramsActivity a = c.get();
        TextView[] times = new TextView[6];
        ListView[] lists = new ListView[6];
        // Uncaught exceptions from any thread are collected here, and the previous handler is put
        // back in finally.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            for (int i = 0; i < 6; i++) {
                tab(a, R.id.stlLanguages, i).performClick();
                lists[i] = list(a, i, R.id.list_songs, 3);
                // The first row of page i plays.
                View v = playRow(a, i, 1, langs[i] + "-" + first + ".mp3");
                times[i] = (TextView) v.findViewById(R.id.textViewRemainingTime);
                // Held so the test can check it is released once another row is picked.
                MediaPlayer paused = app.player;
                // Pauses it before the next row is picked.
                v.findViewById(R.id.imageViewPlay).performClick();
                // The second row's file gets a preparation delay of -1, so its preparation does
                // not finish by itself.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://stream.example/" + folder + "/"
                        + langs[i] + "-" + second + ".mp3"), new ShadowMediaPlayer.MediaInfo(60000, -1));
                tapRow(lists[i], 2);
                // The app's player is replaced by a new one for row 2.
                idleUntil(() -> app.player != paused);
                // END is the state a released MediaPlayer enters.
                assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
                // The progress dialog stays up while the preparation is pending.
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                // A reported error closes the dialog.
                shadowOf(app.player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            }
            // playing again, with each page's time updates still due
            playRow(a, 5, 1, "malayalam-" + first + ".mp3");
            // Row 1 is tapped on every page just before leaving, so replies and time updates
            // arrive after the screen is gone.
            for (int i = 0; i < 6; i++) {
                tapRow(lists[i], 1);
            }
            c.pause().stop().destroy();
            String[] shown = new String[6];
            for (int i = 0; i < 6; i++) {
                shown[i] = times[i].getText().toString();
            }
            // 2.5 s of clock later, no time label has changed.
            advance(2500);
            for (int i = 0; i < 6; i++) {
                assertEquals(shown[i], times[i].getText().toString());
            }
            // A real-time wait that gives late work on other threads a chance to throw. The
            // collected list must still be empty.
            idle(1200);
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
    }

    private static void tapRow(ListView list, int row) {
        // Position and id are both the row index, header included.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static void assertRow(ListView list, int position, String title, String description, String date) {
        // Builds the row fresh from the adapter, so the check does not depend on what is on
        // screen.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(title, ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(description, ((TextView) row.findViewById(R.id.txtDescription)).getText().toString());
        assertEquals(date, ((TextView) row.findViewById(R.id.txtDate)).getText().toString());
    }

    private static void touch(View v, int action, float y) {
        touch(v, action, 10, y);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at the current uptime, recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Opens the left menu of a screen, taps the item with this title and returns the started intent. */
    private static Intent menu(BaseActivity a, String title) {
        tapMenu(a, title);
        // The intent started by the menu item, or null if none was started.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Opens WebviewActivity with the intent and returns the URL its WebView loaded. */
    private static String webLoad(Intent intent) {
        WebviewActivity a = open(WebviewActivity.class, intent);
        // The URL is read from the WebView's shadow after the activity has been set up.
        return shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    private static String latestDialogMessage() {
        // The message of the newest alert dialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
