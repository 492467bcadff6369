/*
 * Checks the home tiles of NavigationMainActivity. Each tile opens a bottom sheet dialog whose
 * buttons start a section, the booking tile is refused for the Route role, and a double tap opens
 * only one sheet. pick, find and shown work as a chain: pick taps a tile and then a sheet button
 * and returns the intent that was started, and shown builds a new host from that intent to read
 * the fragment in content_frame.
 */
package com.mobile.avlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.mobile.avlogistics.fragment.BottomsheetBehaviour;
import com.mobile.avlogistics.fragment.DRSPickupFragment;
import com.mobile.avlogistics.fragment.DeliveryReturnImageFragment;
import com.mobile.avlogistics.fragment.PickupTakenBulkFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	/** Taps the tile, then the sheet's entry, and returns what the entry started. */
	private Intent pick(NavigationMainActivity home, int tile, String entry) {
		home.findViewById(tile).performClick();
		// Running the main looper first lets the sheet appear as the latest dialog before it is
		// searched.
		shadowOf(Looper.getMainLooper()).idle();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry).performClick();
		// Idling again lets the click's effects, including the started activity, complete before
		// the intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Depth-first search of the view tree for a Button whose text equals the given text; the first
	 * match in child order wins, and null means there is none.
	 */
	private static Button find(View view, String text) {
		if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Fragment shown(Intent intent) {
		// A fresh host is built from the started intent, so the check reads what that intent
		// opens, not the home screen.
		NavigationMainActivity host = Robolectric.buildActivity(NavigationMainActivity.class, intent).setup().get();
		return host.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void eachSheetOpensOneOfItsScreens() throws Exception {
		StandIn.start();
		StandIn.loginAs("8a3e5c7b-2f6d-4b1a-8c99-3d7f9a1b2c22", "Meena", "Hub");
		NavigationMainActivity home = Robolectric.buildActivity(NavigationMainActivity.class).setup().get();

		// Each call consumes the next started intent, so the four picks on the same home screen do
		// not see each other's intents.
		assertTrue(shown(pick(home, R.id.imgdrs, "Pickup List")) instanceof DRSPickupFragment);
		assertTrue(shown(pick(home, R.id.imgdelivery, "Delivery / Return with Images")) instanceof DeliveryReturnImageFragment);
		assertTrue(shown(pick(home, R.id.imginscan, "Pickup Taken")) instanceof PickupTakenBulkFragment);
		assertEquals(BookingListActivity.class.getName(),
				pick(home, R.id.imgviebooking, "Booking List").getComponent().getClassName());
	}

	@Test
	public void bookingTileIsRefusedForTheRouteRole() {
		StandIn.loginAs("6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11", "Ravi", "Route");
		NavigationMainActivity home = Robolectric.buildActivity(NavigationMainActivity.class).setup().get();
		// The alert is read at once with no waiting, so the refusal is decided during the click
		// itself.
		home.findViewById(R.id.imgviebooking).performClick();

		assertEquals("Your Not authorized", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aDoubleTapOnATileOpensItsSheetOnce() {
		StandIn.loginAs("8a3e5c7b-2f6d-4b1a-8c99-3d7f9a1b2c22", "Meena", "Hub");
		NavigationMainActivity home = Robolectric.buildActivity(NavigationMainActivity.class).setup().get();
		home.findViewById(R.id.imgdrs).performClick();
		// Both taps happen before the looper runs, yet the count below must still find a single
		// BottomsheetBehaviour fragment.
		home.findViewById(R.id.imgdrs).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BottomsheetBehaviour).count());
	}
}
