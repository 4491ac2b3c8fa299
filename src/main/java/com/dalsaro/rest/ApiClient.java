package com.dalsaro.rest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit client for the app's server. The three base URLs are settings, so a run can
 * point them at another server.
 */
public class ApiClient {

    public static String BASE_URL = "http://media-server.example/";
    public static String YOUTUBE_BASE_URL = "https://www.googleapis.com/youtube/";
    public static String SOUNDCLOUD_BASE_URL = "http://api.soundcloud.com/";

    private static Retrofit retrofit = null;
    private static String retrofitUrl = null;

    /**
     * Reuses the last client while BASE_URL is unchanged.
     */
    public static Retrofit getClient() {
        if (retrofit == null || !BASE_URL.equals(retrofitUrl)) {
            retrofitUrl = BASE_URL;
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
