package com.mobile.avlogistics;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.mobile.avlogistics.fragment.OutScanFragment;
import com.mobile.avlogistics.fragment.TakenBulkFragment;

/**
 * The host every screen returns to: it shows, in R.id.content_frame, the fragment that its
 * extras name ("Landing" from the landing tiles, or the key of the screen coming back).
 */
public class NavigationMainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation_main);
		if (savedInstanceState == null) {
			Fragment fragment = route(getIntent().getExtras());
			if (fragment != null) {
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
			}
		}
	}

	private Fragment route(Bundle extras) {
		String landing = extras == null ? null : extras.getString("Landing");
		if ("inscan".equals(landing)) {
			startActivity(new Intent(this, InScanActivity.class));
			finish();
		}
		if ("outscan".equals(landing)) return new OutScanFragment();
		if ("taken".equals(landing)) return new TakenBulkFragment();
		return null;
	}
}
