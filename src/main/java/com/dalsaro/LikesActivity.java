/*
 * Lists who liked one post: onCreate passes the "eventId" extra to asyncListLikes when online, and
 * the callback turns each like into its full name in a plain ArrayAdapter.
 */
package com.dalsaro;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dalsaro.common.CustomProgressDialog;
import com.dalsaro.response.LikesListResponse;
import com.dalsaro.rest.ApiClient;
import com.dalsaro.rest.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The names of those who liked one news feed post ("eventId" extra).
 */
public class LikesActivity extends BaseActivity {
    ListView listLikes;
    CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.inflate(LikesActivity.this, R.layout.activity_likes, linearContentLayout);
        App.DisableResideMenu(resideMenu);
        // No bottom-bar tab is this screen's: activity_base's icons and clickable entries stay.
        dialog = new CustomProgressDialog(LikesActivity.this);
        listLikes = (ListView) findViewById(R.id.listLikes);

        if (app.isInternetAvail(LikesActivity.this)) {
            // eventId is read here and passed on, not kept in a field.
            asyncListLikes(getIntent().getStringExtra("eventId"));
        } else {
            app.popup.showMessageDialog(LikesActivity.this, null, getResources().getString(R.string.strNetError));
        }
    }

    public void asyncListLikes(String eventId) {
        dialog.show();
        ApiClient.getClient().create(ApiInterface.class)
                .asyncListLikes(App.METHOD_LIST_LIKE, eventId).enqueue(new Callback<LikesListResponse>() {
            @Override
            public void onResponse(Call<LikesListResponse> call, retrofit2.Response<LikesListResponse> response) {
                dialog.dismiss();
                try {
                    // Unlike CommentActivity, an empty data list still gets an adapter, which
                    // shows an empty list rather than the server's message.
                    if (response.body().status == 0 && response.body().data != null) {
                        ArrayList<String> names = new ArrayList<>();
                        // One row per like, in the order the server sent them; a name that appears
                        // twice shows twice.
                        for (LikesListResponse.Data like : response.body().data) {
                            names.add(like.u_fullname);
                        }
                        // simple_list_item_1 gives one text row per name.
                        listLikes.setAdapter(new ArrayAdapter<>(LikesActivity.this, android.R.layout.simple_list_item_1, names));
                    } else {
                        // Also reached when data is null, even with status 0.
                        Toast.makeText(LikesActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<LikesListResponse> call, Throwable t) {
                // A network failure leaves the list empty; only the log and the dialog change.
                Log.e("", t.toString());
                dialog.dismiss();
            }
        });
    }
}
