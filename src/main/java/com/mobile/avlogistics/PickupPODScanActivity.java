package com.mobile.avlogistics;

import android.content.Intent;

/**
 * Pickup twin of PODScanActivity: the scan and its picture go to the pickup entry's host
 * (NavigationMainActivity, "Landing" "PickupDeliveryReturnImage") instead.
 */
public class PickupPODScanActivity extends PODScanActivity {

	@Override
	protected Intent next() {
		// The parent still adds "PODScanNum" and "PODScanImage", so the pickup host gets the same
		// extras.
		return new Intent(this, NavigationMainActivity.class).putExtra("Landing", "PickupDeliveryReturnImage");
	}
}
