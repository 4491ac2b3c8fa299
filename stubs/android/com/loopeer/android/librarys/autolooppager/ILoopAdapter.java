/*
 * Stand-in for the outside looping banner library (com.loopeer...autolooppager): makes a page
 * view and binds one item into it.
 */
package com.loopeer.android.librarys.autolooppager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ILoopAdapter<T> {
    View createView(ViewGroup parent, LayoutInflater inflater, Context context);

    void bindItem(View view, int position, T item);
}
