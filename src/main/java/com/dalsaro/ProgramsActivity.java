/*
 * Shows six language pages in a swipeable pager with a sliding tab strip, opening on the page for
 * the language id stored in preferences. setupViewPager fixes the page order, and both the
 * start-page mapping and the next-page button depend on that order. The tab strip is bound to the
 * pager only after the pager has its adapter.
 */
package com.dalsaro;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaro.adapter.LanguagePagerAdapter;
import com.dalsaro.fragments.EnglishFragment;
import com.dalsaro.fragments.HindiFragment;
import com.dalsaro.fragments.KannadaFragment;
import com.dalsaro.fragments.MalayalamFragment;
import com.dalsaro.fragments.TamilFragment;
import com.dalsaro.fragments.TeluguFragment;
import com.flyco.tablayout.SlidingTabLayout;

public class ProgramsActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private SlidingTabLayout stlLanguages;
    private ViewPager viewPager;
    LanguagePagerAdapter adapter;
    TextView txtTitle,tvRight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.inflate(ProgramsActivity.this, R.layout.activity_programs, linearContentLayout);
        Initialization();
    }
    public void Initialization(){
        txtTitle = (TextView)findViewById(R.id.textProfile);
        tvRight = (TextView)findViewById(R.id.tvRight);
        txtTitle.setVisibility(View.VISIBLE);
        App.DisableResideMenu(resideMenu);
        imgRadio.setImageResource(R.drawable.radio);
        imgLivetv.setImageResource(R.drawable.live_tv);
        imgVideos.setImageResource(R.drawable.videos);
        imgContacts.setImageResource(R.drawable.conacts);
        imgProfile.setImageResource(R.drawable.time_table_y);
        linearVideos.setClickable(true);
        linearRadio.setClickable(true);
        linearLiveTv.setClickable(true);
        linearContacts.setClickable(true);
        // The profile item, highlighted above, is the only one made unclickable because it stands
        // for this screen.
        linearProfile.setClickable(false);
        viewPager = (ViewPager) findViewById(R.id.pager);
        setupViewPager(viewPager);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Advances one page and wraps from the last back to the first: with six pages,
                // page 2 goes to 3 and page 5 goes to 0.
                final int currItem = viewPager.getCurrentItem();
                final int tab = currItem == viewPager.getAdapter().getCount() - 1 ? 0 : currItem + 1;
                // The page change is posted on the main looper to run 100 ms later, rather than
                // running inside the click handler.
                Handler handler = new Handler(ProgramsActivity.this.getMainLooper());
// Post a runnable to the handler & set time delay
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(tab); //set the current position
                    }
                }, 100);
            }
        });
        stlLanguages = (SlidingTabLayout) findViewById(R.id.stlLanguages);
        // Must follow setupViewPager, since the strip builds its tabs from the pager's adapter and
        // its titles.
        stlLanguages.setViewPager(viewPager);
        final String strlanguage=App.sharePrefrences.getStringPref("languageId");
        // Indices match the add order in setupViewPager, English 0 through Malayalam 5, and an id
        // that matches none leaves the pager on its first page. Both the pager and the strip are
        // set so the selected tab matches the page.
        if(strlanguage.equalsIgnoreCase(App.LANGUAGE_ENGLISH)){
            viewPager.setCurrentItem(0);
            stlLanguages.setCurrentTab(0);
        }else if(strlanguage.equalsIgnoreCase(App.LANGUAGE_TELUGU)){
            viewPager.setCurrentItem(1);
            stlLanguages.setCurrentTab(1);
        }else if(strlanguage.equalsIgnoreCase(App.LANGUAGE_TAMIL)){
            viewPager.setCurrentItem(2);
            stlLanguages.setCurrentTab(2);
        }else if(strlanguage.equalsIgnoreCase(App.LANGUAGE_KANNADA)){
            viewPager.setCurrentItem(3);
            stlLanguages.setCurrentTab(3);
        }else if(strlanguage.equalsIgnoreCase(App.LANGUAGE_HINDI)){
            viewPager.setCurrentItem(4);
            stlLanguages.setCurrentTab(4);
        }else if(strlanguage.equalsIgnoreCase(App.LANGUAGE_MALAYALAM)){
            viewPager.setCurrentItem(5);
            stlLanguages.setCurrentTab(5);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager on the page of the selected tab.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * The order of the addFragment calls sets each page's index, which the language mapping in
     * Initialization relies on.
     */
    protected void setupViewPager(ViewPager viewPager) {
        adapter = new LanguagePagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new EnglishFragment(), "English");
        adapter.addFragment(new TeluguFragment(), "Telugu");
        adapter.addFragment(new TamilFragment(), "Tamil");
        adapter.addFragment(new KannadaFragment(), "Kannada");
        adapter.addFragment(new HindiFragment(), "Hindi");
        adapter.addFragment(new MalayalamFragment(), "Malayalam");
        viewPager.setAdapter(adapter);
    }
}
