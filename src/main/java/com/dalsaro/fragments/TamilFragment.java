/*
 * Shows the Tamil program list. On the first view creation it inflates a RecyclerView, then either
 * reattaches a list it already holds or, when the device is online, requests the programs for
 * App.LANGUAGE_TAMIL through Retrofit. The asynchronous callback fills the list field and builds
 * the LanguagesAdapter. The view, list and adapter fields last as long as the fragment instance,
 * so a recreated view can reuse them.
 */
package com.dalsaro.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaro.App;
import com.dalsaro.R;
import com.dalsaro.adapter.LanguagesAdapter;
import com.dalsaro.response.ProgramsResponse;
import com.dalsaro.rest.ApiClient;
import com.dalsaro.rest.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TamilFragment extends Fragment 
{
	View view;
	App app;
	private RecyclerView language;
	LanguagesAdapter adapter;
	ArrayList<ProgramsResponse.Data> list;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// The view is inflated once and kept in a field, so later calls return it as is and the
		// list setup and network request happen only the first time, or again while no list has come.
		if(view == null || adapter == null)
		{
			view = inflater.inflate(R.layout.fra_language, container, false);
			language = (RecyclerView)view.findViewById(R.id.languages);

			//SET LAYOUT MANAGER FOR LIST
			LinearLayoutManager manager = new LinearLayoutManager(getActivity());
			language.setLayoutManager(manager);
			language.setItemAnimator(new DefaultItemAnimator());
			app = (App)getActivity().getApplicationContext();
			
			// This branch is reached only when view was null. An adapter that already holds items
			// is rebuilt from the saved list rather than fetched again.
			if(adapter != null && adapter.getItemCount() > 0)
			{
				adapter = new LanguagesAdapter(getActivity().getApplicationContext(), list);
				language.setAdapter(adapter);
			}
			else
			{
				// When offline, nothing is requested and only a dialog is shown, so the list stays
				// empty until the view is created again.
				if(app.isInternetAvail(getActivity()))
				{
					asyncLanguage(App.LANGUAGE_TAMIL);
				}
				else
				{
					app.popup.showMessageDialog(getActivity(), null, getResources().getString(R.string.strNetError));
				}
			}
		}
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * enqueue runs the request in the background and the callbacks arrive later on the main
	 * thread. Because they touch the RecyclerView, language must already have been set by
	 * onCreateView.
	 */
	public void asyncLanguage(String languageId)
	{
		ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
		final Call<ProgramsResponse> call = apiService.asyncLanguage(App.METHOD_PROGRAMS, languageId);
		
		call.enqueue(new Callback<ProgramsResponse>() 
		{
			@Override
			public void onResponse(Call<ProgramsResponse> call, Response<ProgramsResponse> response) 
			{
				try
				{
					// status is turned into text so that only a value of 0 (text "0") counts as
					// success. A null body throws here and ends in the catch below, which leaves
					// the list and adapter unchanged.
					String status = String.valueOf(response.body().status);
					
					if(status != null && status.length() > 0)
					{
						if(status.equals("0"))
						{
							list = new ArrayList<ProgramsResponse.Data>(response.body().data.size());
							list.addAll(response.body().data);
							
							// An empty data array clears the adapter, so rows from an earlier load
							// are not left on screen.
							if(list != null && list.size() > 0)
							{
								adapter = new LanguagesAdapter(getActivity().getApplicationContext(), list);
								language.setAdapter(adapter);
							}
							else
							{
								language.setAdapter(null);
							}
						}
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Call<ProgramsResponse> call, Throwable t) 
			{
				Log.e("", t.toString());
			}
		});
	}
}
