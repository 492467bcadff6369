/*
 * Replaces the base sheet's entries with four buttons. Each opens NavigationMainActivity under the
 * one extra key Landing, and the value picks the delivery or pickup screen.
 */
package com.mobile.avlogistics.fragment;

import android.widget.LinearLayout;

/** The Delivery tile's sheet: the delivery forms and the pickup entry. */
public class BottomsheetFragmentDelivery extends BottomsheetBehaviour {

    @Override
    protected void addEntries(LinearLayout list) {
        addEntry(list, "Delivery / Return", navigation("Landing", "delivery"));
        addEntry(list, "Delivery / Return with Images", navigation("Landing", "deliveryreturnimage"));
        addEntry(list, "Delivery Upload Image", navigation("Landing", "upload"));
        addEntry(list, "Pickup Entry", navigation("Landing", "PickupDeliveryReturnImage"));
    }
}
