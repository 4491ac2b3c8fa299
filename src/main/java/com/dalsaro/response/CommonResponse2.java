/*
 * Same two keys as CommonResponse, but status is an int here.
 */
package com.dalsaro.response;

import com.google.gson.annotations.SerializedName;

public class CommonResponse2 {
    @SerializedName("message")
    public String message;
    @SerializedName("status")
    public int status;
}
