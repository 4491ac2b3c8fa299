/*
 * Stand-in for the outside push service's instance id (com.google.firebase.iid): the push token is
 * made on this device (a random UUID) the first time and kept in this stand-in's own
 * SharedPreferences file, so later calls return the same token. getInstanceId() returns an
 * already completed Task (play-services-tasks).
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /** Uses the running application, found through ActivityThread.currentApplication(). */
    public static FirebaseInstanceId getInstance() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return new FirebaseInstanceId((Context) app);
        } catch (Exception e) {
            throw new IllegalStateException("no running application", e);
        }
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult(getToken()));
    }

    public String getToken() {
        SharedPreferences prefs = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
