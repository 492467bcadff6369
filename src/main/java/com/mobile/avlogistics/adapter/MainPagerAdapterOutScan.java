package com.mobile.avlogistics.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mobile.avlogistics.fragment.OutScanBulkTabFragment;
import com.mobile.avlogistics.fragment.OutScanSingleTabFragment;

/**
 * The pages of OutScanFragment, one per tab: 0 single, 1 bulk. The manifest number and position
 * are kept as given; the tabs read them again from their host's intent.
 */
public class MainPagerAdapterOutScan extends FragmentPagerAdapter {
    private int mNumOfTabs;
    private String manifest, pos;

    public MainPagerAdapterOutScan(FragmentManager fm, int NumOfTabs, String manifest, String pos) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.manifest = manifest;
        this.pos = pos;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new OutScanBulkTabFragment();
            default:
                return new OutScanSingleTabFragment();
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
