/*
 * Holds a list of like records under the usual status and message; each Data pairs lf_ record
 * fields with u_ user fields.
 */
package com.dalsaro.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LikesListResponse {
    @SerializedName("data")
    public List<Data> data;
    @SerializedName("message")
    public String message;
    @SerializedName("status")
    public int status;
    /**
     * Matches CommentsListResponse.Data key for key, with lf_ in place of cf_, except that it has
     * no text field.
     */
    public static class Data {
        @SerializedName("lf_created")
        public String lf_created;
        @SerializedName("lf_id")
        public String lf_id;
        @SerializedName("lf_modified")
        public String lf_modified;
        @SerializedName("lf_news_feed_id")
        public String lf_news_feed_id;
        @SerializedName("lf_u_id")
        public String lf_u_id;
        @SerializedName("u_full_path_image")
        public String u_full_path_image;
        @SerializedName("u_fullname")
        public String u_fullname;
        @SerializedName("u_image")
        public String u_image;
    }
}
