/*
 * Gson target for notifications: a status, a message and a list of entries, each holding the
 * message text plus created and modified times, all kept as the strings the server sends.
 */
package com.dalsaro.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationResponse {
    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public List<Data> data;

    public static class Data {
        @SerializedName("adn_message")
        public String adn_message;
        @SerializedName("adn_created")
        public String adn_created;
        @SerializedName("adn_modified")
        public String adn_modified;
    }
}
