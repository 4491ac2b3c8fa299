/*
 * Loads the Telugu rosary list through a Retrofit call and shows it in an XListView. Tapping a row
 * streams that row's media link through the MediaPlayer held on the App object, so playback can
 * outlive this screen. The flow runs from asyncRosary filling the list, to an item click calling
 * startMediaPlayer, to the player's prepared callback starting playback and the progress loop.
 * mUpdateTimeTask then refreshes the time labels and seek bar every 100 ms while the player is
 * playing. The play button and the seek bar pause, resume or reposition that same shared player.
 */
package com.dalsaro;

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

public class TeluguRosaryFragment extends Fragment implements XListView.IXListViewListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * The inflated root is kept so that a later onCreateView returns the same view instead of
	 * building it again.
	 */
	View view;

	ArrayList<RosaryResponse.Data> arraySongsNew;
	XListView listSongs;
	App app;
	SongsAdapter adapter;
	CustomProgressDialog dialog;
	Handler mHandler;
	LinearLayout linearBottom;
	TextView txtTotalTime, txtRemainingTime, txtSongName, tvNoDataFound;
	Utilities utils;
	Handler handler;
	ImageView imagePlay;
	SeekBar seek;
	/**
	 * Tracks whether this screen shows the playing state, and decides which branch the play button
	 * takes; app.flagPlayer is updated alongside it.
	 */
	boolean flag = false;

	int pos = 0;

	Runnable moveSeekBarThread;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// All setup inside this block runs once per fragment instance, so the list, dialog and
		// listeners survive the view being returned again.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_songs, container, false);
			dialog = new CustomProgressDialog(getActivity());
			app = ((App) getActivity().getApplicationContext());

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

			// An adapter that already has rows is reattached without a new request; otherwise the
			// list is fetched if online, or a network error dialog is shown.
			if (adapter != null && adapter.getCount() > 0) {
				listSongs.setAdapter(adapter);
			} else if (app.isInternetAvail(getActivity())) {
				asyncRosary();
			} else {
				app.popup.showMessageDialog(getActivity(), null, getResources().getString(R.string.strNetError));
			}
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		listSongs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

				if (app.isInternetAvail(getActivity())) {
					// list positions are offset by one for the list header
					String mp3SongPath = arraySongsNew.get(position - 1).rsry_media_link.trim();
					// A blank link leaves the current player untouched.
					if (mp3SongPath != null && mp3SongPath.length() > 0) {
						startMediaPlayer(arraySongsNew.get(position - 1).rsry_media_link);
					}
				} else {
					app.popup.showMessageDialog(getActivity(), null, getResources().getString(R.string.strNetError));
				}
			}
		});

		imagePlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				// Resuming restarts the progress loop, because mUpdateTimeTask stops reposting
				// itself once the player is no longer playing. Pausing needs no call to stop the
				// loop.
				if (!flag) {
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
	 * Shows the progress dialog and sends the list request asynchronously. The dialog is dismissed
	 * in both the response and failure callbacks.
	 */
	public void asyncRosary() {

		dialog.show();
		ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

		final Call<RosaryResponse> resposeCall = apiService.asyncRosary(App.METHOD_LIST_ROSARY, App.LANGUAGE_TELUGU);

		resposeCall.enqueue(new Callback<RosaryResponse>() {

			@Override
			public void onResponse(Call<RosaryResponse> call, Response<RosaryResponse> response) {
				
				try {
					// The list is replaced only when the body exists, status is 0 and data has at
					// least one item; any other response leaves the list as it was.
					if (response.body() != null && response.body().status == 0 && response.body().data.size() > 0) {

						arraySongsNew = new ArrayList<>();
						arraySongsNew.addAll(response.body().data);
						SongsAdapter adapter = new SongsAdapter(getActivity(), arraySongsNew);
						listSongs.setAdapter(adapter);
					}
				}
				
				catch (Exception e){
					e.printStackTrace();
					dialog.dismiss();
				}
				// Reached on every path through onResponse, so the dialog closes even when parsing
				// threw.
				dialog.dismiss();
			}

			@Override
			public void onFailure(Call<RosaryResponse> call, Throwable t) {

				// Log error here since request failed
				Log.e("", t.toString());
				dialog.dismiss();
			}
		});
	}

	/**
	 * Ends the XListView's refresh and load-more indicators.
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
		// The loop is halted while the thumb is dragged so that it cannot move the thumb back
		// under the user's finger.
		if (app.player != null)
			handler.removeCallbacks(mUpdateTimeTask);

	}

	/**
	 * Converts the released bar position, on the 0–100 scale set in onPrepared, into milliseconds
	 * of the total duration. It seeks there and then restarts the update loop.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (app.player != null) {
			handler.removeCallbacks(mUpdateTimeTask);
			int totalDuration = app.player.getDuration();
			int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

			// forward or backward to certain seconds
			app.player.seekTo(currentPosition);

			// update timer progress again
			updateProgressBar();
		}
	}

	/**
	 * Each run updates the labels and the bar, then schedules itself 100 ms later. When the player
	 * is missing or not playing it schedules nothing, which ends the loop until updateProgressBar
	 * is called again.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {

			if (app.player != null && app.player.isPlaying()) {
				long totalDuration = app.player.getDuration();
				long currentDuration = app.player.getCurrentPosition();

				// Displaying Total Duration time
				txtTotalTime.setText("" + utils.milliSecondsToTimer(totalDuration));
				// Displaying time completed playing
				txtRemainingTime.setText("" + utils.milliSecondsToTimer(currentDuration));

				// Updating progress bar
				int progress = utils.getProgressPercentage(currentDuration, totalDuration);
				seek.setProgress(progress);

				// Running this task again after 100 milliseconds
				handler.postDelayed(this, 100);
			}
		}
	};

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * The first update comes 100 ms later, and nothing is scheduled unless the player is already
	 * playing. For that reason onPrepared calls this right after start().
	 */
	public void updateProgressBar() {
		if (app.player != null && app.player.isPlaying())
			handler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Shows the dialog, then waits one second on a background thread. wait needs the thread's own
	 * monitor, hence the synchronized block. The work then moves to the UI thread, and it returns
	 * early if the fragment is no longer attached.
	 */
	private void startMediaPlayer(final String source) {

		dialog.show();
		new Thread() {
			public void run() {
				try {
					synchronized (this) {
						wait(1000);
						Activity activity = getActivity();
						if (activity == null) return;
						activity.runOnUiThread(new Runnable() {
							public void run() {

								String songName = source;

								// The title is the text after the last slash: "a/b/Joyful
								// Mysteries.mp3" shows "Joyful Mysteries.mp3". Without a slash,
								// lastIndexOf gives -1 and the whole link is shown.
								int i = source.lastIndexOf("/");
								songName = songName.substring(i + 1, songName.length());
								txtSongName.setText(songName);
								imagePlay.setImageResource(R.drawable.pause);

								// A player that is still playing is stopped first. Either way the
								// old player is released and replaced.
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

									// Only spaces are escaped, so a link such as "a b.mp3" is
									// requested as "a%20b.mp3".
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
									
									// prepareAsync returns at once. The listeners set just after
									// it are attached on this UI thread before the player can
									// report preparation back on it.
									app.player.prepareAsync();
									
									app.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
																		
										@Override
										public void onPrepared(MediaPlayer preparedPlayer) {
											  
											// The bottom player bar stays hidden until the first
											// track is ready to play.
											linearBottom.setVisibility(View.VISIBLE);
											app.player.start();
											updateProgressBar();
											if (app.player.isPlaying()) {

												app.flagPlayer = false;
												flag = true;
											}
											// The bar is kept on a fixed 0–100 scale, which
											// mUpdateTimeTask and onStopTrackingTouch both use to
											// map progress to time.
											seek.setProgress(0);
											seek.setMax(100);

											imagePlay.setImageResource(R.drawable.pause);
											// The progress dialog stays up while the stream
											// buffers and closes once the player is prepared
											// (or, in onError below, once preparation fails).
											dialog.dismiss();
										}
									});
									// A preparation that fails closes the dialog as well.
									app.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
										@Override
										public boolean onError(MediaPlayer mp, int what, int extra) {
											dialog.dismiss();
											// Returning true marks the error as handled, so the
											// player does not go on to report completion.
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
					// An interrupted wait would otherwise leave the progress dialog on screen.
					dialog.dismiss();
				}

			}
		}.start();

	}
}
