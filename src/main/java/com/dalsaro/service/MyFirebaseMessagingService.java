/*
 * Handles Firebase Cloud Messaging for the app: each incoming push's "data" entry is parsed as
 * JSON, and its title and message are shown as a system notification that opens MainActivity. When
 * a new token arrives, it is stored under two preference keys, sent to the backend's
 * register-device action through ApiInterface, and also passed to App.register. The notification
 * code creates its channel on Android O and later before posting, and both builders post with id
 * 0, so each new notification replaces the one before.
 */
package com.dalsaro.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalsaro.App;
import com.dalsaro.MainActivity;
import com.dalsaro.R;
import com.dalsaro.response.CommonResponse2;
import com.dalsaro.rest.ApiClient;
import com.dalsaro.rest.ApiInterface;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    String TAG = "FCM";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d(TAG, "From: " + remoteMessage.toString());
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.e(TAG, "From: " + remoteMessage.getData().toString());

        // Only the "data" entry drives the notification; the top-level "message" entry is logged
        // and otherwise ignored.
        String data = remoteMessage.getData().get("data");
        String message = remoteMessage.getData().get("message");

        Log.e(TAG, "title: " + data);
        Log.e(TAG, "message: " + message);

        try {
            // A push without the "data" key is handled like one whose data is no JSON object.
            JSONObject jsonObject = new JSONObject(data == null ? "" : data);

            // getString throws JSONException when either key is missing, so such a push is logged
            // and shows nothing; data {"title":"Mass","message":"Starts at 9"} gives title "Mass"
            // and body "Starts at 9".
            String title = jsonObject.getString("title");
            String massege = jsonObject.getString("message");

            sendNotification(title, massege);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void sendNotification(String title, String body) {

        // This channel id must match the channel created below, since on Android O and later a
        // notification posted to a nonexistent channel is not shown.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "catholic_hub");

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setFlags replaces the flag added above with CLEAR_TOP plus SINGLE_TOP, so a MainActivity
        // already on top receives the intent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 0 before this
        // one is made; FLAG_IMMUTABLE satisfies the mutability flag Android 12 demands.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigTextStyle s = new NotificationCompat.BigTextStyle();
        s.bigText(body);
        s.setBigContentTitle(title);

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(body);
        // Priority matters only below Android O; from O onward the channel's IMPORTANCE_DEFAULT
        // governs how intrusively it appears.
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        mBuilder.setAutoCancel(true);
        mBuilder.setStyle(s);

        NotificationManager mNotificationManager =  (NotificationManager) getSystemService(NOTIFICATION_SERVICE);



        // Creating the channel on every notification is harmless, because an existing channel id
        // keeps its user-adjusted settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           String channelId = "catholic_hub";
           String channelName = "Catholic HUB";
           NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        mNotificationManager.notify(0, mBuilder.build());
    }



    /**
     * Posts an inbox-style notification built entirely from fixed text, with the same id 0 and a
     * one-shot PendingIntent to MainActivity.
     */
    protected void displayBigNotification() {
        Log.i("Start", "notification");
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle("New Message");
        mBuilder.setContentText("From Acme Labs Ltd");
        mBuilder.setTicker("New Message Alert!");
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setNumber((int) System.currentTimeMillis());

        // add style to your notification
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        String[] listItems = new String[]{
                new String("Hello Student...."),
                new String("How are you..?"),
                new String("This is notification demo..."),
                new String("Custom big notification..."),
                new String("Very useful code...")
        };
        // Change the title (optional)
        inboxStyle.setBigContentTitle("Acme Big Notification");

        for (int i = 0; i < listItems.length; i++) {
            inboxStyle.addLine(listItems[i]);
        }
        mBuilder.setStyle(inboxStyle);

        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.notify(0, mBuilder.build());
    }


    @Override
    public void onNewToken(String s) {
        Log.e(TAG, "Refreshed token received");

        // The token is saved under both keys, so the read just below returns the value stored
        // here.
        App.sharePrefrences.setPref("regid", s);
        App.sharePrefrences.setPref("regid_new", s);

        String device_token =  App.sharePrefrences.getStringPref("regid_new");

        // The token reaches the backend two ways: the register-device API call and App.register.
        asyncRegisterDevice(device_token);
        sendRegistrationToServer(s);
    }



    /**
     * enqueue returns at once and the callback runs later on Android's main thread; the device
     * type is always "0", and nothing in this class changes with the response status.
     */
    public void asyncRegisterDevice(String device_token) {


        int user_type = 0;
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<CommonResponse2> call = apiInterface.asyncRegisterDevice(App.METHOD_REGISTER_DEVICE, device_token, String.valueOf(user_type));
        call.enqueue(new Callback<CommonResponse2>() {
            @Override
            public void onResponse(Call<CommonResponse2> call, Response<CommonResponse2> response) {
                try {
                    // body() is null for non-2xx responses, so the NullPointerException raised
                    // here is caught below and only printed.
                    String responseCode = String.valueOf(response.body().status);
                    if (responseCode != null && responseCode.length() > 0) {
                        if (responseCode.equals("0")) {

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse2> call, Throwable t) {

                // Network and conversion failures are only logged; the registration is not
                // retried.
                Log.e("", t.toString());

            }
        });

    }


    private void sendRegistrationToServer(String refreshedToken) {
        try {
            App.register(this, refreshedToken);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
