/*
 * Lists the English daily prayers fetched from the server and plays a chosen one through the
 * MediaPlayer kept on the App object, which is shared beyond this fragment. onCreateView builds
 * the view once and either reuses a filled adapter or requests the list, while onActivityCreated
 * wires row clicks to startMediaPlayer and the play button to resume or pause. Once a track is
 * prepared, mUpdateTimeTask reposts itself on handler every 100 ms to refresh the time labels and
 * seek bar for as long as the player plays. Seek bar drags stop that tick and restart it after
 * seeking, and flag holds this fragment's own idea of whether playback is running.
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

public class EnglishDailyFragment extends Fragment implements XListView.IXListViewListener, SeekBar.OnSeekBarChangeListener {
    View view;
    TextView tvNoDataFound;
    TextView txtSongName, txtTotalTime, txtRemainingTime;
    XListView listSongs;
    App app;
    DailyPrayerAdapter adapter;
    /**
     * True while this fragment treats the player as playing; the play button branches on it, and
     * onPrepared sets it once start has taken effect.
     */
    boolean flag = false;
    CustomProgressDialog dialog;
    LinearLayout linearBottom;
    ImageView imagePlay;
    SeekBar seek;
    int pos = 0;
    Runnable moveSeekBarThread;
    /**
     * Only handler carries the time ticks; every post and removal of mUpdateTimeTask goes through
     * it, so removeCallbacks can find them.
     */
    Handler mHandler, handler;
    Utilities utils;
    /**
     * Stays null until the first successful fetch; row clicks index into it.
     */
    ArrayList<DailyPrayerResponse.Data> arraySongsNew;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Built once; when the fragment's view is recreated, the cached view is returned and
        // nothing is rebound or fetched again.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_songs, container, false);
            dialog = new CustomProgressDialog(getActivity());
            app = (App) getActivity().getApplicationContext();
            txtTotalTime = (TextView) view.findViewById(R
                    .id.textViewTotalTime);
            txtRemainingTime = (TextView) view
                    .findViewById(R.id.textViewRemainingTime);
            txtSongName = (TextView) view
                    .findViewById(R.id.textViewSongTitle);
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
            // Reuse an adapter that already has rows; otherwise fetch when online, or show the
            // network error and leave the list empty.
            if (adapter != null
                    && adapter.getCount() > 0) {
                listSongs.setAdapter(adapter);
            } else if (app.isInternetAvail(getActivity())) {
                asyncDailyPrayer();
            } else {
                app.popup.showMessageDialog(getActivity(), null, getResources()
                        .getString(R.string.strNetError));
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listSongs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (app.isInternetAvail(getActivity())) {
                    // List positions run one ahead of arraySongsNew: a click on position 1 plays
                    // element 0.
                    String source = arraySongsNew.get(position - 1).dp_url.trim();
                    // The trimmed URL only decides whether to play; rows whose URL is blank are
                    // ignored, and the untrimmed URL is what gets passed on.
                    if (source != null && source.length() > 0) {
                        startMediaPlayer(arraySongsNew.get(position - 1).dp_url);
                    }
                } else {
                    app.popup.showMessageDialog(getActivity(), null, getResources()
                            .getString(R.string.strNetError));
                }
            }
        });

        imagePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag false means paused or never started; resuming is refused while offline.
                if (!flag) {
                    if (app.isInternetAvail(getActivity())) {
                        imagePlay.setImageResource(R.drawable.pause);
                        app.player.start();
                        app.flagPlayer = true;
                        flag = true;
                        // Restarts the tick, which stops by itself whenever the player is not
                        // playing.
                        updateProgressBar();
                    } else {
                        app.popup.showMessageDialog(getActivity(), null, getResources()
                                .getString(R.string.strNetError));
                    }
                } else {
                    // Pausing needs no network; the pending tick finds isPlaying false at its next
                    // run and does not reschedule.
                    app.player.pause();
                    imagePlay.setImageResource(R.drawable.play);
                    flag = false;
                    app.flagPlayer = false;
                }
            }
        });

    }

    public void asyncDailyPrayer() {
        // The dialog shown here is closed in onResponse or onFailure.
        dialog.show();

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<DailyPrayerResponse> call = apiService.asyncDailyPrayerList(App.METHOD_DAILY_PRAYER, App.LANGUAGE_ENGLISH);

        call.enqueue(new Callback<DailyPrayerResponse>() {
            @Override
            public void onResponse(Call<DailyPrayerResponse> call, Response<DailyPrayerResponse> response) {
                try {
                    // Only status 0 with a non-empty data list replaces the rows; any other reply
                    // leaves the list as it was and just closes the dialog, and a null body or
                    // data list throws inside the try and ends the same way.
                    if (response.body() != null && response.body().status == 0 && response.body().data.size() > 0) {

                        // A fresh list for each reply, so the adapter and the click handler read
                        // the same snapshot.
                        arraySongsNew = new ArrayList<>();
                        arraySongsNew.addAll(response.body().data);
                        adapter = new DailyPrayerAdapter(getActivity(), arraySongsNew);
                        listSongs.setAdapter(adapter);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
                dialog.dismiss();

            }

            @Override
            public void onFailure(Call<DailyPrayerResponse> call, Throwable t) {
                // Log error here since request failed
                Log.e("", t.toString());
                // A failed request only logs and closes the dialog; the list stays as it was and
                // no message is shown.
                dialog.dismiss();
            }
        });
    }


    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    private void onLoad() {
        listSongs.stopRefresh();
        listSongs.stopLoadMore();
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
     * Stops the tick while the thumb is dragged, so it cannot overwrite the position the user is
     * choosing.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (app.player != null) {
            handler.removeCallbacks(mUpdateTimeTask);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (app.player != null) {
            handler.removeCallbacks(mUpdateTimeTask);
            int totalDuration = app.player.getDuration();
            // The seek bar's progress (on the 0 to 100 scale set in onPrepared) and the track
            // duration go to utils.progressToTimer, which gives the target position in
            // milliseconds.
            int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
            app.player.seekTo(currentPosition);
            // Restarts the tick only if the player is playing; seeking while paused leaves it
            // stopped.
            updateProgressBar();
        }
    }

    /**
     * Schedules the first tick 100 ms later, and does nothing when the player is missing or not
     * playing.
     */
    public void updateProgressBar() {
        if (app.player != null && app.player.isPlaying()) {
            handler.postDelayed(mUpdateTimeTask, 100);
        }
    }

    /**
     * Reads duration and position in milliseconds, shows both as text and sets the seek bar
     * percentage, then reposts itself in 100 ms; the first run that finds the player null or
     * stopped ends the chain without rescheduling. txtRemainingTime receives the elapsed position.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if (app.player != null && app.player.isPlaying()) {
                long totalDuration = app.player.getDuration();
                long currentDuration = app.player.getCurrentPosition();

                // Displaying Total Duration time
                txtTotalTime.setText(""
                        + utils.milliSecondsToTimer(totalDuration));
                // Displaying time completed playing
                txtRemainingTime.setText(""
                        + utils.milliSecondsToTimer(currentDuration));

                int progress = utils.getProgressPercentage(
                        currentDuration, totalDuration);
                // The percentage from utils matches the maximum of 100 set in onPrepared.
                seek.setProgress(progress);
                // Running this thread after 100 milliseconds
                handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Shows the dialog, then waits one second on a background thread before doing all player work
     * on the UI thread; if the fragment has no activity by then, it returns and nothing is played.
     */
    private void startMediaPlayer(final String source) {
        dialog.show();
        Thread thread = new Thread() {
            @Override
            public void run() {
                try
                {
                    // wait needs the thread's own monitor, hence the synchronized block; nothing
                    // in this code calls notify, so wait(1000) acts as a one-second delay.
                    synchronized (this) {
                        wait(1000);
                        Activity activity = getActivity();
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The song name is the text after the last slash: for
                                // ".../audio/morning prayer.mp3" it is "morning prayer.mp3"; with
                                // no slash, lastIndexOf gives -1 and the whole string is used.
                                String songName = source.substring(source.lastIndexOf("/") + 1, source.length());
                                txtSongName.setText(songName);
                                imagePlay.setImageResource(R.drawable.pause);
                                // Either branch releases the old player and ends with a fresh
                                // MediaPlayer in app.player, so every selection starts from idle.
                                if (app.player != null && app.player.isPlaying()) {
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
                                    // Only spaces are encoded before the player gets the URL: "a
                                    // b.mp3" becomes "a%20b.mp3", and every other character passes
                                    // through unchanged.
                                    String encodedSource = source.replaceAll(" ", "%20");
                                    app.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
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
                                    // Preparation runs asynchronously; start, the tick and closing
                                    // the dialog all wait for onPrepared (closing it also for
                                    // onError). If setDataSource failed,
                                    // the player is still idle and this throws
                                    // IllegalStateException, caught below.
                                    app.player.prepareAsync();
                                    app.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            // The player controls appear only after a successful
                                            // preparation and stay visible from then on.
                                            linearBottom.setVisibility(View.VISIBLE);
                                            app.player.start();
                                            updateProgressBar();
                                            // Once playback has actually started, flag is set, so
                                            // the next tap on the play button pauses.
                                            if (app.player.isPlaying()) {
                                                app.flagPlayer = false;
                                                flag = true;
                                            }
                                            // The seek bar restarts at 0 on a 0 to 100 scale,
                                            // matching the percentages the tick computes.
                                            seek.setProgress(0);
                                            seek.setMax(100);
                                            imagePlay.setImageResource(R.drawable.pause);
                                            // Success closes the dialog opened in startMediaPlayer
                                            // here; each failure path closes it in its catch or onError.
                                            dialog.dismiss();
                                        }

                                    });
                                    // A preparation that fails closes the dialog as well.
                                    app.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                        @Override
                                        public boolean onError(MediaPlayer mp, int what, int extra) {
                                            dialog.dismiss();
                                            // Returning true marks the error as handled, so
                                            // MediaPlayer does not go on to call an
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
                } catch (InterruptedException e) {
                    // If the delay is interrupted, nothing plays and the dialog is closed.
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        };
        thread.start();
    }
}
