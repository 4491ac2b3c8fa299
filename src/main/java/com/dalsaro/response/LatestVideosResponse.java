/*
 * Mirrors a paged video search reply: page-level etag, kind, region and paging data, then a list
 * of items. Each item's ID sits under id.videoId, while its title and pictures sit under snippet,
 * so reading one video means walking both branches, as in
 * items.get(0).snippet.thumbnails.high.url. Any branch absent from the JSON is null, so each step
 * needs a null check.
 */
package com.dalsaro.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LatestVideosResponse {
    @SerializedName("etag")
    public String etag;
    @SerializedName("items")
    public List<Items> items;
    @SerializedName("kind")
    public String kind;
    @SerializedName("nextPageToken")
    public String nextPageToken;
    @SerializedName("pageInfo")
    public PageInfo pageInfo;
    @SerializedName("regionCode")
    public String regionCode;

    public static class Items {
        @SerializedName("etag")
        public String etag;
        @SerializedName("id")
        public Id id;
        @SerializedName("kind")
        public String kind;
        @SerializedName("snippet")
        public Snippet snippet;
    }

    public static class Snippet {
        @SerializedName("channelId")
        public String channelId;
        @SerializedName("channelTitle")
        public String channelTitle;
        @SerializedName("description")
        public String description;
        @SerializedName("liveBroadcastContent")
        public String liveBroadcastContent;
        @SerializedName("publishedAt")
        public String publishedAt;
        @SerializedName("thumbnails")
        public Thumbnails thumbnails;
        @SerializedName("title")
        public String title;
    }

    public static class Thumbnails {
        @SerializedName("high")
        public High high;
        @SerializedName("medium")
        public Medium medium;
        /**
         * default is a Java keyword, so the field takes another name and the annotation keeps the
         * JSON key.
         */
        @SerializedName("default")
        public ThumbDef thumbdef;
    }

    /**
     * High, Medium and ThumbDef share one shape but are distinct classes, so a helper written for
     * one will not accept the others.
     */
    public static class High {
        @SerializedName("height")
        public int height;
        @SerializedName("url")
        public String url;
        @SerializedName("width")
        public int width;
    }

    public static class Medium {
        @SerializedName("height")
        public int height;
        @SerializedName("url")
        public String url;
        @SerializedName("width")
        public int width;
    }

    public static class ThumbDef {
        @SerializedName("height")
        public int height;
        @SerializedName("url")
        public String url;
        @SerializedName("width")
        public int width;
    }

    public static class Id {
        @SerializedName("kind")
        public String kind;
        @SerializedName("videoId")
        public String videoId;
    }

    /**
     * If pageInfo itself is absent, this object is null; if it is present but lacks a count, that
     * count reads 0.
     */
    public static class PageInfo {
        @SerializedName("resultsPerPage")
        public int resultsPerPage;
        @SerializedName("totalResults")
        public int totalResults;
    }
}
