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
import com.dalsaro.common.CustomProgressDialog;
import com.dalsaro.response.ProgramsResponse;
import com.dalsaro.rest.ApiClient;
import com.dalsaro.rest.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HindiFragment extends Fragment {

	private RecyclerView language;
	LanguagesAdapter adapter;
	CustomProgressDialog dialog;
	App app;
	ArrayList<ProgramsResponse.Data> list;			
	View view;
	
	/** VIEW'S INITIALIZATION AND SETTINGS */
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		// The inflated view is cached in a field, so inflation and the list request happen only on
		// the first onCreateView, or again while no list has come; later calls return the same view.
		if( view == null || adapter == null ) {
			view = inflater.inflate( R.layout.fra_language, container, false );
			language = (RecyclerView) view.findViewById( R.id.languages );
			LinearLayoutManager layoutManager = new LinearLayoutManager( getActivity() );
	        language.setLayoutManager( layoutManager );
	        language.setItemAnimator( new DefaultItemAnimator() );

			/* BASIC INITIALIZATION AND SETTINGS */
			app = ( App ) getActivity().getApplicationContext();
			dialog = new CustomProgressDialog( getActivity() );
			// A populated adapter from an earlier request is reattached instead of fetching the
			// list again.
			if( adapter != null && adapter.getItemCount() > 0 ) {
				language.setAdapter( adapter );
			} else {
				if( app.isInternetAvail( getActivity() ) ) {
					asyncLanguage( App.LANGUAGE_HINDI );
				} else {
					app.popup.showMessageDialog( getActivity(), null, getResources().getString( R.string.strNetError ) );
				}				
	    	}
		}
		return view;
	}
	
	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated( savedInstanceState );
		
	}
	
	/** REQUEST FOR LANGUAGES LIST */
	public void asyncLanguage( String langID ) {
		dialog.show();
		ApiInterface apiService = ApiClient.getClient().create( ApiInterface.class );
		Call<ProgramsResponse> call = apiService.asyncLanguage( App.METHOD_PROGRAMS, langID );
		call.enqueue(new Callback<ProgramsResponse>()
		{
			@Override
			public void onResponse( Call<ProgramsResponse> call, Response<ProgramsResponse> response )
			{
				// Once the activity is destroyed, the dialog's window is gone with it: nothing to close.
				if( getActivity() == null ) return;
				try {
					// String.valueOf never yields null here. A null body throws inside the try,
					// and the catch dismisses the dialog. Only status "0" fills the list.
					String code = String.valueOf( response.body().status );
					if( code != null && code.length() > 0 && code.equals( "0" ) ) {
						// Presized to the number of returned rows.
						list = new ArrayList<ProgramsResponse.Data>( response.body().data.size() );
						list.addAll( response.body().data );
						if( list != null && list.size() > 0 ) {
							adapter = new LanguagesAdapter( getActivity().getApplicationContext(), list );
					    	language.setAdapter( adapter );
						} else {
							// An empty result clears the list instead of leaving earlier rows
							// visible.
							language.setAdapter( null );
						}
						// While the activity lives, the dialog is dismissed on every path: success,
						// non-zero status, exception and onFailure.
						dialog.dismiss();
					} else {
						dialog.dismiss();
					}					
				} catch ( Exception e ) {
					e.printStackTrace();
					dialog.dismiss();
				}											
			}
			@Override
			public void onFailure( Call<ProgramsResponse> call, Throwable t )
			{
				if( getActivity() == null ) return;
				// Log error here since request failed
				Log.e( "", t.toString() );
				dialog.dismiss();
			}
		} );
	}
	
}
