/*
 * Subscribes itself to a player view's play, pause, complete, error and fullscreen events and
 * writes one debug log line per event under the tag JWEventHandler. It adds the error message or
 * the fullscreen flag where the event carries one, and changes no player or window state.
 */
package com.dalsaro.common;

import android.util.Log;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * Registers for the player's events and logs each one.
 */
public class JWEventHandler implements VideoPlayerEvents.OnPlayListener,
        VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnCompleteListener,
        VideoPlayerEvents.OnErrorListener, VideoPlayerEvents.OnFullscreenListener {

    static final String TAG = "JWEventHandler";

    /**
     * Registration happens in the constructor, so creating an instance is all it takes to start
     * logging.
     */
    public JWEventHandler(JWPlayerView playerView) {
        playerView.addOnPlayListener(this);
        playerView.addOnPauseListener(this);
        playerView.addOnCompleteListener(this);
        playerView.addOnErrorListener(this);
        playerView.addOnFullscreenListener(this);
    }

    @Override
    public void onPlay() {
        Log.d(TAG, "onPlay");
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
    }

    @Override
    public void onComplete() {
        Log.d(TAG, "onComplete");
    }

    @Override
    public void onError(String message) {
        Log.d(TAG, "onError " + message);
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        Log.d(TAG, "onFullscreen " + fullscreen);
    }
}
