/*
 * Loads the Hindi rosary list from the server into a list view and streams the tapped item's audio
 * through the MediaPlayer kept on the App object, so playback can outlive this screen.
 * onCreateView builds the views and starts the Retrofit request. onActivityCreated then attaches
 * the tap and play/pause listeners, so it needs the views already in place. startMediaPlayer swaps
 * in a fresh player and prepares it asynchronously. While audio plays, mUpdateTimeTask reposts
 * itself to move the seek bar and time labels, and dragging the seek bar pauses that loop, seeks,
 * and restarts it.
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

public class HindiRosaryFragment extends Fragment implements XListView.IXListViewListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * A non-empty adapter here lets onCreateView show it without a new network request.
	 */
	SongsAdapter adapter;
	ArrayList<RosaryResponse.Data> arraySongsNew;
	CustomProgressDialog dialog;
	TextView tvNoDataFound;
	
	Handler mHandler;
	LinearLayout linearBottom;
	ImageView imagePlay;
	SeekBar seek;
	TextView txtTotalTime, txtRemainingTime, txtSongName;
	Utilities utils;
	/**
	 * Runs mUpdateTimeTask on the main thread, so the time labels and seek bar are changed from
	 * the UI thread.
	 */
	Handler handler;
	XListView listSongs;
	App app;
	/**
	 * True after this screen started or resumed playback and the button shows pause; the play
	 * button uses it to choose between start and pause.
	 */
	boolean flag = false;
	int pos = 0; 
	
	Runnable moveSeekBarThread;	
	/**
	 * Kept across onCreateView calls so the fragment reuses one view tree.
	 */
	View view;
			
	/** VIEW'S INITIALIZATION AND SETTINGS */
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// On a later onCreateView the cached view is returned as it is, with no new inflation,
		// listener setup or request.
		if( view == null ) {
			view = inflater.inflate( R.layout.activity_songs, container, false );
			
			/* BASIC INITIALIZATION AND SETTINGS */
			dialog = new CustomProgressDialog( getActivity() );
			app = ( App ) getActivity().getApplicationContext();
			txtTotalTime = ( TextView ) view.findViewById( R.id.textViewTotalTime );
			txtRemainingTime = ( TextView ) view.findViewById( R.id.textViewRemainingTime );
			txtSongName = ( TextView ) view.findViewById( R.id.textViewSongTitle );
			mHandler = new Handler();
			utils = new Utilities();
			handler = new Handler();
			
			tvNoDataFound = ( TextView ) view.findViewById( R.id.tvNoDataFound );
			listSongs = ( XListView ) view.findViewById( R.id.list_songs );
			// Pull-to-refresh and load-more are both turned off, which is why onRefresh and
			// onLoadMore do nothing.
			listSongs.setPullLoadEnable( false );
			listSongs.setPullRefreshEnable( false );
			listSongs.setXListViewListener( this );
			listSongs.setVisibility( View.VISIBLE );
			linearBottom = ( LinearLayout ) view.findViewById( R.id.linearBottom );
			imagePlay = ( ImageView ) view.findViewById( R.id.imageViewPlay );
			seek = ( SeekBar ) view.findViewById( R.id.seekSong );
			seek.setOnSeekBarChangeListener( this );
			if( adapter != null && adapter.getCount() > 0 ) {
				listSongs.setAdapter( adapter );
			} else {
				if( app.isInternetAvail( getActivity() ) ) {
					asyncRosary();
				} else {
					app.popup.showMessageDialog( getActivity(), null, getResources().getString( R.string.strNetError ) );
				}
			}
		}
		return view;
	}
	
	/** UI ACTION PERFORM ON CLICK EVENTS */
	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		// The listeners are attached here, after onCreateView has filled listSongs and imagePlay;
		// before that these fields are null.
		super.onActivityCreated( savedInstanceState );
		
		listSongs.setOnItemClickListener( new AdapterView.OnItemClickListener() {   
              public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
            	if( app.isInternetAvail( getActivity() ) ) {
            		// list positions are shifted by one for the list header
                  	String url = arraySongsNew.get( position - 1 ).rsry_media_link.trim();
                  	// A link that is empty after trimming starts no playback.
                  	if( url != null && url.length() > 0 ) {
                  		startMediaPlayer( arraySongsNew.get( position -1 ).rsry_media_link );
                  	}
                  	
                } else {
					app.popup.showMessageDialog( getActivity(), null, getResources().getString( R.string.strNetError ) );
				}
              }
	    });
		imagePlay.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// When not playing, the shared player resumes only with a network connection,
				// since it streams from a URL.
				if( !flag ) {
					if( app.isInternetAvail( getActivity() ) ) {					
						imagePlay.setImageResource( R.drawable.pause );
						app.player.start();
						app.flagPlayer = true;
						flag = true;
						// Restarts the time update loop, which ends by itself once the player
						// stops playing.
						updateProgressBar();
					} else {
						app.popup.showMessageDialog( getActivity(), null, getResources().getString( R.string.strNetError ) );
					}
					
				} else {
					// Pausing leaves the player prepared, so the next press can resume it with
					// start.
					app.player.pause();
					imagePlay.setImageResource( R.drawable.play );
					flag = false;
					app.flagPlayer = false;
				}			
			}
		} );
		
	}
	
	/** REQUEST ASYNC SONGS */
	public void asyncRosary() {
		dialog.show();
		ApiInterface apiService = ApiClient.getClient().create( ApiInterface.class );
		// Requests the rosary list method for the Hindi language.
		Call<RosaryResponse> call = apiService.asyncRosary( App.METHOD_LIST_ROSARY, App.LANGUAGE_HINDI );
		call.enqueue(new Callback<RosaryResponse>()
		{
			@Override
			public void onResponse( Call<RosaryResponse> call, Response<RosaryResponse> response )
			{
				try {
					// A status of 0 is treated as success; an empty data list leaves the list view
					// as it was.
					if( response.body() != null && response.body().status == 0 ) {
						if( response.body().data.size() > 0 ) {
							arraySongsNew = new ArrayList<RosaryResponse.Data>();
							arraySongsNew.addAll( response.body().data );
							SongsAdapter adapter = new SongsAdapter( getActivity(), arraySongsNew );
							listSongs.setAdapter( adapter );
						}
					}					
				} catch ( Exception e ) {
					e.printStackTrace();
					dialog.dismiss();
				}
				// The dialog is closed after any server response, whatever its status.
				dialog.dismiss();
			}
			@Override
			public void onFailure( Call<RosaryResponse> call, Throwable t )
			{
				Log.e( "", t.toString() );
				dialog.dismiss();
			}
		} );
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The time updates end with the screen; playback itself goes on.
		handler.removeCallbacks( mUpdateTimeTask );
	}
	
	/** STOP PULL TO REFRESH AND LOAD MORE */
	private void onLoad() {
		listSongs.stopRefresh();
		listSongs.stopLoadMore();
	}
	
	/** UPDATE SEEK BAR STATE */
	@Override
	public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {		
	}
	@Override
	public void onStartTrackingTouch( SeekBar seekBar ) {
		if( app.player != null ) {
			handler.removeCallbacks( mUpdateTimeTask );
		}
	}
	@Override
	public void onStopTrackingTouch( SeekBar seekBar ) {
		if( app.player != null ) {
			handler.removeCallbacks( mUpdateTimeTask );
			int totalDuration = app.player.getDuration();
			// The bar's progress is a percentage, since onPrepared sets its max to 100; utils
			// turns it back into milliseconds within the track's duration.
			int currentPosition = utils.progressToTimer( seekBar.getProgress(), totalDuration );
			app.player.seekTo( currentPosition );
			updateProgressBar();
		}
	}
	/**
	 * Refreshes the labels and bar, then reposts itself after 100 ms, about ten updates a second,
	 * while the player is playing. Once playback stops, it does not repost, and only
	 * updateProgressBar starts it again.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run( ) {
			if( app.player != null ) {
				if( app.player.isPlaying() ) {
					long totalDuration = app.player.getDuration();
					long currentDuration = app.player.getCurrentPosition();
					txtTotalTime.setText( "" + utils.milliSecondsToTimer( totalDuration ) );
					// The label named for remaining time is given the current position, that is,
					// the elapsed time.
					txtRemainingTime.setText( "" + utils.milliSecondsToTimer( currentDuration ) );
					int progress = utils.getProgressPercentage( currentDuration, totalDuration );
					seek.setProgress( progress );
					handler.postDelayed( this, 100 );
				}
			}				
		}	
	};	
	public void updateProgressBar() {
		if( app.player != null ) {
			if( app.player.isPlaying() ) {
				handler.postDelayed( mUpdateTimeTask, 100 );
			}
		}			
	}
	
	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
	}	
	
	/** FOR PLAYING AUDIO FILES INSIDE ANDROID */
	private void startMediaPlayer( final String source ) {
		dialog.show();
		// A background thread waits up to one second and then moves all player work onto the UI
		// thread through runOnUiThread.
		Thread m_thread = new Thread() {
			@Override
			public void run( ) {
				try {
					synchronized( this ) {
						wait( 1000 );
						Activity activity = getActivity();
						// A fragment no longer attached to an activity does nothing more.
						if( activity == null ) return;
						activity.runOnUiThread( new Runnable() {
							public void run( ) {
								// Takes the text after the last slash as the title, for example
								// "a/b/song.mp3" gives "song.mp3". Without a slash, lastIndexOf
								// returns -1, so the whole string is used.
								String fname = source.substring( source.lastIndexOf( "/" ) + 1, source.length() );
								txtSongName.setText( fname );
								imagePlay.setImageResource( R.drawable.pause ); 
								// A player that is playing is stopped first, and an old player is
								// released. In every branch app.player ends up as a new MediaPlayer.
								if( app.player != null ) {
									if( app.player.isPlaying() ) {
										app.player.stop();
										app.player.release();
										app.flagPlayer = false;
										app.player = null;
										app.player = new MediaPlayer();
									} else {
										app.player.release();
										app.player = new MediaPlayer();
									}
								} else {
									app.player = null;
									app.player = new MediaPlayer();
								}								
								try {
									String url = source;
									// Spaces in the link are percent-encoded, so "my song.mp3"
									// becomes "my%20song.mp3".
									url = url.replaceAll(" ","%20");
									app.player.setAudioStreamType( AudioManager.STREAM_MUSIC );
									app.player.setDataSource( url );
								} catch( IllegalArgumentException e ) {
									e.printStackTrace();
									// Print error in logcat
									dialog.dismiss();
								} catch( IllegalStateException e ) {
									e.printStackTrace();
									// Print error in logcat
									dialog.dismiss();
								} catch( IOException e ) {
									e.printStackTrace();
									// Print error in logcat
									dialog.dismiss();
								}
								// If setDataSource failed above, the player is still idle, and
								// prepareAsync throws the IllegalStateException caught below.
								try {
									app.player.prepareAsync();
									app.player.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {
										@Override
										public void onPrepared( MediaPlayer mp ) {
											linearBottom.setVisibility( View.VISIBLE );
											app.player.start();
											updateProgressBar();
											if( app.player.isPlaying() ) {
												app.flagPlayer = false;
												flag = true;
											}
											seek.setProgress( 0 );
											// A maximum of 100 matches the percentage that
											// getProgressPercentage returns in the update loop.
											seek.setMax( 100 );
											imagePlay.setImageResource( R.drawable.pause );
											dialog.dismiss();
										}
									} );
									// A preparation that fails closes the dialog as well.
									app.player.setOnErrorListener( new MediaPlayer.OnErrorListener() {
										@Override
										public boolean onError( MediaPlayer mp, int what, int extra ) {
											dialog.dismiss();
											// Returning true marks the error as handled, so
											// MediaPlayer does not go on to call a completion
											// listener.
											return true;
										}
									} );
								} catch( IllegalStateException e ) {
									e.printStackTrace();
									dialog.dismiss();
								}
							}
						} );
					}
				} catch( InterruptedException e ) {
					// Reached if the thread is interrupted during its one-second wait; the player
					// is then left as it was.
					e.printStackTrace();
					dialog.dismiss();
				}
			}
		};
		m_thread.start();
	}
	
}
