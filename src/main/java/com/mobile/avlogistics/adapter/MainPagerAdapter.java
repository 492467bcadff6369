/*
 * Builds InScanActivity's tab pages by position, with the number of tabs fixed at construction.
 */
package com.mobile.avlogistics.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mobile.avlogistics.fragment.InScanBulkTabFragment;
import com.mobile.avlogistics.fragment.InScanByManifestTabFragment;
import com.mobile.avlogistics.fragment.InScanSingleTabFragment;

/**
 * The pages of InScanActivity, one per tab: 0 single, 1 bulk, 2 by manifest.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private int mNumOfTabs;

    public MainPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 1 or 2 gives the single-scan tab; the pager calls getItem only
        // for a page it has not created yet.
        switch (position) {
            case 1:
                return new InScanBulkTabFragment();
            case 2:
                return new InScanByManifestTabFragment();
            default:
                return new InScanSingleTabFragment();
        }
    }

    @Override
    public int getCount() {
        // The pager shows this many pages, so a count above 3 repeats the single tab for the extra
        // pages.
        return mNumOfTabs;
    }
}
