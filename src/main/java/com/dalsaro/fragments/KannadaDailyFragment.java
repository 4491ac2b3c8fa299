/*
 * Lists the daily prayers in Kannada fetched from the server and plays the chosen one through the
 * MediaPlayer held on the application object, so playback can go on after this screen is gone.
 * onCreateView builds the views once and starts the fetch, and asyncDailyPrayer fills the list.
 * The listeners set in onActivityCreated pick a track or toggle play and pause. startMediaPlayer
 * replaces app.player, and once the track is prepared, mUpdateTimeTask refreshes the time labels
 * and seek bar every 100 ms on handler while the player plays. The seek bar callbacks stop those
 * updates during a drag and seek when the drag ends.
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

public class KannadaDailyFragment extends Fragment implements XListView.IXListViewListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Kept across view rebuilds so that a list fetched once can be shown again without another
     * request.
     */
    DailyPrayerAdapter adapter;
    TextView tvNoDataFound;
    /**
     * Tracks shown in the list, in adapter order; null until the first successful fetch.
     */
    ArrayList<DailyPrayerResponse.Data> arraySongsNew;
    /**
     * True while this screen treats its track as playing; the play button reads it to choose
     * between starting and pausing.
     */
    boolean flag = false;
    int pos = 0;
    Handler handler;
    App app;
    View view;

    XListView listSongs;

    LinearLayout linearBottom;
    ImageView imagePlay;
    TextView txtSongName, txtRemainingTime, txtTotalTime;
    SeekBar seek;
    Utilities utils;
    CustomProgressDialog dialog;
    Handler mHandler;
    Runnable moveSeekBarThread;

    /**
     * Reschedules itself every 100 ms only while the player is playing, about ten refreshes a
     * second, so it stops by itself after a pause or at the end of the track.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if ((app.player != null) && app.player.isPlaying()) {
                long totalDuration = app.player.getDuration();
                long currentDuration = app.player.getCurrentPosition();

                txtTotalTime.setText("" + utils.milliSecondsToTimer(totalDuration));
                txtRemainingTime.setText("" + utils.milliSecondsToTimer(currentDuration));

                // Progress is on the bar's 0-to-100 scale, which onPrepared sets with setMax(100).
                int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                seek.setProgress(progress);
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment is shown again, so views,
        // listeners and the fetch are set up only on the first call.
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
            // Pull to refresh and load more are off, which is why onRefresh and onLoadMore below
            // are empty.
            listSongs.setPullLoadEnable(false);
            listSongs.setPullRefreshEnable(false);
            listSongs.setXListViewListener(this);
            listSongs.setVisibility(View.VISIBLE);

            linearBottom = (LinearLayout) view.findViewById(R.id.linearBottom);
            imagePlay = (ImageView) view.findViewById(R.id.imageViewPlay);
            seek = (SeekBar) view.findViewById(R.id.seekSong);
            seek.setOnSeekBarChangeListener(this);

            // A list fetched earlier is set again; otherwise the list is requested, or a network
            // error dialog is shown when no connection is found.
            if (adapter != null && adapter.getCount() > 0) {
                listSongs.setAdapter(adapter);
            } else {
                if (app.isInternetAvail(getActivity())) {
                    asyncDailyPrayer();
                } else {
                    app.popup.showMessageDialog(getActivity(), null, getResources().getString(R.string.strNetError));
                }

            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs onCreateView to have run first, because listSongs and imagePlay are bound there.
        listSongs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (app.isInternetAvail(getActivity())) {
                    // List positions are one ahead of arraySongsNew indices, so tapping position 1
                    // plays item 0. Only the trimmed URL is checked for emptiness; the untrimmed
                    // URL is what gets played.
                    String strSongURL = arraySongsNew.get(position - 1).dp_url.trim();
                    if (strSongURL != null && strSongURL.length() > 0) {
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
                if (!flag) {
                    // resume playback
                    if (app.isInternetAvail(getActivity())) {
                        imagePlay.setImageResource(R.drawable.pause);
                        // Starts app.player again from where it was paused and restarts the time
                        // updates, which ended when playback stopped.
                        app.player.start();
                        app.flagPlayer = true;
                        flag = true;
                        updateProgressBar();
                    } else {
                        app.popup.showMessageDialog(getActivity(), null, getResources().getString(R.string.strNetError));
                    }

                } else {
                    // Pausing also ends the time updates, because mUpdateTimeTask does not
                    // reschedule once the player is no longer playing.
                    app.player.pause();
                    imagePlay.setImageResource(R.drawable.play);
                    flag = false;
                    app.flagPlayer = false;
                }
            }
        });
    }

    /**
     * Shows the progress dialog, then requests the Kannada daily prayer list asynchronously; each
     * outcome below closes the dialog.
     */
    public void asyncDailyPrayer() {
        dialog.show();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<DailyPrayerResponse> call = apiService.asyncDailyPrayerList(App.METHOD_DAILY_PRAYER, App.LANGUAGE_KANNADA);
        call.enqueue(new Callback<DailyPrayerResponse>() {
            @Override
            public void onResponse(Call<DailyPrayerResponse> call, Response<DailyPrayerResponse> response) {
                try {
                    if (response.body() != null) {
                        // A status of 0 counts as success. A null body, any other status or an
                        // empty data list leaves the list as it was.
                        if (response.body().status == 0) {
                            if (response.body().data.size() > 0) {
                                arraySongsNew = new ArrayList<DailyPrayerResponse.Data>();
                                arraySongsNew.addAll(response.body().data);
                                adapter = new DailyPrayerAdapter(getActivity(), arraySongsNew);
                                listSongs.setAdapter(adapter);
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception while reading the body is logged, and the dialog is closed.
                    e.printStackTrace();
                    dialog.dismiss();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<DailyPrayerResponse> call, Throwable t) {
                Log.e("", t.toString());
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

    /**
     * Ends the list's refresh and load-more animations.
     */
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

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While the user drags, the timed updates stop so they do not move the thumb under the
        // finger.
        if (app.player != null) {
            handler.removeCallbacks(mUpdateTimeTask);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (app.player != null) {
            handler.removeCallbacks(mUpdateTimeTask);
            int totalDuration = app.player.getDuration();
            // The bar position at release is turned into a time within the track's length, and the
            // player seeks there. updateProgressBar restarts the updates only if the player is
            // still playing.
            int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
            app.player.seekTo(currentPosition);
            updateProgressBar();
        }
    }

    public void updateProgressBar() {
        if (app.player != null && app.player.isPlaying()) {
            handler.postDelayed(mUpdateTimeTask, 100);
        }
    }

    /**
     * Shows the dialog, then waits one second on a background thread before building the player on
     * the UI thread.
     */
    private void startMediaPlayer(final String source) {
        dialog.show();
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // wait needs the monitor of the thread object itself, hence the synchronized
                    // block. The thread returns without playing if the fragment has been detached
                    // in the meantime.
                    synchronized (this) {
                        wait(1000);
                        Activity activity = getActivity();
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The title is the part after the last slash, so "songs/morning
                                // prayer.mp3" is shown as "morning prayer.mp3", with its spaces
                                // kept.
                                String songName = source.substring(source.lastIndexOf("/") + 1, source.length());
                                txtSongName.setText(songName);

                                imagePlay.setImageResource(R.drawable.pause);
                                // A player that is currently playing is stopped first. In either
                                // case the old player is released and the shared app.player is
                                // replaced by a fresh instance.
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
                                    // Spaces are escaped only for the data source: "songs/morning
                                    // prayer.mp3" is loaded as "songs/morning%20prayer.mp3".
                                    String sourceURL = source.replaceAll(" ", "%20");
                                    app.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    app.player.setDataSource(sourceURL);
                                } catch (IllegalArgumentException ex) {
                                    ex.printStackTrace();
                                    dialog.dismiss();
                                } catch (IllegalStateException ex) {
                                    ex.printStackTrace();
                                    dialog.dismiss();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                    dialog.dismiss();
                                }

                                try {
                                    // Preparation runs in the background, and playback is started
                                    // in onPrepared instead of here.
                                    app.player.prepareAsync();
                                    app.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            // The bottom player bar becomes visible only once a
                                            // track is ready to play.
                                            linearBottom.setVisibility(View.VISIBLE);
                                            app.player.start();
                                            updateProgressBar();
                                            if (app.player.isPlaying()) {
                                                app.flagPlayer = false;
                                                flag = true;
                                            }
                                            // Each new track starts the bar at 0 on a 0-to-100
                                            // scale.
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
                                            return true;
                                        }
                                    });
                                } catch (IllegalStateException ex) {
                                    ex.printStackTrace();
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                } catch (InterruptedException ex) {
                    // An interrupted wait is logged and closes the dialog without playing.
                    ex.printStackTrace();
                    dialog.dismiss();
                }
            }
        };
        thread.start();
    }
}
