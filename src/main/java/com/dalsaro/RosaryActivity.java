package com.dalsaro;

import android.support.v4.view.ViewPager;

import com.dalsaro.adapter.LanguagePagerAdapter;
import com.dalsaro.fragments.EnglishRosaryFragment;
import com.dalsaro.fragments.HindiRosaryFragment;
import com.dalsaro.fragments.KannadaRosaryFragment;
import com.dalsaro.fragments.MalayalamRosaryFragment;
import com.dalsaro.fragments.TamilRosaryFragment;

/**
 * The programs screen with the rosary fragments, in the same language order, so the start page
 * from "languageId" still matches.
 */
public class RosaryActivity extends ProgramsActivity {

    @Override
    public void Initialization() {
        super.Initialization();
        txtTitle.setText("Rosary");
        // This screen has no bottom tab: the programs tab goes back to normal.
        imgProfile.setImageResource(R.drawable.time_table);
        linearProfile.setClickable(true);
    }

    @Override
    protected void setupViewPager(ViewPager viewPager) {
        adapter = new LanguagePagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new EnglishRosaryFragment(), "English");
        adapter.addFragment(new TeluguRosaryFragment(), "Telugu");
        adapter.addFragment(new TamilRosaryFragment(), "Tamil");
        adapter.addFragment(new KannadaRosaryFragment(), "Kannada");
        adapter.addFragment(new HindiRosaryFragment(), "Hindi");
        adapter.addFragment(new MalayalamRosaryFragment(), "Malayalam");
        viewPager.setAdapter(adapter);
    }
}
