/*
 * Stand-in for the outside cloud messaging helper (com.google.android.gcm): keeps the
 * "registered on server" flag in this stand-in's own SharedPreferences file.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE)
                .edit().putBoolean("onServer", flag).apply();
    }
}
