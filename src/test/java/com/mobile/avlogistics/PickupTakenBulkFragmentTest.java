/*
 * Robolectric tests of the bulk pickup screen NavigationMainActivity shows for Landing
 * PickupTakenBulk. A pickup number is fetched or typed, AWBs are added by scan result or by typing
 * plus the add button, and Save sends the batch. open() starts the server and logs in; save()
 * clicks Save and returns the newest dialog's message. The tests check what the server stored and,
 * when the server gives no code, that the scans stay in SaveInOutScanDBManager's pickup-taken
 * table.
 */
package com.mobile.avlogistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mobile.avlogistics.db.SaveInOutScanDBManager;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class PickupTakenBulkFragmentTest {

	private NavigationMainActivity open() throws Exception {
		StandIn.start();
		StandIn.loginAs("6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11", "Ravi", "Route");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationMainActivity.class).putExtra("Landing", "PickupTakenBulk");
		return Robolectric.buildActivity(NavigationMainActivity.class, intent).setup().get();
	}

	private String save(NavigationMainActivity host) {
		// The wait accepts any dialog, so this fits tests that save only once and show no earlier
		// dialog.
		host.findViewById(R.id.btnSave).performClick();
		StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void scannedAndTypedAWBsAreTakenUnderANewPickupNumber() throws Exception {
		NavigationMainActivity host = open();
		EditText pickupNo = host.findViewById(R.id.edtDRSno);
		// btnDRSNo asks the server for a new pickup number; the wait ends once that number fills
		// the field.
		host.findViewById(R.id.btnDRSNo).performClick();
		StandIn.await(() -> pickupNo.length() > 0);

		// Calling the fragment's onActivityResult with zxing's REQUEST_CODE and a SCAN_RESULT adds
		// AV2001 as if a scan had finished, without starting a scanner.
		host.getSupportFragmentManager().findFragmentById(R.id.content_frame).onActivityResult(
				IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "AV2001"));
		((EditText) host.findViewById(R.id.edtAWDscan)).setText("AV2002");
		host.findViewById(R.id.imgaddawb).performClick();
		// The fetched number is read so the sheet the server stored under it can be looked up
		// after saving.
		String number = pickupNo.getText().toString();

		assertEquals("Save Successfully", save(host));
		// The AWBs keep the order they were added in: the scanned one first, then the typed one.
		assertEquals("[\"AV2001\",\"AV2002\"]", CourierServer.find(StandIn.server.list("pickupsheets"), "PkrNo", number).get("AWBs").toString());
	}

	@Test
	public void aPickupNumberAnswerWithNoCodeIsAFailure() throws Exception {
		NavigationMainActivity host = open();
		JsonObject noCode = new JsonObject();
		noCode.addProperty("description", "No pickup number today");
		// CreatePKR answers with a description but no code. The app treats that as a failure and
		// shows the description.
		try (AutoCloseable unconfirmed = StandIn.answering("CreatePKR", (params, body) -> noCode)) {
			host.findViewById(R.id.btnDRSNo).performClick();
			StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		}
		assertEquals("No pickup number today", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aBatchTheServerDoesNotConfirmIsKept() throws Exception {
		NavigationMainActivity host = open();
		((EditText) host.findViewById(R.id.edtDRSno)).setText("PKR7001");
		((EditText) host.findViewById(R.id.edtAWDscan)).setText("AV2001");
		host.findViewById(R.id.imgaddawb).performClick();

		// An answer with no code (and so no description read) is a failure with an empty message.
		try (AutoCloseable unconfirmed = StandIn.answering("PuckUp", (params, body) -> new JsonObject())) {
			assertEquals("", save(host));
		}
		// The server gave no code, so the one added AWB is still queued locally.
		assertEquals(1, new SaveInOutScanDBManager(RuntimeEnvironment.getApplication()).open().fetchAllValuesPickupTakenScan().getCount());
	}

	@Test
	public void aTypedPickupNumberIsTheOneSent() throws Exception {
		NavigationMainActivity host = open();
		((EditText) host.findViewById(R.id.edtDRSno)).setText("PKR7001");
		((EditText) host.findViewById(R.id.edtAWDscan)).setText("AV2001");
		host.findViewById(R.id.imgaddawb).performClick();

		assertEquals("Save Successfully", save(host));
		JsonArray history = CourierServer.find(StandIn.server.list("shipments"), "AWB", "AV2001").getAsJsonArray("History");
		// The newest history entry of AV2001 carries the typed pickup number.
		assertEquals("PKR7001", history.get(history.size() - 1).getAsJsonObject().get("PkrNo").getAsString());
	}
}
