/*
 * Lists Hindi daily prayer recordings fetched from a REST endpoint and streams the chosen one
 * through the MediaPlayer kept in App, with a play/pause button and a seek bar. onCreateView
 * builds the screen once and, when online, calls asyncDailyPrayer, whose Retrofit callback fills
 * arraySongsNew and stores and sets the adapter. A row tap passes that entry's dp_url to
 * startMediaPlayer, which waits one second, replaces app.player on the UI thread and prepares it
 * asynchronously; onPrepared starts playback and the first progress tick. mUpdateTimeTask re-posts
 * itself on handler every 100 ms while the player plays, and the seek bar callbacks halt and
 * restart that loop around a user seek.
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

public class HindiDailyFragment extends Fragment implements
        XListView.IXListViewListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Cached root view; after the first call onCreateView returns it unchanged, skipping
     * inflation, view lookups and the network request.
     */
    View view;
    XListView listSongs;
    TextView tvNoDataFound;
    CustomProgressDialog dialog;

    DailyPrayerAdapter adapter;
    App app;

    TextView txtRemainingTime,txtTotalTime,txtSongName;
    ImageView imagePlay;
    Utilities utils;
    SeekBar seek;

    /**
     * Tracks whether this screen's track is playing; the play button toggles on it, and onPrepared
     * sets it once the new track has started.
     */
    boolean flag = false;

    LinearLayout linearBottom;

    Handler mHandler;
    Runnable moveSeekBarThread;
    /**
     * Built on the UI thread in onCreateView, so it runs mUpdateTimeTask on the main thread, where
     * the time labels and seek bar may be updated.
     */
    Handler handler;

    int pos = 0;

    /**
     * Prayers from the last accepted response, read in the row click handler at list position
     * minus one; null until a response with rows arrives.
     */
    ArrayList<DailyPrayerResponse.Data> arraySongsNew;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.activity_songs, container, false);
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
            listSongs.setPullLoadEnable(false);
            listSongs.setPullRefreshEnable(false);
            listSongs.setXListViewListener(this);
            listSongs.setVisibility(View.VISIBLE);

            linearBottom = (LinearLayout) view.findViewById(R.id.linearBottom);
            imagePlay = (ImageView) view.findViewById(R.id.imageViewPlay);
            seek = (SeekBar) view.findViewById(R.id.seekSong);
            seek.setOnSeekBarChangeListener(this);

            // A stored adapter is reused only if it has rows; otherwise the prayers are requested,
            // or the network error popup is shown when app reports no connection.
            if (adapter != null && adapter.getCount()>0) {
                listSongs.setAdapter(adapter);
            } else {
                if (app.isInternetAvail(getActivity())) {
                    asyncDailyPrayer();
                } else {
                    app.popup.showMessageDialog(getActivity(), null,
                            getResources().getString(R.string.strNetError));
                }
            }
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listSongs.setOnItemClickListener (new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                if (app.isInternetAvail(getActivity())) {
                    // Position 1 maps to index 0 of arraySongsNew; the trimmed URL serves only the
                    // emptiness test.
                    String url = arraySongsNew.get(position - 1).dp_url.trim();

                    if (url != null && url.length() > 0) {
                        // The URL goes on untrimmed; startMediaPlayer derives the title from it
                        // and escapes its spaces.
                        startMediaPlayer(arraySongsNew.get(position - 1).dp_url);
                    }

                } else {
                    app.popup.showMessageDialog(getActivity(), null,
                            getResources().getString(R.string.strNetError));
                }
            }
        });

        imagePlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With flag false the tap resumes app.player and restarts the progress loop; with
                // flag true it pauses, after which the loop lapses on its next tick because
                // isPlaying is false.
                if (!flag) {
                    if (app.isInternetAvail(getActivity())) {
                        imagePlay.setImageResource(R.drawable.pause);
                        app.player.start();
                        app.flagPlayer = true;
                        flag = true;
                        updateProgressBar();
                    } else {
                        app.popup.showMessageDialog(getActivity(), null,
                                getResources().getString(R.string.strNetError));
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
     * Shows the progress dialog and enqueues the Hindi daily prayer request; Retrofit calls back
     * on the Android main thread, and each callback path closes the dialog.
     */
    public void asyncDailyPrayer() {
        dialog.show();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<DailyPrayerResponse> call = apiService.asyncDailyPrayerList(
                App.METHOD_DAILY_PRAYER,
                App.LANGUAGE_HINDI);

        call.enqueue(new Callback<DailyPrayerResponse>() {
            @Override
            public void onResponse(Call<DailyPrayerResponse> call, Response<DailyPrayerResponse> response) {
                try {
                    // Rows are taken only when the body exists, status is 0 and data is non-empty;
                    // otherwise the current list stays and tvNoDataFound is not shown.
                    if (response.body() != null
                            && response.body().status == 0
                            && response.body().data.size() > 0) {

                        // A new list replaces the previous one, and the adapter is kept in the
                        // field as well as set on the list.
                        arraySongsNew = new ArrayList<>();

                        arraySongsNew.addAll(response.body().data);
                        adapter = new DailyPrayerAdapter(getActivity(), arraySongsNew);
                        listSongs.setAdapter(adapter);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
                // Also runs after the catch, so the dialog closes on every response, twice after
                // an exception.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<DailyPrayerResponse> call, Throwable t) {
                // Log error here since request failed
                Log.e("", t.toString());
                // The list stays as it was on failure; only the log line and the closed dialog
                // record it.
                dialog.dismiss();
            }
        });
    }

    private void onLoad() {
        listSongs.stopRefresh();
        listSongs.stopLoadMore();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The time updates end with the screen; playback itself goes on.
        handler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * Updates the time labels and seek bar while the player is playing.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // The task re-posts itself every 100 ms only while playback runs, so pausing or
            // reaching the end stops it, and updateProgressBar is needed to start it again.
            if (app.player != null && app.player.isPlaying()) {
                long totalDuration = app.player.getDuration();
                long currentDuration = app.player.getCurrentPosition();

                // Displaying Total Duration time
                txtTotalTime.setText("" + utils.milliSecondsToTimer(totalDuration));
                // Displaying time completed playing
                txtRemainingTime.setText("" + utils.milliSecondsToTimer(currentDuration));

                // Updating progress bar
                int progress = utils.getProgressPercentage(currentDuration,
                        totalDuration);
                // The bar's maximum is 100, fixed in onPrepared, and this value is set against
                // that scale.
                seek.setProgress(progress);

                // Running this task again after 100 milliseconds
                handler.postDelayed(this, 100);
            }
        }
    };

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // Queued ticks are dropped so the timer cannot move the thumb while it is being dragged.
        if (app.player != null) {
            handler.removeCallbacks(mUpdateTimeTask);
        }
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        if (app.player != null) {
            handler.removeCallbacks(mUpdateTimeTask);
            int totalDuration = app.player.getDuration();
            // The dropped thumb position is converted to milliseconds of the track by utils before
            // the seek.
            int currentPosition = utils.progressToTimer(seekBar.getProgress(),
                    totalDuration);

            // forward or backward to certain seconds
            app.player.seekTo(currentPosition);

            // update timer progress again
            updateProgressBar();
        }
    }

    /**
     * Posts the first tick after 100 ms, and only when the player is playing; it follows each
     * start and each finished seek.
     */
    public void updateProgressBar() {
        if (app.player != null && app.player.isPlaying()) {
            handler.postDelayed(mUpdateTimeTask, 100);
        }
    }

    /**
     * Shows the dialog, waits one second on a worker thread, then on the UI thread swaps in a new
     * app.player, gives it source and prepares it; onPrepared, onError or a caught exception
     * closes the dialog.
     */
    private void startMediaPlayer(final String source) {
        dialog.show();
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    // Holding the thread's own monitor is required for wait; calling it outside
                    // this block throws IllegalMonitorStateException.
                    synchronized (this) {
                        wait(1000);
                        // now update the ui
                        Activity activity = getActivity();
                        // A fragment detached during the wait has no activity to post to, so the
                        // worker stops here.
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The title is the text after the last slash, so /audio/Morning
                                // Prayer.mp3 shows Morning Prayer.mp3; with no slash lastIndexOf
                                // returns -1 and the whole URL is shown.
                                String audioFileNameFromUrl = source.substring(source.lastIndexOf("/") + 1, source.length());

                                txtSongName.setText(audioFileNameFromUrl);

                                imagePlay.setImageResource(R.drawable.pause);

                                // The old player is released before App gets a new MediaPlayer,
                                // and stopped first if it is still playing, so the old track does
                                // not keep playing alongside the new one.
                                if (app.player != null && app.player.isPlaying()) {
                                    app.player.stop();
                                    app.player.release();
                                    app.flagPlayer = false;
                                    app.player = null;
                                    app.player = new MediaPlayer();
                                } else {
                                    // app.player is shared through App, so this also drops a track
                                    // loaded by another screen that uses it.
                                    if (app.player != null) app.player.release();
                                    app.player = new MediaPlayer();
                                }

                                try {
                                    // Spaces alone are escaped: Morning Prayer.mp3 becomes
                                    // Morning%20Prayer.mp3, and other characters stay as given.
                                    String encodedSource = source.replaceAll(" ", "%20");
                                    app.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    // A failure here closes the dialog but does not leave the
                                    // method; prepareAsync then finds no data source and throws
                                    // IllegalStateException, caught by the next block.
                                    app.player.setDataSource(encodedSource);
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                    dialog.dismiss();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                    dialog.dismiss();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    dialog.dismiss();
                                }

                                try {
                                    // Preparation happens in the background; the listeners set
                                    // right after still get its result, since MediaPlayer delivers
                                    // events on the looper of the UI thread that created it, which
                                    // is busy with this code.
                                    app.player.prepareAsync();

                                    app.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                        @Override
                                        public void onPrepared(MediaPlayer mp) {

                                            linearBottom.setVisibility(View.VISIBLE);

                                            app.player.start();
                                            updateProgressBar();

                                            // flag turns true only when start succeeded, making
                                            // the next play button tap a pause.
                                            if (app.player.isPlaying()) {
                                                app.flagPlayer = false;
                                                flag = true;
                                            }

                                            // The new track's bar starts at 0 with a maximum of
                                            // 100, and the progress ticks move it forward from
                                            // there.
                                            seek.setProgress(0);
                                            seek.setMax(100);
                                            imagePlay.setImageResource(R.drawable.pause);

                                            dialog.dismiss();
                                        }
                                    });
                                    // A preparation that fails closes the dialog as well.
                                    app.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                        @Override
                                        public boolean onError(MediaPlayer mp, int what, int extra) {
                                            dialog.dismiss();
                                            // Returning true reports the error as handled, so
                                            // MediaPlayer does not also invoke an
                                            // OnCompletionListener.
                                            return true;
                                        }
                                    });
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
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
        timerThread.start();
    }
}
