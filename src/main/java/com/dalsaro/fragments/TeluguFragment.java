/*
 * Fetches the Telugu program list from the server and shows it in a vertical RecyclerView through
 * LanguagesAdapter. onCreateView inflates the layout and either reattaches the rows already held
 * in list or starts asyncLanguage, whose callback creates the adapter when rows arrive. Failed or
 * empty answers are only logged or leave the list unset.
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

public class TeluguFragment extends Fragment {
    View view;
    private RecyclerView language;
    LanguagesAdapter adapter;
    App app;
    ArrayList<ProgramsResponse.Data> list;
    public TeluguFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so later calls return it without fetching again,
        // unless no list has come yet.
        if(view==null||adapter==null) {
            view = inflater.inflate(R.layout.fra_language, container, false);
            language=(RecyclerView)view.findViewById(R.id.languages);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            language.setLayoutManager(layoutManager);
            language.setItemAnimator(new DefaultItemAnimator());
            app=(App)getActivity().getApplicationContext();
            // When rows were kept from an earlier fetch, a new adapter is built over the same list
            // instead of fetching again.
            if(adapter!=null&&adapter.getItemCount()>0)
            {
                adapter = new LanguagesAdapter(getActivity().getApplicationContext(), list);
                language.setAdapter(adapter);
            }
            else
            {
                if(app.isInternetAvail(getActivity()))
                {
                    // The fetch is skipped when the network is reported unavailable, and adapter
                    // stays null, so the next onCreateView inflates and tries again.
                    asyncLanguage(App.LANGUAGE_TELUGU);
                } else {
                    app.popup.showMessageDialog(getActivity(), null, getResources().getString(R.string.strNetError));
                }


            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void asyncLanguage(String lang){

        // The call is queued and answered later on the main thread, where the views can be touched
        // directly.
        Call<ProgramsResponse> call = ApiClient.getClient().create(ApiInterface.class).asyncLanguage(App.METHOD_PROGRAMS,lang);
        call.enqueue(new Callback<ProgramsResponse>() {
            @Override
            public void onResponse(Call<ProgramsResponse> call, Response<ProgramsResponse> response) {
                try {
                    // A missing body throws a NullPointerException here, which the catch below
                    // logs, so an HTTP error leaves the list unchanged.
                    String statuscode = String.valueOf(response.body().status);
                    if (statuscode != null && statuscode.length() > 0&&statuscode.equals("0")) {

                            // Only a status of 0 replaces the list; an empty data list clears the
                            // adapter so no old rows remain on screen.
                            list=new ArrayList<ProgramsResponse.Data>(response.body().data.size());
                            list.addAll(response.body().data);
                            if(list!=null&&list.size()>0) {
                                adapter = new LanguagesAdapter(getActivity().getApplicationContext(), list);
                                language.setAdapter(adapter);
                            }
                            else
                            {
                                language.setAdapter(null);
                            }
                    }

                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ProgramsResponse> call, Throwable t) {
                // Network failures are only logged; the user sees no message.
                Log.e("", t.toString());
            }
        });

    }
}
