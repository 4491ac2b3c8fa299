/*
 * Robolectric tests that drive the news feed, likes, comments, latest videos, profile editing,
 * testimony recording and contact screens against the inherited test server, asserting on views,
 * started intents, toasts, prefs and the server's request log. A @Before step puts a Picasso
 * instance into Picasso's static singleton slot, so every image URL the screens ask for is
 * recorded in images. Most feed tests log the seed user in through prefs, open the feed with
 * openFeed and address posts by child index with row. Taps are then followed with next or
 * openNext, which take the started intent and open the activity it names.
 */
package com.dalsaro;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsaro.adapter.CommentAdapter;
import com.dalsaro.adapter.NewsFeedAdapter;
import com.dalsaro.common.XListView;
import com.dalsaro.response.CommentsListResponse;
import com.dalsaro.response.NewsFeedResponse;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News feed, likes, comments, latest videos, profile, testimony and contact screens. */
@Config(qualifiers = "w360dp-h2000dp")
public class FeedProfileTest extends AppTest {
    /** The image URLs the app asks Picasso for (image loads themselves fail here). */
    final List<String> images = new ArrayList<>();

    /**
     * images is an instance field, and JUnit makes a new test object for each test, so each test
     * sees only its own image requests.
     */
    @Before
    public void recordImages() throws Exception {
        // The request transformer sees each request before Picasso runs it; it records the URI and
        // hands the request back unchanged, so loading goes on as usual.
        Picasso p = new Picasso.Builder(RuntimeEnvironment.getApplication())
                .requestTransformer(r -> { images.add(r.uri.toString()); return r; }).build();
        // Picasso keeps its shared instance in the private static field singleton; writing it
        // through reflection makes the app's calls for the shared Picasso get p.
        Field f = Picasso.class.getDeclaredField("singleton");
        f.setAccessible(true);
        f.set(null, p);
    }

    /** The prefs MainActivity.asyncLogin stores for the seed user. */
    static void logIn() {
        // Arguments alternate key and value, so this stores ten prefs; countryid keeps its plus
        // sign here.
        prefs("userId", "1", "fullname", "Maria Joseph", "email", "maria@example.com", "phone", "9876543210",
                "dob", "1990-04-12", "city", "Chennai", "address", "12 Church Street", "state", "Tamil Nadu",
                "countryid", "+91", "countryname", "India");
    }

    /**
     * Throws ClassCastException if id names a view that is not a TextView, and
     * NullPointerException if row has no such view.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Five children are the header plus posts 1..4; waiting for that count means every row is
     * bound before row indexes them.
     */
    NewsFeedActivity openFeed() {
        NewsFeedActivity feed = open(NewsFeedActivity.class, intent(NewsFeedActivity.class));
        idleUntil(() -> feed.listNewsFeed.getChildCount() == 5);
        return feed;
    }

    /** The row of post id (1..4): the list's header is row 0. */
    static View row(NewsFeedActivity feed, int id) {
        // Child index equals list position only while the list is at its top, which holds because
        // the feed is never scrolled here and all five children are laid out on the 2000dp-tall
        // screen.
        return feed.listNewsFeed.getChildAt(id);
    }

    /** The activity that the last tap started, checked to be of this type. */
    static Intent next(Activity from, Class<?> type) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each started
        // activity can be taken once; a later call gets the next one or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Compares class names through the intent's component, so a chooser intent, which has
        // none, is read straight from shadowOf instead of through here.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The intent the app started is the one used to open the new screen, so its extras reach that
     * screen.
     */
    static <T extends Activity> T openNext(Activity from, Class<T> type) {
        return open(type, next(from, type));
    }

    @Test
    public void newsFeedForGuestAndUser() throws Exception {
        // Language and stream prefs are set but no userId, so the first News Feed tap is made as a
        // guest.
        prefs("languageId", App.LANGUAGE_ENGLISH, "language", "English", "streamUrl", "http://stream.example/radio/english.mp3");
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        main.findViewById(R.id.txtNewsFeed).performClick();
        // A guest's tap shows the login panel in place and starts nothing.
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearDialogLogin).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());

        // After logIn the same, already open screen lets the tap through, so the check reads the
        // prefs at tap time.
        logIn();
        main.findViewById(R.id.txtNewsFeed).performClick();
        Intent next = next(main, NewsFeedActivity.class);
        NewsFeedActivity feed = open(NewsFeedActivity.class, next);
        idleUntil(() -> feed.listNewsFeed.getChildCount() == 5);
        // The feed request carries the user id from prefs as u_id in its query.
        assertTrue(server.log.stream().anyMatch(l -> l.contains("action=getAllNewsFeed&u_id=1")));
        View link = row(feed, 1), picture = row(feed, 3), program = row(feed, 4);
        assertEquals("DalsaRo posted a Link", text(link, R.id.txtTitle));
        assertEquals("DalsaRo posted a Picture", text(picture, R.id.txtTitle));
        assertEquals("DalsaRo posted a Program", text(program, R.id.txtTitle));
        assertEquals("Watch the Sunday homily again", text(link, R.id.txtDetail));
        // Counts are matched by pattern, not value, since the comments test adds to these posts on
        // the same server.
        assertTrue(text(link, R.id.txtLikeCount).matches("\\d+ Likes"));
        assertTrue(text(link, R.id.txtCommentCount).matches("\\d+ Comments"));
        // Whole days since the program's time: the millisecond difference divided by 86,400,000
        // (24 × 60 × 60 × 1000), floored by long division; 10.6 days elapsed gives 10, which must
        // match the row's "10 days ago". The format has no zone, so the time is read in the JVM's
        // default zone.
        long days = (System.currentTimeMillis()
                - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-05-28 09:00:00").getTime()) / 86400000L;
        assertEquals(days + " days ago", text(program, R.id.txtTime));
        // #555555 is the like label's colour for a post the user has not liked; likeAndUnlike
        // shows it turn to #0D47A1 on a like and back on an unlike.
        assertEquals(Color.parseColor("#555555"), ((TextView) program.findViewById(R.id.txtLike2)).getCurrentTextColor());
        // A YouTube link shows the video's thumbnail, another link the SoundCloud artwork.
        assertTrue(images.contains("http://img.youtube.com/vi/dalsaroVid7/0.jpg"));
        // The artwork URL can be recorded after the rows exist, so this waits for it instead of
        // checking once like the other image checks.
        idleUntil(() -> images.contains("http://i1.sndcdn.example/artworks-morning-hymn-large.jpg"));
        assertTrue(images.contains("http://i1.sndcdn.example/artworks-morning-hymn-large.jpg"));
        assertTrue(images.contains(App.IMAGEURL_NEWSFEED + "pilgrims.jpg"));

        // Share opens a chooser; an image opens the post's link, or the picture full screen.
        link.findViewById(R.id.txtShare).performClick();
        // A chooser intent has no component, so it is taken with shadowOf directly rather than
        // with next, which checks the class name.
        Intent chooser = shadowOf(feed).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the post's title, a newline, then the row's heading.
        assertEquals("Sunday homily\nDalsaRo posted a Link", share.getStringExtra(Intent.EXTRA_TEXT));
        link.findViewById(R.id.imageViewContent).performClick();
        Intent web = next(feed, WebviewActivity.class);
        assertEquals("http://www.youtube.example/watch?v=dalsaroVid7", web.getStringExtra("url"));
        assertEquals("newsfeed", web.getStringExtra("from"));
        // A picture post opens its image in a dialog on the feed itself;
        // ShadowDialog.getLatestDialog returns the last dialog shown.
        picture.findViewById(R.id.imageViewContent).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertNotNull(full.findViewById(R.id.imageViewFull));
        // Nothing was started, so the picture tap did not go to the web view as the link tap did.
        assertNull(shadowOf(feed).getNextStartedActivity());

        // Pull to refresh: more than 50 dp down while the first row shows reloads the feed.
        int requests = count("getAllNewsFeed");
        // The adapter is static on the activity and the reload replaces it, so a change of
        // identity marks the reload as done.
        Object before = NewsFeedActivity.adapter;
        // 40 dp is under the 50 dp threshold: after the pull and 300 ms more the request count
        // must be unchanged.
        pull(feed.listNewsFeed, 40);
        idle(300);
        assertEquals(requests, count("getAllNewsFeed"));
        // 60 dp passes the threshold; the test waits for the adapter to change, then checks that
        // exactly one more getAllNewsFeed request went out.
        pull(feed.listNewsFeed, 60);
        idleUntil(() -> NewsFeedActivity.adapter != before);
        assertNotSame(before, NewsFeedActivity.adapter);
        assertEquals(requests + 1, count("getAllNewsFeed"));
    }

    /** DOWN, MOVE and UP, dp lower, then the 800 ms the feed waits before it reloads. */
    static void pull(XListView list, int dp) {
        // dp are scaled to pixels by the screen density; at density 2.0 a 60 dp pull moves the
        // pointer 120 px, from y = 100 to y = 220.
        float pull = dp * list.getResources().getDisplayMetrics().density;
        // Robolectric's clock, so the event times line up with the looper that idleFor advances
        // below.
        long t = SystemClock.uptimeMillis();
        // All three events share downTime t and are 50 ms apart; the pointer moves only downward,
        // at x = 100, and lifts where the move ended.
        for (MotionEvent e : new MotionEvent[]{MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0),
                MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100 + pull, 0),
                MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100 + pull, 0)}) {
            list.dispatchTouchEvent(e);
        }
        // Advances the paused main looper's clock by 800 ms, running whatever the list posted for
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    @Test
    public void likeAndUnlike() {
        logIn();
        NewsFeedActivity feed = openFeed();
        // The like count is the number before the space in "N Likes"; for "3 Likes" likes is 3.
        int likes = Integer.parseInt(text(row(feed, 2), R.id.txtLikeCount).split(" ")[0]);
        row(feed, 2).findViewById(R.id.txtLike2).performClick();
        // Waits for the row to show likes + 1, e.g. "4 Likes" from 3, before reading the toast and
        // colour that the same tap set.
        idleUntil(() -> text(row(feed, 2), R.id.txtLikeCount).equals((likes + 1) + " Likes"));
        assertEquals("Liked", ShadowToast.getTextOfLatestToast());
        assertEquals((likes + 1) + " Likes", text(row(feed, 2), R.id.txtLikeCount));
        // A liked post's like label turns #0D47A1.
        assertEquals(Color.parseColor("#0D47A1"), ((TextView) row(feed, 2).findViewById(R.id.txtLike2)).getCurrentTextColor());

        row(feed, 2).findViewById(R.id.txtLikeCount).performClick();
        Intent next = next(feed, LikesActivity.class);
        // eventId is the post id as a string, 2 for the post in child row 2.
        assertEquals("2", next.getStringExtra("eventId"));
        LikesActivity likers = open(LikesActivity.class, next);
        idleUntil(() -> likers.listLikes.getChildCount() > 0);
        // Each child of the likes list is itself a TextView, and the liker just added is expected
        // last.
        assertEquals("Maria Joseph", ((TextView) likers.listLikes.getChildAt(likers.listLikes.getChildCount() - 1)).getText().toString());

        // A second tap on the same label unlikes: the count goes back to likes and the label to
        // #555555.
        row(feed, 2).findViewById(R.id.txtLike2).performClick();
        idleUntil(() -> text(row(feed, 2), R.id.txtLikeCount).equals(likes + " Likes"));
        assertEquals("Unliked", ShadowToast.getTextOfLatestToast());
        assertEquals(likes + " Likes", text(row(feed, 2), R.id.txtLikeCount));
        assertEquals(Color.parseColor("#555555"), ((TextView) row(feed, 2).findViewById(R.id.txtLike2)).getCurrentTextColor());
    }

    @Test
    public void commentRefusedForAnAccountTheServerDoesNotKnow() {
        logIn();
        NewsFeedActivity feed = openFeed();
        // The comment count as first shown, compared again after the refused send.
        String comments = text(row(feed, 2), R.id.txtCommentCount);
        // Only the stored id changes, after the feed loaded as user 1, so the comment screen sends
        // an id the server rejects.
        prefs("userId", "999");

        row(feed, 2).findViewById(R.id.txtComment2).performClick();
        CommentActivity comment = openNext(feed, CommentActivity.class);
        idleUntil(() -> !comment.dialog.isShowing());
        // Clearing toasts here means the null check below waits for the send's own toast, not one
        // left from loading.
        ShadowToast.reset();
        comment.etComment.setText("Hello");
        comment.findViewById(R.id.txtSend).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        // A refused send keeps the typed text.
        assertEquals("Hello", comment.etComment.getText().toString());
        // userId goes back to 1 before leaving so the reopened feed loads as the seed user again.
        prefs("userId", "1");
        // Back starts a new feed screen rather than returning, since the feed finished when the
        // comment label was tapped.
        comment.onBackPressed();
        NewsFeedActivity again = openNext(comment, NewsFeedActivity.class);
        idleUntil(() -> again.listNewsFeed.getChildCount() == 5);
        // The refused comment must not have been counted.
        assertEquals(comments, text(row(again, 2), R.id.txtCommentCount));
    }

    @Test
    public void comments() {
        logIn();
        NewsFeedActivity feed = openFeed();
        // The comment count is the number before the space in "N Comments".
        int count = Integer.parseInt(text(row(feed, 3), R.id.txtCommentCount).split(" ")[0]);
        row(feed, 3).findViewById(R.id.txtComment2).performClick();
        // The feed finishes on the tap, which is why back from comments has to start a fresh feed.
        assertTrue(feed.isFinishing());
        Intent next = next(feed, CommentActivity.class);
        assertEquals("3", next.getStringExtra("eventId"));
        CommentActivity comments = open(CommentActivity.class, next);
        idleUntil(() -> !comments.dialog.isShowing());
        // An empty comment is refused on the device: the toast appears at once and no makeComment
        // request is added.
        int requests = count("makeComment");
        comments.findViewById(R.id.txtSend).performClick();
        assertEquals("Please enter a comment", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, count("makeComment"));

        comments.etComment.setText("Amen, praying with you");
        comments.findViewById(R.id.txtSend).performClick();
        // With count earlier comments at children 0..count-1, the new one is child count; for 2
        // comments it is child 2, the third.
        idleUntil(() -> comments.listComments.getChildCount() == count + 1);
        // A sent comment clears the input.
        assertEquals("", comments.etComment.getText().toString());
        String last = text(comments.listComments.getChildAt(count), R.id.textViewData);
        // The row starts with the author's name and contains the comment; last is the assertion
        // message, so a failure shows the row text.
        assertTrue(last, last.startsWith("Maria Joseph") && last.contains("Amen, praying with you"));

        // Back opens the feed again, where the post counts the comment.
        comments.onBackPressed();
        assertTrue(comments.isFinishing());
        NewsFeedActivity again = openNext(comments, NewsFeedActivity.class);
        idleUntil(() -> again.listNewsFeed.getChildCount() == 5);
        assertEquals((count + 1) + " Comments", text(row(again, 3), R.id.txtCommentCount));
        // #0D47A1 on the comment label marks a post the user has commented on.
        assertEquals(Color.parseColor("#0D47A1"), ((TextView) row(again, 3).findViewById(R.id.txtComment2)).getCurrentTextColor());

        // Ages: a second later the comment is "1 seconds ago" or older.
        idle(1100);
        row(again, 3).findViewById(R.id.txtComment2).performClick();
        CommentActivity later = openNext(again, CommentActivity.class);
        idleUntil(() -> later.listComments.getChildCount() == count + 1);
        // \s+ allows any spaces or line breaks between name, comment and age, and \d+ any age in
        // seconds, e.g. "Maria Joseph\nAmen, praying with you\n1 seconds ago".
        assertTrue(text(later.listComments.getChildAt(count), R.id.textViewData).matches("Maria Joseph\\s+Amen, praying with you\\s+\\d+ seconds ago"));
    }

    /** The comment and feed lists take an adapter over no rows yet, and rows added after it was set. */
    @Test
    public void commentAndFeedListsTakeEmptyAndGrowingLists() {
        // A plain Activity supplies the context; no app screen is opened.
        Activity a = Robolectric.setupActivity(Activity.class);
        // Setting an adapter over an empty list must not throw; 480 is the adapter's third
        // argument, the same width the later layout uses.
        new ListView(a).setAdapter(new NewsFeedAdapter(a, new ArrayList<>(), 480));
        new ListView(a).setAdapter(new CommentAdapter(a, new ArrayList<>()));
        ArrayList<CommentsListResponse.Data> comments = new ArrayList<>();
        ListView list = new ListView(a);
        // Trace: n = 2 adds two rows and sets the adapter; n = 3 and n = 4 add one row each to the
        // same list object the adapter holds, and notifyDataSetChanged makes the list re-read its
        // count before each layout.
        for (int n = 2; n <= 4; n++) {
            while (comments.size() < n) comments.add(new CommentsListResponse.Data());
            // The adapter is made only on the first pass, so later rows reach it only through the
            // shared list.
            if (list.getAdapter() == null) list.setAdapter(new CommentAdapter(a, comments));
            ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
            // An exact 480 × 800 px measure and layout makes the ListView create its child views,
            // which getChildCount counts.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
        }
        // All four rows fit in 800 px, so each became a child.
        assertEquals(4, list.getChildCount());
    }

    /** A video link whose id runs on with no "&" (a start time here) still binds the whole row. */
    @Test
    public void videoLinkWithAStartTimeBindsItsRow() {
        Activity a = Robolectric.setupActivity(Activity.class);
        // Every field the row reads is a String, counts and flags included; is_like and is_comment
        // are both set to "0" by one chained assignment.
        NewsFeedResponse.Data post = new NewsFeedResponse.Data();
        post.ef_title = "1";
        // After v= the id runs straight into "#t=1m30s" with no '&' to end it.
        post.ef_web_link = "http://www.youtube.example/watch?v=dalsaroVid7#t=1m30s";
        post.ef_desc = "The homily from 1:30";
        post.ef_total_like = "3";
        post.ef_total_comments = "1";
        post.is_like = post.is_comment = "0";
        ArrayList<NewsFeedResponse.Data> posts = new ArrayList<>();
        posts.add(post);
        // getView with no recycled view inflates and binds a fresh row; the text checks show
        // binding goes on past the link.
        View row = new NewsFeedAdapter(a, posts, 480).getView(0, null, new ListView(a));
        assertEquals("The homily from 1:30", text(row, R.id.txtDetail));
        assertEquals("3 Likes", text(row, R.id.txtLikeCount));
        assertEquals("1 Comments", text(row, R.id.txtCommentCount));
    }

    @Test
    public void latestVideos() {
        // No login is needed: contacts are opened directly and its videos bar leads on.
        ContactUsActivity contact = open(ContactUsActivity.class, intent(ContactUsActivity.class));
        contact.findViewById(R.id.linearVideos).performClick();
        LatestVideosActivity videos = openNext(contact, LatestVideosActivity.class);
        idleUntil(() -> videos.listVideos.getChildCount() == 7);
        // The search request asks for order=date, and the list keeps that order, newest first.
        assertTrue(server.log.stream().anyMatch(l -> l.startsWith("GET /v3/search?key=YOUR_YOUTUBE_API_KEY&channelId=YOUR_CHANNEL_ID&part=snippet&order=date")));
        assertEquals("Sunday homily", text(videos.listVideos.getChildAt(0), R.id.txtVideoName));
        assertEquals("Divine Mercy Chaplet", text(videos.listVideos.getChildAt(1), R.id.txtVideoName));
        assertEquals("Rosary - Joyful Mysteries", text(videos.listVideos.getChildAt(6), R.id.txtVideoName));

        assertEquals(View.VISIBLE, videos.findViewById(R.id.lnrSearch).getVisibility());
        ((EditText) videos.findViewById(R.id.etSearch)).setText("MASS");
        // idle(0) is called so the filter's result is applied before the rows are counted.
        idle(0);
        assertEquals(1, videos.listVideos.getChildCount());
        View row = videos.listVideos.getChildAt(0);
        assertEquals("Holy Mass - 2nd Sunday", text(row, R.id.txtVideoName));
        // Position 0 of the filtered list must map to the filtered video, not to the first of all
        // seven.
        videos.listVideos.performItemClick(row, 0, 0);
        Intent web = next(videos, WebviewActivity.class);
        assertEquals("videos", web.getStringExtra("from"));
        // videoUrl carries the bare video id, not a full URL.
        assertEquals("dalsaroVid2", web.getStringExtra("videoUrl"));
        // An empty search shows them all again, newest first.
        ((EditText) videos.findViewById(R.id.etSearch)).setText("");
        idle(0);
        assertEquals(7, videos.listVideos.getChildCount());
        assertEquals("Sunday homily", text(videos.listVideos.getChildAt(0), R.id.txtVideoName));
    }

    /** A POST straight to the server's v1 actions; returns the JSON answer. */
    static String post(String query) throws Exception {
        // The query sits in the URL and the body is empty; v1/ is appended straight to
        // server.url().
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "v1/?" + query).openConnection();
        c.setRequestMethod("POST");
        // getInputStream throws IOException for an HTTP error status, which fails the test;
        // try-with-resources closes the stream either way.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void editProfile() throws Exception {
        // A new address each run, since registering an address the server knows is refused with
        // "This email is already registered".
        String email = "paul" + System.nanoTime() + "@example.com";
        String answer = post("action=userRegister&u_email=" + email + "&u_password=paul123&u_fullname=Paul+Thomas&u_phone=9000000001&u_country=%2B91");
        // Pulls the digits of u_id out of the JSON; if the answer has no such field, replaceAll
        // leaves the whole answer in id.
        String id = answer.replaceAll(".*\"u_id\":\"(\\d+)\".*", "$1");
        prefs("userId", id, "fullname", "Paul Thomas", "email", email, "phone", "9000000001", "countryid", "+91");
        ContactUsActivity contact = open(ContactUsActivity.class, intent(ContactUsActivity.class));
        // Opens the side menu so its setting entry, labelled Profile for a logged-in user, can be
        // tapped.
        contact.findViewById(R.id.imageMenu).performClick();
        contact.resideMenu.txtSetting.performClick();
        EditProfileActivity edit = openNext(contact, EditProfileActivity.class);
        assertEquals("Paul Thomas", edit.etFullName.getText().toString());
        assertEquals(email, edit.etEmail.getText().toString());
        assertEquals("9000000001", edit.etPhone.getText().toString());
        // City was not in the prefs, so the field starts empty.
        assertEquals("", edit.etCity.getText().toString());

        // Without a picture.
        edit.etCity.setText("Madurai");
        edit.etState.setText("Tamil Nadu");
        edit.findViewById(R.id.txtSave).performClick();
        // The saved city appearing in prefs marks the save as finished.
        idleUntil(() -> "Madurai".equals(App.sharePrefrences.getStringPref("city")));
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Tamil Nadu", App.sharePrefrences.getStringPref("state"));
        // A fresh login through the server returns the new city, so it was stored on the server as
        // well as in prefs.
        assertTrue(post("action=login&u_email=" + email + "&u_password=paul123").contains("\"u_city\":\"Madurai\""));

        // With a picture picked from the gallery: sent as the multipart part u_image, then shown from the server.
        edit.imgUser.performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked file lives in the app's files dir so the returned file URI can be read.
        File picked = new File(edit.getFilesDir(), "picked.jpg");
        byte[] bytes = Files.readAllBytes(Paths.get("stubs/server/images/night.png")); // 96 x 54
        Files.write(picked.toPath(), bytes);
        // receiveResult delivers the picker's result to the activity as if picked.jpg had been
        // chosen.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        edit.findViewById(R.id.txtSave).performClick();
        idleUntil(() -> "profile_image.jpg".equals(App.sharePrefrences.getStringPref("userimage")));
        // server.uploads holds uploaded bytes by file name; they must match the file byte for
        // byte.
        assertArrayEquals(bytes, server.uploads.get("profile_image.jpg"));
        // Saving with a picture keeps the city set earlier.
        assertEquals("Madurai", App.sharePrefrences.getStringPref("city"));
        EditProfileActivity again = open(EditProfileActivity.class, intent(EditProfileActivity.class));
        // A new edit screen loads the picture back from the server; a drawable 96 px wide is the
        // uploaded image at its own size.
        untilPicassoDelivers(() -> again.imgUser.getDrawable().getIntrinsicWidth() == 96);
        assertEquals(96, again.imgUser.getDrawable().getIntrinsicWidth());

        // A mistake: the server's message is shown and the prefs stay.
        prefs("userId", "999");
        edit.etCity.setText("Salem");
        edit.findViewById(R.id.txtSave).performClick();
        idleUntil(() -> "Unknown user".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Unknown user", ShadowToast.getTextOfLatestToast());
        // A refused save leaves the stored city at Madurai, not Salem.
        assertEquals("Madurai", App.sharePrefrences.getStringPref("city"));
    }

    @Test
    public void testimony() throws Exception {
        ContactUsActivity contact = open(ContactUsActivity.class, intent(ContactUsActivity.class));
        contact.findViewById(R.id.imageMenu).performClick();
        menuEntry(contact, "Give your Testimony").performClick();
        RecordingActivity rec = openNext(contact, RecordingActivity.class);
        // Without the permission a tap asks for it and records nothing; nothing to play yet.
        rec.findViewById(R.id.btnRecord).performClick();
        // While RECORD_AUDIO is not granted, a tap only requests it and no MediaRecorder is made.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(rec).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(rec.recorder);
        rec.findViewById(R.id.btnPlay).performClick();
        assertEquals("Nothing recorded yet", text(rec.getWindow().getDecorView(), R.id.txtStatus));

        // Granting at application level lets the next record tap pass its permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        rec.findViewById(R.id.btnRecord).performClick();
        assertEquals("Recording...", text(rec.getWindow().getDecorView(), R.id.txtStatus));
        // The shadow of the recorder the activity made exposes its state, source and output path.
        ShadowMediaRecorder recorder = shadowOf(rec.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        File file = new File(rec.getFilesDir(), "testimony.3gp");
        assertEquals(file.getAbsolutePath(), recorder.getOutputPath());
        rec.findViewById(R.id.btnStop).performClick();
        assertEquals("Stopped", text(rec.getWindow().getDecorView(), R.id.txtStatus));
        // Stop leaves the recorder released, not merely stopped.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

        // The device's recorder writes the file (Robolectric's does not): the test stands in.
        Files.write(file.toPath(), new byte[]{0x23, 0x21, 0x41, 0x4D, 0x52});
        // ShadowMediaPlayer accepts a data source only once MediaInfo is registered for it; this
        // one lasts 5000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        rec.findViewById(R.id.btnPlay).performClick();
        assertEquals("Playing", text(rec.getWindow().getDecorView(), R.id.txtStatus));
        assertTrue(rec.player.isPlaying());
        // The player reads the same absolute path the recorder wrote to.
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadowOf(rec.player).getDataSource());
    }

    @Test
    public void contactUs() {
        // Opened without logIn; only the contacts bar is used.
        NewsFeedActivity feed = open(NewsFeedActivity.class, intent(NewsFeedActivity.class));
        feed.findViewById(R.id.linearContacts).performClick();
        ContactUsActivity contact = openNext(feed, ContactUsActivity.class);
        // getCreatedFromResId gives the drawable's resource: the contacts icon is drawn from
        // conacts_y on this screen.
        assertEquals(R.drawable.conacts_y, shadowOf(contact.imgContacts.getDrawable()).getCreatedFromResId());
        View page = contact.getWindow().getDecorView();
        assertEquals("Phone: +1 555 0100", text(page, R.id.txtPhone));
        assertEquals("Email: contact@media-server.example", text(page, R.id.txtEmail));
        assertEquals("Address: 1 Example Street, Example City", text(page, R.id.txtAddress));
        assertEquals("Website: http://media-server.example", text(page, R.id.txtWebsite));
        contact.findViewById(R.id.txtPrivacyPolicy).performClick();
        Intent web = next(contact, WebviewActivity.class);
        // The privacy link opens the web view with from set to terms.
        assertEquals("terms", web.getStringExtra("from"));
    }
}
