/*
 * Wraps a list of TodayPrayerModel entries under data, with an int status and a message; a missing
 * list stays null.
 */
package com.dalsaro.response;

import com.dalsaro.model.TodayPrayerModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TodayPrayerResponse {
    @SerializedName("data")
    public List<TodayPrayerModel> data;
    @SerializedName("message")
    public String message;
    @SerializedName("status")
    public int status;
}
