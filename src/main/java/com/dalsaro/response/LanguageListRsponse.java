/*
 * Gson target for a language list in which each entry is an id and a name, both strings. The list
 * field is named Data, like its element type, and is read from the JSON key data.
 */
package com.dalsaro.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LanguageListRsponse {
    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public List<Data> Data;

    public static class Data {
        @SerializedName("lang_id")
        public String lang_id;
        @SerializedName("lang_name")
        public String lang_name;
    }
}
