/*
 * Extends CommonResponse, so Gson fills the inherited message and string status alongside a single
 * user record read from the data key into loginModel. That record is a flat set of u_ strings plus
 * auth_key; nothing in it is typed as a number, date or flag.
 */
package com.dalsaro.response;

import com.google.gson.annotations.SerializedName;

public class LoginResponse extends CommonResponse {
    @SerializedName("data")
    public LoginModel loginModel;
    /**
     * A non-static inner class, so code outside needs an outer LoginResponse instance to construct
     * one with new.
     */
    public class LoginModel {
        @SerializedName("auth_key")
        public String auth_key;
        @SerializedName("u_addedby")
        public String u_addedby;
        @SerializedName("u_address")
        public String u_address;
        @SerializedName("u_admin_added_id")
        public String u_admin_added_id;
        @SerializedName("u_agent_id")
        public String u_agent_id;
        @SerializedName("u_city")
        public String u_city;
        @SerializedName("u_country")
        public String u_country;
        @SerializedName("u_country_name")
        public String u_country_name;
        @SerializedName("u_created")
        public String u_created;
        @SerializedName("u_device_token")
        public String u_device_token;
        /**
         * The birth date stays an unparsed string.
         */
        @SerializedName("u_dob")
        public String u_dob;
        @SerializedName("u_email")
        public String u_email;
        /**
         * Verification state arrives as text, not a boolean, so any check on it compares strings.
         */
        @SerializedName("u_email_verifyed")
        public String u_email_verifyed;
        @SerializedName("u_fpass_ref")
        public String u_fpass_ref;
        @SerializedName("u_from")
        public String u_from;
        @SerializedName("u_fullname")
        public String u_fullname;
        /**
         * The user ID is text too, even when it looks numeric.
         */
        @SerializedName("u_id")
        public String u_id;
        @SerializedName("u_image")
        public String u_image;
        @SerializedName("u_ipaddress")
        public String u_ipaddress;
        @SerializedName("u_modified")
        public String u_modified;
        @SerializedName("u_password")
        public String u_password;
        @SerializedName("u_phone")
        public String u_phone;
        @SerializedName("u_platform")
        public String u_platform;
        @SerializedName("u_state")
        public String u_state;
        @SerializedName("u_username")
        public String u_username;
    }
}
