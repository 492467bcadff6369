/*
 * Runs BookingActivity under Robolectric against the CourierServer that StandIn starts, after a
 * login. Each test awaits the customer spinner's adapter, selects a row, fills the AWB, weight,
 * pincode and consignee fields, clicks Save and reads the latest alert dialog's message. One test
 * expects the success text and checks the customer name at the chosen row. The other swaps the
 * Booking endpoint for one that replies with an empty JSON object, then expects an empty message
 * and the AWB still in its field.
 */
package com.mobile.avlogistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class BookingActivityTest {

	@Test
	public void quickBookingReachesTheStandIn() throws Exception {
		CourierServer server = StandIn.start();
		StandIn.loginAs("6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11", "Ravi", "Route");
		// setup() takes the activity through create, start, resume and visible, so its views can
		// be looked up right away.
		BookingActivity activity = Robolectric.buildActivity(BookingActivity.class).setup().get();
		Spinner customers = activity.findViewById(R.id.sprCustomer);
		// Selecting row 2 needs the spinner's adapter in place, and it is not there yet when setup
		// returns.
		StandIn.await(() -> customers.getAdapter() != null);

		customers.setSelection(2);
		((EditText) activity.findViewById(R.id.edtAWDbooking)).setText("AWB7001");
		((EditText) activity.findViewById(R.id.edtWeight)).setText("2.5");
		((EditText) activity.findViewById(R.id.edtPincode)).setText("600001");
		((EditText) activity.findViewById(R.id.edtconsignee)).setText("Anand");
		activity.findViewById(R.id.btnSave).performClick();
		StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		assertEquals("Save Successfully", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("Sri Ram Traders", customers.getItemAtPosition(2));
	}

	@Test
	public void aReplyWithoutACodeIsAFailureThatKeepsTheForm() throws Exception {
		CourierServer server = StandIn.start();
		StandIn.loginAs("6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11", "Ravi", "Route");
		BookingActivity activity = Robolectric.buildActivity(BookingActivity.class).setup().get();
		Spinner customers = activity.findViewById(R.id.sprCustomer);
		StandIn.await(() -> customers.getAdapter() != null);
		customers.setSelection(1);
		// Idling the main looper for 100 ms lets the spinner's selection reach its listener before
		// the fields are typed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		((EditText) activity.findViewById(R.id.edtAWDbooking)).setText("AWB7002");
		((EditText) activity.findViewById(R.id.edtWeight)).setText("1.0");
		((EditText) activity.findViewById(R.id.edtPincode)).setText("600004");
		((EditText) activity.findViewById(R.id.edtconsignee)).setText("Anand");

		CourierServer.Endpoint booking = server.on("Booking", (params, body) -> new JsonObject());
		try {
			// Clearing the recorded dialogs makes the await below see only the dialog that this
			// click raises.
			ShadowAlertDialog.reset();
			activity.findViewById(R.id.btnSave).performClick();
			StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			// Hands back the endpoint that on returned, even when the await above fails.
			server.on("Booking", booking);
		}
		// The failure branch shows the reply's description, here none, and keeps the form.
		assertEquals("", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("AWB7002", ((EditText) activity.findViewById(R.id.edtAWDbooking)).getText().toString());
	}
}
