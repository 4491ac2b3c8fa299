/*
 * Application subclass that holds app-wide static settings (server method names, image URL
 * prefixes, language ids, the preferences wrapper) and one shared MediaPlayer. onCreate builds the
 * popup, the preferences wrapper and the player, and attachBaseContext installs MultiDex before
 * that. The remaining methods are standalone helpers: a connectivity check, a long toast, reading
 * a stream into text, turning off left swipe on a ResideMenu, pausing or releasing the player, and
 * recording a GCM registration id.
 */
package com.dalsaro;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import com.dalsaro.common.SharePrefrences;
import com.dalsaro.common.popup;
import com.dalsaro.gcm.CommonUtilities;
import com.google.android.gcm.GCMRegistrar;
import com.special.ResideMenu.ResideMenu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Random;

public class App extends Application {



	public static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static final int MAX_ATTEMPTS = 5;

    public static final int BACKOFF_MILLI_SECONDS = 2000;

    public static final Random random = new Random();
    /**
     * Starts as an empty string; register overwrites it with whatever id it is given, even one too
     * short to be saved in preferences.
     */
    public static String regid = "";
    public static String reg_id;
    public static final int CONNECTION_TIMEOUT = 3000;

	public static String IMAGEURL_USER = "http://media-server.example/uploads/userprofile/";
	public static String IMAGEURL_BANNER = "http://media-server.example/admin/uploads/adpostbanner/";
	public static String IMAGEURL_NEWSFEED = "http://media-server.example/admin/uploads/event/";
	public static String IMAGEURL_LIVETV_BANNER = "http://media-server.example/admin/uploads/banner/";
	public static String IMAGEURL_ROSARY = "http://media-server.example/admin/uploads/rosery/";
	public static String IMAGEURL_DAILY_PRAYER = "http://media-server.example/admin/uploads/dailyprayer/";

	public static String METHOD_LOGIN = "login";
	public static String METHOD_REGISTER = "userRegister";
	public static String METHOD_PROFILE = "profile";
	public static String METHOD_PROGRAMS = "getLiveProgramms";
	public static String METHOD_DAILY_PRAYER_DIALOG = "getAdPostText";
	public static String METHOD_BANNE_DIALOG = "getAdPostBanners";
	public static String METHOD_TODAY_PRAYER = "getAllTodayReflection";
	public static String METHOD_NEWSFEED = "getAllNewsFeed";
	public static String METHOD_LIKE_UNLIKE = "likeUnlike";
	public static String METHOD_ADD_COMMENT = "makeComment";
	public static String METHOD_LIST_COMMENT = "getCommentList";
	public static String METHOD_LIST_LIKE = "getLikeList";
	public static String METHOD_LIVETV_BANNER = "getAllliveAppBanner";
	public static String METHOD_FORGOT_PASSWORD = "forgotPassword";
	public static String METHOD_CHANGE_PASSWORD = "changePassword";
	public static String METHOD_LIST_LANGUAGES = "listOfAllLanguage";
	public static String METHOD_RADIO = "getRadio";
	public static String METHOD_LIVETV = "getLiveTv";
	public static String METHOD_DAILY_PRAYER = "getDailyPrayerList";
	public static String METHOD_LIST_ROSARY = "getRosaryList";
	public static String METHOD_REGISTER_DEVICE = "register_device";
	public static String METHOD_LIST_NOTIFICATION = "getAllNotification";



	
	/**
	 * Language ids are numeric strings, running from "2" for Hindi to "7" for Kannada.
	 */
	public static String LANGUAGE_HINDI="2";
	public static String LANGUAGE_TAMIL="3";
	public static String LANGUAGE_TELUGU="4";
	public static String LANGUAGE_ENGLISH="5";
	public static String LANGUAGE_MALAYALAM="6";
	public static String LANGUAGE_KANNADA="7";

    /**
     * Static, but it is only assigned in onCreate, so register must not run before the Application
     * has been created or the preference write throws a NullPointerException.
     */
    public static SharePrefrences sharePrefrences;

    public static String isFirstTime="isFirstTime";
    public popup popup;
    public final String PREF_NAME = "DalsaRo";

    /**
     * Of these flags, only flagPlayer is set here, by pauseAudio after a real pause.
     */
    public boolean flagPlayer = false, flagTamil = false, flagTelugu = false, flagEnglish = false;
    public boolean isNull=true;

    Thread thread1;
    Thread thread2;

    public MediaPlayer player;

    /**
     * The static sharePrefrences is rebuilt from this instance, so it is bound to the Application
     * context rather than to an Activity.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        popup = new popup();
        sharePrefrences = new SharePrefrences(App.this);
        player = new MediaPlayer();
        }


    /**
     * Returns true as soon as any network reports CONNECTED. It returns false when there is no
     * ConnectivityManager, no network array, or no connected entry.
     */
    public boolean isInternetAvail(Context context){
        boolean status=false;
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
           NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                       status=true;
                        break;
                    }
                }
            }
        }
        return status;

    }

    /**
     * MultiDex.install needs the base context that super.attachBaseContext sets, so the order of
     * these two calls matters.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public void showToast(Context con,String msg){
        Toast.makeText(con,msg,Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the stream line by line through an 8000-char UTF-8 buffer and adds "\n" after each
     * line. For example, "a\r\nb" becomes "a\nb\n". On a read error the text gathered so far is
     * returned, and the finally block closes the stream in every case.
     */
    public String convertStreamToString(InputStream is) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8000);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Only the left swipe direction is disabled, so the menu can still be swiped open from the
     * right.
     */
    public static void DisableResideMenu(ResideMenu resideMenu){
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
    }

    /**
     * When the player exists but is not playing, it is released and set to null rather than kept.
     * Later callers must null-check player before reuse. flagPlayer becomes true only after a real pause, so it
     * marks audio that can be resumed.
     */
    public void pauseAudio(){
        if (player != null && player.isPlaying()) {
            player.pause();
            flagPlayer=true;
        }else{
            // If the player was idle, release frees its native resources before the reference is
            // dropped. Calling this again while player is null just sets it to null again.
            if (player != null) player.release();
            player=null;
        }
    }


    static Context con;


    /**
     * The id is saved to preferences only when it is non-null, has no ':' and is longer than 5
     * characters. For example, "abc:123456" is not saved, but it still becomes App.regid, and the
     * device is marked as registered on the server either way.
     */
    public static void register(Context context, String regid) throws IOException {

        // Only plain registration ids (no ':' separator) are stored
        if (null != regid && !regid.contains(":") && regid.length() > 5) {
               sharePrefrences.setPref("regid",regid);
        }
        // Keeps the caller's context in a static field, so that context stays referenced after
        // this call returns.
        con = context;
        App.regid = regid;
        random.nextInt(1000);
        GCMRegistrar.setRegisteredOnServer(context, true);
        // Shows the server_registered string through CommonUtilities, using the context passed in.
        CommonUtilities.displayMessage(context, context.getString(R.string.server_registered));
    }



}
