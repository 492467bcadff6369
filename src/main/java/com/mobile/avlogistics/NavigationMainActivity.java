package com.mobile.avlogistics;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.mobile.avlogistics.fragment.BookingDetailedFragment;
import com.mobile.avlogistics.fragment.BookingFragment;
import com.mobile.avlogistics.fragment.CustomerBookingFragment;
import com.mobile.avlogistics.fragment.FixedBookingFragment;
import com.mobile.avlogistics.fragment.SimpleBookingFragment;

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
		if (extras != null && extras.getString("Booking") != null) return new BookingFragment();
		if (extras != null && extras.getString("BookingDetailed") != null) return new BookingDetailedFragment();
		if (extras != null && extras.getString("SimpleBooking") != null) return new SimpleBookingFragment();
		if (extras != null && extras.getString("FixedBooking") != null) return new FixedBookingFragment();
		if (extras != null && extras.getString("CustomerBooking") != null) return new CustomerBookingFragment();
		return null;
	}
}
