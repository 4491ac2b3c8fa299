/*
 * Shows the Kannada program list from the server in a vertical RecyclerView. onCreateView builds
 * the view and calls asyncLanguage when no list has been loaded yet. The callback stores the
 * result in list and adapter and sets the adapter on the RecyclerView. Failures are only logged.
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

public class KannadaFragment extends Fragment {
    private RecyclerView language;
    App app;
    /**
     * Set only after a fetch returns a non-empty list; onCreateView checks it to decide whether to
     * fetch again.
     */
    LanguagesAdapter adapter;
    View view;
    /**
     * Latest program list from a successful fetch, used to rebuild an adapter.
     */
    ArrayList<ProgramsResponse.Data> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment is shown again, unless no list has
        // come yet: then it is built and the list asked for again.
        if (view == null || adapter == null) {
            view = inflater.inflate(R.layout.fra_language, container, false);
            language = (RecyclerView) view.findViewById(R.id.languages);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            language.setLayoutManager(mLayoutManager);
            language.setItemAnimator(new DefaultItemAnimator());
            app = (App) getActivity().getApplicationContext();

            // An adapter is present here only when view is still null, in which case a fresh
            // adapter is built over the stored list.
            if (this.adapter != null && this.adapter.getItemCount() > 0) {
                LanguagesAdapter adapter = new LanguagesAdapter(getActivity().getApplicationContext(), list);
                language.setAdapter(adapter);
            } else {
                if (app.isInternetAvail(getActivity()))
                    asyncLanguage(App.LANGUAGE_KANNADA);
                else
                    app.popup.showMessageDialog(getActivity(), null, getResources().getString(R.string.strNetError));
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Requests the program list for the given language code asynchronously; onCreateView passes
     * only the Kannada code.
     */
    public void asyncLanguage(String languageCode) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ProgramsResponse> call = apiService.asyncLanguage(App.METHOD_PROGRAMS, languageCode);
        call.enqueue(new Callback<ProgramsResponse>() {
            @Override
            public void onResponse(Call<ProgramsResponse> call, Response<ProgramsResponse> response) {
                try {
                    // The numeric status is compared as text, so 0 becomes "0". A null body throws
                    // here and ends in the catch, leaving the view as it was.
                    String status = String.valueOf(response.body().status);
                    if (status != null && status.length() > 0) {
                        if (status.equals("0")) {
                            list = new ArrayList<ProgramsResponse.Data>(response.body().data.size());
                            list.addAll(response.body().data);
                            if (list != null && list.size() > 0) {
                                adapter = new LanguagesAdapter(getActivity().getApplicationContext(), list);
                                language.setAdapter(adapter);
                            } else {
                                // An empty result clears the RecyclerView, while the adapter field
                                // keeps any earlier value.
                                language.setAdapter(null);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ProgramsResponse> call, Throwable t) {
                // A failed request is only logged; the user sees no message.
                Log.e("", t.toString());
            }
        });
    }
}
