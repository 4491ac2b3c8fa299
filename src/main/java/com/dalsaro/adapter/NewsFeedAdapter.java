/*
 * Binds a list of news-feed posts to ListView rows. Each post's type code chooses the row's title
 * and picture, the row shows like and comment counts, and the post date becomes a relative age
 * such as "3 hours ago". getView also attaches click listeners to each row. Liking goes through
 * Retrofit to the app's server and writes the returned count back into the shared post list.
 * Comment, likes, share and image taps start other activities, a share chooser or a full-screen
 * image dialog. Link posts get a thumbnail from a YouTube video id or, for other links, from the
 * artwork that asyncSoundCloud fetches asynchronously.
 */
package com.dalsaro.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaro.App;
import com.dalsaro.CommentActivity;
import com.dalsaro.LikesActivity;
import com.dalsaro.NewsFeedActivity;
import com.dalsaro.R;
import com.dalsaro.WebviewActivity;
import com.dalsaro.common.ImageLoader;
import com.dalsaro.response.LikeUnikeResponse;
import com.dalsaro.response.NewsFeedResponse;
import com.dalsaro.response.SoundCloudResponse;
import com.dalsaro.rest.ApiClient;
import com.dalsaro.rest.ApiInterface;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NewsFeedAdapter extends BaseAdapter {

    Context context;
    ArrayList<NewsFeedResponse.Data> arrayNewsFeed;
    /**
     * Reassigned by every getView call to the holder of the row being bound, so after a call it
     * refers to that row's views.
     */
    ViewHolder holder;
    /**
     * width is the available row width in pixels, and each picture is given a height of width / 2
     * + 20, so 1080 gives 560. likes keeps the last totalLike returned by the like call.
     */
    int width, likes;
    ImageLoader loader;
    /**
     * The application object, cast in the constructor and used for the connectivity check and the
     * error popup before a like request.
     */
    App app;

    /**
     * The context's application context must be an App, or the cast below throws
     * ClassCastException. The comment listener also casts context to Activity, so an Activity is
     * expected here.
     */
    public NewsFeedAdapter(Context context, ArrayList<NewsFeedResponse.Data> arrayNewsFeed, int width) {
        this.context = context;
        this.arrayNewsFeed = arrayNewsFeed;
        this.width = width;
        loader = new ImageLoader(context);
        app = (App) context.getApplicationContext();
    }

    /**
     * One view type, whose rows are never recycled, so ListView only hands back a view that was
     * built for that same position, however many rows the list has or gets.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public int getCount() {
        // The list is not copied, so the count follows whatever the caller or the like callback
        // has put in it.
        return arrayNewsFeed.size();
    }


    @Override
    public Object getItem(int position) {
        return arrayNewsFeed.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when posts are inserted or removed and are
        // not stable.
        return position;
    }

    /**
     * Binds the post at position in two stages: first the content (title, picture, detail, counts,
     * colours, age) inside one try, then the click listeners, which are attached even when the
     * content binding threw part way. Each listener reads arrayNewsFeed.get(position) at click
     * time, so it sees later changes to that post.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (view == null) {
            holder = new ViewHolder();
            // Inflating with a null parent drops the root's XML layout params, so the picture
            // height is set explicitly just below from width.
            view = inflater.inflate(R.layout.row_newsfeed, null);
            holder.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            holder.txtDetail = (TextView) view.findViewById(R.id.txtDetail);
            holder.txtTime = (TextView) view.findViewById(R.id.txtTime);
            holder.txtLikeCount = (TextView) view.findViewById(R.id.txtLikeCount);
            holder.txtCommentCount = (TextView) view.findViewById(R.id.txtCommentCount);
            holder.txtLike = (TextView) view.findViewById(R.id.txtLike2);
            holder.txtComment = (TextView) view.findViewById(R.id.txtComment2);
            holder.txtShare = (TextView) view.findViewById(R.id.txtShare);
            holder.image = (ImageView) view.findViewById(R.id.imageViewContent);
            holder.image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width / 2 + 20));
            holder.image.setTag(position);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        try {

            // ef_title carries a type code, not text: "0" is a picture, "1" a link and "2" a
            // program. Any other value sets neither the title nor the picture. A null ef_title
            // throws here, and the outer catch then skips the rest of the content binding.
            if (arrayNewsFeed.get(position).ef_title.equals("0")) {
                holder.txtTitle.setText("DalsaRo posted a Picture");
                Picasso.with(context).load(App.IMAGEURL_NEWSFEED + arrayNewsFeed.get(position).ef_image).into(holder.image);
            } else if (arrayNewsFeed.get(position).ef_title.equals("1")) {
                holder.txtTitle.setText("DalsaRo posted a Link");

                String webLink = arrayNewsFeed.get(position).ef_web_link;

                // Video id: with "=", take everything after the first "=" and cut at the first "&",
                // if any, when longer than 12 characters, e.g. "watch?v=abcDEF12345&t=30" gives
                // "abcDEF12345&t=30" (16 chars) and then "abcDEF12345". Without "=", take the last
                // path segment, e.g. "youtu.be/abcDEF12345" gives "abcDEF12345".
                if (webLink.contains("youtu")) {
                    String youTubeVideoId = null;

                    if (webLink.contains("=")) {
                        youTubeVideoId = webLink.substring(webLink.indexOf("=") + 1, webLink.length()).trim();
                        if (youTubeVideoId.length() > 12 && youTubeVideoId.contains("&")) {
                            youTubeVideoId = youTubeVideoId.substring(0, youTubeVideoId.indexOf("&")).trim();
                        }
                    } else {
                        youTubeVideoId = webLink.substring(webLink.lastIndexOf("/") + 1, webLink.length()).trim();
                    }
                    // Spaces are stripped from the id before it goes into the thumbnail path, so
                    // "abc DEF" becomes "abcDEF".
                    String video_img = "http://img.youtube.com/vi/" + youTubeVideoId.replaceAll(" ", "") + "/0.jpg";
                    Picasso.with(context).load(video_img).into(holder.image);
                } else {
                    // Any link without "youtu" is treated as a SoundCloud track URL. The picture
                    // stays empty until that lookup answers, and stays empty if no artwork comes
                    // back.
                    asyncSoundCloud(webLink, holder.image);
                }

            } else if (arrayNewsFeed.get(position).ef_title.equals("2")) {
                holder.txtTitle.setText("DalsaRo posted a Program");
                Picasso.with(context).load(App.IMAGEURL_NEWSFEED + arrayNewsFeed.get(position).ef_image).into(holder.image);
            }

            // A null or empty description hides the detail text instead of leaving a blank line.
            if (arrayNewsFeed.get(position).ef_desc != null && arrayNewsFeed.get(position).ef_desc.length() > 0) {
                holder.txtDetail.setText(arrayNewsFeed.get(position).ef_desc);
            } else {
                holder.txtDetail.setVisibility(View.GONE);
            }

            // The totals are strings from the server and are shown as they are, so "12" becomes
            // "12 Likes".
            holder.txtLikeCount.setText(arrayNewsFeed.get(position).ef_total_like + " Likes");
            holder.txtCommentCount.setText(arrayNewsFeed.get(position).ef_total_comments + " Comments");

            // Only the exact string "0" means not liked (dark gray), and any other value is shown
            // as liked (blue). The comment colour below follows the same rule.
            if (arrayNewsFeed.get(position).is_like.equals("0")) {
                holder.txtLike.setTextColor(context.getResources().getColor(R.color.dark_gray));
            } else {
                holder.txtLike.setTextColor(context.getResources().getColor(R.color.blue));
            }

            if (arrayNewsFeed.get(position).is_comment.equals("0")) {
                holder.txtComment.setTextColor(context.getResources().getColor(R.color.dark_gray));
            } else {
                holder.txtComment.setTextColor(context.getResources().getColor(R.color.blue));
            }

            // Date and time come as separate fields and are joined with a space to fit the
            // "yyyy-MM-dd HH:mm:ss" pattern. A null field becomes "null" in the string, so parsing
            // fails and the age label keeps its previous content.
            String date = arrayNewsFeed.get(position).ef_prog_date + " " + arrayNewsFeed.get(position).ef_prog_time;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                format.parse(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (date != null && date.length() > 0) {
                Date startDate = null;
                try {
                    startDate = format.parse(date);
                    System.out.println(startDate);

                    Date endDate = new Date();

                    // The elapsed milliseconds are split into whole days, hours, minutes and
                    // seconds by repeated division and subtraction. For example, 90,061,000 ms
                    // gives 1 day, 1 hour, 1 minute and 1 second, and only the largest non-zero
                    // unit is shown, here "1 days ago".
                    long difference = endDate.getTime() - startDate.getTime();
                    // 24 * 60 * 60 * 1000 is 86,400,000, which fits in an int, so the product does
                    // not overflow before it is promoted for the long division.
                    long days = difference / (24 * 60 * 60 * 1000);
                    difference = difference - (24 * 60 * 60 * 1000) * days;

                    long hours = difference / (60 * 60 * 1000);
                    difference = difference - (60 * 60 * 1000) * hours;

                    long min = difference / (60 * 1000);
                    difference = difference - (60 * 1000) * min;

                    long sec = difference / 1000;

                    if (days > 0) {

                        String daywithOnlyDay = String.valueOf(days);

                        // A day count of five or more digits, meaning 10,000 days or more, hides
                        // the label instead of showing a huge age.
                        if (daywithOnlyDay.length() > 4) {
                            holder.txtTime.setText("");
                            holder.txtTime.setVisibility(View.GONE);
                        } else {
                            holder.txtTime.setText(days + " days ago");
                        }


                    } else if (hours > 0) {
                        holder.txtTime.setText(hours + " hours ago");
                    } else if (min > 0) {
                        holder.txtTime.setText(min + " minutes ago");
                    } else if (sec > 0) {
                        holder.txtTime.setText(sec + " seconds ago");
                    } else {
                        holder.txtTime.setText("");
                        holder.txtTime.setVisibility(View.GONE);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.txtTime.setText("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The server decides between like and unlike. Its totalLike replaces the post's count, the
        // post's like state flips when it succeeded, and the whole list is then redrawn through
        // NewsFeedActivity.adapter.
        holder.txtLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without connectivity no request is made, and the strNetError message is shown in
                // a dialog instead.
                if (app.isInternetAvail(context)) {

                    Retrofit retrofit = ApiClient.getClient();

                    ApiInterface apiInterface = retrofit.create(ApiInterface.class);
                    // The request sends the stored userId and the post's ef_id, and the server
                    // alone decides whether this is a like or an unlike.
                    Call<LikeUnikeResponse> call = apiInterface.asyncLikeUnlike(App.METHOD_LIKE_UNLIKE, App.sharePrefrences.getStringPref("userId"), arrayNewsFeed.get(position).ef_id);

                    call.enqueue(new Callback<LikeUnikeResponse>() {
                        @Override
                        public void onResponse(Call<LikeUnikeResponse> call, retrofit2.Response<LikeUnikeResponse> response) {

                            try {

                                if (response.body() != null) {

                                    // The server's message is toasted for every non-null body,
                                    // whatever its status.
                                    Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();

                                    likes = response.body().totalLike;
                                    arrayNewsFeed.get(position).ef_total_like = String.valueOf(likes);
                                    if (response.body().status == 0) {
                                        arrayNewsFeed.get(position).is_like = arrayNewsFeed.get(position).is_like.equals("0") ? "1" : "0";
                                    }
                                    NewsFeedActivity.adapter.notifyDataSetChanged();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<LikeUnikeResponse> call, Throwable t) {

                            // A failed call is only logged, with an empty tag, and the post and
                            // the row are left unchanged.
                            Log.e("", t.toString());
                        }
                    });
                } else {
                    app.popup.showMessageDialog(context, null, context.getResources().getString(R.string.strNetError));
                }
            }
        });

        // Opens the comments for this post by passing ef_id as eventId, then finishes the current
        // activity, which needs context to be an Activity.
        holder.txtComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("eventId", arrayNewsFeed.get(position).ef_id);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });

        holder.txtLikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the comment button, this opens the likes list on top without finishing
                // the current activity.
                final Intent intent = new Intent(context, LikesActivity.class);
                intent.putExtra("eventId", arrayNewsFeed.get(position).ef_id);
                context.startActivity(intent);
            }
        });

        holder.txtShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The header follows the same type codes as the row title. An unknown code leaves
                // it empty, so the shared text is then just the program title and a newline.
                String headerMsg = "";
                if (arrayNewsFeed.get(position).ef_title.equals("0")) {
                    headerMsg = "DalsaRo posted a picture";
                } else if (arrayNewsFeed.get(position).ef_title.equals("1")) {
                    headerMsg = "DalsaRo posted a Link";
                } else if (arrayNewsFeed.get(position).ef_title.equals("2")) {
                    headerMsg = "DalsaRo posted a Program";
                }

                String shareBody = arrayNewsFeed.get(position).ef_prog_title;
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "DalsaRo");
                emailIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "\n" + headerMsg);

                try {
                    // The chooser offers any app that accepts text/plain. If none can be started,
                    // a toast is shown instead.
                    context.startActivity(Intent.createChooser(emailIntent, "Share this App..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A post with a non-empty web link opens it in WebviewActivity, tagged with from
                // "newsfeed". Otherwise the post's picture is shown in a full-screen dialog.
                String webLink = arrayNewsFeed.get(position).ef_web_link;

                if (webLink != null && webLink.length() > 0) {
                    final Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("url", webLink);
                    intent.putExtra("from", "newsfeed");
                    context.startActivity(intent);
                } else {
                    // The translucent no-title theme, black background and MATCH_PARENT size make
                    // the dialog cover the whole screen with the picture centred.
                    final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.BLACK));
                    dialog.setContentView(R.layout.imageview_newsfeed);
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.gravity = Gravity.CENTER;
                    wlp.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    window.setAttributes(wlp);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    // The dialog loads its own copy of the picture into imageViewFull, using the
                    // same type-code rules as the row.
                    final ImageView image = (ImageView) dialog.findViewById(R.id.imageViewFull);

                    if (arrayNewsFeed.get(position).ef_title.equals("0")) {
                        Picasso.with(context).load(App.IMAGEURL_NEWSFEED + arrayNewsFeed.get(position).ef_image).into(image);
                    } else if (arrayNewsFeed.get(position).ef_title.equals("1")) {   //link

                        if (webLink.contains("youtu")) {
                            String youTubeVideoId = null;

                            if (webLink.contains("=")) {
                                youTubeVideoId = webLink.substring(webLink.indexOf("=") + 1, webLink.length()).trim();
                                if (youTubeVideoId.length() > 12 && youTubeVideoId.contains("&")) {
                                    youTubeVideoId = youTubeVideoId.substring(0, youTubeVideoId.indexOf("&")).trim();
                                }
                            } else {
                                youTubeVideoId = webLink.substring(webLink.lastIndexOf("/") + 1, webLink.length()).trim();
                            }
                            String video_img = "http://img.youtube.com/vi/" + youTubeVideoId.replaceAll(" ", "") + "/0.jpg";
                            Picasso.with(context).load(video_img).into(image);
                        } else {
                            asyncSoundCloud(webLink, image);
                        }

                    } else if (arrayNewsFeed.get(position).ef_title.equals("2")) {
                        holder.txtTitle.setText("DalsaRo posted a Program");
                        Picasso.with(context).load(App.IMAGEURL_NEWSFEED + arrayNewsFeed.get(position).ef_image).into(image);
                    }

                    // The dialog is shown right away, and the picture appears when its load
                    // completes.
                    dialog.show();
                }
            }
        });


        return view;
    }

    private class ViewHolder {
        TextView txtTitle, txtDetail, txtLike, txtComment, txtShare, txtTime, txtLikeCount, txtCommentCount;
        ImageView image;
    }

    /**
     * Returns a representative frame of the video at videoPath, or throws a Throwable that wraps
     * the original exception's message. On API 14 and up the path is passed with an empty header
     * map. The retriever is released in finally on both success and failure.
     */
    public static Bitmap getImageFromVideo(String videoPath) throws Throwable {

        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            return mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new Throwable(
                    "Exception in retriveVideoFrameFromVideo(String videoPath)"
                            + ex.getMessage());
        } finally {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
    }

    /**
     * Resolves trackUrl through api.soundcloud.com and loads the returned artwork_url into img. A
     * missing or empty artwork URL leaves the image unchanged, and failures are only logged.
     */
    public void asyncSoundCloud(final String trackUrl, final ImageView img) {

        // A separate Retrofit instance with the SoundCloud base URL and a Gson converter is built
        // on every call. It is independent of ApiClient.getClient(), which the like request uses.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiClient.SOUNDCLOUD_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface apiInterface = retrofit.create(ApiInterface.class);

        // Passes a client id, the response format "json" and the track URL to resolve.
        Call<SoundCloudResponse> call = apiInterface.asyncSoundCloud("YOUR_SOUNDCLOUD_CLIENT_ID", "json", trackUrl);

        call.enqueue(new Callback<SoundCloudResponse>() {
            @Override
            public void onResponse(Call<SoundCloudResponse> call, retrofit2.Response<SoundCloudResponse> response) {

                try {

                    if (response.body() != null) {

                        if (response.body().artwork_url != null && response.body().artwork_url.length() > 0) {
                            Picasso.with(context).load(response.body().artwork_url).into(img);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<SoundCloudResponse> call, Throwable t) {

                Log.e("", t.toString());
            }
        });
    }
}
