/*
 * Picks the screen to show from the launching intent. onCreate passes the extras to route, which
 * checks its keys in a fixed order and returns the first matching fragment, and onCreate places
 * that fragment in R.id.content_frame. Routing happens only on first creation; on recreation the
 * fragment manager restores the fragment that was shown.
 */
package com.mobile.avlogistics;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.mobile.avlogistics.fragment.BookingDetailedFragment;
import com.mobile.avlogistics.fragment.BookingFragment;
import com.mobile.avlogistics.fragment.CustomerBookingFragment;
import com.mobile.avlogistics.fragment.DRSFragment;
import com.mobile.avlogistics.fragment.DRSPickupFragment;
import com.mobile.avlogistics.fragment.DeliveryReturnFragment;
import com.mobile.avlogistics.fragment.DeliveryReturnImageFragment;
import com.mobile.avlogistics.fragment.FixedBookingFragment;
import com.mobile.avlogistics.fragment.HomeFragment;
import com.mobile.avlogistics.fragment.OutScanFragment;
import com.mobile.avlogistics.fragment.PickupDeliveryReturnImageFragment;
import com.mobile.avlogistics.fragment.PickupTakenBulkFragment;
import com.mobile.avlogistics.fragment.SimpleBookingFragment;
import com.mobile.avlogistics.fragment.SyncFragment;
import com.mobile.avlogistics.fragment.TakenBulkFragment;
import com.mobile.avlogistics.fragment.UploadFragment;

/**
 * The host every screen returns to: it shows, in R.id.content_frame, the fragment that its
 * extras name ("Landing" from the landing tiles, or the key of the screen coming back, holding its
 * own name); with no such key, the Home screen.
 */
public class NavigationMainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation_main);
		// On recreation the saved state brings back the last fragment, so adding one again would
		// stack a duplicate.
		if (savedInstanceState == null) {
			Fragment fragment = route(getIntent().getExtras());
			// A null result means route has already left for another screen.
			if (fragment != null) {
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
			}
		}
	}

	private Fragment route(Bundle extras) {
		// With no extras at all Home is shown; extras with no known key fall through to Home at
		// the end.
		if (extras == null) return new HomeFragment();
		String landing = extras.getString("Landing");
		if ("inscan".equals(landing)) {
			// In-scan is an activity of its own: it opens in place of this host.
			startActivity(new Intent(this, InScanActivity.class));
			finish();
			// No fragment is returned, so onCreate commits nothing while this host closes.
			return null;
		}
		// Checks run top to bottom and the first match wins: extras holding both "Landing"
		// "outscan" and "Booking" "Booking" open the out-scan screen.
		if ("drs".equals(landing) || "DRS".equals(extras.getString("DRS"))) return new DRSFragment();
		if ("delivery".equals(landing)) return new DeliveryReturnFragment();
		if ("deliveryreturnimage".equals(landing)) return new DeliveryReturnImageFragment();
		if ("upload".equals(landing)) return new UploadFragment();
		if ("sync".equals(landing)) return new SyncFragment();
		if ("outscan".equals(landing)) return new OutScanFragment();
		if ("taken".equals(landing)) return new TakenBulkFragment();
		// Some screens are chosen by a key set to its own name, e.g. "PickupList" holding
		// "PickupList", rather than by "Landing".
		if ("PickupList".equals(extras.getString("PickupList"))) return new DRSPickupFragment();
		if ("PickupDeliveryReturnImage".equals(landing)) return new PickupDeliveryReturnImageFragment();
		if ("PickupTakenBulk".equals(landing)) return new PickupTakenBulkFragment();
		if ("Booking".equals(extras.getString("Booking"))) return new BookingFragment();
		if ("BookingDetailed".equals(extras.getString("BookingDetailed"))) return new BookingDetailedFragment();
		if ("SimpleBooking".equals(extras.getString("SimpleBooking"))) return new SimpleBookingFragment();
		if ("FixedBooking".equals(extras.getString("FixedBooking"))) return new FixedBookingFragment();
		if ("CustomerBooking".equals(extras.getString("CustomerBooking"))) return new CustomerBookingFragment();
		return new HomeFragment();
	}
}
