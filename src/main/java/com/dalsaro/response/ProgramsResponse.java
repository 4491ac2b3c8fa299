/*
 * Gson target for program listings: a status, a message and a list of entries, each holding a
 * title, a date and a time, all kept as the strings the server sends.
 */
package com.dalsaro.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProgramsResponse {
    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public List<Data> data;

    public static class Data {
        @SerializedName("lp_title")
        public String lp_title;
        @SerializedName("lp_date")
        public String lp_date;
        @SerializedName("lp_time")
        public String lp_time;
    }
}
