/*
 * Base screen that other screens build on. It provides a top bar, a bottom tab bar and a left-side
 * sliding ResideMenu, links the tabs and menu entries to other activities, and keeps the
 * navigation bar hidden. onCreate asks for no title, sets the base layout, and then calls
 * initialization to look up views and build the menu. The click listeners are attached only after
 * that, because they use the fields that initialization assigns. The navigation handlers pause
 * audio through the shared App object first, and most of them then finish this activity so the
 * next screen replaces it. All touches are routed through the menu, and subclasses reach the
 * shared views through protected fields.
 */
package com.dalsaro;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

public class BaseActivity extends AppCompatActivity {
    /**
     * Created in initialization and used by every menu handler and by dispatchTouchEvent, so it
     * must be set before any touch or click reaches this activity.
     */
    public ResideMenu resideMenu;
    View headerview,footerview;
    App app;
    /**
     * Filled once in onCreate by getRealSize with the full display size in pixels, including the
     * areas the system bars cover; nothing else in this class reads it.
     */
    Point size = new Point();
    /**
     * Content container from the base layout that subclasses fill with their own views.
     */
    protected RelativeLayout linearContentLayout;
    /**
     * Static, so it holds the badge view of the BaseActivity created most recently; each onCreate
     * overwrites it, and any update made through the class reaches only that instance's view.
     */
    public static TextView txtBadgeValue;
    protected TextView tvHeader;
    EditText etSearch;
    LinearLayout linearRadio,linearLiveTv,linearVideos,linearProfile;
    RelativeLayout linearContacts;
    protected RelativeLayout relTopBarLayout;
    protected TextView txtRadio,txtLivetv,txtVideo,txtContacts,txtProfile;
    ImageView imgRadio,imgLivetv,imgVideos,imgContacts,imgProfile,imgMenu,imgAlarm,imageReload,btnHeader;
    FrameLayout frameBottomBarLayout;
    LinearLayout lnrSearch;
    ListView listview;
    /**
     * Menu entries built in initialization; their listeners are set in onCreate, which is why
     * initialization must run first.
     */
    private ResideMenuItem itemHome;
    private ResideMenuItem itemDailyPrayers;
    private ResideMenuItem itemPrayerRequest;
    private ResideMenuItem itemSpecialEvents;
    private ResideMenuItem itemFBP;
    private ResideMenuItem itemRosary;
    private ResideMenuItem itemMessages;
    private ResideMenuItem itemOfferMass;
    private ResideMenuItem itemSupportUs;
    private ResideMenuItem itemContactUs;
    private ResideMenuItem itemOpenMic;
    private ResideMenuItem itemTodayPromise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate and before setContentView, because
        // features must be requested before content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // getRealSize is used rather than getSize so the point includes the system decoration
        // areas, not only the app's usable region.
        Display display = getWindowManager().getDefaultDisplay();
        display.getRealSize(size);
        // The layout must be set before hideNavigationBar and initialization, because findViewById
        // returns nothing until the content view exists.
        setContentView(R.layout.activity_base);
        hideNavigationBar();
        initialization();

        // bottom bar: radio opens the main screen
        linearRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab pauses playback through the shared App instance before switching, so
                // audio from this screen stops at every switch.
                app.pauseAudio();
                Intent i = new Intent(BaseActivity.this, MainActivity.class);
                startActivity(i);
                // Finishing makes tabs replace one another, so Back from the new tab does not
                // return to this screen.
                finish();
            }
        });

        linearLiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app.pauseAudio();
                Intent i = new Intent(BaseActivity.this, LiveTvActivity.class);
                // The "from" extra tags the launch as "livetv" for the started activity to read.
                i.putExtra("from", "livetv");
                startActivity(i);
                finish();

            }
        });
        linearContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app.pauseAudio();
                Intent i = new Intent(BaseActivity.this, ContactUsActivity.class);
                startActivity(i);
                finish();
            }
        });

        linearVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app.pauseAudio();
                Intent i = new Intent(BaseActivity.this, LatestVideosActivity.class);
                startActivity(i);
                finish();

            }
        });

        linearProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app.pauseAudio();
                Intent i = new Intent(BaseActivity.this, ProgramsActivity.class);
                startActivity(i);
                finish();

            }
        });

        // The badge and the alarm icon both open NotificationActivity without finishing, so Back
        // returns to this screen.
        txtBadgeValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app.pauseAudio();
                Intent intent = new Intent(BaseActivity.this, NotificationActivity.class);
                startActivity(intent);

            }
        });
        imgAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app.pauseAudio();
                Intent intent = new Intent(BaseActivity.this, NotificationActivity.class);
                startActivity(intent);

            }
        });
        // The menu button is looked up again by id here rather than through imgMenu, which
        // initialization assigns.
        findViewById(R.id.imageMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The soft keyboard is hidden first so that it does not stay over the menu as the
                // menu opens; flag 0 hides it however it was shown.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });

        resideMenu.txtWelcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header handlers act only while the menu is open, so taps on those views
                // while it is closed do nothing.
                if (resideMenu.isOpened()) {
                    app.pauseAudio();
                    resideMenu.closeMenu();
                    Intent iProfile = new Intent(BaseActivity.this, EditProfileActivity.class);
                    startActivity(iProfile);
                    finish();
                }
            }
        });
        // txtUserName2 is visible only to guests (see initialization), and it leads to
        // MainActivity with "from" set to "register".
        resideMenu.txtUserName2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resideMenu.isOpened()) {
                    app.pauseAudio();
                    resideMenu.closeMenu();
                    Intent iRegister = new Intent(BaseActivity.this, MainActivity.class);
                    iRegister.putExtra("from", "register");
                    startActivity(iRegister);
                    finish();
                }
            }
        });

        // txtSetting is shown, labelled "Profile", only when a full name is stored, and it opens
        // the same EditProfileActivity as txtWelcome.
        resideMenu.txtSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resideMenu.isOpened()) {
                    app.pauseAudio();
                    resideMenu.closeMenu();
                    Intent iProfile = new Intent(BaseActivity.this, EditProfileActivity.class);
                    startActivity(iProfile);
                    finish();
                }
            }
        });


        resideMenu.txtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing sends a plain-text ACTION_SEND through a chooser; the menu stays open
                // and this activity is kept.
                if (resideMenu.isOpened()) {
                    app.pauseAudio();
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "DalsaRo");
                    // The link is built from getPackageName(), so it names whichever package is
                    // running this code.
                    intent.putExtra(Intent.EXTRA_TEXT, "Hi, Download DalsaRo Android App , Click below link to download app \n\n https://play.google.com/store/apps/details?id=" + getPackageName());
                    try {
                        // If no activity can take the chooser, ActivityNotFoundException is caught
                        // and a toast is shown instead of crashing.
                        startActivity(Intent.createChooser(intent, "Share this App..."));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(BaseActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        itemHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home closes the menu, pauses audio, restarts MainActivity with no extras and
                // finishes this screen.
                if (resideMenu.isOpened()) {
                    app.pauseAudio();
                    resideMenu.closeMenu();

                        Intent i = new Intent(BaseActivity.this, MainActivity.class);
                        startActivity(i);
                        finish();


                }
            }
        });

        // WebviewActivity serves several entries, told apart by the "from" value: "prayer" here,
        // "fbp" and "support" below.
        itemPrayerRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resideMenu.isOpened()) {
                    app.pauseAudio();
                    resideMenu.closeMenu();
                    Intent i = new Intent(BaseActivity.this, WebviewActivity.class);
                    i.putExtra("from", "prayer");
                    startActivity(i);
                    finish();
                }
            }
        });

        // Unlike most entries, this one does not finish, so Back from the web view returns here.
        itemFBP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resideMenu.isOpened()) {
                    app.pauseAudio();
                    resideMenu.closeMenu();
                    Intent i = new Intent(BaseActivity.this, WebviewActivity.class);
                    i.putExtra("from", "fbp");
                    startActivity(i);
                }
            }
        });

        // Opens a fixed web address with ACTION_VIEW; if no app can handle it, a long toast is
        // shown and the stack trace is printed, and this screen stays.
        itemOfferMass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resideMenu.isOpened()) {
                    app.pauseAudio();
                    resideMenu.closeMenu();

                    try {

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://offermass.org"));
                        startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(BaseActivity.this, "No application can handle this request."
                                + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }
        });

        itemRosary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resideMenu.isOpened()) {
                    app.pauseAudio();
                    resideMenu.closeMenu();
                    Intent i = new Intent(BaseActivity.this, RosaryActivity.class);
                    startActivity(i);
                    finish();

                }
            }
        });

        itemDailyPrayers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resideMenu.isOpened()) {
                    app.pauseAudio();
                    resideMenu.closeMenu();
                    Intent i = new Intent(BaseActivity.this, DailyReportActivity.class);
                    startActivity(i);
                    finish();

                }
            }
        });

        // "Live Programs" opens ProgramsActivity, which is the same target as the bottom bar's
        // profile tab.
        itemSpecialEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resideMenu.isOpened()) {
                    app.pauseAudio();
                    resideMenu.closeMenu();
                    Intent i = new Intent(BaseActivity.this, ProgramsActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });

        itemOpenMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resideMenu.isOpened()) {
                    app.pauseAudio();
                    resideMenu.closeMenu();
                    Intent i = new Intent(BaseActivity.this, RecordingActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });

        // Messages opens the same NotificationActivity as the badge and alarm icons, but this path
        // finishes this screen.
        itemMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resideMenu.isOpened()) {
                    app.pauseAudio();
                    resideMenu.closeMenu();

                    Intent i = new Intent(BaseActivity.this, NotificationActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });

        // This entry neither closes the menu nor finishes the activity, so the menu is still open
        // on return.
        itemSupportUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resideMenu.isOpened()) {
                    app.pauseAudio();
                    Intent i = new Intent(BaseActivity.this, WebviewActivity.class);
                    i.putExtra("from", "support");
                    startActivity(i);
                }
            }
        });

        itemContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resideMenu.isOpened()) {
                    app.pauseAudio();
                    resideMenu.closeMenu();

                    Intent i = new Intent(BaseActivity.this, ContactUsActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });
        itemTodayPromise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resideMenu.isOpened()) {
                    app.pauseAudio();
                    resideMenu.closeMenu();

                    Intent i = new Intent(BaseActivity.this, TodayPromiseActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });


        // Logout writes empty strings to four preference keys. initialization treats an empty
        // "fullname" as a guest, so the next BaseActivity shows the guest header and the register
        // link.
        resideMenu.txtLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resideMenu.isOpened()) {
                    App.sharePrefrences.setPref("username", "");
                    App.sharePrefrences.setPref("userId", "");
                    App.sharePrefrences.setPref("password", "");
                    App.sharePrefrences.setPref("fullname","");

                    app.pauseAudio();

                    {
                        // After clearing the preferences, it goes to MainActivity with "from" set
                        // to "newsfeed" and finishes, dropping the signed-in screen.
                        Intent inewsfeed = new Intent(BaseActivity.this, MainActivity.class);
                        inewsfeed.putExtra("from", "newsfeed");
                        startActivity(inewsfeed);
                        finish();
                    }
                }
            }
        });

    }

    /**
     * Passed to setMenuListener in initialization; both callbacks do nothing when the menu opens
     * or closes.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {
        }

        @Override
        public void closeMenu() {
        }
    };

    /**
     * Must run after setContentView, since every lookup here reads the base layout; it also
     * creates the menu that onCreate's listeners rely on.
     */
    private void initialization() {
        // The cast assumes the application object is an App; App.sharePrefrences below is reached
        // statically.
        app = (App) getApplicationContext();
        relTopBarLayout = (RelativeLayout) findViewById(R.id.relTopBarLayout);
        frameBottomBarLayout = (FrameLayout) findViewById(R.id.frameBottomBarLayout);
        // The bottom bar is made visible here; subclasses that change it must do so after
        // super.onCreate returns.
        frameBottomBarLayout.setVisibility(View.VISIBLE);
        linearContentLayout = (RelativeLayout) findViewById(R.id.linearContentLayout);

        txtRadio = (TextView) findViewById(R.id.txtRadio);
        txtLivetv = (TextView) findViewById(R.id.txtLivetv);
        txtVideo = (TextView) findViewById(R.id.txtVideos);
        txtContacts = (TextView) findViewById(R.id.txtContacts);
        txtProfile = (TextView) findViewById(R.id.txtProfile);

        tvHeader = (TextView) findViewById(R.id.tvHeader);
        etSearch = (EditText) findViewById(R.id.etSearch);

        imgRadio = (ImageView) findViewById(R.id.imageViewRadio);
        imgLivetv = (ImageView) findViewById(R.id.imageViewLivetv);
        imgVideos = (ImageView) findViewById(R.id.imageViewVideos);
        imgContacts = (ImageView) findViewById(R.id.imageViewContacts);
        imgProfile = (ImageView) findViewById(R.id.imageViewProfile);
        imgAlarm = (ImageView) findViewById(R.id.imageAlarm);
        imageReload = (ImageView) findViewById(R.id.imageReload);
        btnHeader = (ImageView) findViewById(R.id.btnHeader);
        lnrSearch = (LinearLayout) findViewById(R.id.lnrSearch);

        linearRadio = (LinearLayout) findViewById(R.id.linearRadio);
        linearLiveTv = (LinearLayout) findViewById(R.id.linearlivetv);
        linearVideos = (LinearLayout) findViewById(R.id.linearVideos);
        linearContacts = (RelativeLayout) findViewById(R.id.linearContacts);
        linearProfile = (LinearLayout) findViewById(R.id.linearProfile);
        txtBadgeValue = (TextView) findViewById(R.id.textBadgeValue);

        // attach to current activity;
        resideMenu = new ResideMenu(this);
        // The menu is attached to this activity with its listener; the right direction is disabled
        // so only the left side opens, and a scale of 0.5 shrinks the content view as the menu
        // slides in.
        resideMenu.setBackground(R.drawable.bg);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        resideMenu.setScaleValue(0.5f);

// create menu items;
        itemHome = new ResideMenuItem(this, R.drawable.home, "Home");
        itemSupportUs = new ResideMenuItem(this, R.drawable.suport, "Support Us");
        itemPrayerRequest = new ResideMenuItem(this, R.drawable.prayer, "Prayer Request");
        itemOfferMass = new ResideMenuItem(this, R.drawable.offer, "Offer Mass");
        itemFBP = new ResideMenuItem(this, R.drawable.join_us, "Family Blessing Plan");
        itemRosary = new ResideMenuItem(this, R.drawable.rosary, "Rosary");
        itemDailyPrayers = new ResideMenuItem(this, R.drawable.dprayer, "Daily Prayers");
        itemTodayPromise = new ResideMenuItem(this, R.drawable.promise, "Today's Reflection");
        itemSpecialEvents = new ResideMenuItem(this, R.drawable.events, "Live Programs");
        itemOpenMic = new ResideMenuItem(this, R.drawable.mic, "Give your Testimony");
        itemMessages = new ResideMenuItem(this, R.drawable.message, "Messages");
        itemContactUs = new ResideMenuItem(this, R.drawable.contact, "Contact Us");

        headerview = View.inflate(BaseActivity.this, R.layout.activity_reside_header, null);
        footerview = View.inflate(BaseActivity.this, R.layout.activity_reside_footer, null);

        // Items appear in the menu in the order they are added, all on the left side.
        resideMenu.addMenuItem(itemHome, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemSupportUs, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemPrayerRequest, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemOfferMass, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemFBP, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemRosary, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemDailyPrayers, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemTodayPromise, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemSpecialEvents, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemOpenMic, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemMessages, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemContactUs, ResideMenu.DIRECTION_LEFT);

        // A null or empty "fullname" means guest. For example, "" shows "Guest User", hides
        // Profile, makes Logout invisible and shows the register link in green. A stored name is
        // shown instead, together with the Profile and Logout views.
        String userName = App.sharePrefrences.getStringPref("fullname");
        imgMenu = (ImageView) findViewById(R.id.imageMenu);
        if (userName != null && userName.length() > 0 ) {
            resideMenu.txtUserName.setText(userName);
            resideMenu.txtUserName2.setVisibility(View.GONE);
            resideMenu.txtSetting.setVisibility(View.VISIBLE);
            resideMenu.txtSetting.setText("Profile");
            resideMenu.txtLogout.setVisibility(View.VISIBLE);
        } else {
            resideMenu.txtUserName.setText("Guest User");
            resideMenu.txtSetting.setVisibility(View.GONE);
            // INVISIBLE keeps Logout's space in the layout, whereas GONE on txtSetting removes
            // that view's space.
            resideMenu.txtLogout.setVisibility(View.INVISIBLE);
            resideMenu.txtUserName2.setVisibility(View.VISIBLE);
            resideMenu.txtUserName2.setTextColor(Color.GREEN);

        }



    }

    /**
     * Every touch goes to the menu first, which decides whether it drives the slide or passes it
     * on to the content; this override does not call super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return resideMenu.dispatchTouchEvent(ev);
    }

    public ResideMenu getResideMenu() {
        return resideMenu;
    }
     /**
      * Declared for the API level but not assigned or read in this class.
      */
     private int currentApiVersion;

    /**
     * Hiding is applied again whenever focus changes in either direction, so the bars are hidden
     * again after focus returns, for example from a dialog.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            hideNavigationBar();
        } else {
            hideNavigationBar();
        }
    }

    /**
     * SDK_INT picks the branch. Levels 12–18, for example 16, get only
     * SYSTEM_UI_FLAG_HIDE_NAVIGATION, which the system clears on the next touch. Levels 19 and up,
     * for example 21, get sticky immersive mode. Level 11 and lower match neither branch, so
     * nothing changes.
     */
    public void hideNavigationBar() {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // sticky immersive mode with the navigation bar hidden
            View decorView = getWindow().getDecorView();
            // IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing the hide flag,
            // so they hide again by themselves.
            int uiOptions =   View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }

    }

}
