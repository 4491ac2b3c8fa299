package com.dalsaro.adapter;

import android.content.Context;

import com.dalsaro.model.TodayPrayerModel;

import java.util.ArrayList;

/**
 * The same rows as TodayPrayerAdapter, for the readings.
 */
public class TodayReadingAdapter extends TodayPrayerAdapter {

    public TodayReadingAdapter(Context context, ArrayList<TodayPrayerModel> arrayItems) {
        super(context, arrayItems);
    }
}
