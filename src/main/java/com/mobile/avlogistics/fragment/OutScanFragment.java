/*
 * Shows out-scan as two tabs, single and bulk, held in a ViewPager. The starting tab comes from
 * the host activity's "Position" extra, and that value is passed on to MainPagerAdapterOutScan
 * together with the "ManifestNo" extra. Tab clicks and page swipes are kept in step in both
 * directions.
 */
package com.mobile.avlogistics.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mobile.avlogistics.R;
import com.mobile.avlogistics.adapter.MainPagerAdapterOutScan;
import com.mobile.avlogistics.utils.DefaultExceptionHandler;

public class OutScanFragment extends Fragment {
    View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MainPagerAdapterOutScan adapter;
    /**
     * pos holds the raw "Position" extra, and position is the page index derived from it, 0 by
     * default.
     */
    private String pos;
    private int position;
    /**
     * Stays "" when the activity has no extras. Bundle.getString returns null when extras exist
     * but lack "ManifestNo".
     */
    private String manifest="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_outscan_tab, container, false);
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(getActivity()));
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("OutScan");
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            pos = extras.getString("Position");
            manifest=extras.getString("ManifestNo");
        }
        // "1" selects the first page and "2" the second. A missing or different value leaves
        // position at 0, so the single tab opens.
        if (pos != null && pos.equalsIgnoreCase("1")){
            position=0;
        }else if (pos != null && pos.equalsIgnoreCase("2")){
            position=1;
        }
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getText(R.string.single)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getText(R.string.bulk)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Gives every tab the same custom view layout.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(R.layout.view_tabicon_layout);
        }
        adapter = new MainPagerAdapterOutScan(getChildFragmentManager(),
                tabLayout.getTabCount(), manifest, pos);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setCurrentItem(position);
        // There are only two pages, so a limit of 2 keeps both created while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        // A tab click moves the pager, and the page-change listener above moves the tab indicator
        // when the user swipes.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
