/*
 * Lists language names, one text row each, from the list given to the constructor. getView
 * inflates a row only when none is offered, keeps its text view in a holder stored as the view's
 * tag, and sets the name for the position. Rows here have no click handling.
 */
package com.dalsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsaro.R;
import com.dalsaro.common.CustomProgressDialog;
import com.dalsaro.response.LanguageListRsponse;

import java.util.ArrayList;

public class MainLanguageAdapter extends BaseAdapter {
	ArrayList<LanguageListRsponse.Data> arrayLanguage;
	Context context;
	CustomProgressDialog dialog;


	public MainLanguageAdapter(Context _context, ArrayList<LanguageListRsponse.Data> arrayLanguage) {
		context = _context;
		this.arrayLanguage = arrayLanguage;
		dialog = new CustomProgressDialog(context);
	}

	@Override
	public View getView(final int position, View customView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = null;

		// A reused row already carries its holder in its tag, so only the text needs setting on
		// each bind.
		if (customView == null) {
			customView = inflater.inflate(R.layout.row_main_language, null);
			holder = new ViewHolder();

			holder.languageName = (TextView) customView.findViewById(R.id.textLanguageName);

			customView.setTag(holder);
		} else {
			holder = (ViewHolder) customView.getTag();
		}

		holder.languageName.setText(arrayLanguage.get(position).lang_name);


		return customView;
	}

	private class ViewHolder {
		TextView languageName;

	}

	@Override
	public int getCount() {
		return arrayLanguage.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayLanguage.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when the list is reordered.
		return position;
	}


}
