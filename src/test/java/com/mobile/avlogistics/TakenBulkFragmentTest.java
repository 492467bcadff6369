/*
 * Robolectric tests of the "taken" landing screen of NavigationMainActivity, run against the
 * StandIn courier server. Each test logs in a route user and reaches the fragment in
 * content_frame. It types AWBs with take() and clicks save, then reads the answer through
 * InScanActivityTest.dialogMessage(). The first test also checks the server's "runsheets" list and
 * the rows the "drs" landing lists. The second test swaps in its own endpoints to see how the
 * screen treats answers that carry no code.
 */
package com.mobile.avlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class TakenBulkFragmentTest {

	/**
	 * Puts one AWB in the scan field and clicks the add image; the tests call it once per AWB
	 * before clicking save.
	 */
	static void take(View v, String awb) {
		((EditText) v.findViewById(R.id.edtAWDscan)).setText(awb);
		v.findViewById(R.id.imgaddawb).performClick();
	}

	/**
	 * Every test in this class ends with the same step that InScanActivityTest uses.
	 */
	@After
	public void freshStandIn() {
		new InScanActivityTest().freshStandIn();
	}

	/** The taken screen of a route user, opened from the landing tile. */
	static View takenScreen() throws Exception {
		StandIn.start();
		StandIn.loginAs("6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11", "Ravi", "Route");
		NavigationMainActivity host = Robolectric.buildActivity(NavigationMainActivity.class,
				new Intent().putExtra("Landing", "taken")).setup().get();
		// The screen is the fragment that the "taken" Landing extra places in content_frame;
		// widgets are found on its root view.
		return host.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
	}

	@Test
	public void awbsTakenOnANewRunSheetAreListedByGetDRS() throws Exception {
		StandIn.start();
		StandIn.loginAs("6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11", "Ravi", "Route");
		NavigationMainActivity host = Robolectric.buildActivity(NavigationMainActivity.class,
				new Intent().putExtra("Landing", "taken")).setup().get();
		View v = host.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		EditText drsNo = v.findViewById(R.id.edtDRSno);
		v.findViewById(R.id.btnDRSNo).performClick();
		// The number appears in edtDRSno only after the CreateDRS answer, so await holds until the
		// field is non-empty; that text is kept as newDrs for the last check.
		StandIn.await(() -> drsNo.length() > 0);
		String newDrs = drsNo.getText().toString();
		take(v, "AV2001");
		take(v, "AV2002");
		v.findViewById(R.id.btnSave).performClick();
		assertEquals("Save Successfully", InScanActivityTest.dialogMessage());

		// The next batch goes on the run sheet shown with it, not on the previous one.
		drsNo.setText("DRS5001");
		((EditText) v.findViewById(R.id.edtdate)).setText("1-15-2027");
		take(v, "AV1001");
		v.findViewById(R.id.btnSave).performClick();
		assertEquals("Save Successfully", InScanActivityTest.dialogMessage());
		// The form sends "1-15-2027" unpadded, and CourierServer.day stores the sheet's Dt padded,
		// so the sheet is looked up under "01-15-2027".
		JsonObject later = CourierServer.find(StandIn.server.list("runsheets"), "Dt", "01-15-2027");
		assertEquals("DRS5001", CourierServer.text(later, "DRSNo"));
		assertTrue(later.getAsJsonArray("AWBs").contains(new JsonPrimitive("AV1001")));

		NavigationMainActivity drs = Robolectric.buildActivity(NavigationMainActivity.class,
				new Intent().putExtra("Landing", "drs")).setup().get();
		drs.findViewById(R.id.btnget).performClick();
		// Clears the dialog raised by btnget before btnView starts the list.
		InScanActivityTest.dialogMessage();
		drs.findViewById(R.id.btnView).performClick();
		// DRSListActivity is built from the intent that btnView started, which Robolectric
		// recorded instead of launching.
		DRSListActivity list = Robolectric.buildActivity(DRSListActivity.class, shadowOf(drs).getNextStartedActivity()).setup().get();
		ListView rows = list.findViewById(R.id.lstDRSView);
		List<String> listed = new ArrayList<>();
		// Each row's view is built through the adapter so that its distitle text, the AWB, can be
		// read.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			listed.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.distitle)).getText().toString());
		}
		assertTrue(listed.contains("AV2001") && listed.contains("AV2002"));
		assertTrue(CourierServer.find(StandIn.server.list("runsheets"), "DRSNo", newDrs).getAsJsonArray("AWBs").contains(new JsonPrimitive("AV2002")));
	}

	@Test
	public void answersWithoutCodeAreFailuresAndSendsShareOneQueue() throws Exception {
		View v = takenScreen();
		JsonObject refusal = CourierServer.status("", "No run sheet today");
		// Removing "code" leaves an answer that holds only a description, as the test name's
		// "without code" case needs.
		refusal.remove("code");
		StandIn.server.on("CreateDRS", (params, body) -> refusal);
		StandIn.server.on("Taken", (params, body) -> new JsonObject());
		v.findViewById(R.id.btnDRSNo).performClick();
		assertEquals("No run sheet today", InScanActivityTest.dialogMessage());
		// The dispatcher count is taken before the save so the save can be shown not to add to it.
		long threads = InScanActivityTest.dispatchers();

		((EditText) v.findViewById(R.id.edtDRSno)).setText("DRS5001");
		take(v, "AV1001");
		v.findViewById(R.id.btnSave).performClick();
		// Taken answers an empty object, and the save is expected to raise a dialog whose message
		// is empty.
		assertEquals("", InScanActivityTest.dialogMessage());
		assertEquals(threads, InScanActivityTest.dispatchers());
	}
}
