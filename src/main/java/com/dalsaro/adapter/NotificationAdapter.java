/*
 * Shows server notifications in a ListView, each row with its message and a reformatted creation
 * time. getView reuses the convert view through a ViewHolder kept in the view's tag, so
 * findViewById runs only when a row is first inflated. The notification list is held by reference,
 * not copied.
 */
package com.dalsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsaro.R;
import com.dalsaro.response.NotificationResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NotificationAdapter extends BaseAdapter {

    Context context;
    ArrayList<NotificationResponse.Data> arrayNotification;

    public NotificationAdapter(Context context, ArrayList<NotificationResponse.Data> arrayNotification) {
        this.context = context;
        this.arrayNotification = arrayNotification;
    }


    @Override
    public int getCount() {
        return arrayNotification.size();
    }


    @Override
    public Object getItem(int position) {
        return arrayNotification.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when notifications are added or
        // removed.
        return position;
    }

    /**
     * On a recycled row both labels are overwritten, the time with "" when parsing fails, so no
     * text from an earlier notification carries over.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        // Only a new row is inflated and looked up, while a recycled row brings its holder back
        // through the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.row_notification, null);
            holder.txtDetail = (TextView) convertView.findViewById(R.id.txtDetail);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtDetail.setText(arrayNotification.get(position).adn_message);

        // adn_created is read as "yyyy-MM-dd HH:mm:ss" and shown as "MMM dd hh:mm a", so 14:30:00
        // appears as 02:30 PM with the month abbreviated in the default locale. If parsing fails,
        // the time label is cleared.
        String timestamp = arrayNotification.get(position).adn_created;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d = format.parse(timestamp);
            String time = new SimpleDateFormat("MMM dd hh:mm a").format(d);
            holder.txtTime.setText(time);
        } catch (Exception e) {
            e.printStackTrace();
            holder.txtTime.setText("");
        }

        return convertView;
    }

    private class ViewHolder {
        TextView txtTitle, txtDetail, txtTime;
    }

}
