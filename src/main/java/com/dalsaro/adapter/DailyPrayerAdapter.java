/*
 * Shows daily prayer images as a list, one image per row, loaded by Picasso from
 * App.IMAGEURL_DAILY_PRAYER followed by the entry's image name. The count and items come from the
 * list passed to the constructor, and each position is used as its id.
 */
package com.dalsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalsaro.App;
import com.dalsaro.R;
import com.dalsaro.response.DailyPrayerResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DailyPrayerAdapter extends BaseAdapter {

    ArrayList<DailyPrayerResponse.Data> arraySongs;
    Context context;
    String from;


    public DailyPrayerAdapter(Context _context, ArrayList<DailyPrayerResponse.Data> arraySongs) {
        context = _context;
        this.arraySongs = arraySongs;
    }

    @Override
    public View getView(final int position, View customView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Every call inflates a fresh row and ignores customView, so no row is reused and the
        // holder is never stored as a tag.
        ViewHolder  holder = new ViewHolder();

        customView = inflater.inflate(R.layout.row_songs, null);

        holder.image = (ImageView) customView.findViewById(R.id.imageViewSong);

        // No placeholder or error image is set, so a failed load leaves the row's image empty.
        Picasso.with(context).load(App.IMAGEURL_DAILY_PRAYER +arraySongs.get(position).dp_image).into(holder.image);

        return customView;
    }

    private class ViewHolder {
        ImageView image;


    }

    @Override
    public int getCount() {
        return arraySongs.size();
    }

    @Override
    public Object getItem(int position) {
        return arraySongs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
