/*
 * Contact screen: it marks Contacts as the current tab in the shared bottom bar and opens
 * WebviewActivity for the privacy policy.
 */
package com.dalsaro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * The organisation's contact lines (string resources) and the privacy policy link.
 */
public class ContactUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.inflate(ContactUsActivity.this, R.layout.activity_contact_us, linearContentLayout);
        App.DisableResideMenu(resideMenu);
        // Only Contacts gets its _y drawable, the same way LatestVideosActivity marks Videos as
        // the current tab.
        imgRadio.setImageResource(R.drawable.radio);
        imgLivetv.setImageResource(R.drawable.live_tv);
        imgVideos.setImageResource(R.drawable.videos);
        imgContacts.setImageResource(R.drawable.conacts_y);
        imgProfile.setImageResource(R.drawable.time_table);
        linearVideos.setClickable(true);
        linearRadio.setClickable(true);
        linearLiveTv.setClickable(true);
        // Contacts is the current screen, so its bottom button is the only one made unclickable.
        linearContacts.setClickable(false);
        linearProfile.setClickable(true);
        findViewById(R.id.txtPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ContactUsActivity.this, WebviewActivity.class);
                // The "from" extra chooses what WebviewActivity shows; LatestVideosActivity passes
                // "videos" here instead.
                i.putExtra("from", "terms");
                startActivity(i);
            }
        });
    }
}
