/*
 * Keeps only message and status, with status held as text.
 */
package com.dalsaro.response;

import com.google.gson.annotations.SerializedName;

public class CommonResponse {
    @SerializedName("message")
    public String message;
    @SerializedName("status")
    public String status;
}
