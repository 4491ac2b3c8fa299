/*
 * Shows and adds comments for one post. onCreate reads the "eventId" extra, wires the send button
 * and, when online, loads the list with asyncListComment. Sending trims the text, turns away an
 * empty one and hands it to asyncAddComment, which posts it with the stored userId. On status 0 it
 * clears the field and calls asyncListComment again, so a new comment appears only through that
 * second request. Both requests share one progress dialog, shown before each call and dismissed
 * first in every callback.
 */
package com.dalsaro;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dalsaro.adapter.CommentAdapter;
import com.dalsaro.common.CustomProgressDialog;
import com.dalsaro.response.AddCommentResponse;
import com.dalsaro.response.CommentsListResponse;
import com.dalsaro.rest.ApiClient;
import com.dalsaro.rest.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The comments of one news feed post ("eventId" extra) and a field to add one.
 */
public class CommentActivity extends BaseActivity {
    ListView listComments;
    EditText etComment;
    /**
     * Shared by both requests; after a successful add it is dismissed and then shown again by the
     * reload.
     */
    CustomProgressDialog dialog;
    /**
     * Read once in onCreate and sent by both requests; getStringExtra gives null when the extra is
     * absent.
     */
    String eventId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen's layout goes into BaseActivity's content area, below the shared top and
        // bottom bars.
        ViewGroup.inflate(CommentActivity.this, R.layout.activity_comment, linearContentLayout);
        App.DisableResideMenu(resideMenu);
        // No bottom-bar tab is this screen's: activity_base's icons and clickable entries stay.
        dialog = new CustomProgressDialog(CommentActivity.this);
        eventId = getIntent().getStringExtra("eventId");
        listComments = (ListView) findViewById(R.id.listComments);
        etComment = (EditText) findViewById(R.id.etComment);
        findViewById(R.id.txtSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so "  " counts as empty and "  hi " is sent as "hi".
                String text = etComment.getText().toString().trim();
                if (text.length() == 0) {
                    Toast.makeText(CommentActivity.this, "Please enter a comment", Toast.LENGTH_SHORT).show();
                } else if (app.isInternetAvail(CommentActivity.this)) {
                    asyncAddComment(text);
                } else {
                    app.popup.showMessageDialog(CommentActivity.this, null, getResources().getString(R.string.strNetError));
                }
            }
        });

        // The list loads only here at start; offline, it stays empty until a comment is added and
        // the reload runs.
        if (app.isInternetAvail(CommentActivity.this)) {
            asyncListComment();
        } else {
            app.popup.showMessageDialog(CommentActivity.this, null, getResources().getString(R.string.strNetError));
        }
    }

    public void asyncListComment() {
        dialog.show();
        ApiClient.getClient().create(ApiInterface.class)
                .asyncListComment(App.METHOD_LIST_COMMENT, eventId).enqueue(new Callback<CommentsListResponse>() {
            @Override
            public void onResponse(Call<CommentsListResponse> call, retrofit2.Response<CommentsListResponse> response) {
                dialog.dismiss();
                try {
                    // An empty list gets no adapter; the server's message is shown instead.
                    if (response.body().status == 0 && response.body().data != null && response.body().data.size() > 0) {
                        // The adapter gets its own list built from the response data.
                        listComments.setAdapter(new CommentAdapter(CommentActivity.this, new ArrayList<>(response.body().data)));
                    } else {
                        // Reached for a non-zero status and for an empty or null data list alike.
                        Toast.makeText(CommentActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CommentsListResponse> call, Throwable t) {
                // On a network failure only the log and the dialog change; the list keeps what it
                // showed.
                Log.e("", t.toString());
                dialog.dismiss();
            }
        });
    }

    public void asyncAddComment(String text) {
        dialog.show();
        ApiClient.getClient().create(ApiInterface.class)
                .asyncAddComment(App.METHOD_ADD_COMMENT, App.sharePrefrences.getStringPref("userId"), eventId, text).enqueue(new Callback<AddCommentResponse>() {
            @Override
            public void onResponse(Call<AddCommentResponse> call, retrofit2.Response<AddCommentResponse> response) {
                dialog.dismiss();
                try {
                    // String.valueOf turns status into text, so the check holds for 0 as a number
                    // and for "0" as text.
                    if (String.valueOf(response.body().status).equals("0")) {
                        // The field is cleared before the reload, so a second tap on send cannot
                        // post the same text again.
                        etComment.setText("");
                        // The add response is not used for the list; the whole list is fetched
                        // again.
                        asyncListComment();
                    } else {
                        Toast.makeText(CommentActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AddCommentResponse> call, Throwable t) {
                Log.e("", t.toString());
                dialog.dismiss();
            }
        });
    }

    /**
     * NewsFeedAdapter finished the feed when it opened this screen, so Back opens it again.
     */
    @Override
    public void onBackPressed() {
        // finish() keeps this screen from staying below the new feed screen.
        startActivity(new Intent(CommentActivity.this, NewsFeedActivity.class));
        finish();
    }
}
