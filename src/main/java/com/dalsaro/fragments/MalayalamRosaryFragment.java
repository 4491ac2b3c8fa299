/*
 * Shows a list of Malayalam rosary audio entries fetched from the server and streams the tapped
 * entry through the single MediaPlayer kept in App, which TamilDailyFragment also uses.
 * onCreateView builds the screen once and starts the fetch, and onActivityCreated wires the list
 * taps and the play/pause button. A tap goes through startMediaPlayer, which swaps in a fresh
 * player on the UI thread and starts it once preparation finishes. While audio plays,
 * mUpdateTimeTask reposts itself on handler every 100 ms to refresh the time labels and seek bar,
 * and the seek bar callbacks pause and resume that loop around a drag.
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

public class MalayalamRosaryFragment extends Fragment
        implements XListView.IXListViewListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Inflated on the first onCreateView call and returned as-is on later calls, so the views and
     * listeners below are set up only once per fragment instance.
     */
    View view;
    /**
     * Runs mUpdateTimeTask; the same handler must be used to post and remove it, or
     * removeCallbacks in onDestroy and the seek callbacks would not cancel pending ticks.
     */
    Handler handler;
    XListView listSongs;
    SongsAdapter adapter;
    LinearLayout linearBottom;
    CustomProgressDialog dialog;
    TextView tvNoDataFound, txtSongName;
    // Player

    ImageView imagePlay;
    Utilities utils;
    Handler mHandler;
    SeekBar seek;
    App app;
    TextView txtTotalTime, txtRemainingTime;
    Runnable moveSeekBarThread;
    /**
     * This fragment's own view of whether audio is playing; the play button toggles on it, while
     * app.flagPlayer is the copy held in App.
     */
    boolean flag = false;
    int pos = 0;
    /**
     * Holds the entries behind the list, in the same order the adapter shows them; it stays null
     * until a fetch returns at least one entry.
     */
    ArrayList<RosaryResponse.Data> arraySongsNew;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only while view is null, so a second call returns the cached view without
        // refetching or rebinding listeners.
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
            // Pull-to-refresh and load-more are both switched off, so the empty onRefresh and
            // onLoadMore below are not expected to be reached by gestures.
            listSongs.setPullLoadEnable(false);
            listSongs.setPullRefreshEnable(false);
            listSongs.setXListViewListener(MalayalamRosaryFragment.this);
            listSongs.setVisibility(View.VISIBLE);
            linearBottom = (LinearLayout) view.findViewById(R.id.linearBottom);
            imagePlay = (ImageView) view.findViewById(R.id.imageViewPlay);
            seek = (SeekBar) view.findViewById(R.id.seekSong);
            seek.setOnSeekBarChangeListener(this);
            // An adapter that already has items is reused; otherwise the list is fetched, but only
            // when a connection is reported, else an error dialog is shown and the list stays
            // empty.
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
        // Reads arraySongsNew, so it relies on asyncRosary having filled it before any row can be
        // tapped.
        listSongs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                if (app.isInternetAvail(getActivity())) {
                    // The list position is one ahead of the array index, so a tap reported at
                    // position 1 plays entry 0; a link that is blank after trimming starts
                    // nothing.
                    String path = arraySongsNew.get(position - 1).rsry_media_link.trim();
                    if (path != null && path.length() > 0) {
                        startMediaPlayer(arraySongsNew.get(position - 1).rsry_media_link);
                    }
                } else {
                    app.popup.showMessageDialog(getActivity(), null, getResources().getString(R.string.strNetError));
                }

            }
        });
        // Toggles the shared player from the current flag: when false it resumes playback and
        // restarts the time updates, when true it pauses; updates then stop by themselves because
        // mUpdateTimeTask only reposts while playing.
        imagePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag == false) {
                    if (app.isInternetAvail(getActivity())) {
                        imagePlay.setImageResource(R.drawable.pause);
                        app.player.start();
                        app.flagPlayer = true;
                        flag = true;
                        updateProgressBar();
                    } else {
                        app.popup.showMessageDialog(getActivity(), null, getResources().getString(R.string.strNetError));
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
     * @category LOAD ROSARY
     */
    public void asyncRosary() {
        // The progress dialog stays up until the response or failure callback dismisses it.
        dialog.show();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // Requests the rosary list with the list method and Malayalam language codes defined in
        // App.
        Call<RosaryResponse> call = apiService.asyncRosary(App.METHOD_LIST_ROSARY, App.LANGUAGE_MALAYALAM);
        call.enqueue(new Callback<RosaryResponse>() {
            @Override
            public void onResponse(Call<RosaryResponse> call, Response<RosaryResponse> response) {
                try {
                    // Only a non-null body whose status is 0 is used; any other status or an empty
                    // data list leaves the list and arraySongsNew unchanged.
                    if (response.body() != null && response.body().status == 0) {
                        if (response.body().data.size() > 0) {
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
                // Runs after the success path and after a caught exception, so the dialog is
                // closed whatever the body held.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<RosaryResponse> call, Throwable t) {
                // A network or conversion failure is only logged, and the list keeps whatever it
                // showed before.
                Log.e("", t.toString());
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
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stopping the updates while the thumb is dragged keeps the ticking task from moving the
        // thumb under the finger.
        if (app.player != null) {
            handler.removeCallbacks(mUpdateTimeTask);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (app.player != null) {
            handler.removeCallbacks(mUpdateTimeTask);
            // The bar's progress is turned into a position using the track's total duration,
            // seekTo moves playback there, and updateProgressBar restarts the ticks only if the
            // player is still playing.
            int totalDuration = app.player.getDuration();
            int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
            app.player.seekTo(currentPosition);
            updateProgressBar();
        }
    }

    public void updateProgressBar() {
        if (app.player != null) {
            if (app.player.isPlaying()) {
                // Schedules the first tick 100 ms ahead; mUpdateTimeTask keeps rescheduling itself
                // after that, so calling this while ticks are already pending adds a second chain.
                handler.postDelayed(mUpdateTimeTask, 100);
            }
        }
    }

    /**
     * Start the media player
     *
     * @param url address of the audio to stream
     */
    private void startMediaPlayer(final String url) {
        // The dialog covers the whole switch and is dismissed when the new player is prepared,
        // reports an error, or one of the setup steps throws.
        dialog.show();
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    synchronized (this) {
                        // Waits up to one second on the thread's own monitor before touching the
                        // views; nothing calls notify here, so the full timeout normally passes.
                        this.wait(1000);
                        Activity activity = getActivity();
                        // If the fragment has been detached during the wait there is no activity
                        // to post to, so the new track is dropped.
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The title is the text after the last slash: "a/b/c.mp3" becomes
                                // "c.mp3", and a URL with no slash is shown whole because
                                // lastIndexOf returns -1.
                                String name = url.substring(url.lastIndexOf("/") + 1, url.length());
                                txtSongName.setText(name);
                                imagePlay.setImageResource(R.drawable.pause);
                                // The old player is released, and stopped first if it is still
                                // playing, before a new one takes its place in App.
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
                                    // Spaces are encoded for the data source, so "my song.mp3"
                                    // becomes "my%20song.mp3"; other characters pass through
                                    // unchanged.
                                    String encodedUrl = url.replaceAll(" ", "%20");
                                    app.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    app.player.setDataSource(encodedUrl);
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
                                    // Preparation happens off the UI thread, and playback is only
                                    // started from onPrepared, when the stream is ready.
                                    app.player.prepareAsync();
                                    app.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer player) {
                                            linearBottom.setVisibility(View.VISIBLE);
                                            // Shows the player bar and starts playback, then
                                            // begins the 100 ms updates, which need isPlaying to
                                            // be true at that moment.
                                            app.player.start();
                                            updateProgressBar();
                                            if (app.player.isPlaying()) {
                                                app.flagPlayer = false;
                                                flag = true;
                                            }

                                            // The bar is reset to the start and its range set to
                                            // 100, the scale that mUpdateTimeTask fills from
                                            // getProgressPercentage.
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
                                            // Returning true marks the error handled, so the
                                            // player does not go on to call an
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
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        };
        thread.start();
    }

    /**
     * Updates the time labels and seek bar while playing
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        // Each tick reads the duration and current position in milliseconds and writes both as
        // timer text; the label named remaining receives the current position.
        @Override
        public void run() {
            if (app.player != null) {
                if (app.player.isPlaying()) {
                    long totalDuration = app.player.getDuration();
                    long currentDuration = app.player.getCurrentPosition();
                    txtTotalTime.setText("" + utils.milliSecondsToTimer(totalDuration));
                    txtRemainingTime.setText("" + utils.milliSecondsToTimer(currentDuration));
                    // The value from getProgressPercentage is placed on the 0 to 100 range set in
                    // onPrepared.
                    int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                    seek.setProgress(progress);
                    // Reposts only while playing, so a pause, a stopped player or a null player
                    // ends the loop until updateProgressBar starts it again.
                    handler.postDelayed(this, 100);
                }
            }
        }
    };

}
