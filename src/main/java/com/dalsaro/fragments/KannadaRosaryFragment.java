/*
 * Lists Kannada rosary audio entries fetched over a REST call and plays a tapped entry through the
 * MediaPlayer held on the application object, so playback can continue after this screen is gone.
 * onCreateView inflates the layout once and starts the fetch when a connection is available. The
 * callback fills arraySongsNew and the list adapter. Tapping a row passes its media link to
 * startMediaPlayer, which after a delay replaces the shared player and prepares it asynchronously.
 * Once it is prepared, playback starts and mUpdateTimeTask polls the player every 100 ms to
 * refresh the time labels and the seek bar, while the play button and seek bar pause, resume or
 * reposition that same player.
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
import com.dalsaro.adapter.SongsAdapter;
import com.dalsaro.common.CustomProgressDialog;
import com.dalsaro.common.XListView;
import com.dalsaro.response.RosaryResponse;
import com.dalsaro.rest.ApiClient;
import com.dalsaro.rest.ApiInterface;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to seek bar and list pull events; pull-to-refresh and load-more are switched off in
 * onCreateView, so the two list callbacks below have nothing to do.
 */
public class KannadaRosaryFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, XListView.IXListViewListener {
    View view;
    ArrayList<RosaryResponse.Data> arraySongsNew;
    XListView listSongs;
    CustomProgressDialog dialog;
    SongsAdapter adapter;
    TextView txtTotalTime, txtRemainingTime, txtSongName, tvNoDataFound;
    ImageView imagePlay;
    SeekBar seek;
    App app;
    /**
     * True while this screen treats playback as active; it decides whether the play button resumes
     * or pauses the shared player.
     */
    boolean flag = false;
    LinearLayout linearBottom;
    int pos = 0;

    Handler mHandler;
    Utilities utils;
    /**
     * updateProgressBar, the seek bar callbacks and onDestroy all post or remove mUpdateTimeTask
     * on this handler, so removing callbacks here is what stops the polling loop.
     */
    Handler handler;
    Runnable moveSeekBarThread;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The view is built and the data requested only on the first call; later calls return the
        // same view, so the list survives a return to this fragment without a new request.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_songs, container, false);
            dialog = new CustomProgressDialog(this.getActivity());
            app = (App) getActivity().getApplicationContext();

            txtTotalTime = (TextView) view.findViewById(R.id.textViewTotalTime);
            txtRemainingTime = (TextView) view
                    .findViewById(R.id.textViewRemainingTime);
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
            linearBottom = (LinearLayout) view
                    .findViewById(R.id.linearBottom);
            imagePlay = (ImageView) view.findViewById(R.id.imageViewPlay);
            seek = (SeekBar) view.findViewById(R.id.seekSong);
            seek.setOnSeekBarChangeListener(this);

            // An adapter that already has rows is reused instead of requesting the list again;
            // otherwise the request runs only when the app reports a connection, and a dialog is
            // shown if there is none.
            if (adapter != null && adapter.getCount() > 0) {
                listSongs.setAdapter(adapter);
            } else {
                if (app.isInternetAvail(getActivity())) {
                    asyncRosary();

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

        listSongs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Connectivity is checked on every tap because the player streams the link from
                // the network.
                if (app.isInternetAvail(getActivity())) {
                    // position is offset by one for the list header
                    String url = arraySongsNew.get(position - 1).rsry_media_link.trim();
                    // Rows whose link is blank after trimming are ignored; the untrimmed link is
                    // what gets passed on to be played.
                    if (url != null && url.length() > 0) {
                        startMediaPlayer(arraySongsNew.get(position - 1).rsry_media_link);
                    }
                } else {
                    app.popup.showMessageDialog(getActivity(), null, getResources().getString(R.string.strNetError));
                }

            }
        });


        imagePlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // app.player must already exist here; this fragment creates it in
                // startMediaPlayer. When flag is false, the player is resumed and polling
                // restarts; otherwise it is paused.
                if (flag == false) {
                    if (app.isInternetAvail(getActivity())) {

                        imagePlay.setImageResource(R.drawable.pause);
                        app.player.start();
                        app.flagPlayer = true;
                        flag = true;
                        // updateProgressBar only schedules the task while isPlaying is true, so it
                        // has to run after start.
                        updateProgressBar();

                    } else {
                        app.popup.showMessageDialog(getActivity(), null, getResources().getString(R.string.strNetError));
                    }
                } else {
                    // Pausing leaves mUpdateTimeTask posted; the task stops itself on its next run
                    // because isPlaying is then false.
                    app.player.pause();
                    imagePlay.setImageResource(R.drawable.play);
                    flag = false;
                    app.flagPlayer = false;
                }

            }
        });
    }

    /**
     * Requests the rosary list for the Kannada language through Retrofit; enqueue runs the call in
     * the background and delivers the callbacks on the main thread, and the progress dialog stays
     * up until one of them dismisses it.
     */
    public void asyncRosary() {
        dialog.show();
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<RosaryResponse> call = apiService.asyncRosary(App.METHOD_LIST_ROSARY, App.LANGUAGE_KANNADA);
        call.enqueue(new Callback<RosaryResponse>() {
            @Override
            public void onResponse(Call<RosaryResponse> call, Response<RosaryResponse> response) {
                try {
                    // A status of 0 is taken as success; any other status, an empty body or an
                    // empty data list leaves the list as it was, with no message to the user.
                    if (response.body() != null && response.body().status == 0) {
                        if (response.body().data.size() > 0) {
                            // A new list replaces arraySongsNew, so row taps index into the latest
                            // response.
                            arraySongsNew = new ArrayList<RosaryResponse.Data>();
                            arraySongsNew.addAll(response.body().data);
                            SongsAdapter adapter = new SongsAdapter(getActivity(), arraySongsNew);
                            listSongs.setAdapter(adapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<RosaryResponse> call, Throwable t) {
                // A network failure is only logged; the list stays as it was.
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
     * Ends the refresh and load-more animations of the XListView.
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
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {


    }

    /**
     * Polling stops while the thumb is dragged, so timed updates don't pull it away from the
     * user's finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        if (app.player != null) {
            handler.removeCallbacks(mUpdateTimeTask);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (app.player != null) {
            handler.removeCallbacks(mUpdateTimeTask);
            int totalDuration = app.player.getDuration();
            // Converts the bar position back to a player position in milliseconds, scaled by the
            // track duration.
            int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

            // forward or backward to certain seconds
            app.player.seekTo(currentPosition);

            // update timer progress again
            updateProgressBar();
        }
    }

    /**
     * The first tick is scheduled 100 ms later, and only while playing, so a call with a paused or
     * absent player does nothing.
     */
    public void updateProgressBar() {
        if (app.player != null && app.player.isPlaying()) {
            handler.postDelayed(mUpdateTimeTask, 100);
        }
    }

    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            // Each run reschedules itself only while playing, so polling ends by itself on pause,
            // stop or completion.
            if (app.player != null && app.player.isPlaying() == true) {
                long totalDuration = app.player.getDuration();
                long currentDuration = app.player.getCurrentPosition();

                // Displaying total duration time
                txtTotalTime.setText("" + utils.milliSecondsToTimer(totalDuration));
                // Displaying time completed playing
                txtRemainingTime.setText("" + utils.milliSecondsToTimer(currentDuration));

                // Updating progress bar
                int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                seek.setProgress(progress);

                // Running this thread after 100 milliseconds
                handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * source is the media URL. After a one-second wait on a worker thread, all player work
     * runs on the UI thread. The dialog closes once the player is prepared or a setup step throws
     * or preparation fails.
     */
    private void startMediaPlayer(final String source) {
        dialog.show();
        // The one-second wait calls wait on the thread object inside its own lock, which acts as a
        // timed sleep; if the fragment was detached meanwhile, getActivity is null and the thread
        // ends without touching any views.
        new Thread() {
            public void run() {
                try {
                    synchronized (this) {
                        wait(1000);
                        // after wait
                        Activity activity = getActivity();
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // The displayed name is the text after the last slash; for a link
                                // ending in folder/day1.mp3 it shows day1.mp3.
                                final String songName = source.substring(source.lastIndexOf("/") + 1, source.length());
                                txtSongName.setText(songName);
                                imagePlay.setImageResource(R.drawable.pause);
                                // The old player is released before it is replaced by a new one,
                                // and stopped first if it is currently playing.
                                if (app.player != null && app.player.isPlaying() == true) {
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
                                    // Spaces become %20 so file names with spaces form a usable
                                    // URL; for example, joyful mysteries.mp3 becomes
                                    // joyful%20mysteries.mp3. Other characters pass through
                                    // unchanged.
                                    String encodedSource = source.replaceAll(" ", "%20");
                                    app.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    app.player.setDataSource(encodedSource);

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
                                    // prepareAsync returns at once; the outcome is reported
                                    // through the prepared or error listener set just below.
                                    app.player.prepareAsync();
                                    app.player
                                            .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                @Override
                                                public void onPrepared(MediaPlayer mp) {
                                                    // Reveals the player bar, starts playback and
                                                    // polling, then resets the bar to 0 with a maximum
                                                    // of 100 so the polled values read as percentages.
                                                    linearBottom.setVisibility(View.VISIBLE);
                                                    app.player.start();
                                                    updateProgressBar();

                                                    if (app.player.isPlaying()) {
                                                        app.flagPlayer = false;
                                                        flag = true;
                                                    }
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
                                            // Returning true marks the error as handled, so
                                            // MediaPlayer does not go on to call a completion
                                            // listener.
                                            dialog.dismiss();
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
                } catch (InterruptedException e) {
                    // Reached if the worker thread is interrupted during its one-second wait; the
                    // player is then left unchanged.
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        }.start();
    }

}
