/*
 * Checks BookingListActivity against the CourierServer. It fetches a day's bookings for a typed
 * date, either all users' or only the logged-in user's after the rb_my choice. It also checks
 * where Back leads, which depends on the opening intent. A reply lacking a code must show a
 * failure dialog and set no list. With no active network, the loading dialog must close and the
 * no-internet message must appear. The back helper presses Back and builds NavigationMainActivity
 * from the intent the list starts, so the fragment shown can be checked.
 */
package com.mobile.avlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.mobile.avlogistics.fragment.BookingFragment;
import com.mobile.avlogistics.fragment.HomeFragment;
import com.mobile.avlogistics.model.ListofBookingData;
import com.mobile.avlogistics.utils.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class BookingListActivityTest {

	@Test
	public void aDaysListShowsAllUsersBookingsOrOnlyOwn() throws Exception {
		StandIn.start();
		StandIn.loginAs("6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11", "Ravi", "Route");
		// The Booking extra is what the quick form's booking list button sends, so Back here leads
		// to the booking form.
		BookingListActivity activity = Robolectric.buildActivity(BookingListActivity.class,
				new Intent().putExtra("Booking", "Booking")).setup().get();
		ListView list = activity.findViewById(R.id.lstviewBooking);
		// today's list, loaded on open: rows, or "No Records Found"
		StandIn.await(() -> list.getAdapter() != null || ShadowAlertDialog.getLatestAlertDialog() != null);

		((EditText) activity.findViewById(R.id.edtdate)).setText("03-02-2026");
		// Awaiting exactly two rows also gets past today's load and its possible no-records
		// dialog.
		activity.findViewById(R.id.btngo).performClick();
		StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		ListAdapter all = list.getAdapter();
		assertEquals("AV5002", ((ListofBookingData) all.getItem(1)).getAWB());
		// getView with no recycled view inflates row 1, whose disconsignee text is then read.
		TextView consignee = all.getView(1, null, list).findViewById(R.id.disconsignee);
		assertEquals("Karthik M", consignee.getText().toString());

		activity.findViewById(R.id.rb_my).performClick();
		activity.findViewById(R.id.btngo).performClick();
		// The own-bookings reply replaces the adapter, so the old object's identity marks its
		// arrival.
		StandIn.await(() -> list.getAdapter() != all);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("AV5001", ((ListofBookingData) list.getAdapter().getItem(0)).getAWB());

		assertTrue(back(activity) instanceof BookingFragment);
		// opened from Home's booking sheet, with no form's key: Back returns Home
		assertTrue(back(Robolectric.buildActivity(BookingListActivity.class).setup().get()) instanceof HomeFragment);
	}

	@Test
	public void anAnswerWithoutACodeIsShownAsAFailure() throws Exception {
		CourierServer server = StandIn.start();
		JsonObject noCode = new JsonObject();
		noCode.addProperty("Message", "An error has occurred.");
		// The handler answers every GetBookingList call with a Message but no code.
		server.on("GetBookingList", (params, body) -> noCode);
		try {
			BookingListActivity activity = Robolectric.buildActivity(BookingListActivity.class).setup().get();
			StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			// On that failure, no adapter is set on the list.
			assertEquals(null, ((ListView) activity.findViewById(R.id.lstviewBooking)).getAdapter());
		} finally {
			// the next test's stand-in starts from the seed again
			server.stop();
			StandIn.server = null;
		}
	}

	@Test
	public void offlineTheLoadingDialogGoesAndNoInternetIsShown() {
		// With no active network info, ConnectivityManager reports the device offline; no server
		// is started for this test.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		BookingListActivity activity = Robolectric.buildActivity(BookingListActivity.class).setup().get();
		// Idling runs the posted work, so dialog shows and dismissals have happened before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			// Every dialog shown is checked, so a CustomDialog left open fails the test even if
			// another dialog came later.
			assertTrue("the loading dialog is gone", !(shown instanceof CustomDialog) || !shown.isShowing());
		}
		assertEquals(activity.getString(R.string.error_msg_no_internet),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Presses Back on the list and opens the screen it starts, returning the fragment shown. */
	private static Fragment back(Activity list) {
		// onKeyDown is called directly; the list answers by starting an activity, whose intent
		// getNextStartedActivity takes.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		NavigationMainActivity host = Robolectric.buildActivity(NavigationMainActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		return host.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}
}
