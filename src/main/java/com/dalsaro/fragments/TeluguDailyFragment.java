/*
 * Lists the Telugu daily prayers from the server and plays the chosen one, with a play/pause
 * button, a seek bar and elapsed and total times. onCreateView builds the screen once and starts
 * the fetch, asyncDailyPrayer fills arraySongsNew and the list, and a tap on a row hands its URL
 * to startMediaPlayer. The player lives in the shared App object (app.player), so playback
 * outlives this fragment. While the player plays, mUpdateTimeTask reposts itself on handler every
 * 100 ms to refresh the times and the bar; seek-bar drags cancel it and start it again.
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

public class TeluguDailyFragment extends Fragment implements XListView.IXListViewListener, SeekBar.OnSeekBarChangeListener{

    View view;
    XListView listSongs;
    DailyPrayerAdapter adapter;
    TextView txtTotalTime,txtRemainingTime,txtSongName,tvNoDataFound;
    SeekBar seek;
    ArrayList<DailyPrayerResponse.Data> arraySongsNew;
    LinearLayout linearBottom;
    ImageView imagePlay;
    /**
     * Local play state for the button: true once this screen has started playback, false after a
     * pause.
     */
    boolean flag=false;
    Utilities utils;
    Handler handler;
    CustomProgressDialog dialog;
    int pos=0;
    Runnable moveSeekBarThread;
    App app;
    Handler mHandler;

    public TeluguDailyFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across calls, so a fragment whose view is rebuilt returns the same
        // widgets and does not fetch again.
        if(view==null)
        {
            view = inflater.inflate(R.layout.activity_songs, container, false);
            dialog=new CustomProgressDialog(getActivity());
            app=(App)getActivity().getApplicationContext();
            txtTotalTime=(TextView)view.findViewById(R.id.textViewTotalTime);
            txtRemainingTime=(TextView)view.findViewById(R.id.textViewRemainingTime);
            txtSongName=(TextView)view.findViewById(R.id.textViewSongTitle);


            mHandler = new Handler();
            utils = new Utilities();
            handler = new Handler();


            tvNoDataFound=(TextView) view.findViewById(R.id.tvNoDataFound);
            listSongs=(XListView)view.findViewById(R.id.list_songs);
            // Pull-to-refresh and load-more are switched off, which is why onRefresh and
            // onLoadMore are empty.
            listSongs.setPullLoadEnable(false);
            listSongs.setPullRefreshEnable(false);
            listSongs.setXListViewListener(this);
            listSongs.setVisibility(View.VISIBLE);
            linearBottom=(LinearLayout)view.findViewById(R.id.linearBottom);
            imagePlay=(ImageView)view.findViewById(R.id.imageViewPlay);
            seek=(SeekBar)view.findViewById(R.id.seekSong);
            seek.setOnSeekBarChangeListener(this);

            // An adapter that already holds rows is reattached; otherwise the list is fetched, but
            // only when the network is reported available.
            if (adapter != null && adapter.getCount() > 0)
            {
                listSongs.setAdapter(adapter);
            }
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // XListView positions run one ahead of arraySongsNew, so position - 1 picks the item: a
        // tap on position 1 plays index 0.
        listSongs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(app.isInternetAvail(getActivity()))
                {
                    // The trimmed URL is only checked for length; the untrimmed dp_url is what
                    // gets played, and a blank one starts nothing.
                    String filePath = arraySongsNew.get(position - 1).dp_url.trim();
                    if (filePath != null && filePath.length() > 0) {
                        startMediaPlayer(arraySongsNew.get(position - 1).dp_url);
                    }
                }
                else
                {
                    app.popup.showMessageDialog(getActivity(),null,getResources().getString(R.string.strNetError));
                }


            }
        });

        imagePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // flag false means paused or never started here, so the tap resumes the shared
                // player and restarts the time updates, which stop by themselves once it no longer
                // plays.
                if (flag == false) {
                    if(app.isInternetAvail(getActivity()))
                    {
                        imagePlay.setImageResource(R.drawable.pause);
                        app.player.start();
                        app.flagPlayer=true;
                        flag = true;
                        updateProgressBar();

                    }
                    else
                    {
                        app.popup.showMessageDialog(getActivity(),null,getResources().getString(R.string.strNetError));
                    }

                } else {
                    // Pausing needs no handler cleanup: mUpdateTimeTask stops reposting itself on
                    // its next run because isPlaying() is false.
                    app.player.pause();
                    imagePlay.setImageResource(R.drawable.play);
                    flag = false;
                    app.flagPlayer=false;

                }
            }
        });
    }

    /**
     * Shows the progress dialog, then asks the server for the daily prayers in Telugu; the
     * callback runs later on the main thread.
     */
    public void asyncDailyPrayer(){
        dialog.show();
        Call<DailyPrayerResponse> call = ApiClient.getClient().create(ApiInterface.class).asyncDailyPrayerList(App.METHOD_DAILY_PRAYER,App.LANGUAGE_TELUGU);
        call.enqueue(new Callback<DailyPrayerResponse>() {
            @Override
            public void onResponse(Call<DailyPrayerResponse> call, Response<DailyPrayerResponse> response) {
                try {
                    // Only a body with status 0 and at least one row replaces arraySongsNew and
                    // the adapter; an empty list or another status leaves the screen as it was.
                    if (response.body() != null) {
                        if (response.body().status == 0) {
                            if(response.body().data.size()>0)
                            {
                                arraySongsNew=new ArrayList<>();
                                arraySongsNew.addAll(response.body().data);
                                adapter=new DailyPrayerAdapter(getActivity(),arraySongsNew);
                                listSongs.setAdapter(adapter);
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
                // Reached after both the normal path and the catch, so the dialog closes in every
                // onResponse.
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
     * Ends any pull animation on the list.
     */
    private void onLoad(){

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
        // Stops the periodic update while the user drags, so the tick cannot move the thumb under
        // their finger.
        if(app.player!=null)
        {
            handler.removeCallbacks(mUpdateTimeTask);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(app.player!=null) {
            handler.removeCallbacks(mUpdateTimeTask);
            // utils.progressToTimer turns the 0–100 bar position and the duration into a player
            // position; the bar's maximum is set to 100 in onPrepared.
            int totalDuration = app.player.getDuration();
            int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

            // forward or backward to certain seconds
            app.player.seekTo(currentPosition);

            // update timer progress again
            updateProgressBar();
        }
    }
    /**
     * Each run shows total and elapsed time and moves the bar to the played percentage, then
     * reposts itself after 100 ms; once the player is null or not playing it stops posting, so
     * updateProgressBar has to start it again.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if(app.player!=null) {
                if (app.player.isPlaying()) {
                    long totalDuration = app.player.getDuration();
                    long currentDuration = app.player.getCurrentPosition();

                    // Displaying Total Duration time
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
        }
    };

    /**
     * Update timer on seekbar
     * */
    public void updateProgressBar() {
        // Nothing is posted unless the player is already playing, so calling this before start()
        // has no effect.
        if(app.player!=null) {

            if (app.player.isPlaying()) {
                handler.postDelayed(mUpdateTimeTask, 100);

            }
        }
    }


    /**
     * Waits one second on a background thread, then on the UI thread replaces the shared player
     * with a new one for source and prepares it asynchronously; the dialog shown here closes when
     * preparation ends, fails or throws.
     */
    private void startMediaPlayer(final String source) {

        dialog.show();
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // wait() needs the monitor of the object it is called on, here the Thread
                    // itself, hence the synchronized block.
                    synchronized (this) {
                        // Wait one second before preparing the player on the UI thread
                        wait(1000);
                        Activity activity = getActivity();
                        // The fragment can be detached during the wait; then there is no activity
                        // to run on and the thread ends without starting playback.
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                // The title is the text after the last slash: "audio/morning
                                // prayer.mp3" shows "morning prayer.mp3", and a source without a
                                // slash is shown whole.
                                String filename = source.substring(source.lastIndexOf("/") + 1, source.length());
                                txtSongName.setText(filename);
                                imagePlay.setImageResource(R.drawable.pause);

                                // A playing player is stopped first. Either way the old player is
                                // released before being replaced with a new one.
                                if (app.player != null && app.player.isPlaying()) {
                                    app.player.stop();
                                    app.player.release();
                                    app.flagPlayer=false;
                                    app.player = null;
                                    app.player = new MediaPlayer();
                                } else {
                                    if (app.player != null) app.player.release();
                                    app.player = new MediaPlayer();
                                }

                                try {
                                    // Spaces are the only characters encoded: "audio/morning
                                    // prayer.mp3" becomes "audio/morning%20prayer.mp3".
                                    String url = source.replaceAll(" ", "%20");
                                    app.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    app.player.setDataSource(url);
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
                                    // The player was created on this UI thread, so its prepared
                                    // and error events are delivered through this thread's looper
                                    // and cannot arrive before the listeners below are set.
                                    app.player.prepareAsync();

                                    app.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            // The player bar appears only after the first
                                            // successful preparation; the bar is reset to 0 of 100
                                            // for the new track.
                                            linearBottom.setVisibility(View.VISIBLE);
                                            app.player.start();
                                            updateProgressBar();
                                            if (app.player.isPlaying()) {
                                                app.flagPlayer=false;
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
                                            dialog.dismiss();
                                            // Returning true marks the error handled, so
                                            // MediaPlayer does not go on to call a completion
                                            // listener.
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
        // The thread is not kept, so nothing can interrupt or cancel it once started.
        thread.start();

    }


}
