/*
 * Declares the Retrofit HTTP endpoints the app calls; each method returns an unstarted Call that
 * the caller runs with enqueue or execute, against the base URL of whichever Retrofit instance
 * creates the proxy, such as ApiClient.getClient().create(ApiInterface.class) in the messaging
 * service. Most methods hit the same "v1/" path, and the caller picks the server operation by
 * passing an "action" query value, while a few GETs fix their action inside the path string.
 * Arguments travel in the URL query string unless @Field or @Part moves them into a form or
 * multipart body. Two methods use other paths: "v3/search", which takes a key and paging values,
 * and the root-relative "/resolve".
 */
package com.dalsaro.rest;

import com.dalsaro.response.AdPostResponse;
import com.dalsaro.response.AddCommentResponse;
import com.dalsaro.response.AllLiveTvResponse;
import com.dalsaro.response.BannerDialogResponse;
import com.dalsaro.response.CommentsListResponse;
import com.dalsaro.response.CommonResponse;
import com.dalsaro.response.CommonResponse2;
import com.dalsaro.response.DailyPrayerDialogResponse;
import com.dalsaro.response.DailyPrayerResponse;
import com.dalsaro.response.HomeBannerResponse;
import com.dalsaro.response.LanguageListRsponse;
import com.dalsaro.response.LatestVideosResponse;
import com.dalsaro.response.LikeUnikeResponse;
import com.dalsaro.response.LikesListResponse;
import com.dalsaro.response.LiveTvBanners;
import com.dalsaro.response.LiveTvDataResponse;
import com.dalsaro.response.LoginResponse;
import com.dalsaro.response.NewsFeedResponse;
import com.dalsaro.response.NotificationResponse;
import com.dalsaro.response.ProgramsResponse;
import com.dalsaro.response.RadioDataResponse;
import com.dalsaro.response.RosaryResponse;
import com.dalsaro.response.SoundCloudResponse;
import com.dalsaro.response.TodayPrayerResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiInterface {
    /**
     * The action is fixed in the relative URL, so this GET takes no arguments and Retrofit sends
     * the literal query string unchanged.
     */
    @GET("v1/?action=getAllAppBanner")
    Call<HomeBannerResponse> getHomeBanner();

    @GET("v1/?action=getAdPostText")
    Call<AdPostResponse> getAdPostText();

    /**
     * Retrofit appends language_id after the fixed action, for example
     * "v1/?action=getAllLiveTVListSlider&language_id=2"; a null language_id is left out of the URL
     * rather than sent empty.
     */
    @GET("v1/?action=getAllLiveTVListSlider")
    Call<AllLiveTvResponse> getAllLiveTvList(@Query("language_id") String language_id);


    /**
     * Although this is a POST, both values go in the URL query string and no body fields are sent;
     * the path alone selects no operation, so the caller's action string decides which data the
     * server returns.
     */
    @POST("v1/")
    Call<ProgramsResponse> asyncLanguage(
            @Query("action") String action,
            @Query("language_id") String language_id);


    /**
     * The only GET outside "v1/": all six values are query parameters, maxResults is passed as a
     * string, and passing the pageToken from one response requests the following page, while a
     * null pageToken is simply omitted.
     */
    @GET("v3/search")
    Call<LatestVideosResponse> asyncLatestVideos(
            @Query("key") String key,
            @Query("channelId") String channelId,
            @Query("part") String part,
            @Query("order") String order,
            @Query("pageToken") String pageToken,
            @Query("maxResults") String maxResults);

    /**
     * Same action plus language_id pattern as asyncLanguage; only the response type that
     * Gson-style conversion fills differs.
     */
    @POST("v1/")
    Call<DailyPrayerResponse> asyncDailyPrayerList(@Query("action") String action,
                                                   @Query("language_id") String language_id);


    @POST("v1/")
    Call<RadioDataResponse> asyncRadio(@Query("action") String action,
                                       @Query("language_id") String language_id);

    @POST("v1/")
    Call<LiveTvDataResponse> asyncLiveTv(@Query("action") String action,
                                         @Query("language_id") String language_id);

    @POST("v1/")
    Call<RosaryResponse> asyncRosary(@Query("action") String action,
                                     @Query("language_id") String language_id);

    @FormUrlEncoded
    @POST("v1/")
    Call<LoginResponse> asyncLogin(@Query("action") String action,
                                   @Query("u_email") String u_email,
                                   @Field("u_password") String u_password,
                                   @Query("device_token") String device_token,
                                   @Query("device_type") String device_type);

    /**
     * Same split as asyncLogin: only u_password is in the body, all profile and device values are
     * query parameters, and the result uses the same LoginResponse type.
     */
    @FormUrlEncoded
    @POST("v1/")
    Call<LoginResponse> asyncRegister(@Query("action") String action,
                                      @Query("u_email") String u_email,
                                      @Field("u_password") String u_password,
                                      @Query("u_phone") String u_phone,
                                      @Query("u_country") String u_country,
                                      @Query("u_fullname") String u_fullname,
                                      @Query("u_ip") String u_ip,
                                      @Query("device_token") String device_token,
                                      @Query("device_type") String device_type);

    /**
     * Here both new_password and token travel in the form body; only action appears in the URL.
     */
    @FormUrlEncoded
    @POST("v1/")
    Call<CommonResponse> asyncChangePassword(@Query("action") String action,
                                             @Field("new_password") String new_password,
                                             @Field("token") String token);


    /**
     * Multipart request in which the profile values still go in the URL query, and u_image is the
     * sole body part; because it is a bare MultipartBody.Part, the caller must build it with its
     * own form name and filename, and Retrofit skips it if it is null.
     */
    @Multipart
    @POST("v1/")
    Call<LoginResponse> asyncUpdateProfile(@Query("action") String action,
                                           @Query("u_id") String u_id,
                                           @Query("u_fullname") String u_fullname,
                                           @Query("u_email") String u_email,
                                           @Query("u_address") String u_address,
                                           @Query("u_city") String u_city,
                                           @Query("u_country_name") String u_country_name,
                                           @Query("u_state") String u_state,
                                           @Query("u_dob") String u_dob,
                                           @Query("u_phone") String u_phone,
                                           @Part MultipartBody.Part u_image);


    /**
     * Same query parameters as asyncUpdateProfile without the image part, so the POST carries no
     * body fields at all.
     */
    @POST("v1/")
    Call<LoginResponse> asyncUpdateProfile2(@Query("action") String action,
                                            @Query("u_id") String u_id,
                                            @Query("u_fullname") String u_fullname,
                                            @Query("u_email") String u_email,
                                            @Query("u_address") String u_address,
                                            @Query("u_city") String u_city,
                                            @Query("u_country_name") String u_country_name,
                                            @Query("u_state") String u_state,
                                            @Query("u_dob") String u_dob,
                                            @Query("u_phone") String u_phone);


    /**
     * d_type is sent as a string; the messaging service passes "0".
     */
    @POST("v1/")
    Call<CommonResponse2> asyncRegisterDevice(@Query("action") String action,
                                              @Query("d_device_token") String d_device_token,
                                              @Query("d_type") String d_type);


    @POST("v1/")
    Call<NotificationResponse> asyncListNotifications(@Query("action") String action);


    @POST("v1/")
    Call<NewsFeedResponse> asyncNewsFeed(@Query("action") String action,
                                         @Query("u_id") String u_id);


    @POST("v1/")
    Call<LikeUnikeResponse> asyncLikeUnlike(@Query("action") String action,
                                            @Query("u_id") String u_id,
                                            @Query("news_feed_id") String news_feed_id);

    @POST("v1/")
    Call<LikesListResponse> asyncListLikes(@Query("action") String action,
                                           @Query("news_feed_id") String news_feed_id);

    /**
     * cf_text is a query parameter, so the comment text is percent-encoded into the URL instead of
     * being sent in a body.
     */
    @POST("v1/")
    Call<AddCommentResponse> asyncAddComment(@Query("action") String action,
                                             @Query("u_id") String u_id,
                                             @Query("news_feed_id") String news_feed_id,
                                             @Query("cf_text") String cf_text);

    @POST("v1/")
    Call<LiveTvBanners> asyncLiveBanners(@Query("action") String action);

    @POST("v1/")
    Call<CommentsListResponse> asyncListComment(@Query("action") String action,
                                                @Query("news_feed_id") String news_feed_id);


    @POST("v1/")
    Call<DailyPrayerDialogResponse> asyncDailyPrayer(@Query("action") String action);

    @POST("v1/")
    Call<BannerDialogResponse> asyncBannerDialog(@Query("action") String action);

    @POST("v1/")
    Call<TodayPrayerResponse> asyncTodayPrayer(@Query("action") String action);


    /**
     * The leading slash makes Retrofit resolve this path against the host root, discarding any
     * path in the base URL; url is itself percent-encoded as a query value.
     */
    @POST("/resolve")
    Call<SoundCloudResponse> asyncSoundCloud(@Query("client_id") String client_id,
                                             @Query("format") String format,
                                             @Query("url") String url);


    /**
     * Returns CommonResponse2, the same type as device registration, rather than CommonResponse.
     */
    @POST("v1/")
    Call<CommonResponse2> asyncForgotPassword(@Query("action") String action,
                                              @Query("u_email") String u_email);

    @POST("v1/")
    Call<LanguageListRsponse> asyncListLanguages(@Query("action") String action);

}
