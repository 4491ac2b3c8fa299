/*
 * Lists videos with their title and medium thumbnail and supports searching by title. The
 * constructor reverses the given list in place and keeps two lists: the shown list, which is the
 * caller's own list, and a full copy used as the source for filtering. filter rebuilds the shown
 * list from the copy and refreshes the view. getView and getCount always read the shown list.
 */
package com.dalsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaro.R;
import com.dalsaro.response.LatestVideosResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class LatestVideosAdapter extends BaseAdapter {

    Context context;
    ArrayList<LatestVideosResponse.Items> arrayVideos;
    private ArrayList<LatestVideosResponse.Items> arrayFilter = new ArrayList<>();
    boolean header;


    public LatestVideosAdapter(Context _context, ArrayList<LatestVideosResponse.Items> arrayVideos,boolean header) {
        this.context = _context;
        // Reverses the caller's list itself, not a copy, so the caller sees the new order too.
        Collections.reverse(arrayVideos);

        this.arrayVideos = arrayVideos;
        // The copy is taken after the reverse, so filtered results keep the reversed order.
        arrayFilter.addAll(arrayVideos);
        this.header = header;
    }

    @Override
    public View getView(final int position, View customView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;

        if (customView == null) {
            customView = inflater.inflate(R.layout.row_event, null);
            holder = new ViewHolder();

            holder.videoName = (TextView) customView.findViewById(R.id.txtVideoName);
            holder.videoThumbnail = (ImageView) customView.findViewById(R.id.imgVideo);

            customView.setTag(holder);
        } else {
            holder = (ViewHolder) customView.getTag();
        }
        // snippet, title, thumbnails and medium must be non-null on every item, or binding throws.
        holder.videoName.setText(arrayVideos.get(position).snippet.title);

        Picasso.with(context).load(arrayVideos.get(position).snippet.thumbnails.medium.url).into(holder.videoThumbnail);

        return customView;
    }

    private class ViewHolder {
        TextView videoName;
        ImageView videoThumbnail;

    }

    @Override
    public int getCount() {
        return arrayVideos.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayVideos.get(position);
    }

    @Override
    public int getViewTypeCount(){
        return super.getViewTypeCount();
    }
    @Override
    public int getItemViewType(int position){
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * charText must not be null. Matching is a case-insensitive substring test in the default
     * locale: "live" matches the title "Sunday LIVE Service", and an empty string restores every
     * item.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing also empties the caller's list, since arrayVideos is that same list.
        arrayVideos.clear();
        if (charText.length() == 0) {
            arrayVideos.addAll(arrayFilter);
        } else {
            for (LatestVideosResponse.Items video : arrayFilter) {
                if (video.snippet.title.toLowerCase(Locale.getDefault()).contains(charText) ) {
                    arrayVideos.add(video);

                }
            }
        }
        notifyDataSetChanged();
    }
}
