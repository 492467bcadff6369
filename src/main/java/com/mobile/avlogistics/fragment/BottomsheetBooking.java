/*
 * Fills the Booking tile's bottom sheet with six buttons in place of the base sheet's two. Five of
 * them open NavigationMainActivity with an extra that names the booking form, and the last opens
 * BookingListActivity directly.
 */
package com.mobile.avlogistics.fragment;

import android.content.Intent;
import android.widget.LinearLayout;

import com.mobile.avlogistics.BookingListActivity;

/** The Booking tile's sheet: the five booking forms and the booking list. */
public class BottomsheetBooking extends BottomsheetBehaviour {

    @Override
    protected void addEntries(LinearLayout list) {
        addEntry(list, "Booking", navigation("Booking", "Booking"));
        addEntry(list, "Booking Detailed", navigation("BookingDetailed", "BookingDetailed"));
        addEntry(list, "Simple Booking", navigation("SimpleBooking", "SimpleBooking"));
        addEntry(list, "Fixed Booking", navigation("FixedBooking", "FixedBooking"));
        addEntry(list, "Customer Booking", navigation("CustomerBooking", "CustomerBooking"));
        // The list is its own activity, so it gets a plain intent with no extra.
        addEntry(list, "Booking List", new Intent(getActivity(), BookingListActivity.class));
    }
}
