/*
 * Binds a list of TodayPrayerModel entries to rows inflated from row_today_prayer, one row per
 * entry, using the list position as the row id. getView reuses the recycled row the list passes in
 * when there is one. It looks up the row's three text views only once, keeps them in a holder set
 * as the row's tag, and then fills them from the entry at that position.
 */
package com.dalsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsaro.R;
import com.dalsaro.model.TodayPrayerModel;

import java.util.ArrayList;

/**
 * Shows each entry's title, description and date.
 */
public class TodayPrayerAdapter extends BaseAdapter {

    Context context;
    ArrayList<TodayPrayerModel> arrayItems;

    public TodayPrayerAdapter(Context context, ArrayList<TodayPrayerModel> arrayItems) {
        this.context = context;
        this.arrayItems = arrayItems;
    }

    @Override
    public int getCount() {
        return arrayItems.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it belongs to a place in the list rather than to an
        // entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_today_prayer, parent, false);
            holder = new ViewHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
            holder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
            // The holder is stored on the row, so a later call with this convertView skips the
            // three findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TodayPrayerModel item = arrayItems.get(position);
        holder.txtTitle.setText(item.tr_title);
        holder.txtDescription.setText(item.tr_description);
        holder.txtDate.setText(item.tr_date);
        return convertView;
    }

    private class ViewHolder {
        TextView txtTitle, txtDescription, txtDate;
    }
}
