/*
 * Gson target for a reply with a status, a message and a list of banners, each holding an image
 * string and a URL string.
 */
package com.dalsaro.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveTvBanners {
    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public List<Data> data;

    public static class Data {
        @SerializedName("ban_image")
        public String ban_image;
        @SerializedName("ban_url")
        public String ban_url;
    }
}
