/*
 * Ties the window's keep-screen-on flag to playback. The constructor registers for play, pause,
 * complete and error events. Play sets FLAG_KEEP_SCREEN_ON, and each of the other three clears it.
 */
package com.dalsaro.common;

import android.view.Window;
import android.view.WindowManager;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * Keeps the window's screen on while the player plays, and lets it turn off again on pause,
 * completion and error.
 */
public class KeepScreenOnHandler implements VideoPlayerEvents.OnPlayListener,
        VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnCompleteListener,
        VideoPlayerEvents.OnErrorListener {

    Window window;

    public KeepScreenOnHandler(JWPlayerView playerView, Window window) {
        // The window is stored before registering, because every callback uses it.
        this.window = window;
        playerView.addOnPlayListener(this);
        playerView.addOnPauseListener(this);
        playerView.addOnCompleteListener(this);
        playerView.addOnErrorListener(this);
    }

    @Override
    public void onPlay() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onComplete() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onError(String message) {
        // An error clears the flag just as pause does, so a failed stream does not hold the screen
        // on.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
