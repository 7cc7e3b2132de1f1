/*
 * Supplies the score board's two tabs. Position 0 is the weekly WeeksScore page, and any other
 * position gives the monthly MonthsScore page.
 */
package com.fendevik.gquiz.ui.main;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fendevik.gquiz.fragments.MonthsScore;
import com.fendevik.gquiz.fragments.WeeksScore;

/**
 * The score board's two tabs: the weekly scores (WeeksScore) and the monthly ones (MonthsScore).
 */
public class ScorePageAdapter extends FragmentPagerAdapter {

    public ScorePageAdapter(Context context, FragmentManager fm) {
        // With this behaviour only the visible tab is resumed, so the hidden tab stays in the
        // started state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 falls through to the monthly page, which matches the titles in
        // getPageTitle.
        if (position == 0) {
            return new WeeksScore();
        }
        return new MonthsScore();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Weekly" : "Monthly";
    }

    @Override
    public int getCount() {
        return 2;
    }
}
