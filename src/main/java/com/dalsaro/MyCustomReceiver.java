/*
 * Reacts to any broadcast with a non-null intent by making BaseActivity's shared badge view
 * visible; if that view cannot be used, the exception is logged and ignored.
 */
package com.dalsaro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

public class MyCustomReceiver extends BroadcastReceiver {

	private static final String TAG = "MyCustomReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			try {
				intent.getAction();
				BaseActivity.txtBadgeValue.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				Log.d(TAG, "JSONException: " + e.getMessage());
			}
		}
	}
}
