/*
 * Lists the server's notifications and opens DetailActivity for a tapped one. onCreate sets the
 * bottom navigation icons, wires the item tap and, when online, runs asyncListNotifications. That
 * method rebuilds the list's adapter from each successful response and keeps the items in
 * arrayNotification for the tap handler. Pulling down calls onRefresh, which repeats the fetch
 * after a short delay, and onLoad resets the list's indicators. The progress dialog opened by each
 * fetch is dismissed on every response and failure path.
 */
package com.dalsaro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaro.adapter.NotificationAdapter;
import com.dalsaro.common.CustomProgressDialog;
import com.dalsaro.common.XListView;
import com.dalsaro.response.NotificationResponse;
import com.dalsaro.rest.ApiClient;
import com.dalsaro.rest.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

public class NotificationActivity extends BaseActivity implements XListView.IXListViewListener {
    CustomProgressDialog dialog;
    XListView list_notification;
    TextView tvNoDataFound;
    Handler mHandler;
    /**
     * Set only by a successful non-empty response; the tap handler indexes into it.
     */
    ArrayList<NotificationResponse.Data> arrayNotification;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Opening this screen hides the badge that MyCustomReceiver shows, on the screen it was
        // shown on: super.onCreate points txtBadgeValue at this screen's own badge.
        if (txtBadgeValue != null) txtBadgeValue.setVisibility(View.GONE);
        super.onCreate(savedInstanceState);
        ViewGroup.inflate(NotificationActivity.this, R.layout.activity_notification, linearContentLayout);
        dialog = new CustomProgressDialog(NotificationActivity.this);
        mHandler = new Handler();
        tvNoDataFound = (TextView)findViewById(R.id.tvNoDataFound);
        list_notification = (XListView)findViewById(R.id.list_notification);
        // Load-more is enabled; its handler, onLoadMore, waits 800 ms and then resets the
        // indicators through onLoad.
        list_notification.setPullLoadEnable(true);
        list_notification.setXListViewListener(this);
        imgRadio.setImageResource(R.drawable.radio);
        imgLivetv.setImageResource(R.drawable.live_tv);
        imgVideos.setImageResource(R.drawable.videos);
        // The contacts item gets its highlighted (_y) icon, marking this screen in the bottom bar.
        imgContacts.setImageResource(R.drawable.conacts_y);
        imgProfile.setImageResource(R.drawable.time_table);
        linearVideos.setClickable(true);
        linearRadio.setClickable(true);
        linearLiveTv.setClickable(true);
        linearContacts.setClickable(true);
        linearProfile.setClickable(true);
        list_notification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(NotificationActivity.this,DetailActivity.class);
                intent.putExtra("from","noti");
                intent.putExtra("title","temp");
                // List positions are one ahead of the array, so a tap at position 1 reads
                // arrayNotification index 0. The detail screen gets the modified time and the
                // message, along with a fixed "from" marker and title.
                intent.putExtra("time",arrayNotification.get(position-1).adn_modified);
                intent.putExtra("detail",arrayNotification.get(position-1).adn_message);
                startActivity(intent);
            }
        });

        if (app.isInternetAvail(NotificationActivity.this)) {
            asyncListNotifications();
        } else {
            app.popup.showMessageDialog(NotificationActivity.this, null,getResources().getString(R.string.strNetError));
        }
    }

    /**
     * Stops both the refresh header and the load-more footer animations.
     */
    private void onLoad() {
        list_notification.stopRefresh();
        list_notification.stopLoadMore();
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
        // After 800 ms the fetch is enqueued and onLoad runs at once, so the refresh header closes
        // before the response arrives while the progress dialog covers the wait.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("=onLoadMore for strTabTag=TimelineFollowingFragment");
                try {
                    if (app.isInternetAvail(NotificationActivity.this)) {
                        asyncListNotifications();
                    } else {
                        app.popup.showMessageDialog(NotificationActivity.this, null, getResources().getString(R.string.strNetError));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onLoad();
            }
        }, 800);
    }

    public void asyncListNotifications() {
        dialog.show();
        ApiInterface methods = ApiClient.getClient().create(ApiInterface.class);
        // Unlike the news feed request, this one sends no user id.
        Call<NotificationResponse> res = methods.asyncListNotifications(App.METHOD_LIST_NOTIFICATION);
        res.enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, retrofit2.Response<NotificationResponse> response) {
                try {
                    String statusCode=String.valueOf(response.body().status);
                    if(statusCode!=null&&statusCode.length()>0&&statusCode.equals("0")) {
                        // Null or empty data on a success leaves the previous adapter and items in
                        // place.
                        if (response.body().data != null && response.body().data.size() > 0) {
                            arrayNotification = new ArrayList<>();
                            arrayNotification.addAll(response.body().data);
                            if (arrayNotification != null && arrayNotification.size() > 0) {
                                NotificationAdapter adapter = new NotificationAdapter(NotificationActivity.this, arrayNotification);
                                list_notification.setAdapter(adapter);
                            }
                        }
                    } else {
                        // A non-zero status shows the server's message; a null body throws and is
                        // caught below.
                        Toast.makeText(NotificationActivity.this,response.body().message,Toast.LENGTH_SHORT).show();
                    }
                    // Closes the dialog after either status branch, while the catch covers any
                    // exception thrown before this line.
                    dialog.dismiss();
                } catch (Exception e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                Log.e("", t.toString());
                dialog.dismiss();
            }
        });

    }
}
