/*
 * Gson target for a reply with a status, a message and a list of entries, each holding an image
 * string and a media link string.
 */
package com.dalsaro.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RosaryResponse {
    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public List<Data> data;

    public static class Data {
        @SerializedName("rsry_image")
        public String rsry_image;
        @SerializedName("rsry_media_link")
        public String rsry_media_link;
    }
}
