/*
 * Fetches the daily prayer list for App.LANGUAGE_MALAYALAM and streams a chosen prayer through the
 * MediaPlayer held on App, with a play/pause button, a seek bar and time labels. asyncDailyPrayer
 * fills arraySongsNew and the adapter. A row click hands that row's URL to startMediaPlayer, which
 * waits about a second, replaces app.player, prepares it asynchronously and starts it when ready.
 * mUpdateTimeTask drives the seek bar and labels by reposting itself on handler every 100 ms while
 * the player plays. Seek-bar drags and onDestroy remove it. The local flag and app.flagPlayer
 * carry the play state that the toggle button reads and sets.
 */
package com.dalsaro.fragments;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalsaro.App;
import com.dalsaro.R;
import com.dalsaro.Utilities;
import com.dalsaro.adapter.DailyPrayerAdapter;
import com.dalsaro.common.CustomProgressDialog;
import com.dalsaro.common.XListView;
import com.dalsaro.response.DailyPrayerResponse;
import com.dalsaro.rest.ApiClient;
import com.dalsaro.rest.ApiInterface;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MalayalamDailyFragment extends Fragment implements
        XListView.IXListViewListener, SeekBar.OnSeekBarChangeListener {
    View view;
    App app;
    /**
     * Rows behind the list, replaced only by a successful response; the row click reads it with
     * the clicked position less one.
     */
    ArrayList<DailyPrayerResponse.Data> arraySongsNew;
    CustomProgressDialog dialog;
    XListView listSongs;
    LinearLayout linearBottom;
    ImageView imagePlay;
    SeekBar seek;
    TextView tvNoDataFound, txtSongName, txtTotalTime, txtRemainingTime;
    DailyPrayerAdapter adapter;
    /**
     * True while this screen takes the player to be playing; the play button branches on it, and
     * onPrepared sets it once playback has started.
     */
    boolean flag = false;
    int pos = 0;
    Runnable moveSeekBarThread;
    Utilities utils;
    Handler mHandler;
    /**
     * Every post and removal of mUpdateTimeTask goes through this one handler, so removeCallbacks
     * here reaches any pending run.
     */
    Handler handler;

    public MalayalamDailyFragment() {
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The inflated view is kept in the field, so a later onCreateView on the same instance
        // returns it as is, with no new lookups and no new request.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.activity_songs,
                    viewGroup, false);

            dialog = new CustomProgressDialog(getActivity());
            app = (App) getActivity().getApplicationContext();

            txtTotalTime = (TextView) view.findViewById(R.id.textViewTotalTime);
            txtRemainingTime = (TextView) view.findViewById(R.id.textViewRemainingTime);
            txtSongName = (TextView) view.findViewById(R.id.textViewSongTitle);
            mHandler = new Handler();
            utils = new Utilities();

            handler = new Handler();
            tvNoDataFound = (TextView) view.findViewById(R.id.tvNoDataFound);
            listSongs = (XListView) view.findViewById(R.id.list_songs);
            // Pull gestures are off; the list is filled once by asyncDailyPrayer.
            listSongs.setPullLoadEnable(false);
            listSongs.setPullRefreshEnable(false);
            listSongs.setXListViewListener(this);
            listSongs.setVisibility(View.VISIBLE);

            linearBottom = (LinearLayout) view
                    .findViewById(R.id.linearBottom);
            imagePlay = (ImageView) view.findViewById(R.id.imageViewPlay);
            seek = (SeekBar) view.findViewById(R.id.seekSong);
            seek.setOnSeekBarChangeListener(this);


            // An adapter kept from earlier with at least one row is reattached without a fetch;
            // otherwise the list is requested if the network is up, or an error dialog is shown.
            if (adapter != null && adapter.getCount() > 0)
                listSongs.setAdapter(adapter);
            else {
                if (app.isInternetAvail(getActivity())) {
                    asyncDailyPrayer();
                } else {
                    app.popup.showMessageDialog(getActivity(), null, getResources().getString(R.string.strNetError));
                }
            }
        }

        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set here because onCreateView, which runs before this, has already looked up listSongs
        // and imagePlay.
        listSongs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (app.isInternetAvail(getActivity())) {
                    // Row positions sit one above the data index, so position 1 plays
                    // arraySongsNew.get(0); a URL that trims to length zero starts nothing.
                    String url = arraySongsNew.get(position - 1).dp_url.trim();
                    if (url != null && url.length() > 0){
                        startMediaPlayer(arraySongsNew.get(position - 1).dp_url);
                    }
                } else {
                    app.popup.showMessageDialog(getActivity(), null, getResources().getString(R.string.strNetError));
                }
            }

        });

        imagePlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When paused, this resumes the existing app.player and restarts the updates, so
                // it needs a player already prepared by startMediaPlayer; when playing, it pauses,
                // and the update chain then ends because isPlaying turns false.
                if (flag == false) {
                    if (app.isInternetAvail(getActivity())) {
                        imagePlay.setImageResource(R.drawable.pause);
                        app.player.start();
                        app.flagPlayer = true;
                        flag = true;
                        updateProgressBar();
                    } else {
                        app.popup.showMessageDialog(getActivity(),null, getResources().getString(R.string.strNetError));
                    }
                } else {

                    app.player.pause();
                    imagePlay.setImageResource(R.drawable.play);
                    flag = false;
                    app.flagPlayer = false;
                }
            }
        });
    }

    /**
     * Opens the progress dialog and queues the request; the list is replaced only when status is 0
     * and data has at least one row, otherwise the current rows stay. The dialog is dismissed on
     * success, on a thrown exception and on failure.
     */
    public void asyncDailyPrayer() {
        dialog.show();
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<DailyPrayerResponse> call = apiService.asyncDailyPrayerList(App.METHOD_DAILY_PRAYER, App.LANGUAGE_MALAYALAM);
        call.enqueue(new Callback<DailyPrayerResponse>() {
            @Override
            public void onResponse(Call<DailyPrayerResponse> call, Response<DailyPrayerResponse> response) {
                try {
                    if (response.body() != null
                            && response.body().status == 0 && response.body().data.size() > 0) {
                        // A new list and adapter replace any earlier ones, so a repeated call does
                        // not append to old rows.
                        arraySongsNew = new ArrayList<>();
                        arraySongsNew.addAll(response.body().data);
                        adapter = new DailyPrayerAdapter(getActivity(), arraySongsNew);
                        listSongs.setAdapter(adapter);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    dialog.dismiss();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<DailyPrayerResponse> call, Throwable t) {
                // Log error here since request failed
                Log.e("", t.toString());
                dialog.dismiss();
            }
        });

    }

    private void onLoad() {
        listSongs.stopRefresh();
        listSongs.stopLoadMore();
    }

    /**
     * Required by IXListViewListener; both pull actions are switched off in onCreateView.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The time updates end with the screen; playback itself goes on.
        handler.removeCallbacks(mUpdateTimeTask);
    }

    // -------------------- player method

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromTouch) {

    }

    /**
     * Removing the pending update while the thumb is dragged keeps mUpdateTimeTask from moving the
     * bar under the finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        if (app.player != null) {
            handler.removeCallbacks(mUpdateTimeTask);
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // The pending run is removed before updateProgressBar posts again, so only one copy of the
        // task is queued. The seek target is the bar's progress, on the 0 to 100 scale set in
        // onPrepared, turned into a time by utils.progressToTimer against the duration.
        if (app.player != null) {
            handler.removeCallbacks(mUpdateTimeTask);
            int totalDuration = app.player.getDuration();
            int currentPosition = utils.progressToTimer(seekBar.getProgress(),
                    totalDuration);
            app.player.seekTo(currentPosition);
            updateProgressBar();
        }
    }

    /**
     * Posts a single run 100 ms ahead, and only while the player is playing; otherwise no update
     * chain starts.
     */
    public void updateProgressBar() {
        if (app.player != null) {
            if (app.player.isPlaying()) {
                handler.postDelayed(mUpdateTimeTask, 100);
            }
        }
    }

    /**
     * Each run sets the total and elapsed labels and the bar, then reposts itself 100 ms later;
     * once the player is null or not playing it does not repost, so the chain ends by itself.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if (app.player != null) {
                if (app.player.isPlaying()) {

                    long totalDuration = app.player.getDuration();
                    long currentDuration = app.player.getCurrentPosition();

                    // Displaying Total Duration time

                    txtTotalTime.setText("" + utils.milliSecondsToTimer(totalDuration));
                    // Displaying time completed playing

                    txtRemainingTime.setText("" + utils.milliSecondsToTimer(currentDuration));
                    // Updating progress bar
                    int progress = utils.getProgressPercentage(
                            currentDuration, totalDuration);

                    seek.setProgress(progress);
                    handler.postDelayed(this, 100);
                }
            }
        }
    };

    /**
     * The dialog opens at once; a new thread pauses, then, if the fragment is still attached,
     * hands the player setup to the UI thread, where MediaPlayer objects are created and the views
     * changed. The listeners set there finish the job when preparation ends.
     */
    private void startMediaPlayer(final String source) {
        dialog.show();
        Thread t = new Thread() {
            public void run() {
                try {
                    synchronized (this) {
                        // A wait inside a block synchronized on the thread itself is a pause of
                        // about one second; an interrupt lands in the catch at the end, which
                        // dismisses the dialog.
                        wait(1000);
                        Activity activity = getActivity();
                        // getActivity() is null once the fragment has been detached during the
                        // pause, and then nothing more is done.
                        if (activity == null) return;
                        activity
                                .runOnUiThread(
                                        new Runnable() {
                                            public void run() {
                                                // The title is the text after the last slash: a
                                                // source ending in /audio/morning.mp3 shows
                                                // morning.mp3; with no slash, lastIndexOf gives -1
                                                // and the whole source is shown.
                                                String title = source
                                                        .substring(
                                                                source.lastIndexOf("/") + 1,
                                                                source.length());
                                                txtSongName.setText(title);
                                                imagePlay
                                                        .setImageResource(R.drawable.pause);

                                                // Any existing player is released before a new one
                                                // is made, playing or not; a playing one is stopped
                                                // first and app.flagPlayer cleared.
                                                if ((app.player != null)
                                                        && (app.player.isPlaying())) {
                                                    app.player.stop();
                                                    app.player.release();
                                                    app.flagPlayer = false;
                                                    app.player = null;
                                                    app.player = new MediaPlayer();
                                                } else {
                                                    if (app.player != null) app.player.release();
                                                    app.player = new MediaPlayer();
                                                }
                                                try {
                                                    // Only spaces are encoded: morning prayer.mp3
                                                    // becomes morning%20prayer.mp3; other characters go
                                                    // through unchanged.
                                                    String myFinalUrl = source.replaceAll(" ","%20");
                                                    app.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                                    app.player.setDataSource(myFinalUrl);

                                                } catch (IllegalArgumentException e1) {
                                                    e1.printStackTrace();
                                                    dialog.dismiss();
                                                } catch (IllegalStateException e1) {
                                                    e1.printStackTrace();
                                                    dialog.dismiss();
                                                } catch (IOException e1) {
                                                    e1.printStackTrace();
                                                    dialog.dismiss();
                                                }
                                                try {
                                                    // Preparation runs in the background; when it ends,
                                                    // the prepared listener shows the player bar, starts
                                                    // playback and the updates, resets the bar and
                                                    // closes the dialog.
                                                    app.player.prepareAsync();
                                                    app.player
                                                            .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                                @Override
                                                                public void onPrepared(
                                                                        MediaPlayer mp) {
                                                                    linearBottom
                                                                            .setVisibility(View.VISIBLE);
                                                                    app.player.start();
                                                                    updateProgressBar();
                                                                    if (app.player.isPlaying()) {
                                                                        app.flagPlayer = false;
                                                                        flag = true;
                                                                    }
                                                                    // Max 100 is the scale onStopTrackingTouch reads
                                                                    // back when turning progress into a seek time.
                                                                    seek.setProgress(0);
                                                                    seek.setMax(100);
                                                                    imagePlay
                                                                            .setImageResource(R.drawable.pause);
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                    // A preparation that fails closes the dialog as well.
                                                    app.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                                        @Override
                                                        public boolean onError(MediaPlayer mp, int what, int extra) {
                                                            dialog.dismiss();
                                                            // Returning true marks the error as handled, so
                                                            // MediaPlayer does not go on to call a completion
                                                            // listener.
                                                            return true;
                                                        }
                                                    });
                                                } catch (IllegalStateException e1) {
                                                    e1.printStackTrace();
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    dialog.dismiss();
                }
            }
        };
        t.start();
    }
}
