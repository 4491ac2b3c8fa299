/*
 * Builds a title-less progress dialog that plays a frame animation from the progress drawable and
 * cannot be dismissed by the user, so code that shows it must also dismiss it.
 */
package com.dalsaro.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.dalsaro.R;

public class CustomProgressDialog extends Dialog {

    AnimationDrawable frameAnimation;
    ImageView imgProgress;

    public CustomProgressDialog(Context context) {
        super(context);
        getWindow().setBackgroundDrawableResource(R.drawable.prograss_bg);
        // Window features must be requested before setContentView adds content, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progressbar);
        hideNavigationBar();
        imgProgress = (ImageView) findViewById(R.id.imgProgress);
        imgProgress.setBackgroundResource(R.drawable.progress);
        // The cast holds only while the progress drawable is an animation list.
        frameAnimation = (AnimationDrawable) imgProgress.getBackground();
        frameAnimation.start();
        setCancelable(false);
    }

    public void setMessage(String strMessage) {
    }

    public void hideNavigationBar() {

        // API 12 to 18 only hide the navigation bar; 19 and up also make it sticky immersive; 11
        // and below change nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower
            // api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            // Hide the navigation bar in sticky immersive mode.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
}
