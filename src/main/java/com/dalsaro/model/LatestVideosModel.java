/*
 * Carries a video's title, ID and URL as three strings filled from the JSON keys of the same
 * names.
 */
package com.dalsaro.model;

import com.google.gson.annotations.SerializedName;

public class LatestVideosModel {

    @SerializedName("title")
    public String title;
    @SerializedName("videoId")
    public String videoId;
    @SerializedName("url")
    public String url;
}
