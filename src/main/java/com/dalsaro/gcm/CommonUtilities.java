package com.dalsaro.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Helper class used to broadcast messages to registered receivers.
 */
public final class CommonUtilities {
	
	static final String TAG = "Dalsaro GCM";

    public static final String DISPLAY_MESSAGE_ACTION =
            "com.dalsaro.gcm.pushnotifications.DISPLAY_MESSAGE";

    public static final String EXTRA_MESSAGE = "message";

    /**
     * Receivers must register for DISPLAY_MESSAGE_ACTION and read EXTRA_MESSAGE; renaming either
     * constant silently stops delivery.
     */
    public static void displayMessage(Context context, String message) {

        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        // The receiver is declared in the manifest, which gets only broadcasts that name the app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
