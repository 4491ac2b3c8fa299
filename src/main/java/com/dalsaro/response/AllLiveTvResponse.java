/*
 * Describes a live TV listing reply: a status and message, plus a list of LiveTv entries that each
 * carry their own list of Image records. The Expose marks take effect only when the Gson instance
 * is built to drop fields that lack them.
 */
package com.dalsaro.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllLiveTvResponse {

    @SerializedName("message")
    @Expose
    public String message;
    /**
     * This is a boxed Integer, so a reply without a status key leaves it null rather than 0, and
     * unboxing it then throws.
     */
    @SerializedName("status")
    @Expose
    public Integer status;
    @SerializedName("data")
    @Expose
    public List<LiveTv> data = null;

    public class Image {

        @SerializedName("lts_id")
        @Expose
        public String ltsId;
        @SerializedName("ltvss_id")
        @Expose
        public String ltvssId;
        @SerializedName("ltvss_image")
        @Expose
        public String ltvssImage;
        @SerializedName("ltvss_url")
        @Expose
        public String ltvss_url;

    }

    public class LiveTv {

        @SerializedName("lts_id")
        @Expose
        public String ltsId;
        @SerializedName("lang_id")
        @Expose
        public String langId;
        @SerializedName("lang_name")
        @Expose
        public String langName;
        @SerializedName("lts_text")
        @Expose
        public String ltsText;
        /**
         * The display order is text, so sorting on it directly puts "10" before "9".
         */
        @SerializedName("lts_display_order")
        @Expose
        public String ltsDisplayOrder;
        @SerializedName("lts_link")
        @Expose
        public String ltsLink;
        @SerializedName("images")
        @Expose
        public List<Image> images = null;
    }
}
