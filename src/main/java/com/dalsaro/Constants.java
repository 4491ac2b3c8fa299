package com.dalsaro;

import com.dalsaro.response.AllLiveTvResponse;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared between the home screen and the live TV screen.
 */
public class Constants {

    public static List<AllLiveTvResponse.LiveTv> mLiveTvList = new ArrayList<>();
    public static String VIDEO_PATH;
    public static PlaylistItem pi;

    /**
     * Makes pi the playlist item of path; LiveTvActivity.playVideo then reuses it.
     */
    public static void PLAYERStart(String path) {
        pi = new PlaylistItem.Builder().file(path).build();
    }
}
