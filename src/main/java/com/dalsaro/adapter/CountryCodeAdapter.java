/*
 * Shows countries with their dialling codes, one row per index, built from two parallel string
 * arrays. getView reuses a row's holder when a view is offered and writes "country code" into its
 * one text view. getCount and getItem read only the country array.
 */
package com.dalsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsaro.R;

public class CountryCodeAdapter extends BaseAdapter {

    Context context;
    String[] country,code;


    /**
     * The arguments come code first, then country. The code array needs at least as many entries
     * as the country array, because each position indexes both.
     */
    public CountryCodeAdapter(Context _context, String[] code, String[] country) {
        this.context = _context;
        this.code = code;
        this.country = country;
    }

    @Override
    public View getView(int position, View customView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;

        if (customView == null) {
            customView = inflater.inflate(R.layout.row_country_code, null);
            holder = new ViewHolder();

            holder.txtCountryCode = (TextView) customView.findViewById(R.id.txtCountryCode);


            customView.setTag(holder);
        } else {
            holder = (ViewHolder) customView.getTag();
        }

        holder.txtCountryCode.setText( country[position]+" "+code[position]);


        return customView;
    }

    private class ViewHolder {
        TextView txtCountryCode;

    }


    @Override
    public int getCount() {
        return country.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns only the country name, not its code.
        return country[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
