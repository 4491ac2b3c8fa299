/*
 * Gson target for a reply with a status, a message and a list of banners, each holding a title, a
 * button label, a URL and an image string, read from the JSON keys named in the annotations.
 */
package com.dalsaro.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeBannerResponse {
    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public List<Data> data;

    public static class Data {
        @SerializedName("appb_title")
        public String appb_title;
        @SerializedName("appb_btn_name")
        public String appb_btn_name;
        @SerializedName("appb_url")
        public String appb_url;
        @SerializedName("appb_image")
        public String appb_image;
    }
}
