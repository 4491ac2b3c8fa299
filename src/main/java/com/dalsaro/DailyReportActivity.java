/*
 * Reuses ProgramsActivity as it stands: Initialization changes only the title and the profile tab
 * after the parent has run, and setupViewPager swaps in the daily prayer fragments.
 */
package com.dalsaro;

import android.support.v4.view.ViewPager;

import com.dalsaro.adapter.LanguagePagerAdapter;
import com.dalsaro.fragments.EnglishDailyFragment;
import com.dalsaro.fragments.HindiDailyFragment;
import com.dalsaro.fragments.KannadaDailyFragment;
import com.dalsaro.fragments.MalayalamDailyFragment;
import com.dalsaro.fragments.TamilDailyFragment;
import com.dalsaro.fragments.TeluguDailyFragment;

/**
 * The programs screen with the daily prayer fragments, in the same language order, so the start
 * page from "languageId" still matches.
 */
public class DailyReportActivity extends ProgramsActivity {

    @Override
    public void Initialization() {
        super.Initialization();
        txtTitle.setText("Daily Prayers");
        // Set after super.Initialization, so these values replace whatever the parent set for the
        // profile tab.
        imgProfile.setImageResource(R.drawable.time_table);
        linearProfile.setClickable(true);
    }

    @Override
    protected void setupViewPager(ViewPager viewPager) {
        // The order of addFragment is the page index, English 0 to Malayalam 5, which the start
        // page from "languageId" relies on.
        adapter = new LanguagePagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new EnglishDailyFragment(), "English");
        adapter.addFragment(new TeluguDailyFragment(), "Telugu");
        adapter.addFragment(new TamilDailyFragment(), "Tamil");
        adapter.addFragment(new KannadaDailyFragment(), "Kannada");
        adapter.addFragment(new HindiDailyFragment(), "Hindi");
        adapter.addFragment(new MalayalamDailyFragment(), "Malayalam");
        viewPager.setAdapter(adapter);
    }
}
