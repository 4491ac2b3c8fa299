/*
 * Shows web content in one WebView screen whose page, layout and highlighted bottom-bar tab depend
 * on the intent's from extra. onCreate picks the link, orientation lock and player size for each
 * from value, configures the WebView and loads either the link or, for videos, an HTML page
 * wrapping an embedded player built by playVideo. The progress dialog shown before a load is
 * dismissed in the web client's onPageFinished, and playVideo installs its own client that does
 * the same. On rotation onConfigurationChanged resizes the frame and hides or restores the bars,
 * back steps through WebView history before finishing, and RemindTask with pageSwitcher cycles the
 * ViewPager on a timer.
 */
package com.dalsaro;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaro.common.CustomProgressDialog;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SetJavaScriptEnabled")
public class WebviewActivity extends BaseActivity
{

	WebView mWebView;
	/**
	 * videoId is set only for videos; from picks the branch in onCreate and is checked again in
	 * the page callbacks and on rotation.
	 */
	String videoId, link = "", from;
	RelativeLayout relMain, relRefresh, relBanner;
	/**
	 * This is the same object returned by relMain's getLayoutParams, so branches change it in
	 * place and setLayoutParams or requestLayout applies the change.
	 */
	ViewGroup.LayoutParams params;
	DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * height and width are screen pixels read once in onCreate; page is the next ViewPager index
	 * for RemindTask, starting at 1; minusValue is the pixel amount taken off half the height for
	 * the videos player.
	 */
	int height, width, page = 1, minusValue = 150;
	public static final int USER_MOBILE = 0;
	String[] images;
	CirclePageIndicator mIndicator;
	CustomProgressDialog dialog;
	Button btnRefreshVideo;
	ViewPager mPager;
	Animation animLinear, animLinearreverse;
	/**
	 * Created by pageSwitcher and replaced with a new one each time RemindTask wraps around.
	 */
	Timer timer;
	TextView txtStream;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The content layout is inflated into linearContentLayout, so every findViewById below
		// must run after this line.
		ViewGroup.inflate(this, R.layout.activity_webview, linearContentLayout);

		mWebView = (WebView) findViewById(R.id.webView1);
		relMain = (RelativeLayout) findViewById(R.id.relative);
		relRefresh = (RelativeLayout) findViewById(R.id.relativeRefresh);
		relBanner = (RelativeLayout) findViewById(R.id.relativeBanner);
		btnRefreshVideo = (Button) findViewById(R.id.buttonRefreshVideo);
		txtStream = (TextView) findViewById(R.id.textViewStreaming);
		animLinear = AnimationUtils.loadAnimation(this, R.anim.linear_reverse);
		// The scrolling text repeats until clearAnimation is called on a switch to landscape.
		animLinear.setRepeatCount(Animation.INFINITE);
		txtStream.startAnimation(animLinear);

		// The metrics are read once, in the orientation at creation. The portrait height in
		// onConfigurationChanged is the longer of the two.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;
		params = relMain.getLayoutParams();
		// from must be present in the intent; if the extra is missing it is null and the first
		// method call on it throws.
		from = getIntent().getStringExtra("from");
		dialog = new CustomProgressDialog(this);

		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setFillColor(Color.RED);
		mIndicator.setPageColor(Color.GRAY);

		if (from.endsWith(""))
		{
			relBanner.setVisibility(View.VISIBLE);
		}
		else
		{
			relBanner.setVisibility(View.GONE);
		}

		// For livetv the page loaded is the intent's url extra, and the scrolling text shows the
		// stored LiveText.
		if (from.equals("livetv"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setHorizontalScrollBarEnabled(false);
			params.height = LayoutParams.MATCH_PARENT;
			params.width = LayoutParams.MATCH_PARENT;

			// In each branch exactly one tab icon gets its _y drawable, which marks the tab
			// matching this page; the rest get their plain drawables.
			imgRadio.setImageResource(R.drawable.radio);
			imgLivetv.setImageResource(R.drawable.live_tv_y);
			imgVideos.setImageResource(R.drawable.videos);
			imgContacts.setImageResource(R.drawable.conacts);
			imgProfile.setImageResource(R.drawable.time_table);

			link = App.sharePrefrences.getStringPref("LiveUrl");
			linearVideos.setClickable(true);
			linearRadio.setClickable(true);
			linearLiveTv.setClickable(true);
			linearContacts.setClickable(true);
			linearProfile.setClickable(true);
			txtStream.setText(App.sharePrefrences.getStringPref("LiveText"));
			link = getIntent().getStringExtra("url");
		}

		else if (from.equals("videos"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			// On a 1080x1920 portrait screen this gives 1920 / 2 - 150 = 810 pixels for the player
			// frame.
			params.height = (height / 2) - minusValue;
			params.width = LayoutParams.MATCH_PARENT;

			linearVideos.setClickable(true);
			linearRadio.setClickable(true);
			linearLiveTv.setClickable(true);
			linearContacts.setClickable(true);
			linearProfile.setClickable(true);

			imgRadio.setImageResource(R.drawable.radio);
			imgLivetv.setImageResource(R.drawable.live_tv);
			imgVideos.setImageResource(R.drawable.videos_y);
			imgContacts.setImageResource(R.drawable.conacts);
			imgProfile.setImageResource(R.drawable.time_table);

			videoId = getIntent().getStringExtra("videoUrl");
			// For "videos", this link is only logged. The page that loads is built by playVideo
			// from videoId.
			link = "https://www.youtube.com/embed/" + videoId;
			txtStream.setVisibility(View.GONE);
		}
		else if (from.equals("sponsornew") || from.equals("joinus") || from.equals("request") || from.equals("prayer") || from.equals("fbp") || from.equals("banner"))
		{
			// Each form or info page is locked to portrait and given a fixed address, except
			// banner, which takes its address from the intent.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (from.equals("sponsornew"))
			{
				link = "http://www.media-portal.example/sponsor-a-tv-program/";
			}
			else if (from.equals("joinus"))
			{
				link = "http://member.media-portal.example/register.php";
			}
			else if (from.equals("request"))
			{
				link = "http://www.media-portal.example/prayer-request/";
			}
			else if (from.equals("prayer"))
			{
				link = "http://media-portal.example/prayer_request.php";
			}
			else if (from.equals("fbp"))
			{
				link = "http://media-portal.example/family-blessing-plan";
			}
			else if (from.equals("banner"))
			{
				// Concatenating with "" turns a missing link extra into the text null rather than
				// a null reference.
				link = "" + getIntent().getStringExtra("link");
			}
			Log.e("LINK", "LINK : " + link);

			params.height = LayoutParams.MATCH_PARENT;
			params.width = LayoutParams.MATCH_PARENT;

			imgRadio.setImageResource(R.drawable.radio_y);
			imgLivetv.setImageResource(R.drawable.live_tv);
			imgVideos.setImageResource(R.drawable.videos);
			imgContacts.setImageResource(R.drawable.conacts);
			imgProfile.setImageResource(R.drawable.time_table);
			linearVideos.setClickable(true);
			linearRadio.setClickable(true);
			linearLiveTv.setClickable(true);
			linearContacts.setClickable(true);
			linearProfile.setClickable(true);

			txtStream.setVisibility(View.GONE);
		}
		else if (from.equals("maindialog"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			params.height = LayoutParams.MATCH_PARENT;
			params.width = LayoutParams.MATCH_PARENT;

			imgRadio.setImageResource(R.drawable.radio_y);
			imgLivetv.setImageResource(R.drawable.live_tv);
			imgVideos.setImageResource(R.drawable.videos);
			imgContacts.setImageResource(R.drawable.conacts);
			imgProfile.setImageResource(R.drawable.time_table);
			// The address for maindialog comes from the stored adlink preference.
			link = App.sharePrefrences.getStringPref("adlink");
			linearVideos.setClickable(true);
			linearRadio.setClickable(true);
			linearLiveTv.setClickable(true);
			linearContacts.setClickable(true);
			txtStream.setVisibility(View.GONE);
		}
		else if (from.equals("terms"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			params.height = LayoutParams.MATCH_PARENT;
			params.width = LayoutParams.MATCH_PARENT;

			imgRadio.setImageResource(R.drawable.radio);
			imgLivetv.setImageResource(R.drawable.live_tv);
			imgVideos.setImageResource(R.drawable.videos);
			imgContacts.setImageResource(R.drawable.conacts_y);
			imgProfile.setImageResource(R.drawable.time_table);
			link = "http://media-portal.example/privacy_policy.php";
			linearVideos.setClickable(true);
			linearRadio.setClickable(true);
			linearLiveTv.setClickable(true);
			linearContacts.setClickable(true);
			linearProfile.setClickable(true);
			txtStream.setVisibility(View.GONE);
		}
		else if (from.equals("offermass"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			params.height = LayoutParams.MATCH_PARENT;
			params.width = LayoutParams.MATCH_PARENT;

			imgRadio.setImageResource(R.drawable.radio_y);
			imgLivetv.setImageResource(R.drawable.live_tv);
			imgVideos.setImageResource(R.drawable.videos);
			imgContacts.setImageResource(R.drawable.conacts);
			imgProfile.setImageResource(R.drawable.time_table);
			linearVideos.setClickable(true);
			linearRadio.setClickable(true);
			linearLiveTv.setClickable(true);
			linearContacts.setClickable(true);
			linearProfile.setClickable(true);
			link = "http://offering-site.example";
			txtStream.setVisibility(View.GONE);
		}
		else if (from.equals("support") || from.equals("newsfeed"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			params.height = LayoutParams.MATCH_PARENT;
			params.width = LayoutParams.MATCH_PARENT;

			imgRadio.setImageResource(R.drawable.radio_y);
			imgLivetv.setImageResource(R.drawable.live_tv);
			imgVideos.setImageResource(R.drawable.videos);
			imgContacts.setImageResource(R.drawable.conacts);
			imgProfile.setImageResource(R.drawable.time_table);
			linearVideos.setClickable(true);
			linearRadio.setClickable(true);
			linearLiveTv.setClickable(true);
			linearContacts.setClickable(true);
			linearProfile.setClickable(true);
			if (from.equals("support"))
			{
				link = "http://media-portal.example/support-us.php";
			}
			else
			{
				// newsfeed loads whatever address the intent passes in its url extra.
				link = getIntent().getStringExtra("url");
			}
			txtStream.setVisibility(View.GONE);
		}
		else
			link = "http://www.google.com";
		
		// Applies the width and height set by the chosen branch to the frame around the WebView.
		relMain.setLayoutParams(params);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.setWebViewClient(new SampleWebViewClient());
		// When offline, only an error dialog is shown and nothing loads; when online, the progress
		// dialog is shown first and is dismissed by the web client once the page finishes.
		if (app.isInternetAvail(WebviewActivity.this))
		{
			dialog.show();
			Log.d("link", link);
			// videos goes through playVideo because it loads generated HTML rather than a URL.
			if (from.equals("videos"))
			{
				playVideo();
			}
			else
			{
				mWebView.loadUrl(link);
			}
		}
		else
		{
			app.popup.showMessageDialog(WebviewActivity.this, null, getResources().getString(R.string.strNetError));
		}

		// The refresh button reloads through playVideo, which for any from value other than videos
		// loads the bundled asset page instead of link.
		btnRefreshVideo.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (app.isInternetAvail(WebviewActivity.this))
				{
					dialog.show();
					if (app.isInternetAvail(WebviewActivity.this))
					{
						dialog.show();
						Log.d("link", link);
						playVideo();
					}
					else
					{
						app.popup.showMessageDialog(WebviewActivity.this, null, getResources().getString(R.string.strNetError));
					}
				}
				else
				{
					app.popup.showMessageDialog(WebviewActivity.this, null, getResources().getString(R.string.strNetError));
				}
			}
		});

		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
		// Records where a touch on the pager goes down and comes up, for comparison with
		// MIN_DISTANCE.
		mPager.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				mPager.getCurrentItem();
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						x1 = event.getX();
						break;

					case MotionEvent.ACTION_UP:
						x2 = event.getX();
						// swipe distance is measured, but no action is taken on it
						if (Math.abs(x2 - x1) > MIN_DISTANCE)
						{
						}
						break;
				}
				// Returning false lets the pager still receive the touch and swipe normally.
				return false;
			}
		});
	}

	/**
	 * Swipe threshold in pixels, compared with the distance between the down and up positions; x1
	 * and x2 keep those positions between events.
	 */
	static final int MIN_DISTANCE = 200;
	private float x1, x2;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first steps through the WebView's history, and only closes the screen when there is
		// nothing to go back to.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
		{
			if (mWebView.canGoBack())
			{
				mWebView.goBack();
				Log.d("BACK URL", "" + mWebView.getUrl());
			}
			else
			{
				this.finish();
			}
			// Returning true consumes the back key so the default handling does not also finish
			// the activity.
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// stopLoading halts any load in progress and WebView.onPause pauses the view's processing;
		// onResume below resumes it.
		mWebView.stopLoading();
		mWebView.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mWebView.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Landscape gives the web frame the whole screen: the bars, banner, refresh row and
		// scrolling text are hidden and the text's animation stopped.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			params.height = LayoutParams.MATCH_PARENT;
			params.width = LayoutParams.MATCH_PARENT;
			relMain.requestLayout();
			txtStream.clearAnimation();
			relBanner.setVisibility(View.GONE);
			relRefresh.setVisibility(View.GONE);
			txtStream.setVisibility(View.GONE);
			frameBottomBarLayout.setVisibility(View.GONE);
			relTopBarLayout.setVisibility(View.GONE);

		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// Portrait restores the half-screen player size of videos (half the longer side, the
			// portrait height, whatever the orientation at creation); the other pages fill the
			// screen again. The refresh button and the scrolling text come back only for livetv.
			params.height = from.equals("videos") ? (Math.max(height, width) / 2) - minusValue : LayoutParams.MATCH_PARENT;
			params.width = LayoutParams.MATCH_PARENT;
			frameBottomBarLayout.setVisibility(View.VISIBLE);
			relTopBarLayout.setVisibility(View.VISIBLE);
			relBanner.setVisibility(View.VISIBLE);
			if (from.equals("livetv"))
			{
				relRefresh.setVisibility(View.VISIBLE);
				txtStream.setVisibility(View.VISIBLE);
				txtStream.startAnimation(animLinear);
			}
		}
	}

	/**
	 * Default client set in onCreate; playVideo replaces it with its own client.
	 */
	private class SampleWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Each link the page follows is loaded again in this same WebView, so navigation stays
			// inside this screen.
			Log.d("Cliecked URL", url);
			view.loadUrl(url);
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			dialog.dismiss();
			// For livetv the refresh row appears once the first page has loaded.
			if (from.equals("livetv"))
			{
				relRefresh.setVisibility(View.VISIBLE);
				mWebView.performClick();
			}
		}

		@Override
		public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error)
		{
			Log.d("Error", error.toString());
			// Pages whose certificate fails are not loaded; the error is only logged.
			handler.cancel();
		}
	}

	private void playVideo()
	{
		try
		{
			// The settings are applied again here because playVideo is also reached from the
			// refresh button, after onCreate.
			mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
			mWebView.setWebChromeClient(new WebChromeClient());
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setAllowFileAccess(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.setInitialScale(100);
			mWebView.getSettings().setSaveFormData(true);
			mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			mWebView.getSettings().setDomStorageEnabled(true);

			// Replaces the client set in onCreate; this one dismisses the progress dialog and, for
			// livetv, shows the refresh row and sends a synthetic touch.
			mWebView.setWebViewClient(new WebViewClient()
			{
				@Override
				public void onPageFinished(WebView view, String url)
				{
					dialog.dismiss();
					if (from.equals("livetv"))
					{
						relRefresh.setVisibility(View.VISIBLE);
						// Sends a touch at (75, 75) pixels inside the WebView after the page
						// loads.
						simulateEventDown(mWebView, 75, 75);
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl)
				{

				}
			});
			mWebView.requestFocus(View.FOCUS_DOWN);
			mWebView.setOnTouchListener(new View.OnTouchListener()
			{
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View view, MotionEvent event)
				{
					// swallow drag gestures so the player does not scroll
					switch (event.getAction())
					{
						case MotionEvent.ACTION_MOVE:
							return true;

						case MotionEvent.ACTION_UP:
							break;
					}
					return false;
				}
			});
			// For videos the player is an iframe set to 100% width and height inside a body with
			// no margin, padding or scrolling, so it fills the WebView; rel=0 is passed on the
			// embed URL.
			if (from.equals("videos"))
			{
				String videoHtml = "<html><body style=\"margin: 0px; padding:0px; height: 100%; overflow:hidden;\">";
				videoHtml = videoHtml
						+ "<iframe width=\"100%\" height=\"100%\" src=\"http://www.youtube.com/embed/"
						+ videoId + "?rel=0\" frameborder=\"0\" allowfullscreen></iframe>";
				videoHtml = videoHtml + "</body></html>";
				// The HTML is given directly as data with the text/html MIME type and no encoding
				// argument.
				mWebView.loadData(videoHtml, "text/html", null);
			}
			else
			{
				// Every from value other than videos loads the page bundled in the app's assets.
				mWebView.loadUrl("file:///android_asset/htmlfile.html");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The period is seconds * 3000 milliseconds, so pageSwitcher(5) moves pages every 15000 ms,
	 * starting at once since the delay is 0.
	 */
	public void pageSwitcher(int seconds)
	{
		timer = new Timer();
		timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 3000);
	}

	void simulateEventDown(View v, long x, long y)
	{
		v.requestFocus(View.FOCUS_DOWN);
		// Builds an ACTION_MOVE event at (x, y) with equal down and event times and no meta state,
		// and dispatches it to the view as if it came from the screen.
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
	}

	/**
	 * Runs on the Timer's thread and posts each page change to the UI thread, since the ViewPager
	 * may only be touched there.
	 */
	class RemindTask extends TimerTask
	{
		@Override
		public void run()
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Trace from page = 1: the pager moves to 1, 2 and 3 on three runs; on the
					// fourth run page is 4, so the timer is cancelled, a new one is started and
					// page resets to 0, after which the cycle repeats from 0.
					if (page > 3)
					{
						timer.cancel();
						pageSwitcher(5);
						page = 0;
					}
					else
					{
						mPager.setCurrentItem(page++);
					}
				}
			});
		}
	}
}
