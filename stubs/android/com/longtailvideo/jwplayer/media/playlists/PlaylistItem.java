/*
 * Stand-in for the outside video player library's playlist item
 * (com.longtailvideo.jwplayer.media.playlists): the address of one video.
 */
package com.longtailvideo.jwplayer.media.playlists;

public class PlaylistItem {
    private String file;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public static class Builder {
        private final PlaylistItem item = new PlaylistItem();

        public Builder file(String file) {
            item.setFile(file);
            return this;
        }

        public PlaylistItem build() {
            return item;
        }
    }
}
