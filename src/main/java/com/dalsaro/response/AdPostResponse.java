/*
 * Gson target for a reply with a numeric status, a message and a list of entries, each holding
 * image, text, title and status strings under the JSON keys named in the annotations.
 */
package com.dalsaro.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdPostResponse {
    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public List<Data> data;

    public static class Data {
        @SerializedName("msg_image")
        public String msg_image;
        @SerializedName("msg_textm")
        public String msg_textm;
        @SerializedName("msg_titile")
        public String msg_titile;
        @SerializedName("msg_status")
        public String msg_status;
    }
}
