package com.dalsaro.common;

import android.content.Context;

/**
 * Holds the context it was made with; the callers only construct it.
 */
public class ImageLoader {

    Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }
}
