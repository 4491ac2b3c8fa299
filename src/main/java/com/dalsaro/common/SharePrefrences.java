package com.dalsaro.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in the one preferences file "DalsaRo".
 */
public class SharePrefrences {

    SharedPreferences pref;

    public SharePrefrences(Context context) {
        pref = context.getSharedPreferences("DalsaRo", Context.MODE_PRIVATE);
    }

    public void setPref(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public void setPref(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    /**
     * Null when the key was never written.
     */
    public String getStringPref(String key) {
        return pref.getString(key, null);
    }

    /**
     * True when the key was never written.
     */
    public boolean getBooleanPref(String key) {
        return pref.getBoolean(key, true);
    }
}
