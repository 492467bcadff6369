package com.mobile.avlogistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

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
		BookingActivity activity = Robolectric.buildActivity(BookingActivity.class).setup().get();
		Spinner customers = activity.findViewById(R.id.sprCustomer);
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
}
