/*
 * Gson target for a reply that carries only a numeric status and a message.
 */
package com.dalsaro.response;

import com.google.gson.annotations.SerializedName;

public class AddCommentResponse {
    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;
}
