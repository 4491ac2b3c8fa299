package com.dalsaro;

import android.support.v4.view.ViewPager;

import com.dalsaro.adapter.LanguagePagerAdapter;
import com.dalsaro.fragments.TodayPrayerFragment;
import com.dalsaro.fragments.TodayReadingFragment;

/**
 * The programs screen with two pages, today's prayer and today's reading.
 */
public class TodayPromiseActivity extends ProgramsActivity {

    @Override
    public void Initialization() {
        super.Initialization();
        txtTitle.setText("Today's Reflection");
        imgProfile.setImageResource(R.drawable.time_table);
        linearProfile.setClickable(true);
        // The pages are not languages, so the start page from "languageId" does not apply.
        ((ViewPager) findViewById(R.id.pager)).setCurrentItem(0);
    }

    @Override
    protected void setupViewPager(ViewPager viewPager) {
        adapter = new LanguagePagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new TodayPrayerFragment(), "Today's Prayer");
        adapter.addFragment(new TodayReadingFragment(), "Today's Reading");
        viewPager.setAdapter(adapter);
    }
}
