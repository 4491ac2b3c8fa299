/*
 * Holds a list of feed entries, each with its ef_ fields, like and comment totals, two is_ markers
 * and a nested list of its comments. Counts and markers are all strings, so any arithmetic or test
 * on them needs parsing first.
 */
package com.dalsaro.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsFeedResponse {
    @SerializedName("data")
    public List<Data> data;
    @SerializedName("message")
    public String message;
    @SerializedName("status")
    public int status;

    public static class Data {
        /**
         * Embedded comments use CommentData, not CommentsListResponse.Data, so no author name or
         * image comes with them.
         */
        @SerializedName("commentData")
        public List<CommentData> commentData;
        @SerializedName("ef_created")
        public String ef_created;
        @SerializedName("ef_desc")
        public String ef_desc;
        @SerializedName("ef_id")
        public String ef_id;
        @SerializedName("ef_image")
        public String ef_image;
        @SerializedName("ef_modified")
        public String ef_modified;
        @SerializedName("ef_prog_date")
        public String ef_prog_date;
        @SerializedName("ef_prog_location")
        public String ef_prog_location;
        @SerializedName("ef_prog_time")
        public String ef_prog_time;
        @SerializedName("ef_prog_title")
        public String ef_prog_title;
        @SerializedName("ef_special_event")
        public String ef_special_event;
        @SerializedName("ef_title")
        public String ef_title;
        /**
         * Totals are text: concatenating "4" + 1 gives "41", so parse them before adding.
         */
        @SerializedName("ef_total_comments")
        public String ef_total_comments;
        @SerializedName("ef_total_like")
        public String ef_total_like;
        @SerializedName("ef_web_link")
        public String ef_web_link;
        /**
         * The marker is stored as text; which values mean yes is not fixed by this class.
         */
        @SerializedName("is_comment")
        public String is_comment;
        @SerializedName("is_like")
        public String is_like;
    }

    /**
     * Keeps only the six cf_ keys; Gson skips any other keys a comment object holds.
     */
    public static class CommentData {
        @SerializedName("cf_created")
        public String cf_created;
        @SerializedName("cf_id")
        public String cf_id;
        @SerializedName("cf_modified")
        public String cf_modified;
        @SerializedName("cf_news_feed_id")
        public String cf_news_feed_id;
        @SerializedName("cf_text")
        public String cf_text;
        @SerializedName("cf_u_id")
        public String cf_u_id;
    }
}
