/*
 * Fetches today's entries from the server and lists those whose tr_type is "0" in an XListView
 * through TodayReadingAdapter. onCreateView inflates once and calls initView, which sets up the
 * list and the progress dialog and starts asyncTodayPrayer when the network is reported available.
 * The callback copies each matching row into a TodayPrayerModel, closes the dialog on every path
 * that still has an activity, and shows the server's message when the status is not 0.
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
import com.dalsaro.common.CustomProgressDialog;
import com.dalsaro.common.XListView;
import com.dalsaro.model.TodayPrayerModel;
import com.dalsaro.response.TodayPrayerResponse;
import com.dalsaro.rest.ApiClient;
import com.dalsaro.rest.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TodayPrayerFragment extends Fragment {

    private View rootView;
    private App app;
    private Activity myActivity;
    ImageView imageCatgory;
    TextView txtElectrical;
    XListView listItems;
    TodayPrayerAdapter adapter;
    ArrayList<TodayPrayerModel> arrayItems;
    Bitmap bitmap;
    /**
     * These static fields are shared by all instances of the class rather than kept per fragment.
     */
    public static int positionMain;
    public static String catName="",catImage="";
    private Handler mHandler;
    public static int catid;
    CustomProgressDialog dialog;
    public TodayPrayerFragment() {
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
            // The cast needs the application object to be an App, which supplies the network check
            // used below.
            app = (App) myActivity.getApplication();
            initView();
        }
        return rootView;
    }

    private void initView() {
        listItems = (XListView) rootView.findViewById(R.id.listItems);
        listItems.setPullLoadEnable(false);
        listItems.setPullRefreshEnable(false);
        mHandler = new Handler();
        // Clearing the adapter first means the list stays empty until a successful answer arrives.
        listItems.setAdapter(null);


        dialog =new CustomProgressDialog(getActivity());
        // Without the network no request is made, so the dialog is never shown; only a short toast
        // appears.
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

    public  TodayPrayerFragment newInstance() {
        return new TodayPrayerFragment();
    }

    public void asyncTodayPrayer(){

        dialog.show();
        // Same endpoint as TodayReadingFragment; each screen keeps its own tr_type out of the
        // shared answer.
        Call<TodayPrayerResponse> call = ApiClient.getClient().create(ApiInterface.class).asyncTodayPrayer(App.METHOD_TODAY_PRAYER);
        call.enqueue(new Callback<TodayPrayerResponse>() {
            @Override
            public void onResponse(Call<TodayPrayerResponse> call, Response<TodayPrayerResponse> response) {
                // Once the activity is destroyed, the dialog's window is gone with it: nothing to close.
                if (getActivity() == null) return;
                // An HTTP error carries no body: the dialog is only closed.
                if (response.body() == null) {
                    dialog.dismiss();
                } else if (response.body().status == 0) {
                    try {
                        arrayItems=new ArrayList<TodayPrayerModel>();
                        // Rows are copied field by field into new TodayPrayerModel objects; a null
                        // tr_type throws here and the catch just closes the dialog, leaving the
                        // list empty.
                        for(int i=0;i<response.body().data.size();i++)
                        {
                            if(response.body().data.get(i).tr_type.equalsIgnoreCase("0"))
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
                        // The local adapter hides the field of the same name, so that field is
                        // never set here.
                        TodayReadingAdapter adapter=new TodayReadingAdapter(getActivity(),arrayItems);
                        listItems.setAdapter(adapter);
                        dialog.dismiss();
                    } catch (Exception e) {
                        dialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    dialog.dismiss();
                    // Any non-zero status shows the server's own message text.
                    Toast.makeText(getActivity(), response.body().message, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<TodayPrayerResponse> call, Throwable t) {
                // Without an activity neither the dialog nor logging is attempted.
                if (getActivity() == null) return;
                dialog.dismiss();
                // Log error here since request failed
                Log.e("", t.toString());
            }
        });

    }

}
