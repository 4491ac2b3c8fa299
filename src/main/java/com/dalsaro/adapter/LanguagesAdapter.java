/*
 * Feeds a RecyclerView with program entries, each row showing a title, a formatted date and a
 * 12-hour time. onCreateViewHolder inflates the row and looks up its text views once.
 * onBindViewHolder fills them for a position, rewriting every field on each bind because holders
 * are reused across positions. The item count follows the list given to the constructor.
 */
package com.dalsaro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaro.R;
import com.dalsaro.response.ProgramsResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LanguagesAdapter extends RecyclerView.Adapter<LanguagesAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<ProgramsResponse.Data> language;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtDate, txtDetail,txtTime;
        public ImageView car_img,overflow;

        public MyViewHolder(View view) {
            super(view);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            txtTime = (TextView) view.findViewById(R.id.txtTime);
            txtDetail = (TextView) view.findViewById(R.id.txtDetail);
        }
    }

    public LanguagesAdapter(Context mContext, ArrayList<ProgramsResponse.Data> language) {
        this.mContext = mContext;
        this.language = language;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent but not attached to it. The RecyclerView adds it
        // later, and the row takes its layout parameters from the parent.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_telugu, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.txtDetail.setText(language.get(position).lp_title);

        String date = language.get(position).lp_date;
        // Null, empty or unreadable clears the field so a reused holder does not keep another
        // row's date.
        if (date != null && date.length() >0) {

            try {
                // The input is year-month-day. The output is the day, the short month name and the
                // year, with the month name in the default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd MMM yyyy");
                // A string that starts with a valid date but has trailing text still parses,
                // because parse(String) reads only the leading part.
                Date d = sdf.parse(date);
                String formatted = dateFormat2.format(d);

                holder.txtDate.setText(formatted+"");

            } catch (ParseException e) {
                e.printStackTrace();
                holder.txtDate.setText("");
            }

        }else {
            holder.txtDate.setText("");
        }

        //Time
        String time = language.get(position).lp_time;
        // Null, empty or unreadable clears the field for the same reuse reason as the date.
        if (time != null && time.length() >0) {

            try {
                // Parses hour, minute and second. The date part of the result is the epoch day and
                // is never shown.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                // Example: "09:15:00" is shown as "09:15 AM" and "12:30:00" as "12:30 PM". The
                // input is on the 24-hour clock.
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("hh:mm a");
                Date d = sdf.parse(time);
                String formatted = dateFormat2.format(d);

                holder.txtTime.setText(formatted +"" );

            } catch (ParseException e) {
                e.printStackTrace();
                holder.txtTime.setText("");
            }

        }else {
            holder.txtTime.setText("");
        }


    }



    @Override
    public int getItemCount() {
        // The count follows the caller's list, so changes to it need a notify call to appear.
        return language.size();

    }
}
