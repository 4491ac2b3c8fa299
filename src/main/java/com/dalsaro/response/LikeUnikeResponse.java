/*
 * Carries a like or unlike result, with totalLike as an int that reads 0 when the key is missing.
 */
package com.dalsaro.response;

import com.google.gson.annotations.SerializedName;

public class LikeUnikeResponse {
    @SerializedName("message")
    public String message;
    @SerializedName("status")
    public int status;
    @SerializedName("totalLike")
    public int totalLike;
}
