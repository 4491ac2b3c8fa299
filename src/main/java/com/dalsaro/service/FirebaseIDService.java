/*
 * Handles token refreshes from the older Firebase instance-ID service: it fetches the current
 * registration token and passes it to App.register, printing and dropping any IOException, so a
 * failed registration is not retried here.
 */
package com.dalsaro.service;

import android.util.Log;

import com.dalsaro.App;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

public class FirebaseIDService extends FirebaseInstanceIdService {
    private static final String TAG = "FirebaseIDService";

    @Override
    public void onTokenRefresh() {
        Log.v(TAG, "NOW");
        //Get hold of the registration token
        String refreshedToken = FirebaseInstanceId.getInstance().  getToken();
        Log.e(TAG, "::::::token refreshed");

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String refreshedToken) {
        try {
            App.register(this, refreshedToken);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
