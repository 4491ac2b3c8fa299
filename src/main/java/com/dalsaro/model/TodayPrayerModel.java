/*
 * Maps one prayer entry from JSON by the tr_ keys named in each annotation; keys missing from the
 * JSON leave their fields null.
 */
package com.dalsaro.model;

import com.google.gson.annotations.SerializedName;

public class TodayPrayerModel {
    @SerializedName("tr_created")
    public String tr_created;
    /**
     * Date and time arrive as two separate strings and are not parsed here.
     */
    @SerializedName("tr_date")
    public String tr_date;
    @SerializedName("tr_description")
    public String tr_description;
    @SerializedName("tr_id")
    public String tr_id;
    @SerializedName("tr_modified")
    public String tr_modified;
    @SerializedName("tr_time")
    public String tr_time;
    @SerializedName("tr_title")
    public String tr_title;
    @SerializedName("tr_type")
    public String tr_type;
}
