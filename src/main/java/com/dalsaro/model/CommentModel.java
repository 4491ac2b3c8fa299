/*
 * Holds one comment as Gson maps it from JSON, each field taking the value of the key named in its
 * SerializedName annotation; any key absent from the JSON leaves its field null.
 */
package com.dalsaro.model;

import com.google.gson.annotations.SerializedName;

public class CommentModel {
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
