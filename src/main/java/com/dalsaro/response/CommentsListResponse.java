/*
 * Holds a list of comments under data, together with status and message. The nested Data maps the
 * same nine keys as CommentModel but is a separate class, so changing a key in one does not change
 * the other.
 */
package com.dalsaro.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentsListResponse {
    @SerializedName("data")
    public List<Data> data;
    @SerializedName("message")
    public String message;
    /**
     * Stays 0 when the key is absent.
     */
    @SerializedName("status")
    public int status;
    public static class Data {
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
        @SerializedName("u_full_path_image")
        public String u_full_path_image;
        @SerializedName("u_fullname")
        public String u_fullname;
        @SerializedName("u_image")
        public String u_image;
    }
}
