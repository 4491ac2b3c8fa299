/*
 * Stand-in for the outside video player library's view (com.longtailvideo.jwplayer): a FrameLayout
 * holding Android's own VideoView, which does the playing. It keeps the fullscreen state and
 * tells its listeners of play, pause, completion, errors and fullscreen changes.
 */
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

public class JWPlayerView extends FrameLayout {
    private final VideoView videoView;
    private final List<VideoPlayerEvents.OnPlayListener> playListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnPauseListener> pauseListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnCompleteListener> completeListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnErrorListener> errorListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnFullscreenListener> fullscreenListeners = new ArrayList<>();
    private boolean fullscreen;
    private boolean playing;
    private boolean pausedByActivity;

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playing = false;
                for (VideoPlayerEvents.OnCompleteListener l : completeListeners) {
                    l.onComplete();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playing = false;
                for (VideoPlayerEvents.OnErrorListener l : errorListeners) {
                    l.onError("MediaPlayer error " + what + "/" + extra);
                }
                return true;
            }
        });
    }

    public void load(PlaylistItem item) {
        // An item without a file (no live link known yet) leaves the player empty instead of throwing.
        videoView.setVideoURI(item.getFile() == null ? null : Uri.parse(item.getFile()));
    }

    public void play() {
        videoView.start();
        playing = true;
        for (VideoPlayerEvents.OnPlayListener l : playListeners) {
            l.onPlay();
        }
    }

    /**
     * This pause() is private, so callers can only stop playback through onPause() or onDestroy(),
     * unlike the library's player view, whose pause() is public.
     */
    private void pause() {
        videoView.pause();
        playing = false;
        for (VideoPlayerEvents.OnPauseListener l : pauseListeners) {
            l.onPause();
        }
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    /** The activity lays itself out for fullscreen; this keeps the state and tells the listeners. */
    public void setFullscreen(boolean state, boolean allowRotation) {
        if (state == fullscreen) {
            return;
        }
        fullscreen = state;
        for (VideoPlayerEvents.OnFullscreenListener l : fullscreenListeners) {
            l.onFullscreen(state);
        }
    }

    public void addOnPlayListener(VideoPlayerEvents.OnPlayListener listener) {
        playListeners.add(listener);
    }

    public void addOnPauseListener(VideoPlayerEvents.OnPauseListener listener) {
        pauseListeners.add(listener);
    }

    public void addOnCompleteListener(VideoPlayerEvents.OnCompleteListener listener) {
        completeListeners.add(listener);
    }

    public void addOnErrorListener(VideoPlayerEvents.OnErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addOnFullscreenListener(VideoPlayerEvents.OnFullscreenListener listener) {
        fullscreenListeners.add(listener);
    }

    /** Resumes a video that onPause stopped. */
    public void onResume() {
        if (pausedByActivity) {
            pausedByActivity = false;
            play();
        }
    }

    public void onPause() {
        if (playing) {
            pausedByActivity = true;
            pause();
        }
    }

    public void onDestroy() {
        playing = false;
        videoView.stopPlayback();
    }
}
