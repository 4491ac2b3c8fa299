/*
 * Gson target for a reply with a status, a message and a data list, where each entry holds an
 * image string and a URL string.
 */
package com.dalsaro.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DailyPrayerResponse {
    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public List<Data> data;

    public static class Data {
        @SerializedName("dp_image")
        public String dp_image;
        @SerializedName("dp_url")
        public String dp_url;
    }
}
