/*
 * Lists the channel's latest videos. onCreate marks Videos as the current tab, shows the shared
 * search bar, wires filtering and taps, then fetches when online. asyncLatestVideos calls YouTube
 * through its own Retrofit instance, reverses the items before giving them to LatestVideosAdapter,
 * and toggles tvNoDataFound. Typing filters through the adapter once it exists. A tap sends the
 * item's videoId to WebviewActivity with "from" set to "videos".
 */
package com.dalsaro;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsaro.adapter.LatestVideosAdapter;
import com.dalsaro.common.CustomProgressDialog;
import com.dalsaro.response.LatestVideosResponse;
import com.dalsaro.rest.ApiClient;
import com.dalsaro.rest.ApiInterface;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The channel's latest videos, searchable by title from the top bar. A tap plays the video in
 * WebviewActivity.
 */
public class LatestVideosActivity extends BaseActivity {
    ListView listVideos;
    TextView tvNoDataFound;
    CustomProgressDialog dialog;
    /**
     * Null until the first non-empty response, which is why both the search listener and the tap
     * use it only after a load.
     */
    LatestVideosAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.inflate(LatestVideosActivity.this, R.layout.activity_latest_videos, linearContentLayout);
        App.DisableResideMenu(resideMenu);
        imgRadio.setImageResource(R.drawable.radio);
        imgLivetv.setImageResource(R.drawable.live_tv);
        imgVideos.setImageResource(R.drawable.videos_y);
        imgContacts.setImageResource(R.drawable.conacts);
        imgProfile.setImageResource(R.drawable.time_table);
        // Videos is the current screen, so its bottom button is the only one made unclickable.
        linearVideos.setClickable(false);
        linearRadio.setClickable(true);
        linearLiveTv.setClickable(true);
        linearContacts.setClickable(true);
        linearProfile.setClickable(true);
        dialog = new CustomProgressDialog(LatestVideosActivity.this);
        listVideos = (ListView) findViewById(R.id.listVideos);
        tvNoDataFound = (TextView) findViewById(R.id.tvNoDataFound);
        // The search bar belongs to BaseActivity and is made visible here.
        lnrSearch.setVisibility(View.VISIBLE);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text typed before the list has loaded is not applied once the adapter arrives.
                if (adapter != null) {
                    // Filters on every change of the text, with the whole current text.
                    adapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        listVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(LatestVideosActivity.this, WebviewActivity.class);
                intent.putExtra("from", "videos");
                // The tapped row comes from adapter.getItem, and its id.videoId travels as the
                // "videoUrl" extra.
                intent.putExtra("videoUrl", ((LatestVideosResponse.Items) adapter.getItem(position)).id.videoId);
                startActivity(intent);
            }
        });

        if (app.isInternetAvail(LatestVideosActivity.this)) {
            asyncLatestVideos();
        } else {
            app.popup.showMessageDialog(LatestVideosActivity.this, null, getResources().getString(R.string.strNetError));
        }
    }

    public void asyncLatestVideos() {
        dialog.show();
        // A separate client on YOUTUBE_BASE_URL with a Gson converter, built on each call rather
        // than taken from ApiClient.getClient().
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiClient.YOUTUBE_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        // The first page: no page token yet.
        Call<LatestVideosResponse> call = apiInterface.asyncLatestVideos("YOUR_YOUTUBE_API_KEY", "YOUR_CHANNEL_ID", "snippet", "date", null, "20");
        call.enqueue(new Callback<LatestVideosResponse>() {
            @Override
            public void onResponse(Call<LatestVideosResponse> call, retrofit2.Response<LatestVideosResponse> response) {
                dialog.dismiss();
                try {
                    // The body is checked for null here; an empty or missing item list shows the
                    // no-data view.
                    if (response.body() != null && response.body().items != null && response.body().items.size() > 0) {
                        // The search answers newest first and the adapter reverses what it is
                        // given, so it is handed the oldest first.
                        ArrayList<LatestVideosResponse.Items> items = new ArrayList<>(response.body().items);
                        // Example: newest-first [C, B, A] becomes [A, B, C] and the adapter
                        // reverses it back, so C still shows first.
                        Collections.reverse(items);
                        adapter = new LatestVideosAdapter(LatestVideosActivity.this, items, false);
                        listVideos.setAdapter(adapter);
                        // Hidden again in case an earlier state showed it.
                        tvNoDataFound.setVisibility(View.GONE);
                    } else {
                        tvNoDataFound.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<LatestVideosResponse> call, Throwable t) {
                Log.e("", t.toString());
                dialog.dismiss();
                // The no-data view is shown, and any list already shown stays under it.
                tvNoDataFound.setVisibility(View.VISIBLE);
            }
        });
    }
}
