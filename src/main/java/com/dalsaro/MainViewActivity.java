/*
 * Shows a full-screen start screen with the base activity's top and bottom bars hidden. Tapping
 * the select label opens a drop-down popup that lists languages fetched from the server. The tap
 * handler calls showLanguage, which builds the popup and its list and then calls
 * asyncListLanguages; the response callback fills that list through the listLanguage field, so the
 * popup has to exist before the response arrives. The popup is kept in a static field so that a
 * later tap or onDestroy can dismiss the current one. A progress dialog covers each fetch, and a
 * missing connection shows the network-error dialog instead of fetching.
 */
package com.dalsaro;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaro.adapter.CustomArrayAdapter2;
import com.dalsaro.common.CustomProgressDialog;
import com.dalsaro.response.LanguageListRsponse;
import com.dalsaro.rest.ApiClient;
import com.dalsaro.rest.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

public class MainViewActivity extends BaseActivity {

    /**
     * Each showLanguage call dismisses the popup held here and replaces it with a new one, so only
     * the latest one is reachable here.
     */
    public static PopupWindow popupWindow;
    /**
     * Filled only from a successful language response, and rebuilt from scratch on each one.
     */
    ArrayList<LanguageListRsponse.Data> arrayLanguage;
    CustomProgressDialog dialog;
    TextView txtSelect;
    Spinner spinSelect;
    ListView listLanguage;
    /**
     * Real display size in pixels, read once in onCreate; showLanguage picks the popup width from
     * width.
     */
    int width,height;
    Point size = new Point();
    String[] language, streamUrl;
    boolean flag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is added, so the no-title and
        // full-screen calls come ahead of super.onCreate and the inflate below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        getWindowManager().getDefaultDisplay().getRealSize(size);
        width = size.x;
        height = size.y;
        // The screen's layout goes into the base activity's content container, and then the shared
        // top and bottom bars are hidden.
        ViewGroup.inflate(MainViewActivity.this, R.layout.activity_main_view, linearContentLayout);
        relTopBarLayout.setVisibility(View.GONE);
        frameBottomBarLayout.setVisibility(View.GONE);
        dialog = new CustomProgressDialog(MainViewActivity.this);
        initialization();
        txtSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = true;
                showLanguage();
            }
        });
    }
    public void initialization(){
        App.DisableResideMenu(resideMenu);
        txtSelect = (TextView)findViewById(R.id.textViewSelect);
        spinSelect = (Spinner)findViewById(R.id.spinnerSelect);
        // Only warns here; nothing is fetched until the select label is tapped, and that tap
        // checks the connection again.
        if(!app.isInternetAvail(MainViewActivity.this)){
            app.popup.showMessageDialog(MainViewActivity.this, null, getResources().getString(R.string.strNetError));
        }
    }
    public void showLanguage(){
        // Dismissing first keeps at most one language popup on screen when the label is tapped
        // repeatedly.
        if (popupWindow != null) popupWindow.dismiss();
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.custom_filter_category, null);
        // Popup width is a fixed pixel count matched to the exact screen width: a 1080-pixel-wide
        // screen gets 650 and a 1440 one gets 600, while any width not listed, such as 800, falls
        // to 350. The height wraps the list.
        if(width == 240){
            popupWindow = new PopupWindow(customView, 150,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }else if(width == 320){
            popupWindow = new PopupWindow(customView, 200,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }else if(width == 480){
            popupWindow = new PopupWindow(customView, 300,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }else if(width == 540){
            popupWindow = new PopupWindow(customView, 300,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }else if(width == 720 || width == 768){
            popupWindow = new PopupWindow(customView, 400,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }else if(width == 1080){
            popupWindow = new PopupWindow(customView, 650,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }else if(width == 1440){
            popupWindow = new PopupWindow(customView, 600,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }else {
            popupWindow = new PopupWindow(customView, 350,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Lets a touch outside the popup close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(txtSelect, 0, 0);
        // listLanguage now points at this popup's list, which the fetch below fills when its
        // response arrives.
        listLanguage = (ListView)customView.findViewById(R.id.listViewCategoryFilter);
        if(app.isInternetAvail(MainViewActivity.this)){
            asyncListLanguages();
        }else{
            app.popup.showMessageDialog(MainViewActivity.this, null, getResources().getString(R.string.strNetError));
        }
    }
    public void asyncListLanguages(){
        dialog.show();
        ApiInterface methods = ApiClient.getClient().create(ApiInterface.class);
        Call<LanguageListRsponse> res = methods.asyncListLanguages(App.METHOD_LIST_LANGUAGES);
        res.enqueue(new Callback<LanguageListRsponse>() {
            @Override
            public void onResponse(Call<LanguageListRsponse> call, retrofit2.Response<LanguageListRsponse> response) {
                try {
                    // Status "0" means success, and any other status shows the server's message
                    // instead. A null body throws here and lands in the catch.
                    String statusCode=String.valueOf(response.body().status);
                    if (statusCode!=null&&statusCode.length()>0 && statusCode.equals("0")) {
                        arrayLanguage = new ArrayList<>();
                        // A null Data list throws here and is caught below, so no adapter is set
                        // and the problem toast is shown.
                        arrayLanguage.addAll(response.body().Data);
                        if (arrayLanguage.size() > 0) {
                            CustomArrayAdapter2 adapter = new CustomArrayAdapter2(MainViewActivity.this, arrayLanguage);
                            listLanguage.setAdapter(adapter);
                        }else{
                            Toast.makeText(MainViewActivity.this, "Problem loading data. Please try again later.", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(MainViewActivity.this,response.body().message,Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MainViewActivity.this, "Problem loading data. Please try again later.", Toast.LENGTH_SHORT).show();
                }
                // Runs after both the success branch and the error branch, so every response
                // closes the progress dialog.
                dialog.dismiss();
            }
            @Override
            public void onFailure(Call<LanguageListRsponse> call, Throwable t) {
                // A failed call only logs and hides the dialog; the popup stays open with an empty
                // list.
                Log.e("came in failure", "" + t.getMessage());
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses the popup so its window is not left attached to an activity that is being
        // destroyed.
        if (popupWindow != null) popupWindow.dismiss();
        super.onDestroy();
    }
}
