/*
 * Shows the user's news feed in a pull-to-refresh list and sets the bottom navigation icons for
 * this screen. onCreate starts the first fetch, and each pull-down calls onRefresh, which runs the
 * same fetch again after a short delay. asyncNewsFeed replaces the list's adapter with one built
 * from the latest response. The progress dialog opens at the start of each fetch and is dismissed
 * on every response and failure path, while onLoad resets the list's indicators.
 */
package com.dalsaro;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaro.adapter.NewsFeedAdapter;
import com.dalsaro.common.CustomProgressDialog;
import com.dalsaro.common.XListView;
import com.dalsaro.response.NewsFeedResponse;
import com.dalsaro.rest.ApiClient;
import com.dalsaro.rest.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

public class NewsFeedActivity extends BaseActivity implements XListView.IXListViewListener {
    XListView listNewsFeed;
    CustomProgressDialog dialog;
    TextView tvNoDataFound;
    ArrayList<NewsFeedResponse.Data> arrayNewsFeed;
    LinearLayout linearBottom;
    /**
     * Static, so other code can reach the adapter from the most recent successful load; each such
     * load replaces it.
     */
    public static NewsFeedAdapter adapter;
    Handler mHandler;
    /**
     * Real display width in pixels, passed to each NewsFeedAdapter.
     */
    int width,height;
    Point size = new Point();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.inflate(NewsFeedActivity.this, R.layout.activity_newsfeed, linearContentLayout);
        getWindowManager().getDefaultDisplay().getRealSize(size);
        width = size.x;
        height = size.y;
        mHandler = new Handler();
        tvNoDataFound = (TextView) findViewById(R.id.tvNoDataFound);
        listNewsFeed = (XListView) findViewById(R.id.list_newsfeed);
        // Only pull-to-refresh is active; the listener also receives onLoadMore, but load-more is
        // switched off here.
        listNewsFeed.setPullLoadEnable(false);
        listNewsFeed.setPullRefreshEnable(true);
        // setting listener
        listNewsFeed.setXListViewListener(this);
        listNewsFeed.setVisibility(View.VISIBLE);
        // The radio item gets its highlighted (_y) icon and the others get their plain ones.
        imgRadio.setImageResource(R.drawable.radio_y);
        imgLivetv.setImageResource(R.drawable.live_tv);
        imgVideos.setImageResource(R.drawable.videos);
        imgContacts.setImageResource(R.drawable.conacts);
        imgProfile.setImageResource(R.drawable.time_table);
        linearVideos.setClickable(true);
        linearRadio.setClickable(true);
        linearLiveTv.setClickable(true);
        linearLiveTv.setClickable(true);
        linearProfile.setClickable(true);
        dialog = new CustomProgressDialog(NewsFeedActivity.this);

        if (app.isInternetAvail(NewsFeedActivity.this)) {
            asyncNewsFeed();
        } else {
            app.popup.showMessageDialog(NewsFeedActivity.this, null, getResources().getString(R.string.strNetError));
        }
        listNewsFeed.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Each touch on the list re-applies the system UI flags so that bars the system
                // has shown are hidden again. From API 12 up to before KitKat a plain flag value
                // is used, and KitKat and later get the immersive-sticky hide-navigation flags.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    NewsFeedActivity.this.getWindow().getDecorView().setSystemUiVisibility(8);
                }
                else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    NewsFeedActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
                // Returning false leaves the event unconsumed, so the list still scrolls and
                // handles its own touches.
                return false;
            }
        });
    }

    /**
     * Stops both the refresh header and the load-more footer animations of the list.
     */
    private void onLoad() {
        listNewsFeed.stopRefresh();
        listNewsFeed.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("=onLoadMore for strTabTag=TimelineFollowingFragment");
                try {
                    System.out.println("==Following has more list==");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onLoad();
            }
        }, 800);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // After an 800 ms delay the fetch is only enqueued, so onLoad clears the refresh header
        // right away while the progress dialog stays up until the response arrives.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("=onLoadMore for strTabTag=TimelineFollowingFragment");
                try {
                    if (app.isInternetAvail(NewsFeedActivity.this)) {
                        asyncNewsFeed();
                    } else {
                        app.popup.showMessageDialog(NewsFeedActivity.this, null, getResources().getString(R.string.strNetError));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onLoad();
            }
        }, 800);
    }

    public void asyncNewsFeed() {
        dialog.show();
        ApiInterface methods = ApiClient.getClient().create(ApiInterface.class);
        // The request carries the user id stored in shared preferences under "userId".
        Call<NewsFeedResponse> res = methods.asyncNewsFeed(App.METHOD_NEWSFEED,App.sharePrefrences.getStringPref("userId"));
        res.enqueue(new Callback<NewsFeedResponse>() {
            @Override
            public void onResponse(Call<NewsFeedResponse> call, retrofit2.Response<NewsFeedResponse> response) {
                try {
                    Log.d("Request", call.request().url().toString());
                    // Status "0" means success. A null body throws here and is caught below, where
                    // the only action is to dismiss the dialog.
                    String statusCode=String.valueOf(response.body().status);
                    if(statusCode!=null&&statusCode.length()>0&&statusCode.equals("0")) {
                        // A success with null or empty data leaves the current adapter, and so the
                        // previous items, on screen.
                        if (response.body().data != null && response.body().data.size() > 0) {
                            arrayNewsFeed = new ArrayList<>();
                            arrayNewsFeed.addAll(response.body().data);
                            if (arrayNewsFeed.size() > 0) {
                                // A new adapter replaces the old one, so a refresh shows exactly
                                // the latest response rather than appending to what was there.
                                adapter = new NewsFeedAdapter(NewsFeedActivity.this, arrayNewsFeed, width);
                                listNewsFeed.setAdapter(adapter);
                                dialog.dismiss();
                            }else{
                                dialog.dismiss();
                            }
                        } else {
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                        // Any non-zero status shows the server's message as a toast.
                        Toast.makeText(NewsFeedActivity.this,response.body().message,Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<NewsFeedResponse> call, Throwable t) {
                // Network or parse failures only log and hide the dialog; the list keeps what it
                // already had.
                Log.e("", t.toString());
                dialog.dismiss();
                dialog.dismiss();
            }
        });

    }
}
