/*
 * Hosts a three-tab screen (single, bulk and by manifest) whose tabs and ViewPager pages are kept
 * in step, opening on a page chosen by the launching intent. onCreate builds the tabs, creates
 * MainPagerAdapter with the tab count, then wires two listeners so a swipe selects the matching
 * tab and a tab tap moves the pager.
 */
package com.mobile.avlogistics;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mobile.avlogistics.adapter.MainPagerAdapter;
import com.mobile.avlogistics.utils.DefaultExceptionHandler;

public class InScanActivity extends AppCompatActivity {

    View rootView;
    boolean isUserFirstTime;

    public static final String PREF_USER_FIRST_TIME = "user_first_time";
    private TextView txtPure, txtDefault, txtAvant, txtWynona, txtNelagoney,
            txtPrueOblique, txtBarnsdall, txtBarnsdall_Italic, txtWazhazhe,
            txtWazhazhe_Italic, txtPawhuska;

    private int backButtonCount = 0;

    private MainPagerAdapter adapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private int position ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(
                InScanActivity.this));
        setContentView(R.layout.fragment_inscan_tab);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);

        // When extras exist, a numeric string under Position is required; a missing key or
        // non-numeric text makes this step throw. Without extras the page stays at 0, the int
        // default.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            String pos = bundle.getString("Position");
            pos.equalsIgnoreCase("0");
            position =    Integer.parseInt(pos);

        }

        tabLayout.addTab(tabLayout.newTab().setText(getResources().getText(R.string.single)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getText(R.string.bulk)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getText(R.string.byManifest)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.view_tabicon_layout);
            }
        }

        // The adapter is sized from getTabCount, so adding or removing a tab above changes the
        // page count to match.
        adapter = new MainPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        viewPager.setCurrentItem(position);
        // A limit of 3 covers the at most two other pages beside any current page of three, so
        // every page stays loaded once created.
        viewPager.setOffscreenPageLimit(3);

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
