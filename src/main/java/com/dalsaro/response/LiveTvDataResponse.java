/*
 * Gson target for a reply with a status, a message and a list of entries, each holding a link
 * string and a text string.
 */
package com.dalsaro.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveTvDataResponse {
    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public List<Data> data;

    public static class Data {
        @SerializedName("lt_link")
        public String lt_link;
        @SerializedName("lt_text")
        public String lt_text;
    }
}
