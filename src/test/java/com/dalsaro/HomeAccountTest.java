/*
 * Robolectric tests for the launcher's language pick, the home screen's radio, language panel,
 * banner pager and one-time ad post, the login, register and password-reset panels, and the bar
 * and side-menu navigation. Most tests start from home, which stores an English returning user in
 * prefs and opens MainActivity; helpers then read state back through App's player, prefs,
 * Robolectric shadows and the server's request log. Taps go through click, tapMenu or
 * performClick, and each started intent is taken once with next. The ad-post test swaps Picasso's
 * static singleton for one that returns a bitmap for any http image and puts the old one back
 * afterwards.
 */
package com.dalsaro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's language pick, the home screen (radio, languages, banners, ad post), the account panels and the menus. */
public class HomeAccountTest extends AppTest {
    /**
     * Stored as the streamUrl pref and expected back as the player's data source.
     */
    static final String ENGLISH_STREAM = "http://stream.example/radio/english.mp3";

    static App app() {
        // The test application is the app's App class, which holds the shared radio player.
        return (App) RuntimeEnvironment.getApplication();
    }

    /** The home screen of a returning user: English chosen, the ad post already seen. */
    static MainActivity home(String... keyValues) {
        // The fixed prefs go first and keyValues last, so a caller can add keys or override any of
        // these.
        prefs("languageId", App.LANGUAGE_ENGLISH, "language", "English", "streamUrl", ENGLISH_STREAM);
        // adPostShowsOnce skips this step, and there the ad post does show.
        App.sharePrefrences.setPref(App.isFirstTime, false);
        prefs(keyValues);
        return open(MainActivity.class, intent(MainActivity.class));
    }

    /**
     * Throws ClassCastException if id is not an EditText.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static boolean shown(Activity a, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String toastAfterClick(Activity a, int id) {
        // Clearing toasts first makes the wait end on this click's toast, not an earlier one.
        ShadowToast.reset();
        click(a, id);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent next(Activity a) {
        // Removes the intent from the queue, giving null if nothing was started.
        return shadowOf(a).getNextStartedActivity();
    }

    static boolean playing() {
        // False while no player has been made, so it can be polled before the radio starts.
        return app().player != null && app().player.isPlaying();
    }

    static String source() {
        // The player's data source as a string, compared with DataSource.toDataSource of the
        // expected URL.
        return shadowOf(app().player).getDataSource().toString();
    }

    static boolean showsPause(Activity a) {
        // The radio button's background is the pause drawable while the stream plays and another
        // one when stopped.
        return shadowOf(a.findViewById(R.id.buttonRadio).getBackground()).getCreatedFromResId() == R.drawable.pause;
    }

    static String netError(Activity a) {
        // The latest alert must exist; it is dismissed and the shadow's record reset, so the next
        // call sees only a dialog shown after this one.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        d.dismiss();
        ShadowAlertDialog.reset();
        return shadowOf(d).getMessage().toString();
    }

    // ---- 1. language pick at launch ----

    @Test
    public void launcherLanguagePickStoresTheLanguageAndOpensHome() {
        // The launcher gets no prefs from home, so the language comes only from the pick.
        MainViewActivity a = open(MainViewActivity.class, intent(MainViewActivity.class));
        click(a, R.id.textViewSelect);
        assertTrue(MainViewActivity.popupWindow.isShowing());
        ListView list = (ListView) MainViewActivity.popupWindow.getContentView().findViewById(R.id.listViewCategoryFilter);
        idleUntil(() -> list.getAdapter() != null);
        // Six languages; index 1 is Tamil and index 5, picked in the language panel test, is
        // Kannada.
        assertEquals(6, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Tamil", textOf(row));
        // This popup's rows take a plain click on the row view rather than performItemClick.
        row.performClick();
        // peekNextStartedActivity leaves the intent queued for next(a) below; the wait also needs
        // the stream pref, which can be stored after the start.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null
                && "http://stream.example/radio/tamil.mp3".equals(App.sharePrefrences.getStringPref("streamUrl")));
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("Tamil", App.sharePrefrences.getStringPref("language"));
        assertEquals(App.LANGUAGE_TAMIL, App.sharePrefrences.getStringPref("languageId"));
        // Picking a language also stores its live TV URL and caption.
        assertEquals("http://stream.example/livetv/tamil.mp4", App.sharePrefrences.getStringPref("LiveUrl"));
        assertEquals("DalsaRo TV Tamil - live now", App.sharePrefrences.getStringPref("LiveText"));
    }

    // ---- 2. live radio ----

    @Test
    public void radioPlaysPausesRefreshesAndSetsTheVolume() {
        MainActivity a = home();
        // Opening home starts the English stream with no tap.
        idleUntil(HomeAccountTest::playing);
        assertEquals(DataSource.toDataSource(ENGLISH_STREAM).toString(), source());
        assertTrue(showsPause(a));

        // A tap pauses and shows the play state; a second tap resumes.
        click(a, R.id.buttonRadio);
        assertFalse(playing());
        assertFalse(showsPause(a));
        click(a, R.id.buttonRadio);
        assertTrue(playing());
        assertTrue(showsPause(a));

        // Refresh makes a new MediaPlayer, so a different instance that plays marks the refresh as
        // done.
        MediaPlayer before = app().player;
        click(a, R.id.buttonRefresh);
        idleUntil(() -> app().player != before && playing());
        assertEquals(DataSource.toDataSource(ENGLISH_STREAM).toString(), source());
        assertTrue(showsPause(a));

        SeekBar voice = (SeekBar) a.findViewById(R.id.voice);
        AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        // The bar's progress is written straight into the music stream volume; with a max of 15
        // the bar goes to 8 and the volume must read 8.
        voice.setProgress(voice.getMax() / 2 + 1);
        assertEquals(voice.getMax() / 2 + 1, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void offlineTheLauncherAndTheRadioShowTheNetworkMessage() {
        // offline() is called before any screen opens, so every network step below fails.
        offline();
        MainViewActivity launcher = open(MainViewActivity.class, intent(MainViewActivity.class));
        // Each failed step shows an alert with strNetError; netError dismisses it so the next
        // step's alert is a new one.
        String message = launcher.getString(R.string.strNetError);
        assertEquals(message, netError(launcher));
        // Opening the language list needs the network too, so the tap shows the same message.
        click(launcher, R.id.textViewSelect);
        assertEquals(message, netError(launcher));

        MainActivity a = home();
        assertEquals(message, netError(a));
        click(a, R.id.buttonRadio);
        assertEquals(message, netError(a));
        click(a, R.id.buttonRefresh);
        assertEquals(message, netError(a));
        // Start, tap and refresh all failed, so no player plays.
        assertFalse(playing());
    }

    // ---- 3. language panel ----

    @Test
    public void languagePanelSwitchesTheStreamAndTheLiveLink() {
        MainActivity a = home();
        // LiveUrl arrives separately from the stream, so the wait covers both.
        idleUntil(() -> playing() && App.sharePrefrences.getStringPref("LiveUrl") != null);
        assertEquals("http://stream.example/livetv/english.mp4", App.sharePrefrences.getStringPref("LiveUrl"));
        click(a, R.id.buttonOptions);
        assertTrue(shown(a, R.id.linearLanguage));
        ListView list = (ListView) a.findViewById(R.id.listViewLanguages);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(6, list.getAdapter().getCount());
        View row = list.getAdapter().getView(5, null, list);
        assertEquals("Kannada", textOf(row));
        // performItemClick with position and id 5 picks Kannada.
        list.performItemClick(row, 5, 5);
        // The panel closes and the radio restarts on the Kannada stream; LiveUrl is checked by
        // suffix in the wait and in full below.
        idleUntil(() -> !shown(a, R.id.linearLanguage) && playing()
                && App.sharePrefrences.getStringPref("LiveUrl").endsWith("kannada.mp4"));
        assertEquals(DataSource.toDataSource("http://stream.example/radio/kannada.mp3").toString(), source());
        assertEquals(App.LANGUAGE_KANNADA, App.sharePrefrences.getStringPref("languageId"));
        assertEquals("http://stream.example/livetv/kannada.mp4", App.sharePrefrences.getStringPref("LiveUrl"));
        assertEquals("DalsaRo TV Kannada - live now", App.sharePrefrences.getStringPref("LiveText"));
        // The panel opens again after a pick.
        click(a, R.id.buttonOptions);
        assertTrue(shown(a, R.id.linearLanguage));
    }

    // ---- 4. banner slider ----

    @Test
    public void bannersLoopAndOpenTheirUrl() {
        MainActivity a = home();
        // The pager is the first child of the pager_main container.
        ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.pager_main)).getChildAt(0);
        idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals(3, pager.getAdapter().getCount());
        // Slides are found by their text and taken as that TextView's parent, so the slide's other
        // views can be read.
        View first = (View) find(pager, TextView.class, "Join the Sunday Mass live").getParent();
        assertEquals("Watch", ((TextView) first.findViewById(R.id.btnTitle)).getText().toString());
        View second = (View) find(pager, TextView.class, "Pray the Rosary with us").getParent();
        // A banner without a link hides its button.
        assertEquals(View.GONE, second.findViewById(R.id.btnTitle).getVisibility());

        // Every 3000 ms the pager moves one page and wraps after the last: 0 to 1, 1 to 2, then
        // back to 0.
        for (int page : new int[]{1, 2, 0}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            assertEquals(page, pager.getCurrentItem());
        }
        // A linked banner's image opens its URL with ACTION_VIEW.
        first.findViewById(R.id.ivSliderImage).performClick();
        Intent view = next(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://dalsaro.example/livetv", view.getDataString());
        // From here on Robolectric throws ActivityNotFoundException when nothing resolves a
        // started intent, so only an intent with a handler is queued.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        second.findViewById(R.id.ivSliderImage).performClick();   // no link: nothing to open it
        assertNull(next(a));
    }

    // ---- 5. one-time ad post ----

    @Test
    public void adPostShowsOnceOverTheScreen() throws Exception {
        // Keeps the current Picasso singleton so it can be put back after the test.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Object before = singleton.get(null);
        // The test's Picasso answers every http image, so the ad post's image arrives.
        singleton.set(null, imagesLoad());
        try {
            adPostShowsOnce();
        } finally {
            // Restored in finally, so a failing assertion does not leave the bitmap Picasso in
            // place for later tests.
            singleton.set(null, before);
        }
    }

    void adPostShowsOnce() {
        // No isFirstTime=false here, unlike home, and the ad post is shown.
        prefs("languageId", App.LANGUAGE_ENGLISH, "streamUrl", ENGLISH_STREAM);
        MainActivity a = open(MainActivity.class, intent(MainActivity.class));
        // The ad panel is polled while Picasso delivers its image.
        untilPicassoDelivers(() -> shown(a, R.id.rlAdsPost));
        assertTrue(shown(a, R.id.rlAdsPost));
        assertEquals("Prayer of the day", ((TextView) a.findViewById(R.id.tvMessageTitle)).getText().toString());
        assertEquals("Lord, make me an instrument of your peace.", ((TextView) a.findViewById(R.id.tvMessage)).getText().toString());
        // While the ad shows, the top and bottom bars are hidden.
        assertFalse(shown(a, R.id.relTopBarLayout));
        assertFalse(shown(a, R.id.frameBottomBarLayout));
        click(a, R.id.tvClose);
        assertFalse(shown(a, R.id.rlAdsPost));
        assertTrue(shown(a, R.id.relTopBarLayout));
        assertTrue(shown(a, R.id.frameBottomBarLayout));

        // Counts before the second open: a new banner request shows the new screen has loaded, and
        // an unchanged getAdPostText count shows the ad was not asked for again.
        int asked = count("action=getAdPostText"), banners = count("action=getAllAppBanner");
        MainActivity later = open(MainActivity.class, intent(MainActivity.class));
        idleUntil(() -> count("action=getAllAppBanner") > banners);
        assertEquals(asked, count("action=getAdPostText"));
        assertFalse(shown(later, R.id.rlAdsPost));
    }

    /** The image host answers every picture with a small bitmap (the device's network part). */
    static Picasso imagesLoad() {
        // The added handler takes every http URI and returns a new 4 × 4 ARGB_8888 bitmap marked
        // as from the network, whatever the URL.
        return new Picasso.Builder(RuntimeEnvironment.getApplication()).addRequestHandler(new RequestHandler() {
            @Override
            public boolean canHandleRequest(Request r) {
                return "http".equals(r.uri.getScheme());
            }

            @Override
            public Result load(Request r, int networkPolicy) {
                return new Result(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), Picasso.LoadedFrom.NETWORK);
            }
        }).build();
    }

    // ---- 6. login ----

    /** A guest's tap on News Feed opens the login panel. */
    static MainActivity loginPanel() {
        // The user is a guest, since home stores no userId.
        MainActivity a = home();
        click(a, R.id.txtNewsFeed);
        assertTrue(shown(a, R.id.linearDialogLogin));
        return a;
    }

    @Test
    public void loginRefusesBadInputAndShowsTheProfileInTheMenu() {
        MainActivity a = loginPanel();
        // Checks run in this order: empty email, malformed email, missing password, then the
        // server's answer to a wrong password.
        assertEquals("Please enter Email Address.", toastAfterClick(a, R.id.txtLogin));
        type(a, R.id.etEmail, "maria@example");
        assertEquals("Please enter valid Email Address.", toastAfterClick(a, R.id.txtLogin));
        // Spaces around the address pass the check; the successful login below uses this same
        // field.
        type(a, R.id.etEmail, " maria@example.com ");
        assertEquals("Please enter Password.", toastAfterClick(a, R.id.txtLogin));
        type(a, R.id.etPassword, "maria321");
        assertEquals("Wrong password", toastAfterClick(a, R.id.txtLogin));
        // A failed login stores no userId.
        assertNull(App.sharePrefrences.getStringPref("userId"));

        type(a, R.id.etPassword, "maria123");
        click(a, R.id.txtLogin);
        // The login panel closing marks the login as done.
        idleUntil(() -> !shown(a, R.id.linearDialogLogin));
        assertEquals("1", App.sharePrefrences.getStringPref("userId"));
        assertEquals("Maria Joseph", App.sharePrefrences.getStringPref("fullname"));
        assertEquals("maria@example.com", App.sharePrefrences.getStringPref("email"));
        assertEquals("9876543210", App.sharePrefrences.getStringPref("phone"));
        assertEquals("Chennai", App.sharePrefrences.getStringPref("city"));
        assertEquals("India", App.sharePrefrences.getStringPref("countryname"));
        // The menu shows the name, labels its setting entry Profile, shows Logout and hides the
        // second name line.
        assertEquals("Maria Joseph", a.resideMenu.txtUserName.getText().toString());
        assertEquals("Profile", a.resideMenu.txtSetting.getText().toString());
        assertEquals(View.VISIBLE, a.resideMenu.txtSetting.getVisibility());
        assertEquals(View.VISIBLE, a.resideMenu.txtLogout.getVisibility());
        assertEquals(View.GONE, a.resideMenu.txtUserName2.getVisibility());
        // Neither password, the wrong one included, may appear in the server's logged request
        // lines.
        assertEquals("passwords stay out of request lines", 0, count("maria321") + count("maria123"));
    }

    @Test
    public void loginOfAUserWithNoDateOfBirthOnRecordCompletes() {
        // The server has no date of birth for this user, and login still completes and fills the
        // prefs.
        MainActivity a = loginPanel();
        type(a, R.id.etEmail, "joseph@example.com");
        type(a, R.id.etPassword, "joseph123");
        click(a, R.id.txtLogin);
        idleUntil(() -> !shown(a, R.id.linearDialogLogin));
        assertFalse(shown(a, R.id.linearDialogLogin));
        assertEquals("2", App.sharePrefrences.getStringPref("userId"));
        assertEquals("Kochi", App.sharePrefrences.getStringPref("city"));
        assertEquals("Joseph Thomas", a.resideMenu.txtUserName.getText().toString());
    }

    // ---- 7. register ----

    @Test
    public void registerChecksInOrderPicksTheCodeAndLogsIn() {
        MainActivity a = loginPanel();
        // Register swaps the login panel for the register panel.
        click(a, R.id.txtRegister);
        assertFalse(shown(a, R.id.linearDialogLogin));
        assertTrue(shown(a, R.id.linearDialogRegister));
        // Checks run in order: name, email, valid email, password, country code, then mobile.
        assertEquals("Please enter Fullname.", toastAfterClick(a, R.id.txtRegister2));
        type(a, R.id.etFullName, "John Peter");
        assertEquals("Please enter Email Address.", toastAfterClick(a, R.id.txtRegister2));
        type(a, R.id.etEmailRegister, "john.peter@");
        assertEquals("Please enter valid Email Address.", toastAfterClick(a, R.id.txtRegister2));
        type(a, R.id.etEmailRegister, "maria@example.com");
        assertEquals("Please enter Password.", toastAfterClick(a, R.id.txtRegister2));
        type(a, R.id.etPasswordRegister, "john123");
        assertEquals("Please select Country Code.", toastAfterClick(a, R.id.txtRegister2));

        click(a, R.id.etCode);
        assertTrue(shown(a, R.id.linearCountryCode));
        ListView codes = (ListView) a.findViewById(R.id.listCountryCode);
        // india stays -1 if no item equals "India".
        int india = -1;
        for (int i = 0; i < codes.getAdapter().getCount(); i++) {
            if ("India".equals(codes.getAdapter().getItem(i))) india = i;
        }
        View row = codes.getAdapter().getView(india, null, codes);
        // Rows show the name and dial code; the adapter's item is the name alone.
        assertEquals("India +91", textOf(row));
        codes.performItemClick(row, india, india);
        assertFalse(shown(a, R.id.linearCountryCode));
        // The code field holds the digits without the plus sign.
        assertEquals("91", ((TextView) a.findViewById(R.id.etCode)).getText().toString());

        assertEquals("Please enter Mobile Number.", toastAfterClick(a, R.id.txtRegister2));
        type(a, R.id.etMobile, "9123456780");
        assertEquals("This email is already registered", toastAfterClick(a, R.id.txtRegister2));
        assertNull(App.sharePrefrences.getStringPref("userId"));

        type(a, R.id.etEmailRegister, "john.peter@example.com");
        click(a, R.id.txtRegister2);
        idleUntil(() -> !shown(a, R.id.linearDialogRegister));
        assertNotNull(App.sharePrefrences.getStringPref("userId"));
        assertEquals("John Peter", App.sharePrefrences.getStringPref("fullname"));
        assertEquals("john.peter@example.com", App.sharePrefrences.getStringPref("email"));
        // countryid is stored as "91", without the plus the seed user's prefs carry.
        assertEquals("91", App.sharePrefrences.getStringPref("countryid"));
        assertEquals("John Peter", a.resideMenu.txtUserName.getText().toString());
        assertEquals(View.VISIBLE, a.resideMenu.txtLogout.getVisibility());
        assertEquals(View.GONE, a.resideMenu.txtUserName2.getVisibility());
        assertEquals("the password stays out of request lines", 0, count("john123"));
    }

    // ---- 8. forgot and change password ----

    @Test
    public void forgotPasswordTokenSetsANewPassword() throws Exception {
        // Registers ruth straight through the server, outside the app, so the reset has a known
        // account.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url()
                + "v1/?action=userRegister&u_email=ruth@example.com&u_password=ruth123&u_fullname=Ruth").openConnection();
        c.setRequestMethod("POST");
        // A 200 status means the registration went through.
        assertEquals(200, c.getResponseCode());

        MainActivity a = loginPanel();
        click(a, R.id.txtForgotPassword);
        assertFalse(shown(a, R.id.linearDialogLogin));
        assertTrue(shown(a, R.id.linearDialogForgotPassword));
        // A malformed address is refused on the device; an unknown one by the server.
        type(a, R.id.etEmailForgot, "ruth@example");
        assertEquals("Please enter valid Email Address.", toastAfterClick(a, R.id.textViewSubmitForgot));
        type(a, R.id.etEmailForgot, "nobody@example.com");
        assertEquals("No account with this email", toastAfterClick(a, R.id.textViewSubmitForgot));
        // An unknown address does not open the change-password panel.
        assertFalse(shown(a, R.id.linearChangePassword));
        type(a, R.id.etEmailForgot, "ruth@example.com");
        assertEquals("A reset token has been sent to your email", toastAfterClick(a, R.id.textViewSubmitForgot));
        assertFalse(shown(a, R.id.linearDialogForgotPassword));
        assertTrue(shown(a, R.id.linearChangePassword));

        // The message is matched as the app shows it, double space included.
        assertEquals("Please enter  new password.", toastAfterClick(a, R.id.textViewSubmitPassword));
        type(a, R.id.etNewPassword, "ruth456");
        // A made-up token is refused by the server.
        type(a, R.id.etToken, "no-such-token");
        assertEquals("Invalid or expired token", toastAfterClick(a, R.id.textViewSubmitPassword));
        String token = null;
        // The server logs each token it issues; the loop keeps the last matching line, so the
        // newest token wins, and token stays null if none was logged.
        for (String line : server.log) {
            if (line.startsWith("reset token for ruth@example.com: ")) token = line.substring(line.indexOf(": ") + 2);
        }
        type(a, R.id.etToken, token);
        // A good token changes the password and returns to the login panel.
        assertEquals("Password changed successfully", toastAfterClick(a, R.id.textViewSubmitPassword));
        assertFalse(shown(a, R.id.linearChangePassword));
        assertTrue(shown(a, R.id.linearDialogLogin));

        type(a, R.id.etEmail, "ruth@example.com");
        type(a, R.id.etPassword, "ruth456");
        click(a, R.id.txtLogin);
        // A stored userId marks the login with the new password as done.
        idleUntil(() -> App.sharePrefrences.getStringPref("userId") != null);
        assertEquals("Ruth", App.sharePrefrences.getStringPref("fullname"));
        // Neither the new password nor the token as a query value ("=" + token) may appear in
        // request lines.
        assertEquals("password and token stay out of request lines", 0, count("ruth456") + count("=" + token));
    }

    // ---- 9. navigation ----

    static void assertOpens(Intent i, Class<?> type, String from) {
        // A missing intent fails with the activity's simple name as the message.
        assertNotNull(type.getSimpleName(), i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        // from must equal the expected extra; a null in the table means the intent has no from
        // extra.
        assertEquals(type.getSimpleName(), from, i.getStringExtra("from"));
    }

    @Test
    public void everyBarAndMenuEntryOpensItsScreen() {
        MainActivity a = home("userId", "1", "fullname", "Maria Joseph");
        // Each row holds a view id, the activity it must start and its expected from extra.
        Object[][] bar = {{R.id.linearlivetv, LiveTvActivity.class, "livetv"}, {R.id.linearVideos, LatestVideosActivity.class, null},
                {R.id.linearContacts, ContactUsActivity.class, null}, {R.id.linearProfile, ProgramsActivity.class, null},
                {R.id.imageAlarm, NotificationActivity.class, null}, {R.id.textBadgeValue, NotificationActivity.class, null},
                {R.id.txtOfferMass, LiveTvActivity.class, "livetv"}, {R.id.txtFamilyBlessing, WebviewActivity.class, "fbp"},
                {R.id.txtPrayerRequest, WebviewActivity.class, "prayer"}, {R.id.txtNewsFeed, NewsFeedActivity.class, null}};
        // Each tap's intent is taken with next before the following tap, so the queue never holds
        // more than one.
        for (Object[] e : bar) {
            click(a, (Integer) e[0]);
            assertOpens(next(a), (Class<?>) e[1], (String) e[2]);
        }
        // Radio is not clickable on the home screen; on another screen the same bar item leads
        // home.
        assertFalse(a.findViewById(R.id.linearRadio).isClickable());
        ContactUsActivity contacts = open(ContactUsActivity.class, intent(ContactUsActivity.class));
        click(contacts, R.id.linearRadio);
        assertOpens(next(contacts), MainActivity.class, null);

        // Entries by label with target and from; Welcome and Profile both lead to the profile
        // editor.
        Object[][] menu = {{"Home", MainActivity.class, null}, {"Support Us", WebviewActivity.class, "support"},
                {"Prayer Request", WebviewActivity.class, "prayer"}, {"Family Blessing Plan", WebviewActivity.class, "fbp"},
                {"Rosary", RosaryActivity.class, null}, {"Daily Prayers", DailyReportActivity.class, null},
                {"Today's Reflection", TodayPromiseActivity.class, null}, {"Live Programs", ProgramsActivity.class, null},
                {"Give your Testimony", RecordingActivity.class, null}, {"Messages", NotificationActivity.class, null},
                {"Contact Us", ContactUsActivity.class, null}, {"Welcome", EditProfileActivity.class, null},
                {"Profile", EditProfileActivity.class, null}};
        for (Object[] e : menu) {
            tapMenu(a, (String) e[0]);
            assertOpens(next(a), (Class<?>) e[1], (String) e[2]);
        }
        tapMenu(a, "Offer Mass");
        Intent mass = next(a);
        assertEquals(Intent.ACTION_VIEW, mass.getAction());
        // Offer Mass opens an outside page with ACTION_VIEW rather than an app screen.
        assertEquals("http://offermass.org", mass.getDataString());
        tapMenu(a, "Share");
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.dalsaro"));

        // With the menu closed, its entries no longer start anything.
        a.resideMenu.closeMenu();
        menuEntry(a, "Rosary").performClick();
        assertNull(next(a));
    }

    @Test
    public void logoutMakesAGuestWhoseSignUpLabelOpensLogin() {
        // username and password are stored too, so the loop below can check that logout clears
        // them.
        MainActivity a = home("userId", "1", "fullname", "Maria Joseph", "username", "maria@example.com", "password", "maria123");
        tapMenu(a, "Logout");
        for (String key : new String[]{"userId", "fullname", "username", "password"}) {
            // Logout leaves each key as an empty string, not removed.
            assertEquals(key, "", App.sharePrefrences.getStringPref(key));
        }
        Intent out = next(a);
        // Logout starts MainActivity with from set to newsfeed, and that screen opens on the login
        // panel.
        assertOpens(out, MainActivity.class, "newsfeed");
        MainActivity guest = open(MainActivity.class, out);
        assertTrue(shown(guest, R.id.linearDialogLogin));
        // As a guest the menu shows Guest User, hides the Profile entry and shows the second name
        // line.
        assertEquals("Guest User", guest.resideMenu.txtUserName.getText().toString());
        assertEquals(View.GONE, guest.resideMenu.txtSetting.getVisibility());
        assertEquals(View.VISIBLE, guest.resideMenu.txtUserName2.getVisibility());

        // The guest's Sign Up / Login entry starts MainActivity with from register, which also
        // opens on the login panel.
        tapMenu(guest, "Sign Up / Login");
        Intent signUp = next(guest);
        assertOpens(signUp, MainActivity.class, "register");
        assertTrue(shown(open(MainActivity.class, signUp), R.id.linearDialogLogin));
    }
}
