/*
 * Builds and shows an alert dialog at once, with the given message and a single OK button that has
 * no listener of its own. The title is set only when it is not null.
 */
package com.dalsaro.common;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows plain message dialogs with an OK button.
 */
public class popup {

    public void showMessageDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton("OK", null);
        builder.show();
    }
}
