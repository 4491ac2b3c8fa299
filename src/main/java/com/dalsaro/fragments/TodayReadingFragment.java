/*
 * Fetches today's entries from the server and lists those whose tr_type is "1" in an XListView
 * through TodayPrayerAdapter. onCreateView inflates once and calls initView, which clears the list
 * and starts asyncTodayPrayer when the network is reported available. Unlike TodayPrayerFragment
 * it shows no progress dialog, and a failed request or empty body leaves the list as it was.
 */
package com.dalsaro.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaro.App;
import com.dalsaro.R;
import com.dalsaro.adapter.TodayPrayerAdapter;
import com.dalsaro.adapter.TodayReadingAdapter;
import com.dalsaro.common.XListView;
import com.dalsaro.model.TodayPrayerModel;
import com.dalsaro.response.TodayPrayerResponse;
import com.dalsaro.rest.ApiClient;
import com.dalsaro.rest.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TodayReadingFragment extends Fragment {

    private View rootView;
    private Activity myActivity;
    ImageView imageCatgory;
    TextView txtElectrical;
    XListView listItems;
    TodayReadingAdapter adapter;
    ArrayList<TodayPrayerModel> arrayItems;
    Bitmap bitmap;
    public static int positionMain;
    public static String catName="",catImage="";
    private Handler mHandler;
    public static int catid;
    App app;

    public TodayReadingFragment() {
        // Required empty public constructor
    }

    String addressCount;

    String categoryId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if(rootView==null) {
            rootView = inflater.inflate(R.layout.fragment_electrical, container, false);
            myActivity = getActivity();
            // The application context is cast to App for its network check; the cast only holds
            // while the application class is App.
            app = (App) getActivity().getApplicationContext();
            initView();
        }
        return rootView;
    }

    private void initView() {
        listItems = (XListView) rootView.findViewById(R.id.listItems);
        listItems.setPullLoadEnable(false);
        listItems.setPullRefreshEnable(false);
        mHandler = new Handler();
        // The list starts empty, so nothing shows until a successful answer is applied.
        listItems.setAdapter(null);

        // With no network no request is sent and only a short toast explains why.
        if (app.isInternetAvail(myActivity)) {
                asyncTodayPrayer();
        } else {
            Toast.makeText(myActivity, getResources().getString(R.string.strNetError), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public TodayReadingFragment newInstance() {
        return new TodayReadingFragment();
    }

    public void asyncTodayPrayer(){

        // Shares the endpoint with TodayPrayerFragment; only the tr_type filter below differs.
        Call<TodayPrayerResponse> call = ApiClient.getClient().create(ApiInterface.class).asyncTodayPrayer(App.METHOD_TODAY_PRAYER);
        call.enqueue(new Callback<TodayPrayerResponse>() {
            @Override
            public void onResponse(Call<TodayPrayerResponse> call, Response<TodayPrayerResponse> response) {
                // Nothing to show once the activity is destroyed; an HTTP error carries no body and
                // leaves the list as it is.
                if (getActivity() == null || response.body() == null) return;
                if (response.body().status == 0) {
                    try {
                        arrayItems=new ArrayList<TodayPrayerModel>();
                        for(int i=0;i<response.body().data.size();i++)
                        {
                            // Only rows of type "1" are kept, compared without case; a row with a
                            // null tr_type throws and the catch leaves the list unset.
                            if(response.body().data.get(i).tr_type.equalsIgnoreCase("1"))
                            {
                                TodayPrayerModel todayPrayerModel=new TodayPrayerModel();
                                todayPrayerModel.tr_created=response.body().data.get(i).tr_created;
                                todayPrayerModel.tr_date=response.body().data.get(i).tr_date;
                                todayPrayerModel.tr_description=response.body().data.get(i).tr_description;
                                todayPrayerModel.tr_id=response.body().data.get(i).tr_id;
                                todayPrayerModel.tr_modified=response.body().data.get(i).tr_modified;
                                todayPrayerModel.tr_time=response.body().data.get(i).tr_time;
                                todayPrayerModel.tr_title=response.body().data.get(i).tr_title;
                                todayPrayerModel.tr_type=response.body().data.get(i).tr_type;
                                arrayItems.add(todayPrayerModel);
                            }
                        }
                        // The local adapter hides the field of the same name, so that field stays
                        // null.
                        TodayPrayerAdapter adapter=new TodayPrayerAdapter(getActivity(),arrayItems);
                        listItems.setAdapter(adapter);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                } else {

                    // A non-zero status shows the server's message instead of rows.
                    Toast.makeText(getActivity(), response.body().message, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<TodayPrayerResponse> call, Throwable t) {

                // Log error here since request failed
                Log.e("", t.toString());
            }
        });

    }
}
