package com.mobile.avlogistics.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mobile.avlogistics.fragment.OutScanBulkTabFragment;
import com.mobile.avlogistics.fragment.OutScanSingleTabFragment;

/**
 * The pages of OutScanFragment, one per tab: 0 single, 1 bulk. The manifest number and position
 * are not needed here: the tabs read them from their host's intent.
 */
public class MainPagerAdapterOutScan extends MainPagerAdapter {

    /**
     * manifest and pos are accepted but never stored; only fm and NumOfTabs reach the base
     * adapter.
     */
    public MainPagerAdapterOutScan(FragmentManager fm, int NumOfTabs, String manifest, String pos) {
        super(fm, NumOfTabs);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 1, out-of-range ones included, gives a new single tab.
        switch (position) {
            case 1:
                return new OutScanBulkTabFragment();
            default:
                return new OutScanSingleTabFragment();
        }
    }
}
