/*
 * Runs the app's home screen, built inside the layout area that BaseActivity provides. It streams
 * radio audio through the shared app.player from the stored streamUrl preference and lets the user
 * change the stream volume. Login, register, forgot-password, change-password, country-code,
 * language, banner and ad panels are all inside the one layout and are shown or hidden by changing
 * their visibility. Network calls go through Retrofit and exchange values with other screens
 * through App.sharePrefrences keys such as languageId, streamUrl, LiveUrl, regid and userId.
 * Initialization must run before any listener is attached, and the language list, login panel,
 * device registration and banner slider are only loaded after the Firebase token arrives.
 */
package com.dalsaro;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaro.adapter.CountryCodeAdapter;
import com.dalsaro.adapter.MainLanguageAdapter;
import com.dalsaro.common.CustomProgressDialog;
import com.dalsaro.common.EmailValidator;
import com.dalsaro.response.AdPostResponse;
import com.dalsaro.response.AllLiveTvResponse;
import com.dalsaro.response.BannerDialogResponse;
import com.dalsaro.response.CommonResponse;
import com.dalsaro.response.CommonResponse2;
import com.dalsaro.response.DailyPrayerDialogResponse;
import com.dalsaro.response.HomeBannerResponse;
import com.dalsaro.response.LanguageListRsponse;
import com.dalsaro.response.LiveTvDataResponse;
import com.dalsaro.response.LoginResponse;
import com.dalsaro.response.RadioDataResponse;
import com.dalsaro.rest.ApiClient;
import com.dalsaro.rest.ApiInterface;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.loopeer.android.librarys.autolooppager.AutoLoopLayout;
import com.loopeer.android.librarys.autolooppager.ILoopAdapter;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {
    /**
     * Progress dialog shared by the network calls; it is created in Initialization, so any method
     * that shows it must run after that.
     */
    CustomProgressDialog dialog;

    /**
     * Screen size in pixels, filled in onCreate from the display's real size, which includes the
     * area taken by system bars.
     */
    int width, height;
    Point size = new Point();
    Timer timer = new Timer();

    /*
     Live Radio
      */

    ImageView btnRadio, btnRefresh;
    /**
     * Volume slider; initBar ties it to the music stream through mgr.
     */
    SeekBar voice = null;
    /**
     * Audio manager used by initBar; it must be set before initBar runs.
     */
    AudioManager mgr = null;
    /**
     * True when the next tap on btnRadio should start playback and false when it should pause; the
     * code sets it to false each time playback is started.
     */
    boolean flag = true;
    /**
     * Full-screen ad overlay filled by getAdPostText and closed by tvClose.
     */
    RelativeLayout rlAdsPost;

    /*
      Language
     */

    LinearLayout linearLanguage;
    ImageView btnOptions;
    ListView listLanguage;
    /**
     * True while the language panel is open; btnOptions toggles it, and a tap on relMain or a
     * finished asyncRadio call sets it back to false.
     */
    boolean flagLanguage = false;

    /**
     * Slide animations, loaded again on each open or close of the language panel.
     */
    Animation animLinear, animLinearreverse;

    /*
   open alert dialog
    */

    TextView txtNewsFeed, txtOfferMass, txtFamilyBlessing, txtPrayerRequest, txtLogin2, txtRegister2,
            txtLogin, txtForgotPassword, txtRegister;
    /**
     * Overlay panels that stand in for dialogs; each flow shows one of them and hides the others.
     */
    LinearLayout linearLogin, linearRegister, linearPrayerRequest, linearForgotPassword, linearChangePassword, linearCountryCode;
    /**
     * List filled by loadJsonData; its rows match the positions in arrayCode and arrayCountry.
     */
    ListView listCountryCode;
    ImageView imgCLoseRegister, imgCloseLogin, imgClosePrayerRequest, imgCloseForgot, imgCloseChangePassword, imgCloseCountryCode;
    RelativeLayout relMain;
    /**
     * Form inputs; asyncRegister and asyncChangePassword read these views directly instead of
     * taking parameters.
     */
    EditText etEmail, etPassword, etFullName, etMobile, etEmailRegister, etPasswordRegister, etNewPassword, etToken, etEmailForgot;
    /**
     * email and password are set by the login and forgot-password handlers and read by asyncLogin
     * and asyncForgotPassword. from starts as the launching intent's extra and decides whether
     * visibleLoginDialog opens the login panel.
     */
    String email, password, from;
    TextView txtTitle, txtSubmit, txtPrayerTitle, txtDate, txtSubmitForgot, txtSubmitPassword, txtCode;
    ImageView imageBanner, imageClose;
    boolean initialize = false;
    /**
     * Banner dialog panel filled by asyncBannerDialog and hidden by its image, close icon or
     * button.
     */
    RelativeLayout linearDialogMain;


    /**
     * Looping banner pager whose items are list indices; setHomeSlider maps each index back to a
     * banner entry.
     */
    private AutoLoopLayout<Integer> mAutoLoopLayout;
    /**
     * ipAddress is set by getCurrentIP, which also saves it to preferences for asyncRegister.
     */
    String ipAddress, newPassword;
    Thread thread1, thread2, thread3;
    Double latitude, longitude;
    String addres, city, state, country;
    TabLayout mTabLayout;
    /**
     * Pager linked to mTabLayout in Initialization so the tabs follow its pages.
     */
    ViewPager vpHomePager;

    // ad post message
    TextView tvMessage, tvMessageTitle, tvClose;
    ImageView ivAdPost;


    /**
     * Sets up the screen. The layout must be inflated before Initialization binds views, and
     * Initialization must finish before the listeners below are attached, because each listener
     * uses a view field that Initialization fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getRealSize reports the full display, including the system bar areas.
        getWindowManager().getDefaultDisplay().getRealSize(size);
        width = size.x;
        height = size.y;
        // Inflates this screen into the base activity's content container, which makes the
        // findViewById calls in Initialization able to find these views.
        getLayoutInflater().inflate(R.layout.activity_main_new, linearContentLayout);
        // A policy built with permitAll reports nothing, so StrictMode does not flag blocking
        // calls made on this thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Unchecked cast; the pager is typed to Integer because its items are banner indices.
        mAutoLoopLayout = (AutoLoopLayout<Integer>) findViewById(R.id.pager_main);
        relTopBarLayout.setVisibility(View.VISIBLE);
        imgAlarm.setVisibility(View.VISIBLE);
        // The language id is read before any language change on this screen and compared with each
        // live TV entry's langId.
        String language = App.sharePrefrences.getStringPref("languageId");

        // Must run before the listeners below; it binds every view field they use and also starts
        // the radio.
        Initialization();

        // Looks up the live TV link for the language read above and starts playback through
        // Constants.
        asyncLiveTvLiveActivity(language);

        // Each close icon only hides its own panel, without clearing its input fields.
        imgClosePrayerRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearPrayerRequest.setVisibility(View.GONE);
            }
        });
        imgCloseLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLogin.setVisibility(View.GONE);
            }
        });
        imgCLoseRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearRegister.setVisibility(View.GONE);
            }
        });

        // Switches from the login panel to the register panel.
        txtRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLogin.setVisibility(View.GONE);
                linearRegister.setVisibility(View.VISIBLE);
            }
        });
        // This empty listener does nothing once the later txtForgotPassword listener is set,
        // because a view keeps only one click listener.
        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Stores the trimmed inputs in the email and password fields before validating, because
        // asyncLogin sends those fields and not the values passed to ValidatorLogin.
        txtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email = etEmail.getText().toString().trim();
                password = etPassword.getText().toString().trim();
                if (app.isInternetAvail(MainActivity.this)) {
                    ValidatorLogin(email, password);
                } else {
                    app.popup.showMessageDialog(MainActivity.this, null, getResources().getString(R.string.strNetError));
                }

            }
        });

        // Switches back from the register panel to an empty login form.
        txtLogin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etEmail.setText("");
                etPassword.setText("");
                linearLogin.setVisibility(View.VISIBLE);
                linearRegister.setVisibility(View.GONE);
            }
        });

        imgCloseCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearCountryCode.setVisibility(View.GONE);
            }
        });
        // Parses the country asset again on each tap and rebuilds the list before showing it.
        txtCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadJsonData();
            }
        });

        // The position indexes arrayCode because the adapter was built from the same arrays. Each
        // plus sign is removed, so a code of "+44" is shown as "44".
        listCountryCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                linearCountryCode.setVisibility(View.GONE);
                String code = arrayCode[position].replaceAll("\\+", "");
                txtCode.setText(code);
            }
        });
        // Validates the register fields in order; asyncRegister runs only when all of them pass.
        txtRegister2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValidatorRegister(etFullName.getText().toString().trim(), etEmailRegister.getText().toString().trim(),
                        etPasswordRegister.getText().toString().trim(), txtCode.getText().toString().trim(), etMobile.getText().toString().trim());
            }
        });

        // Pauses the shared audio, opens the live TV screen and finishes this activity, so Back
        // from there does not return to this instance.
        txtOfferMass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.pauseAudio();
                Intent intent = new Intent(MainActivity.this, LiveTvActivity.class);
                intent.putExtra("from", "livetv");
                startActivity(intent);
                finish();
            }
        });

        // Both buttons open WebviewActivity, and the from extra ("fbp" or "prayer") chooses what
        // it shows.
        txtFamilyBlessing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.pauseAudio();
                Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
                intent.putExtra("from", "fbp");
                startActivity(intent);
            }
        });

        txtPrayerRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.pauseAudio();
                Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
                intent.putExtra("from", "prayer");
                startActivity(intent);
            }
        });
        // A non-empty stored userId counts as logged in. Otherwise from is set to "newsfeed",
        // which makes visibleLoginDialog show the login panel.
        txtNewsFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.sharePrefrences.getStringPref("userId") != null &&
                        App.sharePrefrences.getStringPref("userId").length() > 0) {
                    app.pauseAudio();
                    Intent intent = new Intent(MainActivity.this, NewsFeedActivity.class);
                    startActivity(intent);
                } else {
                    from = "newsfeed";
                    visibleLoginDialog();
                }
            }
        });

        // Toggles the radio. Starting calls start() on the player prepared earlier by
        // Initialization, the refresh button or asyncRadio. With no connection, nothing changes
        // except the error popup.
        btnRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag) {
                    if (app.isInternetAvail(MainActivity.this)) {
                        btnRadio.setBackgroundResource(R.drawable.pause);
                        app.player.start();
                        app.flagPlayer = false;
                        flag = false;
                    } else {
                        app.popup.showMessageDialog(MainActivity.this, null, getResources().getString(R.string.strNetError));
                    }

                } else {
                    // Pauses only when the player is playing, but the play icon and both flags are
                    // reset either way, so the next tap starts playback again.
                    if (app.player != null && app.player.isPlaying()) {
                        app.player.pause();
                    }
                    btnRadio.setBackgroundResource(R.drawable.play);
                    flag = true;
                    app.flagPlayer = true;
                }
            }
        });

        // Rebuilds the player from the current streamUrl. The pause icon is set at once, before
        // the stream is prepared.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnRadio.setBackgroundResource(R.drawable.pause);
                // When playing, the player is stopped before it is released. A new player then
                // gets its data source from initializeMediaPlayer.
                if (app.player != null && app.player.isPlaying()) {
                    app.player.stop();
                    app.player.release();
                    app.player = null;
                    app.player = new MediaPlayer();
                    initializeMediaPlayer();
                    if (app.isInternetAvail(MainActivity.this)) {
                        dialog.show();
                        // prepare() blocks until the stream is ready, so it runs on a worker
                        // thread and the icon change goes back through runOnUiThread. The dialog
                        // is dismissed on each outcome.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        btnRadio.setBackgroundResource(R.drawable.pause);
                                    }
                                });
                                // If streamUrl was empty, initializeMediaPlayer set no data
                                // source, so prepare() throws IllegalStateException. That case
                                // lands in this catch, and flag keeps its earlier value.
                                try {
                                    app.player.prepare();
                                    app.player.start();
                                    app.flagPlayer = false;
                                    flag = false;
                                    dialog.dismiss();
                                } catch (IllegalStateException e) {
                                    dialog.dismiss();
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    dialog.dismiss();
                                    e.printStackTrace();
                                }
                            }
                        });
                        thread.start();
                    } else {
                        app.popup.showMessageDialog(MainActivity.this, null, getResources().getString(R.string.strNetError));
                    }
                } else {
                    // The player is not playing here, so it is released, and a new one is built
                    // and prepared the same way as above.
                    if (app.player != null) app.player.release();
                    app.player = null;
                    app.player = new MediaPlayer();
                    initializeMediaPlayer();
                    if (app.isInternetAvail(MainActivity.this)) {
                        dialog.show();
                        // Same preparation sequence as the playing branch, run on a worker thread
                        // with the same error handling.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        btnRadio.setBackgroundResource(R.drawable.pause);
                                    }
                                });
                                try {
                                    app.player.prepare();
                                    app.player.start();
                                    app.flagPlayer = false;
                                    flag = false;
                                    dialog.dismiss();
                                } catch (IllegalStateException e) {
                                    dialog.dismiss();
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    dialog.dismiss();
                                    e.printStackTrace();
                                }
                            }
                        });
                        thread.start();
                    } else {
                        app.popup.showMessageDialog(MainActivity.this, null, getResources().getString(R.string.strNetError));
                    }
                }
            }
        });

        // Opens or closes the language panel. Opening it hides every other overlay, so only one
        // panel shows at a time.
        btnOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearDialogMain.setVisibility(View.GONE);
                if (flagLanguage == false) {
                    flagLanguage = true;
                    animLinear = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_in_up);
                    linearLanguage.setAnimation(animLinear);
                    linearLogin.setVisibility(View.GONE);
                    linearDialogMain.setVisibility(View.GONE);
                    linearPrayerRequest.setVisibility(View.GONE);
                    linearForgotPassword.setVisibility(View.GONE);
                    linearRegister.setVisibility(View.GONE);
                    linearChangePassword.setVisibility(View.GONE);
                    linearLanguage.setVisibility(View.VISIBLE);
                    listLanguage.setVisibility(View.VISIBLE);
                } else {
                    // Closing slides the panel down and clears flagLanguage so the next tap opens
                    // it again.
                    animLinear = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_in_down);
                    linearLanguage.setAnimation(animLinear);
                    linearLanguage.setVisibility(View.GONE);
                    listLanguage.setVisibility(View.GONE);
                    flagLanguage = false;
                }
            }
        });

        // A tap on the main container closes the language panel whether or not it is open.
        relMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animLinear = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_in_down);
                linearLanguage.setAnimation(animLinear);
                linearLanguage.setVisibility(View.GONE);
                listLanguage.setVisibility(View.GONE);
                flagLanguage = false;
            }
        });

        // arrayLanguage comes from asyncListLanguages and backs the adapter, so positions match.
        // The chosen name and id are saved, then the radio stream and live TV link are fetched
        // again for that id.
        listLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                App.sharePrefrences.setPref("language", arrayLanguage.get(position).lang_name);
                App.sharePrefrences.setPref("languageId", arrayLanguage.get(position).lang_id);
                asyncRadio(App.sharePrefrences.getStringPref("languageId"));
                asyncLiveTv(App.sharePrefrences.getStringPref("languageId"));
            }
        });

        imageBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearDialogMain.setVisibility(View.GONE);
            }
        });

        // Opens the adlink saved by asyncBannerDialog in whichever app handles ACTION_VIEW for it,
        // and shows a toast when no app can.
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                app.pauseAudio();
                linearDialogMain.setVisibility(View.GONE);
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(App.sharePrefrences.getStringPref("adlink")));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, "No application can handle this request."
                            + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearDialogMain.setVisibility(View.GONE);
            }
        });
        // Replaces the empty listener set earlier. It hides the login panel and shows a cleared
        // forgot-password form.
        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLogin.setVisibility(View.GONE);
                etEmailForgot.setText("");
                linearForgotPassword.setVisibility(View.VISIBLE);
            }
        });
        // The empty check runs first, so the second branch is reached only by a non-empty address
        // that the validator rejects. The trimmed address stays in the email field for
        // asyncForgotPassword.
        txtSubmitForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailValidator emailValidator = new EmailValidator();
                email = etEmailForgot.getText().toString().trim();
                Boolean emailValid = emailValidator.validate(email);
                if (email == null || email.length() == 0) {
                    Toast.makeText(MainActivity.this, "Please enter Email Address.", Toast.LENGTH_SHORT).show();
                    etEmailForgot.requestFocus();
                } else if (email == null || email.length() == 0 || emailValid == false) {
                    Toast.makeText(MainActivity.this, "Please enter valid Email Address.", Toast.LENGTH_SHORT).show();
                    etEmailForgot.requestFocus();
                } else {
                    asyncForgotPassword();
                }
            }
        });
        imgCloseForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearForgotPassword.setVisibility(View.GONE);
            }
        });
        imgCloseChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearChangePassword.setVisibility(View.GONE);
            }
        });
        // These locals only guard against empty input; asyncChangePassword reads the two views
        // again when it builds the request.
        txtSubmitPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPassword = etNewPassword.getText().toString().trim();
                String token = etToken.getText().toString().trim();
                if (newPassword == null || newPassword.length() == 0) {
                    Toast.makeText(MainActivity.this, "Please enter  new password.", Toast.LENGTH_SHORT).show();
                    etNewPassword.requestFocus();
                } else if (token == null || token.length() == 0) {
                    Toast.makeText(MainActivity.this, "Please enter token, for token please check your email address.", Toast.LENGTH_SHORT).show();
                    etToken.requestFocus();
                } else {
                    asyncChangePassword();
                }
            }
        });
    }

    /**
     * Fetches every live TV entry, replaces Constants.mLiveTvList with it and saves the link and
     * text of the entry whose langId matches the language. The loop does not stop at a match, so
     * with entries for languages "1", "2" and "2", the last "2" entry wins. With no match, the
     * LiveUrl stored earlier is still played.
     */
    public void asyncLiveTvLiveActivity(final String language) {
        ApiClient.getClient().create(ApiInterface.class)
                .getAllLiveTvList(App.METHOD_LIVETV).enqueue(new Callback<AllLiveTvResponse>() {
            @Override
            public void onResponse(Call<AllLiveTvResponse> call, Response<AllLiveTvResponse> response) {
                try {
                    if (response.body() != null) {

                        Log.e("###RES", "::::" + response.body().status);
                        Log.e("###DAATA", "::::" + response.body().data);

                        if (response.body().status == 0) {
                            // The old list object is emptied before the field is pointed at the
                            // new response list.
                            Constants.mLiveTvList.clear();
                            Constants.mLiveTvList = response.body().data;

                            Log.e("Constants.mLiveTvList", "Constants.mLiveTvList" + Constants.mLiveTvList);

                            if (Constants.mLiveTvList != null && Constants.mLiveTvList.size() > 0) {
                                for (int i = 0; i < Constants.mLiveTvList.size(); i++) {
                                    AllLiveTvResponse.LiveTv mLiveTv = Constants.mLiveTvList.get(i);


                                    // The "" + concatenation turns a null language into the text
                                    // "null". An entry with a null langId throws here, and the
                                    // catch below ends the whole update.
                                    if (mLiveTv != null && mLiveTv.langId.equals("" + language)) {
                                        App.sharePrefrences.setPref("LiveUrl", mLiveTv.ltsLink);
                                        App.sharePrefrences.setPref("LiveText", mLiveTv.ltsText);
                                    }

                                }

                                // Runs after the loop even when nothing matched, so playback uses
                                // whatever LiveUrl the preferences already held.
                                Constants.VIDEO_PATH = App.sharePrefrences.getStringPref("LiveUrl");
                                Constants.PLAYERStart(Constants.VIDEO_PATH);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AllLiveTvResponse> call, Throwable t) {
                Log.e("", t.toString());
            }
        });
    }

    /**
     * Binds the views, sets the bottom bar to the radio tab, starts the radio stream and asks
     * Firebase for a push token, whose callback loads the rest of the screen.
     */
    public void Initialization() {

        App.DisableResideMenu(resideMenu);

        // The radio icon is highlighted and linearRadio is made unclickable because this screen is
        // the radio tab; the other tabs stay clickable.
        imgRadio.setImageResource(R.drawable.radio_y);
        imgLivetv.setImageResource(R.drawable.live_tv);
        imgVideos.setImageResource(R.drawable.videos);
        imgContacts.setImageResource(R.drawable.conacts);
        imgProfile.setImageResource(R.drawable.time_table);

        linearVideos.setClickable(true);
        linearRadio.setClickable(false);
        linearLiveTv.setClickable(true);
        linearLiveTv.setClickable(true);
        linearProfile.setClickable(true);


        // Created here before any code shows it, including the player thread started later in this
        // method.
        dialog = new CustomProgressDialog(MainActivity.this);

        btnRadio = (ImageView) findViewById(R.id.buttonRadio);
        btnRefresh = (ImageView) findViewById(R.id.buttonRefresh);
        linearDialogMain = (RelativeLayout) findViewById(R.id.linearDialogMain);
        voice = (SeekBar) findViewById(R.id.voice);
        mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
        linearLanguage = (LinearLayout) findViewById(R.id.linearLanguage);
        btnOptions = (ImageView) findViewById(R.id.buttonOptions);
        listLanguage = (ListView) findViewById(R.id.listViewLanguages);
        // Draws the language list with a software layer instead of hardware acceleration.
        listLanguage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


        // Runs after mgr is set above, because initBar reads the stream volumes from it.
        initBar(voice, AudioManager.STREAM_MUSIC);

        txtOfferMass = (TextView) findViewById(R.id.txtOfferMass);
        txtFamilyBlessing = (TextView) findViewById(R.id.txtFamilyBlessing);
        txtPrayerRequest = (TextView) findViewById(R.id.txtPrayerRequest);
        txtNewsFeed = (TextView) findViewById(R.id.txtNewsFeed);
        linearLogin = (LinearLayout) findViewById(R.id.linearDialogLogin);
        txtLogin = (TextView) findViewById(R.id.txtLogin);
        txtRegister = (TextView) findViewById(R.id.txtRegister);
        txtForgotPassword = (TextView) findViewById(R.id.txtForgotPassword);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        imgCloseLogin = (ImageView) findViewById(R.id.imgCloseLogin);

        linearRegister = (LinearLayout) findViewById(R.id.linearDialogRegister);
        linearCountryCode = (LinearLayout) findViewById(R.id.linearCountryCode);
        listCountryCode = (ListView) findViewById(R.id.listCountryCode);

        txtLogin2 = (TextView) findViewById(R.id.txtLogin2);
        txtRegister2 = (TextView) findViewById(R.id.txtRegister2);
        imgCloseLogin = (ImageView) findViewById(R.id.imgCloseLogin);

        imgCloseCountryCode = (ImageView) findViewById(R.id.imgCloseCountryCode);
        etEmailRegister = (EditText) findViewById(R.id.etEmailRegister);
        etPasswordRegister = (EditText) findViewById(R.id.etPasswordRegister);
        etFullName = (EditText) findViewById(R.id.etFullName);
        txtCode = (TextView) findViewById(R.id.etCode);
        etMobile = (EditText) findViewById(R.id.etMobile);
        imgCLoseRegister = (ImageView) findViewById(R.id.imgCloseRegister);
        // Html.fromHtml gives the second word of each prompt its own color.
        txtRegister.setText(Html.fromHtml("New user? <font color='#E10203'>Register</font>"));
        txtLogin2.setText(Html.fromHtml("<font color='#004179'>Already user ? </font><font color='#E10203'>Login</font>"));

        // Read here and checked by visibleLoginDialog in the token callback below; "newsfeed" or
        // "register" opens the login panel at startup.
        from = getIntent().getStringExtra("from");
        linearPrayerRequest = (LinearLayout) findViewById(R.id.linearPrayerRequest);
        txtPrayerTitle = (TextView) findViewById(R.id.textViewTitlePrayer);
        txtDate = (TextView) findViewById(R.id.textViewDate);
        imgClosePrayerRequest = (ImageView) findViewById(R.id.imageClosePayer);
        imageBanner = (ImageView) findViewById(R.id.imageViewBanner);
        imageClose = (ImageView) findViewById(R.id.imageClose);
        // Keeps the close icon drawn above the banner image in the same container.
        imageClose.bringToFront();
        txtSubmit = (TextView) findViewById(R.id.textViewSubmit);

        txtTitle = (TextView) findViewById(R.id.textViewTitle);
        txtSubmitForgot = (TextView) findViewById(R.id.textViewSubmitForgot);
        etEmailForgot = (EditText) findViewById(R.id.etEmailForgot);
        imgCloseForgot = (ImageView) findViewById(R.id.imgCloseForgotPassword);
        linearForgotPassword = (LinearLayout) findViewById(R.id.linearDialogForgotPassword);
        linearChangePassword = (LinearLayout) findViewById(R.id.linearChangePassword);
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etToken = (EditText) findViewById(R.id.etToken);
        txtSubmitPassword = (TextView) findViewById(R.id.textViewSubmitPassword);
        imgCloseChangePassword = (ImageView) findViewById(R.id.imgCloseChangePassword);

        relMain = (RelativeLayout) findViewById(R.id.container);

        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        vpHomePager = (ViewPager) findViewById(R.id.vpHomePager);
        // The tabs follow the pager's adapter; no adapter is set on the pager in this method.
        mTabLayout.setupWithViewPager(vpHomePager);

        tvMessage = (TextView) findViewById(R.id.tvMessage);
        tvMessageTitle = (TextView) findViewById(R.id.tvMessageTitle);
        tvClose = (TextView) findViewById(R.id.tvClose);
        ivAdPost = (ImageView) findViewById(R.id.ivAdPost);
        rlAdsPost = (RelativeLayout) findViewById(R.id.rlAdsPost);

        // Restores the top and bottom bars that getAdPostText hid when it showed the overlay.
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relTopBarLayout.setVisibility(View.VISIBLE);
                frameBottomBarLayout.setVisibility(View.VISIBLE);
                rlAdsPost.setVisibility(View.GONE);

            }
        });

        // Runs only while the isFirstTime preference is true; a status-0 reply in getAdPostText
        // sets it to false.
        if (App.sharePrefrences.getBooleanPref(App.isFirstTime)) {
            getAdPostText();
        }


        // Each time this screen is created it gets a new player, and the previous one is released.
        // The data source is set inside the worker thread below, from the streamUrl preference.
        if (app.player != null) app.player.release();
        app.player = null;
        app.player = new MediaPlayer();
        // With no connection, the new player is left unprepared and only the error popup is shown.
        if (app.isInternetAvail(MainActivity.this)) {
            btnRadio.setBackgroundResource(R.drawable.pause);
            if (app.player != null) {
                dialog.show();
                // The data source is set and prepare() runs on this thread, because prepare()
                // blocks until the stream is buffered.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            initializeMediaPlayer();
                            app.player.prepare();
                            if (app.player != null) {
                                app.player.start();
                                // flagPlayer turns false only if the player reports it is playing
                                // right after start, while flag turns false in any case.
                                if (app.player.isPlaying()) {
                                    app.flagPlayer = false;
                                }
                                flag = false;
                            }
                            dialog.dismiss();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                        } catch (IOException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                        }
                    }
                });
                thread.start();
            }
        } else {
            app.popup.showMessageDialog(MainActivity.this, null, getResources().getString(R.string.strNetError));
        }

        // The token is fetched asynchronously and saved under both regid and regid_new; login and
        // register send regid, and device registration below sends regid_new.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("::::::::::", "getInstanceId failed", task.getException());
                            return;
                        }
                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        App.sharePrefrences.setPref("regid", token);
                        App.sharePrefrences.setPref("regid_new", token);
                        // Log
                        Log.e("TOKEN", ":::" + token);

                        // If the token request fails or there is no connection, the language list,
                        // login panel, device registration and banner slider are not loaded for
                        // this instance.
                        if (app.isInternetAvail(MainActivity.this)) {
                            asyncListLanguages();
                            visibleLoginDialog();
                            String regIdNew = App.sharePrefrences.getStringPref("regid_new");
                            if (regIdNew != null && regIdNew.length() > 0) {
                                asyncRegisterDevice(App.sharePrefrences.getStringPref("regid_new"));
                            }
                            showBannerSlider();
                        }
                    }
                });
    }
    //ad post

    public void getAdPostText() {
        Log.e("activity", "getAdPostText call");
        ApiClient.getClient().create(ApiInterface.class)
                .getAdPostText().enqueue(new Callback<AdPostResponse>() {
            @Override
            public void onResponse(Call<AdPostResponse> call, Response<AdPostResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().status == 0) {
                            App.sharePrefrences.setPref(App.isFirstTime, false);
                            List<AdPostResponse.Data> data = response.body().data;
                            if (data != null && data.size() > 0) {
                                AdPostResponse.Data mData = data.get(0);
                                if (mData != null) {
                                    if (!TextUtils.isEmpty(mData.msg_image)) {
                                        // The overlay and hidden bars appear only after Picasso
                                        // loads the image. On a load error only the red background
                                        // is set and the overlay stays hidden.
                                        Picasso.with(app).load(mData.msg_image).into(ivAdPost, new com.squareup.picasso.Callback() {
                                            @Override
                                            public void onSuccess() {
                                                relTopBarLayout.setVisibility(View.GONE);
                                                frameBottomBarLayout.setVisibility(View.GONE);
                                                rlAdsPost.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onError() {
                                                ivAdPost.setBackgroundColor(getResources().getColor(R.color.red_light));

                                            }
                                        });
                                    } else {
                                        // With no image URL, the overlay opens at once on a red
                                        // background.
                                        ivAdPost.setBackgroundColor(getResources().getColor(R.color.red_light));
                                        relTopBarLayout.setVisibility(View.GONE);
                                        frameBottomBarLayout.setVisibility(View.GONE);
                                        rlAdsPost.setVisibility(View.VISIBLE);
                                    }

                                    // Title and message are set only when non-empty; otherwise the
                                    // layout's own text stays.
                                    if (!TextUtils.isEmpty(mData.msg_textm)) {
                                        tvMessage.setText("" + mData.msg_textm);
                                    }

                                    if (!TextUtils.isEmpty(mData.msg_titile)) {
                                        tvMessageTitle.setText("" + mData.msg_titile);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AdPostResponse> call, Throwable t) {
                Log.e("", t.toString());
            }
        });
    }

    /**
     * Loads the home banners into the looping pager. A reply passes only with a body, status 0 and
     * a non-empty data list, and the dialog is dismissed after the callback in every case.
     */
    public void showBannerSlider() {
        Log.e("activity", "showBannerSlider call");
        dialog.show();

        ApiClient.getClient().create(ApiInterface.class).getHomeBanner().enqueue(new Callback<HomeBannerResponse>() {
            @Override
            public void onResponse(Call<HomeBannerResponse> call, Response<HomeBannerResponse> response) {
                try {
                    if (response.body() != null && response.body().status == 0 && response.body().data.size() > 0) {
                        HomeBannerResponse mHomeBannerResponse = response.body();
                        if (mHomeBannerResponse != null) {
                            List<HomeBannerResponse.Data> data = mHomeBannerResponse.data;
                            if (data != null && data.size() > 0) {
                                // Builds one index per banner, so three banners give [0, 1, 2];
                                // bindItem later uses the index to find the banner.
                                ArrayList<Integer> mHomeBannerIndexList = new ArrayList<>();
                                for (int i = 0; i < data.size(); i++) {
                                    mHomeBannerIndexList.add(i);
                                }
                                setHomeSlider(data, mHomeBannerIndexList);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<HomeBannerResponse> call, Throwable t) {
                Log.e("", t.toString());
                dialog.dismiss();
            }
        });
    }

    /**
     * Sets an adapter on the looping pager that inflates one page per item and binds it from
     * mHomeBannerList by position, then hands over the index list.
     */
    private void setHomeSlider(final List<HomeBannerResponse.Data> mHomeBannerList, ArrayList<Integer> mHomeBannerIndexList) {
        mAutoLoopLayout.setILoopAdapter(new ILoopAdapter<Integer>() {
            @Override
            public View createView(ViewGroup container, LayoutInflater layoutInflater, Context context) {
                return layoutInflater.inflate(R.layout.view_pager_item, container, false);
            }

            @Override
            public void bindItem(View view, final int position, Integer integer) {
                // position indexes the banner list directly; the Integer item passed in is not
                // read.
                final HomeBannerResponse.Data mBanner = mHomeBannerList.get(position);
                TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                TextView tvButtonTitle = (TextView) view.findViewById(R.id.btnTitle);
                ImageView ivImage = (ImageView) view.findViewById(R.id.ivSliderImage);
                tvTitle.setText("" + mBanner.appb_title);
                tvButtonTitle.setText("" + mBanner.appb_btn_name);

                // appb_btn_name must not be null here; an empty name hides the button label and
                // any other value shows it.
                if (mBanner.appb_btn_name.length() == 0) {
                    tvButtonTitle.setVisibility(View.GONE);

                } else {
                    tvButtonTitle.setVisibility(View.VISIBLE);
                }
                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent myIntent = new Intent(Intent.ACTION_VIEW);
                        // The "" + concatenation turns a null URL into the text "null" before it
                        // is parsed.
                        myIntent.setData(Uri.parse("" + mBanner.appb_url));
                        // A banner without a web link (empty URL) has nothing to open it.
                        try {
                            startActivity(myIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
                Picasso.with(getApplicationContext()).load(mBanner.appb_image).into(ivImage);
                // An empty listener; it only makes the whole page clickable, with no action.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

            }
        });
        mAutoLoopLayout.updateData(mHomeBannerIndexList);
    }

    /**
     * Checks the fields in order and stops at the first failure with a toast, moving focus to that
     * field. The country code has no focus call because it is a text view filled from the list.
     * The values are only checked; asyncRegister reads the views again.
     */
    public void ValidatorRegister(String fullName, String email, String psw, String code, String mobile) {
        EmailValidator emailValidator = new EmailValidator();
        Boolean emailValid = emailValidator.validate(email);
        if (fullName == null || fullName.length() == 0) {
            Toast.makeText(MainActivity.this, "Please enter Fullname.", Toast.LENGTH_SHORT).show();
            etFullName.requestFocus();
        } else if ((email == null || email.length() == 0)) {
            Toast.makeText(MainActivity.this, "Please enter Email Address.", Toast.LENGTH_SHORT).show();
            etEmailRegister.requestFocus();
        } else if ((email == null || email.length() == 0) || emailValid == false) {
            Toast.makeText(MainActivity.this, "Please enter valid Email Address.", Toast.LENGTH_SHORT).show();
            etEmailRegister.requestFocus();
        } else if ((psw == null || psw.length() == 0)) {
            Toast.makeText(MainActivity.this, "Please enter Password.", Toast.LENGTH_SHORT).show();
            etPasswordRegister.requestFocus();
        } else if (code == null || code.length() == 0) {
            Toast.makeText(MainActivity.this, "Please select Country Code.", Toast.LENGTH_SHORT).show();
        } else if (mobile == null || mobile.length() == 0) {
            Toast.makeText(MainActivity.this, "Please enter Mobile Number.", Toast.LENGTH_SHORT).show();
            etMobile.requestFocus();
        } else {
            asyncRegister();
        }
    }

    /**
     * Same ordered checks as registration. asyncLogin sends the email and password fields set by
     * the click handler, not these parameters.
     */
    public void ValidatorLogin(String email, String psw) {
        EmailValidator emailValidator = new EmailValidator();
        Boolean emailValid = emailValidator.validate(email);
        if ((email == null || email.length() == 0)) {
            Toast.makeText(MainActivity.this, "Please enter Email Address.", Toast.LENGTH_SHORT).show();
            etEmail.requestFocus();
        } else if ((email == null || email.length() == 0) || emailValid == false) {
            Toast.makeText(MainActivity.this, "Please enter valid Email Address.", Toast.LENGTH_SHORT).show();
            etEmail.requestFocus();
        } else if ((psw == null || psw.length() == 0)) {
            Toast.makeText(MainActivity.this, "Please enter Password.", Toast.LENGTH_SHORT).show();
            etPassword.requestFocus();
        } else {
            asyncLogin();
        }
    }


    /**
     * Makes the slider range 0 to the stream's maximum volume and starts it at the current volume.
     * The listener is added after setProgress, so setting the start value does not change the
     * volume.
     */
    private void initBar(SeekBar bar, final int stream) {
        bar.setMax(mgr.getStreamMaxVolume(stream));
        bar.setProgress(mgr.getStreamVolume(stream));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // FLAG_PLAY_SOUND plays the system feedback tone each time the volume is set.
                mgr.setStreamVolume(stream, progress, AudioManager.FLAG_PLAY_SOUND);
            }
        });
    }

    /**
     * Stops and releases the player only when flagPlayer is false, meaning this screen started
     * playback. Otherwise the reference is cleared without release. The language flags are then
     * reset and the activity is finished.
     */
    public void onBackPressed() {
        super.onBackPressed();
        if (app.player != null && app.flagPlayer == false) {
            app.player.stop();
            app.player.release();
            app.flagPlayer = true;
        } else {
            app.player = null;
        }
        app.flagEnglish = false;
        app.flagTamil = false;
        app.flagTelugu = false;
        finish();
    }

    /**
     * Sets the data source only when streamUrl is non-empty. Without it the player stays idle, so
     * the caller's prepare() throws IllegalStateException, which each caller catches.
     */
    private void initializeMediaPlayer() {
        if (App.sharePrefrences.getStringPref("streamUrl") != null && App.sharePrefrences.getStringPref("streamUrl").length() > 0) {
            try {
                app.player.setDataSource(App.sharePrefrences.getStringPref("streamUrl"));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Listen for if the audio buffering data
            app.player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    /**
     * Opens the login panel and hides the other overlays only when from is "newsfeed" or
     * "register"; any other value, or none, leaves the panels as they are.
     */
    public void visibleLoginDialog() {
        if (from != null && from.length() > 0) {
            if (from.equals("newsfeed") || from.equals("register")) {
                linearLanguage.setVisibility(View.GONE);
                linearLogin.setVisibility(View.VISIBLE);
                linearDialogMain.setVisibility(View.GONE);
                linearPrayerRequest.setVisibility(View.GONE);
                linearForgotPassword.setVisibility(View.GONE);
                linearRegister.setVisibility(View.GONE);
                linearChangePassword.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs getCurrentIP on a background thread, because it makes a blocking HTTP request. The
     * result is always the text "Executed", and the other callbacks do nothing.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                getCurrentIP();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }


    /**
     * Sends the email and password fields plus the stored push token. LoginResponse.status is a
     * String, so success is the text "0". Each profile field is saved only when it is present and
     * non-empty after trim. A missing or empty field leaves whatever value the preference already
     * held.
     */
    public void asyncLogin() {

        // Shown before the request; both callbacks dismiss it.
        dialog.show();
        ApiClient.getClient().create(ApiInterface.class)
                .asyncLogin(App.METHOD_LOGIN, email, password, App.sharePrefrences.getStringPref("regid"), "0").enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                try {
                    // Dismissed before the body is read, so a null body, which throws inside this
                    // try, still leaves the dialog closed.
                    dialog.dismiss();
                    String status = response.body().status;
                    if (status != null && status.length() > 0 && status.equals("0")) {
                        if (response.body().loginModel.u_id != null && response.body().loginModel.u_id.trim().length() > 0) {
                            App.sharePrefrences.setPref("userId", response.body().loginModel.u_id.trim());
                        }
                        if (response.body().loginModel.u_fullname != null && response.body().loginModel.u_fullname.trim().length() > 0) {
                            App.sharePrefrences.setPref("fullname", response.body().loginModel.u_fullname.trim());
                        }
                        if (response.body().loginModel.u_email != null && response.body().loginModel.u_email.trim().length() > 0) {
                            App.sharePrefrences.setPref("email", response.body().loginModel.u_email.trim());
                        }
                        if (response.body().loginModel.u_phone != null && response.body().loginModel.u_phone.trim().length() > 0) {
                            App.sharePrefrences.setPref("phone", response.body().loginModel.u_phone.trim());
                        }
                        if (response.body().loginModel.u_dob != null && response.body().loginModel.u_dob.trim().length() > 0) {
                            App.sharePrefrences.setPref("dob", response.body().loginModel.u_dob.trim());
                        }
                        if (response.body().loginModel.u_city != null && response.body().loginModel.u_city.trim().length() > 0) {
                            App.sharePrefrences.setPref("city", response.body().loginModel.u_city.trim());
                        }
                        if (response.body().loginModel.u_address != null && response.body().loginModel.u_address.trim().length() > 0) {
                            App.sharePrefrences.setPref("address", response.body().loginModel.u_address.trim());
                        }
                        if (response.body().loginModel.u_state != null && response.body().loginModel.u_state.trim().length() > 0) {
                            App.sharePrefrences.setPref("state", response.body().loginModel.u_state.trim());
                        }
                        if (response.body().loginModel.u_country != null && response.body().loginModel.u_country.trim().length() > 0) {
                            App.sharePrefrences.setPref("countryid", response.body().loginModel.u_country.trim());
                        }
                        if (response.body().loginModel.u_country_name != null && response.body().loginModel.u_country_name.trim().length() > 0) {
                            App.sharePrefrences.setPref("countryname", response.body().loginModel.u_country_name.trim());
                        }
                        if (response.body().loginModel.u_image != null && response.body().loginModel.u_image.trim().length() > 0) {
                            App.sharePrefrences.setPref("userimage", response.body().loginModel.u_image.trim());
                        }
                        // Closes the login panel and switches the side menu to its logged-in
                        // state: user name, Profile entry and Logout.
                        linearLogin.setVisibility(View.GONE);
                        resideMenu.txtUserName.setText(response.body().loginModel.u_fullname);
                        resideMenu.txtUserName2.setVisibility(View.GONE);
                        resideMenu.txtSetting.setVisibility(View.VISIBLE);
                        resideMenu.txtSetting.setText("Profile");
                        resideMenu.txtLogout.setVisibility(View.VISIBLE);

                    } else {
                        Toast.makeText(MainActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Log.e("", t.toString());
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the request straight from the register views, the stored ipAddress (empty unless
     * getCurrentIP has run) and the regid token. A status-0 reply saves the profile fields under
     * the same keys and rules as login.
     */
    public void asyncRegister() {
        dialog.show();

        ApiClient.getClient().create(ApiInterface.class)
                .asyncRegister(App.METHOD_REGISTER, etEmailRegister.getText().toString().trim(), etPasswordRegister.getText().toString().trim(),
                        etMobile.getText().toString().trim(), txtCode.getText().toString().trim(), etFullName.getText().toString().trim(),
                        App.sharePrefrences.getStringPref("ipAddress"), App.sharePrefrences.getStringPref("regid"), "0")
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        try {
                            Log.d("Request", call.request().url().toString());
                            // Dismissed first so that an exception thrown later in the parsing
                            // does not leave the dialog on screen.
                            dialog.dismiss();
                            String status = response.body().status;
                            if (status != null && status.length() > 0 && status.equals("0")) {
                                if (response.body().loginModel.u_id != null && response.body().loginModel.u_id.trim().length() > 0) {
                                    App.sharePrefrences.setPref("userId", response.body().loginModel.u_id.trim());
                                }
                                if (response.body().loginModel.u_fullname != null && response.body().loginModel.u_fullname.trim().length() > 0) {
                                    App.sharePrefrences.setPref("fullname", response.body().loginModel.u_fullname.trim());
                                }
                                if (response.body().loginModel.u_email != null && response.body().loginModel.u_email.trim().length() > 0) {
                                    App.sharePrefrences.setPref("email", response.body().loginModel.u_email.trim());
                                }
                                if (response.body().loginModel.u_phone != null && response.body().loginModel.u_phone.trim().length() > 0) {
                                    App.sharePrefrences.setPref("phone", response.body().loginModel.u_phone.trim());
                                }
                                if (response.body().loginModel.u_dob != null && response.body().loginModel.u_dob.trim().length() > 0) {
                                    App.sharePrefrences.setPref("dob", response.body().loginModel.u_dob.trim());
                                }
                                if (response.body().loginModel.u_city != null && response.body().loginModel.u_city.trim().length() > 0) {
                                    App.sharePrefrences.setPref("city", response.body().loginModel.u_city.trim());
                                }
                                if (response.body().loginModel.u_address != null && response.body().loginModel.u_address.trim().length() > 0) {
                                    App.sharePrefrences.setPref("address", response.body().loginModel.u_address.trim());
                                }
                                if (response.body().loginModel.u_state != null && response.body().loginModel.u_state.trim().length() > 0) {
                                    App.sharePrefrences.setPref("state", response.body().loginModel.u_state.trim());
                                }
                                if (response.body().loginModel.u_country != null && response.body().loginModel.u_country.trim().length() > 0) {
                                    App.sharePrefrences.setPref("countryid", response.body().loginModel.u_country.trim());
                                }
                                if (response.body().loginModel.u_country_name != null && response.body().loginModel.u_country_name.trim().length() > 0) {
                                    App.sharePrefrences.setPref("countryname", response.body().loginModel.u_country_name.trim());
                                }
                                if (response.body().loginModel.u_image != null && response.body().loginModel.u_image.trim().length() > 0) {
                                    App.sharePrefrences.setPref("userimage", response.body().loginModel.u_image.trim());
                                }
                                // On success the register panel closes and the side menu shows the
                                // logged-in user, as after a login.
                                linearRegister.setVisibility(View.GONE);
                                resideMenu.txtUserName.setText(response.body().loginModel.u_fullname);
                                resideMenu.txtUserName2.setVisibility(View.GONE);
                                resideMenu.txtSetting.setVisibility(View.VISIBLE);
                                resideMenu.txtSetting.setText("Profile");
                                resideMenu.txtLogout.setVisibility(View.VISIBLE);

                            } else {
                                Toast.makeText(MainActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        Log.e("", t.toString());
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Makes a blocking HTTP GET for the device's external IP as plain text, so it must run off the
     * main thread, as LongOperation does. The trimmed body is saved under ipAddress; on any
     * exception only a log line is written and the preference keeps its old value.
     */
    public void getCurrentIP() {
        try {
            HttpClient httpclient = new DefaultHttpClient();

            // Prepare a request object
            HttpGet httpget = new HttpGet("http://ifcfg.me/ip");

            // Execute the request
            HttpResponse response;
            response = httpclient.execute(httpget);
            Log.i("externalip", response.getStatusLine().toString());
            // Get hold of the response entity
            HttpEntity entity = response.getEntity();

            // If the response does not enclose an entity, there is no need
            // to worry about connection release

            if (entity != null) {
                long contentLength = entity.getContentLength();
                String result = EntityUtils.toString(entity);
                Log.i("externalip", result);

                ipAddress = result.trim();
                App.sharePrefrences.setPref("ipAddress", ipAddress);
            }
        } catch (Exception e) {
            Log.i("externalip", "exception" + e);
        }
    }

    /*
      Day prayer show popUp
     */

    public void asyncDailyPrayerDialog() {
        // Shows the daily prayer panel when the first entry's msg_status is "0". String.valueOf
        // lets the check compare status as text whatever its declared type. The date line shows
        // today's date as a two-digit day, full month name and four-digit year in the default
        // locale.
        ApiClient.getClient().create(ApiInterface.class)
                .asyncDailyPrayer(App.METHOD_DAILY_PRAYER_DIALOG)
                .enqueue(new Callback<DailyPrayerDialogResponse>() {
            @Override
            public void onResponse(Call<DailyPrayerDialogResponse> call, Response<DailyPrayerDialogResponse> response) {
                try {
                    String status = String.valueOf(response.body().status);
                    if (status != null && status.length() > 0 && status.equals("0")) {
                        if (response.body().data.get(0).msg_status.equals("0")) {
                            linearPrayerRequest.setVisibility(View.VISIBLE);
                            txtPrayerTitle.setText(response.body().data.get(0).msg_textm);
                            SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy");
                            String formattedDate = df.format(new Date());
                            txtDate.setText(formattedDate);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<DailyPrayerDialogResponse> call, Throwable t) {
                Log.e("", t.toString());
            }
        });
    }

    /**
     * Fills and shows the banner dialog when the first entry's adp_status is "0", saving adp_url
     * as adlink for txtSubmit. The image URL is App.IMAGEURL_BANNER followed by adp_image.
     */
    public void asyncBannerDialog() {
        ApiClient.getClient().create(ApiInterface.class)
                .asyncBannerDialog(App.METHOD_BANNE_DIALOG).enqueue(new Callback<BannerDialogResponse>() {
            @Override
            public void onResponse(Call<BannerDialogResponse> call, Response<BannerDialogResponse> response) {
                try {
                    String status = String.valueOf(response.body().status);
                    if (status != null && status.length() > 0 && status.equals("0")) {
                        if (response.body().data.get(0).adp_status.equals("0")) {
                            App.sharePrefrences.setPref("adlink", response.body().data.get(0).adp_url);
                            linearDialogMain.setVisibility(View.VISIBLE);
                            if (response.body().data.get(0).adp_title != null && response.body().data.get(0).adp_title.length() > 0) {
                                txtTitle.setText(response.body().data.get(0).adp_title);
                            } else {
                                // txtTitle is not made visible again anywhere in this method once
                                // it has been hidden.
                                txtTitle.setVisibility(View.GONE);
                            }
                            txtSubmit.setText(response.body().data.get(0).adp_btn_name);
                            Picasso.with(MainActivity.this).load(App.IMAGEURL_BANNER + response.body().data.get(0).adp_image).into(imageBanner);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BannerDialogResponse> call, Throwable t) {
                Log.e("", t.toString());
            }
        });
    }

    /*
      load Json data
     */

    String[] arrayCode, arrayCountry;

    /**
     * Reads the country.json asset in one read into a buffer sized from available() and decodes it
     * as UTF-8. On an IOException it returns null.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("country.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Parses the countries array, where each entry has a code and a name. An entry with code "+1"
     * puts "+1" in arrayCode and its name in arrayCountry at the same index. The list is then
     * rebuilt and the country panel shown. A JSONException is logged and the panel stays hidden.
     */
    public void loadJsonData() {
        try {
            JSONObject root = new JSONObject(loadJSONFromAsset());
            JSONArray countries = root.getJSONArray("countries");
            arrayCode = new String[countries.length()];
            arrayCountry = new String[countries.length()];
            JSONObject details = null;
            for (int i = 0; i < countries.length(); i++) {
                details = countries.getJSONObject(i);
                Log.d("Details-->", details.getString("code"));
                String code = details.getString("code");
                String country = details.getString("name");
                arrayCode[i] = code;
                arrayCountry[i] = country;
            }

            CountryCodeAdapter adapter = new CountryCodeAdapter
                    (MainActivity.this, arrayCode, arrayCountry);
            listCountryCode.setAdapter(adapter);
            linearCountryCode.setVisibility(View.VISIBLE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
      forgot password
     */
    public void asyncForgotPassword() {
        // Sends the email field set by the submit handler. Status 0 swaps the forgot panel for a
        // cleared change-password form. The server's message is shown in both cases.
        dialog.show();
        ApiClient.getClient().create(ApiInterface.class)
                .asyncForgotPassword(App.METHOD_FORGOT_PASSWORD, email).enqueue(new Callback<CommonResponse2>() {
            @Override
            public void onResponse(Call<CommonResponse2> call, Response<CommonResponse2> response) {
                try {
                    String status = String.valueOf(response.body().status);
                    if (status != null && status.length() > 0 && status.equals("0")) {
                        linearForgotPassword.setVisibility(View.GONE);
                        etNewPassword.setText("");
                        etToken.setText("");
                        linearChangePassword.setVisibility(View.VISIBLE);
                        Toast.makeText(MainActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MainActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<CommonResponse2> call, Throwable t) {
                Log.e("", t.toString());
                dialog.dismiss();
            }
        });
    }

    /*
     Get Radio List
     */

    public void asyncRadio(String languageId) {
        // Fetches the radio stream for a language and saves the first entry's URL as streamUrl,
        // then closes the language panel and restarts playback on a new player. An empty data list
        // throws inside the try, so nothing changes except that the dialog is dismissed.
        dialog.show();
        ApiClient.getClient().create(ApiInterface.class)
                .asyncRadio(App.METHOD_RADIO, languageId).enqueue(new Callback<RadioDataResponse>() {
            @Override
            public void onResponse(Call<RadioDataResponse> call, Response<RadioDataResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().status == 0) {
                            App.sharePrefrences.setPref("streamUrl", response.body().data.get(0).r_stream_url);
                            linearLanguage.setVisibility(View.GONE);
                            listLanguage.setVisibility(View.GONE);
                            flagLanguage = false;
                            // app.player must not be null here; a playing player is stopped and
                            // released before being replaced.
                            if (app.player.isPlaying()) {
                                app.player.stop();
                                app.player.release();
                                app.flagPlayer = false;
                            }
                            app.player = new MediaPlayer();
                            initializeMediaPlayer();
                            if (app.isInternetAvail(MainActivity.this)) {
                                // prepare() blocks, so it runs on a worker thread, and only the
                                // icon change goes back to the UI thread.
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            app.player.prepare();

                                            if (app.player != null) {
                                                app.player.start();
                                                if (app.player.isPlaying()) {
                                                    app.flagPlayer = false;
                                                }
                                                flag = false;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        btnRadio.setBackgroundResource(R.drawable.pause);
                                                    }
                                                });

                                            }

                                        } catch (IllegalStateException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                thread.start();

                            } else {
                                app.popup.showMessageDialog(MainActivity.this, null, getResources().getString(R.string.strNetError));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<RadioDataResponse> call, Throwable t) {
                Log.e("", t.toString());
                dialog.dismiss();
            }
        });
    }

    /*
     Get Live Tv List
      */
    public void asyncLiveTv(String languageId) {
        // Saves the first live TV entry's link and text for the chosen language. Unlike
        // asyncLiveTvLiveActivity, it does not start playback.
        dialog.show();
        ApiClient.getClient().create(ApiInterface.class)
                .asyncLiveTv(App.METHOD_LIVETV, languageId).enqueue(new Callback<LiveTvDataResponse>() {
            @Override
            public void onResponse(Call<LiveTvDataResponse> call, Response<LiveTvDataResponse> response) {
                try {
                    if (response.body() != null) {
                        if (response.body().status == 0) {
                            App.sharePrefrences.setPref("LiveUrl", response.body().data.get(0).lt_link);
                            App.sharePrefrences.setPref("LiveText", response.body().data.get(0).lt_text);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<LiveTvDataResponse> call, Throwable t) {
                Log.e("", t.toString());
                dialog.dismiss();
            }
        });
    }

    /*
      list of all language
     */

    ArrayList<LanguageListRsponse.Data> arrayLanguage;

    /**
     * Replaces arrayLanguage with a new list on each status-0 reply and sets a new adapter on it,
     * so the language click handler's positions match. An empty list gives a toast instead, and a
     * non-zero status shows the server's message.
     */
    public void asyncListLanguages() {
        dialog.show();
        ApiClient.getClient().create(ApiInterface.class)
                .asyncListLanguages(App.METHOD_LIST_LANGUAGES).enqueue(new Callback<LanguageListRsponse>() {
            @Override
            public void onResponse(Call<LanguageListRsponse> call, Response<LanguageListRsponse> response) {
                try {
                    String status = String.valueOf(response.body().status);
                    if (status != null && status.length() > 0 && status.equals("0")) {
                        arrayLanguage = new ArrayList<>();
                        arrayLanguage.addAll(response.body().Data);
                        if (arrayLanguage.size() > 0) {
                            MainLanguageAdapter adapter = new MainLanguageAdapter
                                    (MainActivity.this, arrayLanguage);
                            listLanguage.setAdapter(adapter);
                        } else {
                            Toast.makeText(MainActivity.this, "Problem loading data. Please try again later.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<LanguageListRsponse> call, Throwable t) {
                Log.e("", t.toString());
                dialog.dismiss();
            }
        });
    }

    /*
     change password
     */

    public void asyncChangePassword() {
        // Sends the trimmed new password and token taken from the views. On success the
        // change-password panel is replaced by the login panel, and the server's message is shown
        // either way.
        dialog.show();
        ApiClient.getClient().create(ApiInterface.class)
                .asyncChangePassword(App.METHOD_CHANGE_PASSWORD,
                        etNewPassword.getText().toString().trim(),
                        etToken.getText().toString().trim()).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                try {
                    String status = String.valueOf(response.body().status);
                    if (status != null && status.length() > 0 && status.equals("0")) {
                        Toast.makeText(MainActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                        linearChangePassword.setVisibility(View.GONE);
                        linearLogin.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(MainActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                Log.e("", t.toString());
                dialog.dismiss();
            }
        });
    }

    /*
       register device
     */
    public void asyncRegisterDevice(String regId) {
        // Registers the push token with the server. The status-0 branch is empty, so the reply is
        // only parsed, and any exception is logged.
        ApiClient.getClient().create(ApiInterface.class)
                .asyncRegisterDevice(App.METHOD_REGISTER_DEVICE, regId, "0").enqueue(new Callback<CommonResponse2>() {
            @Override
            public void onResponse(Call<CommonResponse2> call, Response<CommonResponse2> response) {
                try {
                    String status = String.valueOf(response.body().status);
                    if (status != null && status.length() > 0 && status.equals("0")) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse2> call, Throwable t) {
                Log.e("", t.toString());
            }
        });
    }


}
