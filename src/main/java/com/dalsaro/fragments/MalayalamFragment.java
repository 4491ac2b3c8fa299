/*
 * Lists the programs the server returns for App.LANGUAGE_MALAYALAM in a vertical RecyclerView
 * through LanguagesAdapter. onCreateView builds the view and, unless an adapter with rows is
 * already held, calls asyncLanguage. That shows the progress dialog, queues the Retrofit call, and
 * in its callback installs a new adapter when the status is 0. The fields view, adapter and list
 * carry the result into later onCreateView calls on the same instance.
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

public class MalayalamFragment extends Fragment {
    View view;
    App app;
    ArrayList<ProgramsResponse.Data> list;
    LanguagesAdapter adapter;

    private RecyclerView language;
    CustomProgressDialog dialog;

    public MalayalamFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept. The list is fetched on the first call, and again on
        // a later call while no list has come.
        if (view == null || adapter == null) {
            view = inflater.inflate(R.layout.fra_language, container, false);
            language = (RecyclerView) view.findViewById(R.id.languages);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            language.setLayoutManager(mLayoutManager);
            language.setItemAnimator(new DefaultItemAnimator());

            app = (App) getActivity().getApplicationContext();
            dialog = new CustomProgressDialog(getActivity());

            // An adapter with rows gets here only when view was null, so a rebuilt view shows the
            // old rows again without a request.
            if (adapter != null && adapter.getItemCount() > 0) {
                language.setAdapter(adapter);
            } else {
                if (app.isInternetAvail(getActivity())) {
                    asyncLanguage(App.LANGUAGE_MALAYALAM);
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


    /**
     * Sends the given language code with App.METHOD_PROGRAMS; the call is queued and this returns
     * at once, with the dialog left open until a callback closes it.
     */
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
                    // The numeric status is compared as text, so 0 passes and 1 does not; a null
                    // body throws here and the catch below closes the dialog.
                    String status = String.valueOf(response.body().status);
                    if (status != null && status.length() > 0 && status.equals("0")) {
                        list = new ArrayList<>(response.body().data.size());
                        list.addAll(response.body().data);
                        // With status 0 but no rows, the RecyclerView is left without an adapter,
                        // so any earlier rows disappear from view.
                        if (list != null && list.size() > 0) {
                            adapter = new LanguagesAdapter(getActivity().getApplicationContext(), list);
                            language.setAdapter(adapter);
                        } else {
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
                if (getActivity() == null) return;
                // Log error here since request failed
                Log.e("", t.toString());
                // While the activity lives, the dialog is closed on network failure as well as on
                // every path of onResponse.
                dialog.dismiss();
            }
        });

    }
}
