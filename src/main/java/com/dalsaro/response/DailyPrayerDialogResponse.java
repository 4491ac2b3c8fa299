/*
 * Gson target for a reply with a status, a message and a list of entries, each holding a status
 * string and a text string.
 */
package com.dalsaro.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DailyPrayerDialogResponse {
    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public List<Data> data;

    public static class Data {
        @SerializedName("msg_status")
        public String msg_status;
        @SerializedName("msg_textm")
        public String msg_textm;
    }
}
