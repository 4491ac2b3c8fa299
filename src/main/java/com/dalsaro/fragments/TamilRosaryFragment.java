/*
 * Lists the Tamil rosary recordings and plays the chosen one through the MediaPlayer held on App,
 * which lives beyond this fragment. onCreateView builds the view once and starts the list request.
 * onActivityCreated then wires row clicks and the play/pause button, so it relies on listSongs and
 * imagePlay having already been found. A row click calls startMediaPlayer, which replaces
 * app.player and starts it once it is prepared; while it plays, mUpdateTimeTask repeats every 100
 * ms on handler to refresh the times and the seek bar, and the seek bar callbacks halt and restart
 * that loop around a drag.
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

public class TamilRosaryFragment extends Fragment implements XListView.IXListViewListener,SeekBar.OnSeekBarChangeListener
{
	App app;
	View view;
	XListView listSongs;
	TextView txtSongName, txtRemainingTime, txtTotalTime, tvNoDataFound;
	LinearLayout linearBottom;
	Handler handler, mHandler;
	SeekBar seek;
	ImageView imagePlay;
	/**
	 * flag is true while this screen shows the pause icon. The play button reads it to choose
	 * between starting and pausing.
	 */
	boolean flag = false;
	int pos = 0;
	SongsAdapter adapter;
	ArrayList<RosaryResponse.Data> arraySongsNew;
	Utilities utils;
	Runnable moveSeekBarThread;
	CustomProgressDialog dialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// The view and its widgets are built once per fragment instance, and later calls return
		// the same view.
		if(view == null)
		{
			view = inflater.inflate(R.layout.activity_songs, container, false);
			dialog = new CustomProgressDialog(getActivity());
			app = (App)getActivity().getApplicationContext();
			
			txtTotalTime = (TextView)view.findViewById(R.id.textViewTotalTime);
			txtRemainingTime = (TextView)view.findViewById(R.id.textViewRemainingTime);
			txtSongName = (TextView)view.findViewById(R.id.textViewSongTitle);
			mHandler = new Handler();
			utils = new Utilities();
			handler = new Handler();
			tvNoDataFound = (TextView)view.findViewById(R.id.tvNoDataFound);
			listSongs = (XListView)view.findViewById(R.id.list_songs);
			listSongs.setPullLoadEnable(false);
			listSongs.setPullRefreshEnable(false);
			listSongs.setXListViewListener(this);
			listSongs.setVisibility(View.VISIBLE);
			linearBottom = (LinearLayout)view.findViewById(R.id.linearBottom);
			imagePlay = (ImageView)view.findViewById(R.id.imageViewPlay);
			seek = (SeekBar)view.findViewById(R.id.seekSong);
			seek.setOnSeekBarChangeListener(this);
			
			// A list that has already been loaded is shown again without a new request.
			if(adapter != null && adapter.getCount() > 0)
			{
				listSongs.setAdapter(adapter);
			}
			else
			{
				if(app.isInternetAvail(getActivity()))
				{
					asyncRosary();
				}
				else
				{
					app.popup.showMessageDialog(getActivity(), null, getResources().getString(R.string.strNetError));
				}
			}
		}
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		listSongs.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) 
			{				
				if(app.isInternetAvail(getActivity()))
				{
					String strRecordingLink = "";
					// The click position is lowered by one to index arraySongsNew, so position 1
					// selects entry 0. The link is trimmed only for the emptiness check; the
					// untrimmed link is the one passed on for playback.
					strRecordingLink = arraySongsNew.get(position - 1).rsry_media_link.trim();
					
					if(strRecordingLink != null && strRecordingLink.length() > 0)
					{												
						startMediaPlayer(arraySongsNew.get(position - 1).rsry_media_link);
					}
				}
				else
				{
					app.popup.showMessageDialog(getActivity(), null, getResources().getString(R.string.strNetError));
				}
			}
		});
		
		imagePlay.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Resuming starts whatever player app currently holds and restarts the progress
				// loop.
				if(flag == false)
				{	
					if(app.isInternetAvail(getActivity()))
					{	
						imagePlay.setImageResource(R.drawable.pause);
						app.player.start();
						app.flagPlayer = true;
						flag = true;
						updateProgressBar();
					}
					else
					{
						app.popup.showMessageDialog(getActivity(), null, getResources().getString(R.string.strNetError));
					}	
				}
				else
				{
					app.player.pause();
					imagePlay.setImageResource(R.drawable.play);
					flag = false;	
					app.flagPlayer = false;
				}
			}
		});	
	}
	
	public void asyncRosary()
	{
		// The progress dialog is dismissed on every exit path: after a response, after an
		// exception in handling it, or on failure.
		dialog.show();
		ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
		final Call<RosaryResponse> call = apiService.asyncRosary(App.METHOD_LIST_ROSARY, App.LANGUAGE_TAMIL);
		
		call.enqueue(new Callback<RosaryResponse>()
		{
			@Override
			public void onResponse(Call<RosaryResponse> call, Response<RosaryResponse> response) 
			{
				try 
				{
					if(response != null && response.body() != null && response.body().status == 0)
					{
						// An empty data array leaves any earlier list and adapter in place.
						if(response.body().data.size() > 0)
						{
							arraySongsNew = new ArrayList<>();
							arraySongsNew.addAll(response.body().data);
							SongsAdapter adapter = new SongsAdapter(getActivity(), arraySongsNew);
							listSongs.setAdapter(adapter);
						}
					}
				} 
				catch(Exception e) 
				{
					e.printStackTrace();
					dialog.dismiss();
				}
				dialog.dismiss();
			}

			@Override
			public void onFailure(Call<RosaryResponse> call, Throwable t)
			{
				Log.e("", t.toString());
				dialog.dismiss();
			}
		});
	}	
	
	@Override
	public void onRefresh()
	{
		
	}

	@Override
	public void onLoadMore() 
	{
		
	}
	
	private void onLoad() 
	{
		listSongs.stopRefresh();
		listSongs.stopLoadMore();
	}	
	
	@Override
    public void onResume() 
	{
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The time updates end with the screen; playback itself goes on.
        handler.removeCallbacks(mUpdateTimeTask);
    }
       
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) 
    {
    	// The loop is halted while the thumb is dragged, so it does not move the bar under the
    	// finger.
    	if(app.player != null) 
    	{
	    	 // remove message Handler from updating progress bar
	        handler.removeCallbacks(mUpdateTimeTask);
    	}
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    	if(app.player != null) 
    	{
	        handler.removeCallbacks(mUpdateTimeTask);
	        int totalDuration = app.player.getDuration();
	        // The bar's progress (0 to 100, as set in onPrepared) is converted with the total
	        // duration into a position in milliseconds. The update loop resumes only if the player
	        // is still playing.
	        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
	        app.player.seekTo(currentPosition);
	        updateProgressBar();
    	}
    }
    
    @Override
	public void onProgressChanged(SeekBar seekBarProgress, int progress, boolean fromTouch) 
	{
    	
    }    
    
    public void updateProgressBar() 
    {
    	// Posting only while playing keeps the loop from starting on a paused or unprepared
    	// player.
    	if(app.player != null && app.player.isPlaying()) 
    	{
    		handler.postDelayed(mUpdateTimeTask, 100);
    	}
    }
    
    /**
     * Each run reschedules itself 100 ms later while playback continues. Once the player pauses or
     * stops, the next run does nothing and the loop ends until updateProgressBar is called again.
     */
    private Runnable mUpdateTimeTask = new Runnable() 
    {
        @Override
        public void run() 
        {
        	if(app.player != null && app.player.isPlaying()) 
        	{
        		// txtRemainingTime receives the current position, not the time left.
        		long totalDuration = app.player.getDuration();
                long currentDuration = app.player.getCurrentPosition();
                
                txtTotalTime.setText(""+utils.milliSecondsToTimer(totalDuration));
                txtRemainingTime.setText(""+utils.milliSecondsToTimer(currentDuration));
                
                int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                seek.setProgress(progress);
                handler.postDelayed(this, 100);
        	}
        }
    };
    
    /**
     * Called with a row's media link. The work waits one second on a background thread and then
     * runs on the UI thread, so the dialog stays up from the click until preparation finishes or
     * fails.
     */
    private void startMediaPlayer(final String source)
	{
		dialog.show();
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// wait requires holding the monitor of the thread object, hence the
					// synchronized block. If the fragment has detached during the wait,
					// getActivity is null and nothing happens.
					synchronized (this)
					{
						wait(1000);
						Activity activity = getActivity();
						if(activity == null) return;
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								// The title is the text after the last slash, so a link ending in
								// /day one.mp3 shows day one.mp3.
								String songName = source.substring(source.lastIndexOf("/") + 1, source.length());
								txtSongName.setText(songName);	
								imagePlay.setImageResource(R.drawable.pause);
								
								// A playing player is stopped first; either way the old player is
								// released before it is replaced.
								if(app.player != null && app.player.isPlaying()) 
								{
									app.player.stop();
							        app.player.release();  
							        app.flagPlayer = false;
							        app.player = null;
							        app.player = new MediaPlayer();
								}
								else
								{
									if(app.player != null) app.player.release();
									app.player = new MediaPlayer();
								}
																
								try 
								{
									// Spaces are percent-encoded before the link is used as the
									// data source, so day one.mp3 becomes day%20one.mp3.
									String strLink = source.replaceAll(" ", "%20");
									app.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
									app.player.setDataSource(strLink);
								}
								catch (IllegalArgumentException e)
								{
									e.printStackTrace();
									dialog.dismiss();
								}
								catch (IllegalStateException e)
								{
									e.printStackTrace();
									dialog.dismiss();
								}
								catch (IOException e)
								{
									e.printStackTrace();
									dialog.dismiss();
								}
								
								try
								{
									// Preparation is asynchronous, so start, the progress loop and
									// dialog dismissal all wait for onPrepared (or onError).
									app.player.prepareAsync();
									app.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
									{
										@Override
										public void onPrepared(MediaPlayer mp)
										{
											// called asynchronously once the player is prepared
											linearBottom.setVisibility(View.VISIBLE);
											// start runs before the progress loop is posted so
											// that updateProgressBar sees isPlaying as true.
											app.player.start();
											updateProgressBar();
											
											if(app.player.isPlaying()) 
											{
												app.flagPlayer = false;
												flag = true;
									        }
											
											// The bar is reset to a 0 to 100 scale, the range that
											// onStopTrackingTouch converts back into milliseconds.
											seek.setProgress(0);
											seek.setMax(100);
											
											imagePlay.setImageResource(R.drawable.pause);
											dialog.dismiss();
										}
									});
									// A preparation that fails closes the dialog as well.
									app.player.setOnErrorListener(new MediaPlayer.OnErrorListener()
									{
										@Override
										public boolean onError(MediaPlayer mp, int what, int extra)
										{
											dialog.dismiss();
											// Returning true marks the error as handled, so
											// MediaPlayer does not go on to call a completion
											// listener.
											return true;
										}
									});
								}
								catch (IllegalStateException e)
								{
									e.printStackTrace();
									dialog.dismiss();
								}
							}
						});
					}
				}
				catch (InterruptedException e2)
				{
					e2.printStackTrace();
					dialog.dismiss();
				}
			}
		};
		thread.start();
	}
}
