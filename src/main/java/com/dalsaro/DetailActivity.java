package com.dalsaro;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One notification: the "title", "time" and "detail" extras that NotificationActivity passes.
 */
public class DetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.inflate(DetailActivity.this, R.layout.activity_detail, linearContentLayout);
        App.DisableResideMenu(resideMenu);
        // No bottom-bar tab is this screen's: activity_base's icons and clickable entries stay.
        ((TextView) findViewById(R.id.txtTitle)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.txtTime)).setText(getIntent().getStringExtra("time"));
        ((TextView) findViewById(R.id.txtDetail)).setText(getIntent().getStringExtra("detail"));
    }
}
