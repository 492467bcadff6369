/*
 * Exercises the booking forms that NavigationMainActivity shows in content_frame: quick, detailed,
 * fixed, customer and simple. They run against the CourierServer that login starts before each
 * test. Helpers open a form by an intent extra and pick a customer from the autocomplete
 * suggestions. They also choose spinner rows with a looper idle so listeners fire, feed an AWB
 * through the form fragment's scan result, and press Save while reading the latest alert dialog.
 * Saves are checked by finding the AWB in the server's bookings array and reading fields such as
 * CustomerId, ConsigneeId and LoadTypeId. Tests that alter server arrays or endpoints undo the
 * change in finally blocks.
 */
package com.mobile.avlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import android.widget.ListPopupWindow;

import com.android.volley.NetworkDispatcher;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class BookingFormsTest {

	/**
	 * Set by login before each test. booked reads its bookings array, and tests change its arrays
	 * and endpoints through it.
	 */
	private CourierServer server;

	@Before
	public void login() throws Exception {
		server = StandIn.start();
		StandIn.loginAs("6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11", "Ravi", "Route");
	}

	/** The form that NavigationMainActivity shows for that extra, as the Booking List's Back sends it. */
	private Activity open(String form) {
		// The form's name is both the extra's key and its value, the shape the quick form's
		// booking list intent is checked for below. Window focus is given before any field is
		// used.
		return Robolectric.buildActivity(NavigationMainActivity.class, new Intent().putExtra(form, form)).setup().windowFocusChanged(true).get();
	}

	/** Types part of a customer's name and taps the first suggestion. */
	private void pickCustomer(Activity activity, String typed) {
		AutoCompleteTextView actv = activity.findViewById(R.id.actv);
		StandIn.await(() -> actv.getAdapter() != null);
		actv.requestFocus();
		actv.setText(typed);
		// AutoCompleteTextView filters on a background thread, so the count is awaited. Exactly
		// one match makes row 0 the intended customer whatever the list's order.
		StandIn.await(() -> actv.getAdapter().getCount() == 1);
		// Robolectric reports the window as GONE, which keeps the filtered suggestions from
		// opening by themselves.
		actv.showDropDown();
		// mPopup is AutoCompleteTextView's private ListPopupWindow, read by reflection to reach
		// the suggestion rows.
		ListPopupWindow popup = ReflectionHelpers.getField(actv, "mPopup");
		// The idle lets the popup lay out its rows; before that, getChildAt(0) has no row to
		// return.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView list = popup.getListView();
		// performItemClick goes through the list's item click listener as a tap would, which plain
		// setText does not.
		list.performItemClick(list.getChildAt(0), 0, 0);
	}

	/** Picks a row of a spinner; its listener hears of it at the next layout. */
	private void choose(Spinner spinner, int position) {
		spinner.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private void type(Activity activity, int id, String text) {
		EditText field = activity.findViewById(id);
		// findViewById gives null for an id absent from the open form's layout, so a field that
		// some form lacks is skipped instead of failing.
		if (field != null) {
			field.setText(text);
		}
	}

	/** Fills what every detailed form requires, the AWB coming from the scanner. */
	private void fillDetailed(Activity activity, String awb) {
		// The fragment's onActivityResult is called directly with the scan integrator's request
		// code and a SCAN_RESULT extra, the way a scanner reply arrives, so no scanner activity is
		// launched.
		Fragment form = ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame);
		form.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", awb));
		type(activity, R.id.edtActualWeight, "3.5");
		type(activity, R.id.edtNoofpcs, "2");
		type(activity, R.id.edtPincode, "600020");
	}

	private JsonObject booked(String awb) {
		// Searches the server's current bookings array by AWB. assertNull below treats a null
		// result as nothing saved.
		return CourierServer.find(server.list("bookings"), "AWB", awb);
	}

	private String saved(Activity activity) {
		// Resetting first ties the await and the message to this click, not to a dialog from an
		// earlier save in the same test.
		ShadowAlertDialog.reset();
		activity.findViewById(R.id.btnSave).performClick();
		StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The save's answer, when the stand-in's reply to that service has no code. */
	private String savedWithoutACode(Activity activity, String service) {
		// The empty object carries no code. The finally block restores the returned endpoint even
		// when the save's await fails.
		CourierServer.Endpoint real = server.on(service, (params, body) -> new JsonObject());
		try {
			return saved(activity);
		} finally {
			server.on(service, real);
		}
	}

	@Test
	public void quickBookingWithACustomerPickedFromTheSuggestions() {
		Activity activity = open("Booking");
		pickCustomer(activity, "ram");
		type(activity, R.id.edtAWDbooking, "AWB8001");
		type(activity, R.id.edtWeight, "1.2");
		type(activity, R.id.edtPincode, "600002");
		type(activity, R.id.edtconsignee, "Karthik M");

		assertEquals("Save Successfully", saved(activity));
		assertEquals("c1000000-0000-4000-8000-000000000002", CourierServer.text(booked("AWB8001"), "CustomerId"));

		// The booking list button must start BookingListActivity with the form's name as both key
		// and value, the same shape open builds.
		activity.findViewById(R.id.btnbookinglist).performClick();
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookingListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("Booking", list.getStringExtra("Booking"));
	}

	@Test
	public void detailedAndFixedBookingsSendThePickedConsigneeAndAfterTheResetNone() {
		// Each row holds the form's extra, the AWB saved with a picked customer and consignee, and
		// the AWB saved after the reset.
		String[][] forms = {{"BookingDetailed", "AWB8401", "AWB8201"}, {"FixedBooking", "AWB8402", "AWB8202"}};
		for (String[] form : forms) {
			Activity activity = open(form[0]);
			pickCustomer(activity, "lak");
			Spinner consignees = activity.findViewById(R.id.sprconsignee);
			// Row 2 can be chosen only once the consignee spinner is enabled after the customer
			// pick.
			StandIn.await(() -> consignees.isEnabled());
			choose(consignees, 2);
			Spinner loadTypes = activity.findViewById(R.id.sprloadtype);
			StandIn.await(() -> loadTypes.getAdapter() != null);
			choose(loadTypes, 2);
			fillDetailed(activity, form[1]);
			// This adapter object, taken from before the save, lets the wait below notice by
			// identity the new one that the reset installs.
			Object before = loadTypes.getAdapter();

			assertEquals("Save Successfully", saved(activity));
			JsonObject booking = booked(form[1]);
			assertEquals("c1000000-0000-4000-8000-000000000001", CourierServer.text(booking, "CustomerId"));
			assertEquals("d2000000-0000-4000-8000-000000000002", CourierServer.text(booking, "ConsigneeId"));
			assertEquals("e3000000-0000-4000-8000-000000000002", CourierServer.text(booking, "LoadTypeId"));
			assertEquals("MI", CourierServer.text(booking, "PaymentOption"));

			// The save resets the form; the next booking, with no customer picked, has no consignee.
			StandIn.await(() -> loadTypes.getAdapter() != before);
			// Row 1 is chosen from the reloaded list; choosing before the wait would act on the
			// old adapter.
			choose(loadTypes, 1);
			fillDetailed(activity, form[2]);
			type(activity, R.id.edtCustName, "Walk-in");
			type(activity, R.id.edtCustPhoneNumber, "9840055555");
			type(activity, R.id.edtaddress1, "3 Beach Road");
			type(activity, R.id.edtArea, "Besant Nagar");
			type(activity, R.id.edtconsignee, "Latha");
			assertEquals("Save Successfully", saved(activity));
			assertEquals("00000000-0000-0000-0000-000000000000", CourierServer.text(booked(form[2]), "ConsigneeId"));
		}
	}

	@Test
	public void customerAndSimpleBookingsSendTheTypedConsignee() {
		Activity activity = open("CustomerBooking");
		pickCustomer(activity, "ram");
		Spinner loadTypes = activity.findViewById(R.id.sprloadtype);
		StandIn.await(() -> loadTypes.getAdapter() != null);
		choose(loadTypes, 1);
		fillDetailed(activity, "AWB8301");
		type(activity, R.id.edtconsignee, "Meera");
		assertEquals("Save Successfully", saved(activity));
		JsonObject booking = booked("AWB8301");
		assertEquals("c1000000-0000-4000-8000-000000000002", CourierServer.text(booking, "CustomerId"));
		assertEquals("e3000000-0000-4000-8000-000000000001", CourierServer.text(booking, "LoadTypeId"));
		assertEquals("Meera", CourierServer.text(booking, "Consignee"));

		activity = open("SimpleBooking");
		// The simple form gets no customer pick here. Its customer name is the typed one and is
		// expected back as CustomerName.
		fillDetailed(activity, "AWB8302");
		type(activity, R.id.edtCustName, "Walk-in");
		type(activity, R.id.edtconsignee, "Gopal");
		assertEquals("Save Successfully", saved(activity));
		assertEquals("Gopal", CourierServer.text(booked("AWB8302"), "Consignee"));
		assertEquals("Walk-in", CourierServer.text(booked("AWB8302"), "CustomerName"));
	}

	@Test
	public void quickAndSimpleBookingsTakeAReplyWithoutACodeAsAFailureAndKeepTheForm() {
		Activity activity = open("Booking");
		pickCustomer(activity, "ram");
		type(activity, R.id.edtAWDbooking, "AWB8501");
		type(activity, R.id.edtWeight, "1.2");
		type(activity, R.id.edtPincode, "600002");
		type(activity, R.id.edtconsignee, "Karthik M");
		// The empty message and the AWB kept in its field show that a reply with no code counts as
		// a failure and leaves the form as typed.
		assertEquals("", savedWithoutACode(activity, "Booking"));
		assertEquals("AWB8501", ((EditText) activity.findViewById(R.id.edtAWDbooking)).getText().toString());

		activity = open("SimpleBooking");
		fillDetailed(activity, "AWB8502");
		type(activity, R.id.edtCustName, "Walk-in");
		type(activity, R.id.edtconsignee, "Gopal");
		// The simple form's save goes to the BookingDetailed service, so that is the endpoint
		// swapped.
		assertEquals("", savedWithoutACode(activity, "BookingDetailed"));
		assertEquals("AWB8502", ((EditText) activity.findViewById(R.id.edtAWDbooking)).getText().toString());
	}

	@Test
	public void detailedAndFixedBookingsForACustomerWithoutConsigneesSendNone() {
		// The array belongs to the server, so adding a customer to it in place offers that
		// customer to the forms; the finally block takes it out again.
		JsonArray customers = server.list("customers");
		JsonObject nila = new JsonObject();
		nila.addProperty("ID", "c1000000-0000-4000-8000-000000000009");
		nila.addProperty("Name", "Nila Exports");
		nila.addProperty("Branch", "Chennai");
		customers.add(nila);
		try {
			for (String[] form : new String[][] {{"BookingDetailed", "AWB8601"}, {"FixedBooking", "AWB8602"}}) {
				Activity activity = open(form[0]);
				pickCustomer(activity, "lak");
				Spinner consignees = activity.findViewById(R.id.sprconsignee);
				StandIn.await(() -> consignees.isEnabled());
				choose(consignees, 2);
				// The next customer has no consignees: the one chosen for the first is gone.
				pickCustomer(activity, "nila");
				// The spinner turning disabled shows that the second pick replaced the first
				// customer's consignees.
				StandIn.await(() -> !consignees.isEnabled());
				Spinner loadTypes = activity.findViewById(R.id.sprloadtype);
				choose(loadTypes, 1);
				fillDetailed(activity, form[1]);
				// With no consignee chosen, the new consignee's fields are required.
				activity.findViewById(R.id.btnSave).performClick();
				assertEquals("Enter Address1", String.valueOf(((EditText) activity.findViewById(R.id.edtaddress1)).getError()));
				type(activity, R.id.edtCustName, "Nila Exports");
				type(activity, R.id.edtCustPhoneNumber, "9840066666");
				type(activity, R.id.edtaddress1, "8 Mint Street");
				type(activity, R.id.edtArea, "Sowcarpet");
				type(activity, R.id.edtconsignee, "Rekha");
				assertEquals("Save Successfully", saved(activity));
				JsonObject booking = booked(form[1]);
				assertEquals("c1000000-0000-4000-8000-000000000009", CourierServer.text(booking, "CustomerId"));
				assertEquals("00000000-0000-0000-0000-000000000000", CourierServer.text(booking, "ConsigneeId"));
			}
		} finally {
			customers.remove(nila);
		}
	}

	@Test
	public void detailedFormsWithoutLoadTypesRefuseTheSave() {
		JsonArray loadTypes = server.list("loadTypes");
		// A deep copy is kept before the live array is emptied in place, and the finally block
		// adds it back.
		JsonArray all = loadTypes.deepCopy();
		while (loadTypes.size() > 0) {
			loadTypes.remove(0);
		}
		try {
			for (String form : new String[] {"BookingDetailed", "CustomerBooking", "FixedBooking"}) {
				Activity activity = open(form);
				Spinner types = activity.findViewById(R.id.sprloadtype);
				// With no load types the spinner stays disabled, and the await holds until then.
				StandIn.await(() -> !types.isEnabled());
				fillDetailed(activity, "AWB8701");
				activity.findViewById(R.id.btnSave).performClick();
				// No dialog is awaited here; after a fixed idle the lookup must find nothing. All
				// three forms reuse one AWB, which works only while none of them saves it.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				assertNull(booked("AWB8701"));
			}
		} finally {
			loadTypes.addAll(all);
		}
	}

	@Test
	public void formsLeftBeforeTheirRequestFailsIgnoreTheFailure() {
		String[][] forms = {{"Booking", "Customer"}, {"CustomerBooking", "Customer"}, {"FixedBooking", "Customer"}, {"BookingDetailed", "Consignee"}};
		for (String[] form : forms) {
			AppCompatActivity activity = (AppCompatActivity) open(form[0]);
			// The endpoint returned here goes back in the finally block; null takes its place
			// while the form's request is pending.
			CourierServer.Endpoint real = server.on(form[1], null);
			try {
				// Reset fetches the customers again; picking a customer fetches its consignees.
				if (form[1].equals("Customer")) {
					activity.findViewById(R.id.btnReset).performClick();
				} else {
					pickCustomer(activity, "lak");
				}
				// commitNow swaps the form for an empty Fragment at once, so the form is gone
				// before its request ends.
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Fragment()).commitNow();
				// There is no assertion: the test passes if nothing throws while the await's
				// condition, one second of wall-clock time, runs out.
				long end = System.currentTimeMillis() + 1000;
				StandIn.await(() -> System.currentTimeMillis() > end);
			} finally {
				server.on(form[1], real);
			}
		}
	}

	@Test
	public void aCustomerNameTypedOverThePickedOneLosesItsId() {
		// The quick booking then asks for a customer picked from the suggestions.
		Activity activity = open("Booking");
		pickCustomer(activity, "ram");
		AutoCompleteTextView actv = activity.findViewById(R.id.actv);
		// Typing over the picked name leaves text that no tapped suggestion set.
		actv.setText("Ramesh Stores");
		type(activity, R.id.edtAWDbooking, "AWB8801");
		type(activity, R.id.edtWeight, "1.2");
		type(activity, R.id.edtPincode, "600002");
		type(activity, R.id.edtconsignee, "Karthik M");
		activity.findViewById(R.id.btnSave).performClick();
		assertEquals("Enter Customer", String.valueOf(actv.getError()));

		// The customer booking takes it as a customer without an id, whose address it requires.
		activity = open("CustomerBooking");
		pickCustomer(activity, "ram");
		((AutoCompleteTextView) activity.findViewById(R.id.actv)).setText("Ramesh Stores");
		Spinner loadTypes = activity.findViewById(R.id.sprloadtype);
		StandIn.await(() -> loadTypes.getAdapter() != null);
		choose(loadTypes, 1);
		fillDetailed(activity, "AWB8802");
		type(activity, R.id.edtconsignee, "Meera");
		activity.findViewById(R.id.btnSave).performClick();
		// This form refuses the save for a missing address, not a missing customer; once the
		// address is filled, the booking saves.
		assertEquals("Enter Address1", String.valueOf(((EditText) activity.findViewById(R.id.edtaddress1)).getError()));
		type(activity, R.id.edtCustPhoneNumber, "9840077777");
		type(activity, R.id.edtaddress1, "5 Anna Salai");
		type(activity, R.id.edtArea, "Teynampet");
		assertEquals("Save Successfully", saved(activity));
		assertEquals("00000000-0000-0000-0000-000000000000", CourierServer.text(booked("AWB8802"), "CustomerId"));
	}

	@Test
	public void detailedFormsKeepARefusedBookingForAnotherTry() {
		for (String form : new String[] {"BookingDetailed", "CustomerBooking", "FixedBooking"}) {
			Activity activity = open(form);
			Spinner consignees = activity.findViewById(R.id.sprconsignee);
			// A form without a consignee spinner gets null here, picks a different customer and
			// skips the consignee steps.
			pickCustomer(activity, consignees != null ? "lak" : "ram");
			if (consignees != null) {
				StandIn.await(() -> consignees.isEnabled());
				choose(consignees, 2);
			}
			Spinner loadTypes = activity.findViewById(R.id.sprloadtype);
			StandIn.await(() -> loadTypes.getAdapter() != null);
			choose(loadTypes, 1);
			// AV5001 is already among the server's bookings, so each form's save is refused with
			// that message and the AWB stays typed.
			fillDetailed(activity, "AV5001");
			type(activity, R.id.edtconsignee, "Meera");
			assertEquals("AWB AV5001 is already booked", saved(activity));
			assertEquals("AV5001", ((EditText) activity.findViewById(R.id.edtAWDbooking)).getText().toString());
			if (consignees != null) {
				// Back on "Select", the consignee of the refused try is not sent again.
				choose(consignees, 0);
				// With the spinner back on row 0 and a fresh AWB, the save must now ask for the
				// new consignee's address.
				type(activity, R.id.edtAWDbooking, "AWB8901");
				activity.findViewById(R.id.btnSave).performClick();
				assertEquals("Enter Address1", String.valueOf(((EditText) activity.findViewById(R.id.edtaddress1)).getError()));
			}
		}
	}

	private static long networkDispatchers() {
		// Counts live threads that are Volley NetworkDispatcher instances. Starting a RequestQueue
		// starts its own dispatchers, so each new queue raises the count.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	@Test
	public void theFormsRequestsShareTheAppsQueue() {
		// Opening one form first makes the shared queue exist before the baseline count is taken.
		open("Booking");
		long started = networkDispatchers();
		for (String form : new String[] {"Booking", "BookingDetailed", "CustomerBooking", "FixedBooking"}) {
			Activity activity = open(form);
			pickCustomer(activity, "lak");
			activity.findViewById(R.id.btnReset).performClick();
		}
		// An equal count shows that no form started a queue of its own while loading customers or
		// resetting.
		assertEquals(started, networkDispatchers());
	}
}
