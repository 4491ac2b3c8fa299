/*
 * Shows the English program list: on first creation it fetches programs for the English language
 * code through Retrofit and puts them in a RecyclerView through LanguagesAdapter. A progress
 * dialog covers the request, and every outcome of the callback closes it unless the activity is
 * already gone. The view and the adapter are kept on the fragment, so returning to it reuses the
 * rows instead of fetching again.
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
import com.dalsaro.common.CustomProgressDialog;
import com.dalsaro.response.ProgramsResponse;
import com.dalsaro.rest.ApiClient;
import com.dalsaro.rest.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnglishFragment extends Fragment {
    View view;
    App app;
    CustomProgressDialog dialog;
    LanguagesAdapter adapter;
    private RecyclerView language;
    ArrayList<ProgramsResponse.Data> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated once and cached; later calls return the same view without fetching again, unless
        // no list has come yet: then the view is built and the list asked for again.
        if (view == null || adapter == null) {
            view = inflater.inflate(R.layout.fra_language, container, false);
            language = (RecyclerView) view.findViewById(R.id.languages);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            language.setLayoutManager(mLayoutManager);
            language.setItemAnimator(new DefaultItemAnimator());
            app = (App) getActivity().getApplicationContext();
            dialog = new CustomProgressDialog(getActivity());
            // The block is entered with an adapter only when the view is gone; in that case an
            // adapter that still has rows is reattached without a request.
            if (adapter != null
                    && adapter.getItemCount() > 0) {
                language.setAdapter(adapter);
            } else if (app.isInternetAvail(getActivity())) {
                // When offline, the error popup shows and adapter stays null, so the next
                // onCreateView builds the view again and retries the fetch.
                asyncLanguage(App.LANGUAGE_ENGLISH);
            } else {
                app.popup.showMessageDialog(getActivity(), null, getResources()
                        .getString(R.string.strNetError));
            }

        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    public void asyncLanguage(String languageCode) {
        dialog.show();

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<ProgramsResponse> call = apiService.asyncLanguage(App.METHOD_PROGRAMS, languageCode);

        call.enqueue(new Callback<ProgramsResponse>() {
            @Override
            public void onResponse(Call<ProgramsResponse> call, Response<ProgramsResponse> response) {
                // Once the activity is destroyed, the dialog's window is gone with it: nothing to close.
                if (getActivity() == null) return;
                try {
                    // The status is compared as text, so a status of 0 becomes "0" and passes; a
                    // null body throws here, and the catch closes the dialog.
                    String strStatus = String.valueOf(response.body().status);
                    if (strStatus != null && strStatus.length() > 0 && strStatus.equals("0")) {

                        // Sized to the incoming data; a null data list throws here and ends in the
                        // catch.
                        list = new ArrayList<ProgramsResponse.Data>(response.body().data.size());
                        list.addAll(response.body().data);
                        if (list != null && list.size() > 0) {


                            adapter = new LanguagesAdapter(getActivity().getApplicationContext(), list);
                            language.setAdapter(adapter);
                        } else {
                            // An empty list clears any earlier adapter from the RecyclerView, so
                            // it shows no rows.
                            language.setAdapter(null);
                        }
                        dialog.dismiss();

                    } else {
                        dialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ProgramsResponse> call, Throwable t) {
                // Same guard as in onResponse: once the activity is gone, the failure is not even
                // logged.
                if (getActivity() == null) return;
                // Log error here since request failed
                Log.e("", t.toString());
                dialog.dismiss();
            }
        });
    }
}
