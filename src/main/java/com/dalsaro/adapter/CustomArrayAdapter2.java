/*
 * Lists languages and, when a name is tapped, saves the choice and loads that language's radio and
 * live-TV settings. The click handler stores the language name and id plus a "firstTime" flag in
 * App.sharePrefrences, then starts two Retrofit requests at once through ApiClient. Each request
 * shows the shared progress dialog. The radio response saves the first stream URL; the live-TV
 * response saves the first link and text, opens MainActivity and finishes the hosting activity.
 */
package com.dalsaro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsaro.App;
import com.dalsaro.MainActivity;
import com.dalsaro.R;
import com.dalsaro.common.CustomProgressDialog;
import com.dalsaro.response.LanguageListRsponse;
import com.dalsaro.response.LiveTvDataResponse;
import com.dalsaro.response.RadioDataResponse;
import com.dalsaro.rest.ApiClient;
import com.dalsaro.rest.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomArrayAdapter2 extends BaseAdapter {
	ArrayList<LanguageListRsponse.Data> arrayLanguage;
	Context context;
	/**
	 * Shared by both requests, so whichever finishes first dismisses it.
	 */
	CustomProgressDialog dialog;


	public CustomArrayAdapter2(Context _context, ArrayList<LanguageListRsponse.Data> arrayLanguage) {
		context = _context;
		this.arrayLanguage = arrayLanguage;
		dialog = new CustomProgressDialog(context);
	}

	@Override
	public View getView(final int position, View customView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = null;

		if (customView == null) {
			customView = inflater.inflate(R.layout.row_main_language2, null);
			holder = new ViewHolder();

			holder.languageName = (TextView) customView.findViewById(R.id.textLanguageName);

			customView.setTag(holder);
		} else {
			holder = (ViewHolder) customView.getTag();
		}

		holder.languageName.setText(arrayLanguage.get(position).lang_name);

		// The listener is set again on every bind, so it always captures the position this row
		// currently shows.
		holder.languageName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				App.sharePrefrences.setPref("language",arrayLanguage.get(position).lang_name);
				App.sharePrefrences.setPref("languageId",arrayLanguage.get(position).lang_id);
				App.sharePrefrences.setPref("firstTime","yes");
				// The id is read back from preferences, so both requests use the value just
				// stored.
				asyncRadio(App.sharePrefrences.getStringPref("languageId"));
				asyncLiveTv(App.sharePrefrences.getStringPref("languageId"));
			}
		});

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
		return position;
	}


	/**
	 * synchronized covers only building and queuing the call. The callback runs later, outside the
	 * lock.
	 */
	public synchronized void asyncRadio(String languageId)
	{
		dialog.show();
		ApiInterface apiService =
				ApiClient.getClient().create(ApiInterface.class);

		Call<RadioDataResponse> call = apiService.asyncRadio(App.METHOD_RADIO,languageId);
		call.enqueue(new Callback<RadioDataResponse>() {
			@Override
			public void onResponse(Call<RadioDataResponse> call, Response<RadioDataResponse> response) {

				try {

					if (response.body() !=null)
					{
						// Status 0 is the only value treated as success. An empty data list throws
						// on get(0); the catch below absorbs it, so nothing is saved.
						if(response.body().status == 0) {
							App.sharePrefrences.setPref("streamUrl",response.body().data.get(0).r_stream_url);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}

			@Override
			public void onFailure(Call<RadioDataResponse> call, Throwable t) {

				// Log error here since request failed
				Log.e("", t.toString());
				dialog.dismiss();

			}
		});

	}


	public synchronized void asyncLiveTv(String languageId)
	{
		dialog.show();
		ApiInterface apiService =
				ApiClient.getClient().create(ApiInterface.class);

		Call<LiveTvDataResponse> call = apiService.asyncLiveTv(App.METHOD_LIVETV,languageId);
		call.enqueue(new Callback<LiveTvDataResponse>() {
			@Override
			public void onResponse(Call<LiveTvDataResponse> call, Response<LiveTvDataResponse> response) {

				try {

					if (response.body() !=null)
					{
						// The same success rule applies here. Nothing orders this response against
						// the radio one, so MainActivity may start before streamUrl is saved.
						if(response.body().status == 0) {
							App.sharePrefrences.setPref("LiveUrl",response.body().data.get(0).lt_link);
							App.sharePrefrences.setPref("LiveText",response.body().data.get(0).lt_text);
							// The cast below needs the context to be an Activity. Otherwise the
							// ClassCastException is caught after MainActivity has already been
							// started.
							Intent i = new Intent(context, MainActivity.class);
							context.startActivity(i);
							((Activity) context).finish();

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached on every response, including those whose exceptions were caught above.
				dialog.dismiss();
			}

			@Override
			public void onFailure(Call<LiveTvDataResponse> call, Throwable t) {

				// Log error here since request failed
				Log.e("", t.toString());
				dialog.dismiss();

			}
		});

	}
}
