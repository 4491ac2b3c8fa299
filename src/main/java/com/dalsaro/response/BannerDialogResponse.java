/*
 * Holds a reply of banner records under data, with an int status and a message; Gson fills each
 * nested Data from the adp_ keys and ignores any keys it doesn't map.
 */
package com.dalsaro.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerDialogResponse {
    @SerializedName("data")
    public List<Data> data;
    @SerializedName("message")
    public String message;
    /**
     * A reply without a status key leaves this at 0.
     */
    @SerializedName("status")
    public int status;
    public static class Data {
        @SerializedName("adp_btn_name")
        public String adp_btn_name;
        @SerializedName("adp_created")
        public String adp_created;
        @SerializedName("adp_id")
        public String adp_id;
        @SerializedName("adp_image")
        public String adp_image;
        @SerializedName("adp_modified")
        public String adp_modified;
        @SerializedName("adp_status")
        public String adp_status;
        @SerializedName("adp_title")
        public String adp_title;
        @SerializedName("adp_url")
        public String adp_url;
    }
}
