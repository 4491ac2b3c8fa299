/*
 * Gson target for a reply with a status, a message and a list whose entries each hold one stream
 * URL string.
 */
package com.dalsaro.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RadioDataResponse {
    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public List<Data> data;

    public static class Data {
        @SerializedName("r_stream_url")
        public String r_stream_url;
    }
}
