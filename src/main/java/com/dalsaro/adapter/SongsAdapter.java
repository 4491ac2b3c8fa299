/*
 * Shows one image per rosary entry, loaded with Picasso from IMAGEURL_ROSARY followed by the
 * entry's rsry_image name. No text is bound, so each row is only that picture. The list is held by
 * reference, so the count follows the caller's changes to it.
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
import com.dalsaro.response.RosaryResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SongsAdapter extends BaseAdapter {

    Context context;
    ArrayList<RosaryResponse.Data> arraySongs;
    String from;

    public SongsAdapter(Context context, ArrayList<RosaryResponse.Data> arraySongs) {
        this.context = context;
        this.arraySongs = arraySongs;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;

        // The convert view is ignored and a new row is inflated on every call, so rows are never
        // reused and a new holder is built each time.
        convertView = inflater.inflate(R.layout.row_songs, null);

        holder = new ViewHolder();

        holder.image = (ImageView) convertView.findViewById(R.id.imageViewSong);
        // The rsry_image value is appended directly to IMAGEURL_ROSARY with no separator added, so
        // "a.jpg" is simply tacked onto the end of the base.
        Picasso.with(context).load(App.IMAGEURL_ROSARY+ arraySongs.get(position).rsry_image).into(holder.image);

        return convertView;
    }

    private class ViewHolder {
        ImageView image;
    }
}
