/*
 * Stand-in for the outside video player library's event listeners
 * (com.longtailvideo.jwplayer.events.listeners): the player events JWPlayerView reports.
 */
package com.longtailvideo.jwplayer.events.listeners;

public interface VideoPlayerEvents {
    interface OnPlayListener {
        void onPlay();
    }

    interface OnPauseListener {
        void onPause();
    }

    interface OnCompleteListener {
        void onComplete();
    }

    interface OnErrorListener {
        void onError(String message);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }
}
