/*
 * Tests the push path: the Firebase services are started from intents the way the system would
 * start them, then the test checks the posted notification, the tokens stored through
 * App.sharePrefrences and what the test server records. Each start first checks that the manifest
 * maps the intent's action to exactly one service of the expected class, so a wrong or missing
 * manifest entry fails the test. The cases cover a data payload becoming a notification that opens
 * MainActivity, a new or refreshed token being stored and registered, payloads that must post
 * nothing, and the ids App.register accepts.
 */
package com.dalsaro;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.dalsaro.gcm.CommonUtilities;
import com.dalsaro.service.FirebaseIDService;
import com.dalsaro.service.MyFirebaseMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push side: messages, new tokens, token refresh and the badge they lead to. */
public class PushTest extends AppTest {

    /** Starts the service that the manifest names for the intent's action, as the system does. */
    private static void start(Class<? extends Service> type, Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // The lookup uses a fresh intent that carries only the action and this app's package, so
        // the extras play no part in matching against the manifest's intent filters.
        List<ResolveInfo> found = app.getPackageManager()
                .queryIntentServices(new Intent(intent.getAction()).setPackage(app.getPackageName()), 0);
        // The test fails if no service, or more than one, declares the action.
        assertEquals(1, found.size());
        assertEquals(type.getName(), found.get(0).serviceInfo.name);
        // The service is built with the test's intent, so onStartCommand sees its extras; flags
        // are 0 and the start id is 1.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
        idle(0);
    }

    @Test
    public void pushMessagePostsNotificationThatOpensMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The JSON in the data extra carries title and message, which the test expects as the
        // notification's title and text; the top-level from extra is not used for either.
        start(MyFirebaseMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender").putExtra("data", "{\"title\":\"Evening Mass\",\"message\":\"Live at 6 pm\"}"));

        // Reads the notification that was posted with id 0.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Evening Mass", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Live at 6 pm", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Firing the content intent records the activity it starts, so the next started activity
        // shows its target.
        n.contentIntent.send();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newTokenIsStoredAndRegisteredWithServer() {
        start(MyFirebaseMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("token", "tok-new-4711"));

        // The one token is expected under both regid and regid_new.
        assertEquals("tok-new-4711", App.sharePrefrences.getStringPref("regid"));
        assertEquals("tok-new-4711", App.sharePrefrences.getStringPref("regid_new"));
        // Registration reaches the server asynchronously, so the test waits until the device
        // appears.
        idleUntil(() -> server.devices.containsKey("tok-new-4711"));
        assertEquals("0", server.devices.get("tok-new-4711"));
    }

    @Test
    public void tokenRefreshRegistersAndBadgeOpensNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        ContactUsActivity screen = open(ContactUsActivity.class, new Intent(app, ContactUsActivity.class));
        assertEquals(View.GONE, BaseActivity.txtBadgeValue.getVisibility());
        // Checks that the manifest routes DISPLAY_MESSAGE_ACTION to MyCustomReceiver as its first
        // receiver.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                new Intent(CommonUtilities.DISPLAY_MESSAGE_ACTION).setPackage(app.getPackageName()), 0);
        assertEquals(MyCustomReceiver.class.getName(), receivers.get(0).activityInfo.name);

        start(FirebaseIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"));

        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, App.sharePrefrences.getStringPref("regid"));
        // Registration success is read as the onServer flag in the preferences file named
        // gcm_stand_in, defaulting to false.
        assertTrue(app.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE).getBoolean("onServer", false));
        // The refresh is expected to make the badge visible on the screen that is already open.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textBadgeValue).getVisibility());
        screen.findViewById(R.id.textBadgeValue).performClick();
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messagesWithoutTitleAndTextPostNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // The three cases are unparsable text, JSON with a title but no message, and no data extra
        // at all; each push also has a top-level message extra that must not become the text.
        String[] datas = {"not json", "{\"title\":\"Only a title\"}", null};
        for (String data : datas) {
            Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", "plain text");
            start(MyFirebaseMessagingService.class, data == null ? push : push.putExtra("data", data));
        }
        // Counts all notifications posted across the three starts; it must stay 0.
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void registerStoresOnlyPlainIdsLongerThanFive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        prefs("regid", "old-id-1");
        // These ids are rejected for storage: one contains a colon although it is long, one has
        // only five characters, and one is null.
        for (String id : new String[]{"abc:defghij", "abcde", null}) {
            App.register(app, id);
            // App.regid takes the id even when it is not stored, null included.
            assertEquals(id, App.regid);
            assertEquals("old-id-1", App.sharePrefrences.getStringPref("regid"));
        }
        // Six characters and no colon, so this id replaces the stored one.
        App.register(app, "abcdef");
        assertEquals("abcdef", App.sharePrefrences.getStringPref("regid"));
    }
}
