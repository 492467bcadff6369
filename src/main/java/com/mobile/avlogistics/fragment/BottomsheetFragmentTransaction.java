package com.mobile.avlogistics.fragment;

import android.widget.LinearLayout;

/** The In-scan tile's sheet: the hub scans and the parcels taken onto run sheets. */
public class BottomsheetFragmentTransaction extends BottomsheetBehaviour {

    @Override
    protected void addEntries(LinearLayout list) {
        addEntry(list, "InScan", navigation("Landing", "inscan"));
        addEntry(list, "OutScan", navigation("Landing", "outscan"));
        addEntry(list, "Taken", navigation("Landing", "taken"));
        // Same Landing key as the delivery sheet; these values must not collide with those.
        addEntry(list, "Pickup Taken", navigation("Landing", "PickupTakenBulk"));
    }
}
