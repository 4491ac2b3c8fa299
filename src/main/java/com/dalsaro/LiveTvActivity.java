/*
 * Shows a live TV screen that plays a language-specific stream in a JW Player view, under tabs
 * that pick the language and a pager of server banners. The first language load fetches the full
 * stream list once into the shared Constants.mLiveTvList; later tab changes read that cache
 * through showLiveTvView, which stores the stream link and text in preferences, plays the link and
 * fills the image slider. A Timer advances the banner pager every 15 seconds. The layout has two
 * states: portrait, with the player at a third of screen height and the tabs, banners and bars
 * shown, and landscape, with the player fullscreen and everything else hidden. onCreate,
 * onConfigurationChanged and the player's fullscreen listener each switch between these states,
 * sharing isPortrait.
 */
package com.dalsaro;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaro.adapter.DummyAdapter;
import com.dalsaro.adapter.LiveTvBannerAdapter;
import com.dalsaro.common.CustomProgressDialog;
import com.dalsaro.common.JWEventHandler;
import com.dalsaro.common.KeepScreenOnHandler;
import com.dalsaro.response.AllLiveTvResponse;
import com.dalsaro.response.LiveTvBanners;
import com.dalsaro.rest.ApiClient;
import com.dalsaro.rest.ApiInterface;
import com.dalsaro.view.CircularViewPagerHandler;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.cast.CastManager;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.loopeer.android.librarys.autolooppager.AutoLoopLayout;
import com.loopeer.android.librarys.autolooppager.ILoopAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveTvActivity extends BaseActivity {

	/**
	 * Pager adapter for the language titles; the pages carry no content of their own, and the tabs
	 * above them drive loading.
	 */
	DummyAdapter mDummyAdapter;
	TextView tvRight, txtStream, txtOutput;
	ViewPager vp, vpLiveTvPager;
	CustomProgressDialog pDialog;
	private AutoLoopLayout<Integer> mAutoLoopLayout;
	private CastManager mCastManager;
	private JWPlayerView mPlayerView;
	private JWEventHandler mEventHandler; // Binds UI and player events
	private EditText mEditText;
	/**
	 * Last path given to playVideo; the reload button plays it again.
	 */
	String pathRefresh;

	private String path = "";
	/**
	 * Next banner index for RemindTask, which moves vpLiveTvPager to it and then increments it.
	 */
	int page = 1;
	private float x1, x2;
	static final int MIN_DISTANCE = 200;
	Animation animLinear;
	android.view.ViewGroup.LayoutParams params;
	android.view.ViewGroup.LayoutParams playerParams;
	LinearLayout linearMain;

	RelativeLayout rltLangauge, relBanner;

	String[] urls, images;
	TabLayout mTabLayout;
	Point size = new Point();
	TableRow tbNote;
	DisplayMetrics metrics = new DisplayMetrics();
	int width, height;
	public boolean playKannada = false, playEnglish = false, playTamil = false, playTelugu = false;
	private SlidingTabLayout stlLanguages;
	/**
	 * Tab order matters: the saved-language branch in onCreate selects tabs by index (english 0,
	 * telugu 1, tamil 2, kannada 3, hindi 4, malayalam 5), and tab clicks map a title to a
	 * language by substring.
	 */
	private final String[] mTitles = { "English Tv", "Telugu Tv", "Tamil Tv",
			"Kannada Tv", "Hindi Tv", "Malayalam Tv" };
	/**
	 * Set true by a rotation to portrait in onConfigurationChanged; the fullscreen listener reads
	 * it once to show the portrait layout, then clears it.
	 */
	boolean isPortrait = false;
	Timer timer;
	Timer timerSlider = new Timer();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before the window's content is set, so
		// this runs before the base class's onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Adds this screen's layout to the content area the base activity provides.
		ViewGroup.inflate(this, R.layout.videoview_main, linearContentLayout);
		App.DisableResideMenu(resideMenu);
		linearVideos.setClickable(true);
		linearRadio.setClickable(true);
		// The live TV item in the bottom bar is the current screen, so it alone is made
		// unclickable.
		linearLiveTv.setClickable(false);
		linearContacts.setClickable(true);
		linearProfile.setClickable(true);

		imgRadio.setImageResource(R.drawable.radio);
		imgLivetv.setImageResource(R.drawable.live_tv_y);
		imgVideos.setImageResource(R.drawable.videos);
		imgContacts.setImageResource(R.drawable.conacts);
		imgProfile.setImageResource(R.drawable.time_table);

		mAutoLoopLayout = (AutoLoopLayout<Integer>) findViewById(R.id.pager_main);
		
		tbNote = (TableRow)findViewById(R.id.tbNote);
		mEditText = (EditText) findViewById(R.id.url);
		txtStream = (TextView) findViewById(R.id.textViewStreaming);
		tvRight = (TextView) findViewById(R.id.tvRight);

		imageReload.setVisibility(View.VISIBLE);
		tvHeader.setVisibility(View.VISIBLE);
		tvHeader.setText("Live TV");
		btnHeader.setVisibility(View.GONE);
		relBanner = (RelativeLayout) findViewById(R.id.relativeBanner);
		vpLiveTvPager = (ViewPager) findViewById(R.id.vpLiveTvPager);

		// Initilaize Tab Layout
		mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
		// The tab strip follows the banner pager, not the language pager.
		mTabLayout.setupWithViewPager(vpLiveTvPager);
		animLinear = AnimationUtils.loadAnimation(this, R.anim.linear_reverse);
		animLinear.setRepeatCount(Animation.INFINITE);

		// Initilaize jwplayers
		txtStream.setText(App.sharePrefrences.getStringPref("LiveText"));
		pDialog = new CustomProgressDialog(this);
		txtOutput = (TextView) findViewById(R.id.txtOutput);
		
		mPlayerView = (JWPlayerView) findViewById(R.id.jwplayer);
		// Starts the default stream at once; a language load started below replaces it through
		// playVideo.
		playVideo(Constants.VIDEO_PATH);

		new KeepScreenOnHandler(mPlayerView, getWindow());
		mEventHandler = new JWEventHandler(mPlayerView);

		linearMain = (LinearLayout) findViewById(R.id.linearMain);
		rltLangauge = (RelativeLayout) findViewById(R.id.rltLangauge);
		// Slidder Layout
		stlLanguages = (SlidingTabLayout) findViewById(R.id.stlLanguages);
		vp = (ViewPager) findViewById(R.id.vp);
		mDummyAdapter = new DummyAdapter(this, mTitles);
		vp.setAdapter(mDummyAdapter);
		stlLanguages.setViewPager(vp, mTitles);

		// Maps the selected title to a language id by substring, falling back to English, then
		// shows it from the cached list or fetches the list first.
		stlLanguages.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// Show Data Live Tv
				String lang_id = App.LANGUAGE_ENGLISH;
				if (mTitles[position].contains("English")) {
					lang_id = App.LANGUAGE_ENGLISH;
				} else if (mTitles[position].contains("Telugu")) {
					lang_id = App.LANGUAGE_TELUGU;
				} else if (mTitles[position].contains("Tamil")) {
					lang_id = App.LANGUAGE_TAMIL;
				} else if (mTitles[position].contains("Kannada")) {
					lang_id = App.LANGUAGE_KANNADA;
				} else if (mTitles[position].contains("Hindi")) {
					lang_id = App.LANGUAGE_HINDI;
				} else if (mTitles[position].contains("Malayalam")) {
					lang_id = App.LANGUAGE_MALAYALAM;
				}

				Log.e("sdf", "lang_id::" + lang_id);

				if (Constants.mLiveTvList != null
						&& Constants.mLiveTvList.size() > 0) {
					showLiveTvView(lang_id);
				} else {
					asyncLiveTv(lang_id);
				}

			}

			@Override
			public void onTabReselect(int position) {
			}
		});

		// Advances to the next language tab, wrapping from the last to the first: at position 5
		// (Malayalam) the next is 0 (English).
		tvRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int position = vp.getCurrentItem();
				if (position == vp.getAdapter().getCount() - 1) {
					position = 0;
				} else {
					position = position + 1;
				}
				final int nextItemPosition = position;
				// After a 100 ms delay on the main looper, it moves both the pager and the tab
				// strip, then loads that language the same way a tab click does.
				new Handler(getMainLooper()).postDelayed(new Runnable() {
					public void run() {
						vp.setCurrentItem(nextItemPosition);
						stlLanguages.setCurrentTab(nextItemPosition);
						// Show Data Live Tv
						String lang_id = App.LANGUAGE_ENGLISH;
						if (mTitles[nextItemPosition].contains("English")) {
							lang_id = App.LANGUAGE_ENGLISH;
						} else if (mTitles[nextItemPosition].contains("Telugu")) {
							lang_id = App.LANGUAGE_TELUGU;
						} else if (mTitles[nextItemPosition].contains("Tamil")) {
							lang_id = App.LANGUAGE_TAMIL;
						} else if (mTitles[nextItemPosition]
								.contains("Kannada")) {
							lang_id = App.LANGUAGE_KANNADA;
						} else if (mTitles[nextItemPosition].contains("Hindi")) {
							lang_id = App.LANGUAGE_HINDI;
						} else if (mTitles[nextItemPosition]
								.contains("Malayalam")) {
							lang_id = App.LANGUAGE_MALAYALAM;
						}

						Log.e("sdf", "lang_id::" + lang_id);

						if (Constants.mLiveTvList != null
								&& Constants.mLiveTvList.size() > 0) {
							showLiveTvView(lang_id);
						} else {
							asyncLiveTv(lang_id);
						}
					}
				}, 100);
			}
		});

		// Restores the saved language by selecting its tab and loading it; a saved value that
		// matches none of the six names selects and loads nothing beyond the default stream.
		String lang = App.sharePrefrences.getStringPref("language");
		if (app.isInternetAvail(LiveTvActivity.this)) {
			Log.e("dsf", "Live Tv lang ::" + lang);
			if (lang.equalsIgnoreCase("malayalam")) {
				vp.setCurrentItem(5);
				stlLanguages.setCurrentTab(5);

				if (Constants.mLiveTvList != null
						&& Constants.mLiveTvList.size() > 0) {
					showLiveTvView(App.LANGUAGE_MALAYALAM);
				} else {
					asyncLiveTv(App.LANGUAGE_MALAYALAM);
				}
			} else if (lang.equalsIgnoreCase("hindi")) {
				vp.setCurrentItem(4);
				stlLanguages.setCurrentTab(4);
				if (Constants.mLiveTvList != null && Constants.mLiveTvList.size() > 0) {
					showLiveTvView(App.LANGUAGE_HINDI);
				} else {
					asyncLiveTv(App.LANGUAGE_HINDI);
				}
			} else if (lang.equalsIgnoreCase("telugu")) {
				vp.setCurrentItem(1);
				stlLanguages.setCurrentTab(1);
				if (Constants.mLiveTvList != null && Constants.mLiveTvList.size() > 0) {
					showLiveTvView(App.LANGUAGE_TELUGU);
				} else {
					asyncLiveTv(App.LANGUAGE_TELUGU);
				}
			} else if (lang.equalsIgnoreCase("tamil")) {
				vp.setCurrentItem(2);
				stlLanguages.setCurrentTab(2);
				if (Constants.mLiveTvList != null && Constants.mLiveTvList.size() > 0) {
					showLiveTvView(App.LANGUAGE_TAMIL);
				} else {
					asyncLiveTv(App.LANGUAGE_TAMIL);
				}
			} else if (lang.equalsIgnoreCase("english")) {
				vp.setCurrentItem(0);
				stlLanguages.setCurrentTab(0);
				if (Constants.mLiveTvList != null && Constants.mLiveTvList.size() > 0) {
					showLiveTvView(App.LANGUAGE_ENGLISH);
				} else {
					asyncLiveTv(App.LANGUAGE_ENGLISH);
				}
			} else if (lang.equalsIgnoreCase("kannada")) {
				vp.setCurrentItem(3);
				stlLanguages.setCurrentTab(3);
				if (Constants.mLiveTvList != null && Constants.mLiveTvList.size() > 0) {
					showLiveTvView(App.LANGUAGE_KANNADA);
				} else {
					asyncLiveTv(App.LANGUAGE_KANNADA);
				}
			}

		} else {
			app.popup.showMessageDialog(LiveTvActivity.this, null,
					getResources().getString(R.string.strNetError));
		}
		
		vpLiveTvPager.setOnPageChangeListener(new CircularViewPagerHandler(vpLiveTvPager));
		// Banners are requested whether or not the connectivity check above passed.
		asyncLiveBanners();
	
		imageReload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (app.isInternetAvail(LiveTvActivity.this)) {
					playVideo(pathRefresh);
				} else {
					app.popup.showMessageDialog(LiveTvActivity.this, null,
							getResources()
									.getString(R.string.strNetError));
				}
			}
		});

		// Sets the first layout from the current orientation, using the same two states that
		// rotation and fullscreen events produce later.
		try {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

				params = linearMain.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				linearMain.requestLayout();

				rltLangauge.setVisibility(View.GONE);
				relBanner.setVisibility(View.GONE);
				Log.e(":::::1::::", ":relBanner::" + relBanner.getVisibility());
				frameBottomBarLayout.setVisibility(View.GONE);
				relTopBarLayout.setVisibility(View.GONE);
				tbNote.setVisibility(View.GONE);
				mPlayerView.setFullscreen(true, true);
				// onCreate already runs on the UI thread, so runOnUiThread runs this at once.
				// FORCE_NOT_FULLSCREEN is cleared because it would otherwise keep the status bar
				// shown despite FULLSCREEN.
				runOnUiThread(new Runnable() {
					public void run() {
						getWindow().setFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						getWindow().addFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					}
				});

			} else {

				// getRealSize gives the full display including system bars, so with a real height
				// of 1920 px both the main area and the player become 640 px tall.
				getWindowManager().getDefaultDisplay().getRealSize(size);
				width = size.x;
				height = size.y;

				params = linearMain.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = (height / 3);
				linearMain.requestLayout();

				rltLangauge.setVisibility(View.VISIBLE);
				relBanner.setVisibility(View.VISIBLE);
				Log.e(":::::2::::", ":relBanner::" + relBanner.getVisibility());
				playerParams = mPlayerView.getLayoutParams();
				playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				playerParams.height = (height / 3);
				mPlayerView.requestLayout();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Restyles the screen on each player fullscreen change. In landscape both branches hide
		// all chrome and put the player back into fullscreen, so leaving fullscreen there is
		// immediately undone.
		mPlayerView
				.addOnFullscreenListener(new VideoPlayerEvents.OnFullscreenListener() {
					@Override
					public void onFullscreen(boolean isFullScreen) {
						int currentOrientation = getResources()
								.getConfiguration().orientation;
						if (isFullScreen) {

							if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
								Log.e("orientation1", "::::");

								params = linearMain.getLayoutParams();
								params.width = ViewGroup.LayoutParams.MATCH_PARENT;
								params.height = ViewGroup.LayoutParams.MATCH_PARENT;
								linearMain.requestLayout();

								rltLangauge.setVisibility(View.GONE);
								relBanner.setVisibility(View.GONE);
								Log.e(":::::3::::",
										":relBanner::" + relBanner.getVisibility());
								frameBottomBarLayout.setVisibility(View.GONE);
								relTopBarLayout.setVisibility(View.GONE);
								tbNote.setVisibility(View.GONE);
								mPlayerView.setFullscreen(true, true);
								runOnUiThread(new Runnable() {
									public void run() {
										getWindow().setFlags(
												WindowManager.LayoutParams.FLAG_FULLSCREEN,
												WindowManager.LayoutParams.FLAG_FULLSCREEN);
										getWindow().addFlags(
												WindowManager.LayoutParams.FLAG_FULLSCREEN);
										getWindow()
												.clearFlags(
														WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
									}
								});

							} else {

								// Fullscreen entered while in portrait: the main area takes a
								// third of the real height, and the chrome is shown only when a
								// rotation to portrait has just set isPortrait.
								getWindowManager().getDefaultDisplay()
										.getRealSize(size);
								width = size.x;
								height = size.y;
								Log.e("orientation2", "::::");

								params = linearMain.getLayoutParams();
								params.width = ViewGroup.LayoutParams.MATCH_PARENT;
								params.height = (height / 3);
								linearMain.requestLayout();

								Log.e(":::::4::::",
										":relBanner::" + relBanner.getVisibility());
								// Consumes the flag so that only the first fullscreen event after
								// rotating to portrait shows the chrome; later ones hide it.
								if (isPortrait) {
									isPortrait = false;
									rltLangauge.setVisibility(View.VISIBLE);
									relBanner.setVisibility(View.VISIBLE);
									frameBottomBarLayout
											.setVisibility(View.VISIBLE);
									relTopBarLayout.setVisibility(View.VISIBLE);
									tbNote.setVisibility(View.VISIBLE);
								} else {
									rltLangauge.setVisibility(View.GONE);
									relBanner.setVisibility(View.GONE);
									frameBottomBarLayout.setVisibility(View.GONE);
									relTopBarLayout.setVisibility(View.GONE);
									tbNote.setVisibility(View.GONE);
								}

								// The note row is hidden in both branches above, overriding the
								// VISIBLE just set when isPortrait was true.
								tbNote.setVisibility(View.GONE);
								mPlayerView.setFullscreen(true, true);
								runOnUiThread(new Runnable() {
									public void run() {
										getWindow().setFlags(
												WindowManager.LayoutParams.FLAG_FULLSCREEN,
												WindowManager.LayoutParams.FLAG_FULLSCREEN);
										getWindow().addFlags(
												WindowManager.LayoutParams.FLAG_FULLSCREEN);
										getWindow()
												.clearFlags(
														WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
									}
								});
							}

						} else {

							if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
								Log.e("orientation3", "::::");

								params = linearMain.getLayoutParams();
								params.width = ViewGroup.LayoutParams.MATCH_PARENT;
								params.height = ViewGroup.LayoutParams.MATCH_PARENT;
								linearMain.requestLayout();

								rltLangauge.setVisibility(View.GONE);
								relBanner.setVisibility(View.GONE);
								Log.e(":::::5::::",
										":relBanner::" + relBanner.getVisibility());
								frameBottomBarLayout.setVisibility(View.GONE);
								relTopBarLayout.setVisibility(View.GONE);
								tbNote.setVisibility(View.GONE);
								mPlayerView.setFullscreen(true, true);
								runOnUiThread(new Runnable() {
									public void run() {
										getWindow().setFlags(
												WindowManager.LayoutParams.FLAG_FULLSCREEN,
												WindowManager.LayoutParams.FLAG_FULLSCREEN);
										getWindow().addFlags(
												WindowManager.LayoutParams.FLAG_FULLSCREEN);
										getWindow()
												.clearFlags(
														WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
									}
								});

							} else {
								// Leaving fullscreen in portrait restores the full portrait layout
								// and switches the window back from FULLSCREEN to
								// FORCE_NOT_FULLSCREEN.
								Log.e("orientation4", "::::");
								getWindowManager().getDefaultDisplay()
										.getRealSize(size);
								width = size.x;
								height = size.y;

								params = linearMain.getLayoutParams();
								params.width = ViewGroup.LayoutParams.MATCH_PARENT;
								params.height = (height / 3);
								linearMain.requestLayout();

								rltLangauge.setVisibility(View.VISIBLE);
								relBanner.setVisibility(View.VISIBLE);
								Log.e(":::::6::::",
										":relBanner::" + relBanner.getVisibility());
								txtStream.setVisibility(View.VISIBLE);

								tbNote.setVisibility(View.VISIBLE);
								// The top and bottom bars are posted with a 50 ms delay on the
								// current thread's looper instead of being shown at once.
								new Handler().postDelayed(new Runnable() {
									public void run() {
										frameBottomBarLayout
												.setVisibility(View.VISIBLE);
										relTopBarLayout
												.setVisibility(View.VISIBLE);

									}
								}, 50);

								runOnUiThread(new Runnable() {
									public void run() {
										getWindow()
												.addFlags(
														WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
										getWindow()
												.clearFlags(
														WindowManager.LayoutParams.FLAG_FULLSCREEN);
									}
								});

							}
						}
					}
				});
	}

	/**
	 * Records the path for the reload button, then loads and plays it.
	 */
	public void playVideo(String path) {
		pathRefresh = path;
		PlaylistItem pi;
		// When a shared playlist item exists, its file is replaced in place, so every holder of
		// Constants.pi sees the new path; otherwise a one-off item is built.
		if (Constants.pi != null) {
			Log.e("Constants.pi", "Constants.pi");
			pi = Constants.pi;
			pi.setFile(path);

		} else {
			Log.e("Local.pi", "Local.pi");
			pi = new PlaylistItem.Builder().file(path).build();
		}

		mPlayerView.load(pi);
		mPlayerView.play();
	}

	/**
	 * Runs on rotation and switches between the landscape and portrait states, setting isPortrait
	 * for the fullscreen listener.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isPortrait = false;
			params = linearMain.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			linearMain.requestLayout();

			rltLangauge.setVisibility(View.GONE);
			relBanner.setVisibility(View.GONE);
			Log.e(":::::7::::", ":relBanner::" + relBanner.getVisibility());
			frameBottomBarLayout.setVisibility(View.GONE);
			relTopBarLayout.setVisibility(View.GONE);
			tbNote.setVisibility(View.GONE);
			// Requests fullscreen only when the player is not already in it.
			if (!mPlayerView.getFullscreen()) {
				mPlayerView.setFullscreen(true, true);
			}
			runOnUiThread(new Runnable() {
				public void run() {
					getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				}
			});

		} else {
			// Marks the rotation so the next fullscreen event in portrait shows the chrome instead
			// of hiding it.
			isPortrait = true;
			getWindowManager().getDefaultDisplay().getRealSize(size);
			width = size.x;
			height = size.y;

			params = linearMain.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = (height / 3);
			linearMain.requestLayout();

			// Requests fullscreen without the second flag when the new orientation is PORTRAIT;
			// any fullscreen event this produces then reaches the listener above with isPortrait
			// true.
			mPlayerView
					.setFullscreen(
							newConfig.orientation == Configuration.ORIENTATION_PORTRAIT,
							false);

			rltLangauge.setVisibility(View.VISIBLE);
			relBanner.setVisibility(View.VISIBLE);
			Log.e(":::::8::::", ":relBanner::" + relBanner.getVisibility());
			txtStream.setVisibility(View.VISIBLE);

			tbNote.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					frameBottomBarLayout.setVisibility(View.VISIBLE);
					relTopBarLayout.setVisibility(View.VISIBLE);

				}
			}, 50);

			runOnUiThread(new Runnable() {
				public void run() {
					getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			});

		}
	}

	/**
	 * The period is seconds * 3000 ms, so the pageSwitcher(5) calls here give a 15000 ms period.
	 * The first run is immediate, and each call replaces the timer field.
	 */
	public void pageSwitcher(int seconds) {
		timer = new Timer();
		timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 3000);
	}

	/**
	 * Moves the banner pager through page 1, 2, 3 and then, on the tick where page exceeds 3,
	 * restarts the timer with page reset to 0, giving 0, 1, 2, 3 on each cycle after that.
	 */
	class RemindTask extends TimerTask {
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
					// page is reset after pageSwitcher returns, but still inside this UI-thread
					// runnable, so the new timer's first posted run, which is queued behind it,
					// already sees 0.
					if (page > 3) {
						timer.cancel();
						pageSwitcher(5);
						page = 0;
					} else {
						vpLiveTvPager.setCurrentItem(page++);
					}

				}
			});

		}
	}

	/**
	 * Fills images and urls from the server's banners, shows them in vpLiveTvPager and starts
	 * pageSwitcher.
	 */
	public void asyncLiveBanners() {
		ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
		Call<LiveTvBanners> call = apiService.asyncLiveBanners(App.METHOD_LIVETV_BANNER);
		call.enqueue(new Callback<LiveTvBanners>() {

			@Override
			public void onResponse(Call<LiveTvBanners> call, Response<LiveTvBanners> response) {
				// Only a body with status 0 and non-null data fills the pager; any other response
				// or a failure leaves it empty and the switcher unstarted.
				if (response.body() != null && response.body().status == 0 && response.body().data != null) {
					List<LiveTvBanners.Data> data = response.body().data;
					images = new String[data.size()];
					urls = new String[data.size()];
					for (int i = 0; i < data.size(); i++) {
						images[i] = data.get(i).ban_image;
						urls[i] = data.get(i).ban_url;
					}
					vpLiveTvPager.setAdapter(new LiveTvBannerAdapter(LiveTvActivity.this,
							getSupportFragmentManager(), images, urls));
					pageSwitcher(5);
				}
			}

			@Override
			public void onFailure(Call<LiveTvBanners> call, Throwable t) {
				Log.e("", t.toString());
			}
		});
	}

	/**
	 * Fetches every stream from the server in a single request, whatever the language, and then
	 * shows the one for lang. A non-empty cache skips the request.
	 */
	public void asyncLiveTv(final String lang) {
		// Request for liveTv
		Log.e("showLiveTvView", "asyncLiveTv lang_id::" + lang);

		if (Constants.mLiveTvList != null && Constants.mLiveTvList.size() > 0) {
			showLiveTvView(lang);
		} else {
			pDialog.show();
			ApiInterface apiService = ApiClient.getClient().create(
					ApiInterface.class);

			Call<AllLiveTvResponse> call = apiService.getAllLiveTvList(App.METHOD_LIVETV);
			call.enqueue(new Callback<AllLiveTvResponse>() {

				@Override
				public void onResponse(Call<AllLiveTvResponse> call,
						Response<AllLiveTvResponse> response) {
					try {
						// A status other than 0 leaves the cache unchanged and shows nothing, but
						// the dialog is still dismissed below.
						if (response.body() != null && response.body().status == 0) {
							// Empties the previous list object before the shared reference is
							// pointed at the new data.
							if (Constants.mLiveTvList != null) {
								Constants.mLiveTvList.clear();
							}
							Constants.mLiveTvList = response.body().data;
							showLiveTvView(lang);
						}
					} catch (Exception e) {
						e.printStackTrace();

					}
					// Dismissed after both success and a caught exception, so the dialog cannot
					// stay open after a response arrives.
					pDialog.dismiss();
				}

				@Override
				public void onFailure(Call<AllLiveTvResponse> call, Throwable t) {
					Log.e("", t.toString());
					pDialog.dismiss();
				}
			});

		}

	}

	/**
	 * Scans the cached streams and plays every entry whose langId equals lang_id; if several
	 * match, each is played and fills the slider in turn, and the last one remains.
	 */
	private void showLiveTvView(String lang_id) {
		Log.e("showLiveTvView", "showLiveTvView lang_id::" + lang_id);

		if (Constants.mLiveTvList != null && Constants.mLiveTvList.size() > 0) {
			for (int i = 0; i < Constants.mLiveTvList.size(); i++) {
				AllLiveTvResponse.LiveTv liveTv = Constants.mLiveTvList.get(i);
				if (liveTv != null && liveTv.langId.equals(lang_id + "")) {

					// The link and text are stored in preferences and read back from there, so the
					// next launch shows this text before any load.
					App.sharePrefrences.setPref("LiveUrl", liveTv.ltsLink);
					App.sharePrefrences.setPref("LiveText", liveTv.ltsText);
					txtStream.setText(App.sharePrefrences
							.getStringPref("LiveText"));
					String videoLink = App.sharePrefrences.getStringPref("LiveUrl");
							List<AllLiveTvResponse.Image> mImageList = liveTv.images;

					
					// An empty or missing link shows a toast instead of playback, but the slider
					// is still filled.
					if (videoLink != null && videoLink.length() > 0) {
						playVideo(App.sharePrefrences.getStringPref("LiveUrl"));
					} else {
						Toast.makeText(this,
								"Live Tv Url not Available.",
								Toast.LENGTH_SHORT).show();
					}

					if (mImageList != null) {
						// The slider items are just the indexes 0 to n-1 into mImageList; three
						// images give ids [0, 1, 2].
						final ArrayList<Integer> ids = new ArrayList<>();
						for (int j = 0; j < mImageList.size(); j++) {
							ids.add(j);
						}

						setHomeSlider(mImageList, ids);
					}

				}
			}
		}

	}

	/**
	 * Binds each slider position to the image at that index; the item value itself is not read.
	 */
	private void setHomeSlider(List<AllLiveTvResponse.Image> mImageList,
							   final ArrayList<Integer> ids) {

		mAutoLoopLayout.setILoopAdapter(new ILoopAdapter<Integer>() {
			@Override
			public View createView(ViewGroup parent, LayoutInflater mInflater,
								   Context mContext) {
				return mInflater.inflate(
						R.layout.view_pager_item, parent, false);
			}

			@Override
			public void bindItem(View view, int positon, final Integer item) {

				// mImageList is captured here, so positions must stay within the list passed with
				// these ids.
				final AllLiveTvResponse.Image mBanner = mImageList.get(positon);
				TextView tvTitle = (TextView) view
						.findViewById(R.id.tvTitle);
				TextView btnTitle = (TextView) view
						.findViewById(R.id.btnTitle);
				ImageView ivSliderImage = (ImageView) view
						.findViewById(R.id.ivSliderImage);

				tvTitle.setVisibility(View.GONE);
				btnTitle.setVisibility(View.GONE);

				ivSliderImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Concatenating with "" makes a null URL the literal text "null" instead
						// of a null argument.
						intent.setData(Uri.parse(mBanner.ltvss_url + ""));
						// An image without a web link (empty URL) has nothing to open it.
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}

					}
				});

				Picasso.with(getApplicationContext())
						.load(mBanner.ltvssImage)
						.into(ivSliderImage);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});

			}
		});

		// An empty list hides the slider but keeps its space in the layout.
		if (ids.size() == 0)
			mAutoLoopLayout.setVisibility(View.INVISIBLE);
		else
			mAutoLoopLayout.setVisibility(View.VISIBLE);
		mAutoLoopLayout.updateData(ids);
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Let JW Player know that the app has returned from the background
		mPlayerView.onResume();
	}

	@Override
	protected void onPause() {
		// Let JW Player know that the app is going to the background
		mPlayerView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Let JW Player know that the app is being destroyed
		mPlayerView.onDestroy();
		// The banner switcher's timer thread would otherwise move this closed screen's pager for
		// good, and the idle slider timer's thread would outlive the screen.
		if (timer != null) timer.cancel();
		timerSlider.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Exit fullscreen when the user pressed the Back button
		if (keyCode == KeyEvent.KEYCODE_BACK && mPlayerView.getFullscreen()) {
			// Leaves fullscreen and skips super, so this Back press does not reach the default
			// handling that closes the screen. In landscape the fullscreen listener then puts the
			// player back into fullscreen.
			mPlayerView.setFullscreen(false, true);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
