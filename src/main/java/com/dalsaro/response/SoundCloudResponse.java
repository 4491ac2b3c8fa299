/*
 * Maps one audio track record: text metadata, counts, flags and links at the top level, and the
 * uploader under user. Numeric keys bind to int and flags to boolean, so absent keys read as 0 or
 * false and can't be told apart from real zeros; text keys stay null when absent.
 */
package com.dalsaro.response;

import com.google.gson.annotations.SerializedName;

public class SoundCloudResponse {
    @SerializedName("artwork_url")
    public String artwork_url;
    @SerializedName("attachments_uri")
    public String attachments_uri;
    /**
     * Tempo is held as text, unlike the counts below.
     */
    @SerializedName("bpm")
    public String bpm;
    /**
     * Gson reads these counts within int limits, and a number beyond that range fails the whole
     * parse instead of wrapping.
     */
    @SerializedName("comment_count")
    public int comment_count;
    @SerializedName("commentable")
    public boolean commentable;
    @SerializedName("created_at")
    public String created_at;
    @SerializedName("description")
    public String description;
    @SerializedName("download_count")
    public int download_count;
    @SerializedName("download_url")
    public String download_url;
    @SerializedName("downloadable")
    public boolean downloadable;
    /**
     * Duration is a bare int; its unit is not set here.
     */
    @SerializedName("duration")
    public int duration;
    @SerializedName("embeddable_by")
    public String embeddable_by;
    @SerializedName("favoritings_count")
    public int favoritings_count;
    @SerializedName("genre")
    public String genre;
    /**
     * The track ID is an int here, while many IDs elsewhere in these replies are strings.
     */
    @SerializedName("id")
    public int id;
    @SerializedName("isrc")
    public String isrc;
    @SerializedName("key_signature")
    public String key_signature;
    @SerializedName("kind")
    public String kind;
    @SerializedName("label_id")
    public String label_id;
    @SerializedName("label_name")
    public String label_name;
    @SerializedName("last_modified")
    public String last_modified;
    @SerializedName("license")
    public String license;
    @SerializedName("original_content_size")
    public int original_content_size;
    @SerializedName("original_format")
    public String original_format;
    @SerializedName("permalink")
    public String permalink;
    @SerializedName("permalink_url")
    public String permalink_url;
    @SerializedName("playback_count")
    public int playback_count;
    @SerializedName("purchase_title")
    public String purchase_title;
    @SerializedName("purchase_url")
    public String purchase_url;
    @SerializedName("release")
    public String release;
    /**
     * Release day, month and year come as three separate strings.
     */
    @SerializedName("release_day")
    public String release_day;
    @SerializedName("release_month")
    public String release_month;
    @SerializedName("release_year")
    public String release_year;
    @SerializedName("sharing")
    public String sharing;
    @SerializedName("state")
    public String state;
    /**
     * Links are kept as given; nothing here joins or checks them.
     */
    @SerializedName("stream_url")
    public String stream_url;
    @SerializedName("streamable")
    public boolean streamable;
    @SerializedName("tag_list")
    public String tag_list;
    @SerializedName("title")
    public String title;
    @SerializedName("track_type")
    public String track_type;
    @SerializedName("uri")
    public String uri;
    /**
     * Null when the record has no user object.
     */
    @SerializedName("user")
    public User user;
    @SerializedName("user_id")
    public int user_id;
    @SerializedName("video_url")
    public String video_url;
    @SerializedName("waveform_url")
    public String waveform_url;

    /**
     * Uploader record with its own id, kind and links, parsed under the same absent-key rules.
     */
    public static class User {
        @SerializedName("avatar_url")
        public String avatar_url;
        @SerializedName("id")
        public int id;
        @SerializedName("kind")
        public String kind;
        @SerializedName("last_modified")
        public String last_modified;
        @SerializedName("permalink")
        public String permalink;
        @SerializedName("permalink_url")
        public String permalink_url;
        @SerializedName("uri")
        public String uri;
        @SerializedName("username")
        public String username;
    }


}
