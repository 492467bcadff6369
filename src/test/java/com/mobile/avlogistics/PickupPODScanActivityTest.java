/*
 * Robolectric tests of the pickup image form that NavigationMainActivity shows for the Landing
 * extra PickupDeliveryReturnImage, and of PickupPODScanActivity, which hands a scanned AWB and
 * picture to that form. openForm starts the server, logs in and types the AWB. save() clicks Save
 * and waits for a dialog newer than the one showing before, so each of several saves in one test
 * reads its own message. StandIn.answering sets a failing or empty server answer per block and
 * restores the previous endpoint on close.
 */
package com.mobile.avlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mobile.avlogistics.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class PickupPODScanActivityTest {

	/** The pickup image form as its landing opens it, with no scan handed in, its AWB typed. */
	private NavigationMainActivity openForm(String awb) throws Exception {
		StandIn.start();
		StandIn.loginAs("6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11", "Ravi", "Route");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationMainActivity.class).putExtra("Landing", "PickupDeliveryReturnImage");
		NavigationMainActivity host = Robolectric.buildActivity(NavigationMainActivity.class, intent).setup().get();
		((EditText) host.findViewById(R.id.edtAWD)).setText(awb);
		return host;
	}

	private static String save(Activity host) {
		// Keeping the previous dialog lets the wait detect a new one even when an earlier save
		// left one behind; a plain null check would return at once on the second save.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		host.findViewById(R.id.btnSave).performClick();
		StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void aSaveThatFailsIsReported() throws Exception {
		NavigationMainActivity host = openForm("AV2002");
		Spinner collectedFrom = host.findViewById(R.id.sprreceived);
		StandIn.await(() -> collectedFrom.getAdapter() != null);
		collectedFrom.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();

		// An answer with no code (and so no description read) is a failure with an empty message.
		try (AutoCloseable unconfirmed = StandIn.answering("PickupDetails", (params, body) -> new JsonObject())) {
			assertEquals("", save(host));
		}
		try (AutoCloseable failing = StandIn.answering("PickupDetails", null)) {
			// A null endpoint gives a 404, which the app reports as the timeout message instead.
			assertEquals("Server timed out, please try again", save(host));
		}
		// After two failed saves the typed AWB is still in the field.
		assertEquals("AV2002", ((EditText) host.findViewById(R.id.edtAWD)).getText().toString());
	}

	@Test
	public void aSaveWithNoListToChooseFromIsRefused() throws Exception {
		// The shipment's history size before the test; the last assertion compares against it to
		// show that neither save added an entry.
		int entries = CourierServer.find(StandIn.start().list("shipments"), "AWB", "AV2002").getAsJsonArray("History").size();
		NavigationMainActivity host;
		Spinner collectedFrom;
		// While DeliveryTypes answers an empty array the spinner ends up disabled, so the wait
		// below is on isEnabled rather than on the adapter.
		try (AutoCloseable noTypes = StandIn.answering("DeliveryTypes", (params, body) -> new JsonArray())) {
			host = openForm("AV2002");
			collectedFrom = host.findViewById(R.id.sprreceived);
			StandIn.await(() -> !collectedFrom.isEnabled());
			host.findViewById(R.id.btnSave).performClick();
		}
		((RadioButton) host.findViewById(R.id.rb_return)).setChecked(true);
		// The normal endpoints answer again after the block. Switching to return fills the spinner
		// with failure reasons, and index 1 is picked.
		StandIn.await(() -> collectedFrom.getAdapter() != null);
		collectedFrom.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Back in pickup mode the type list is empty again, while the reason picked before is
		// still selected.
		try (AutoCloseable noTypes = StandIn.answering("DeliveryTypes", (params, body) -> new JsonArray())) {
			// The failure reason chosen before is no pickup type.
			((RadioButton) host.findViewById(R.id.rb_delivary)).setChecked(true);
			StandIn.await(() -> !collectedFrom.isEnabled());
			host.findViewById(R.id.btnSave).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// An unchanged history count shows that neither refused save reached the server.
		assertEquals(entries, CourierServer.find(StandIn.server.list("shipments"), "AWB", "AV2002").getAsJsonArray("History").size());
	}

	@Test
	public void scannedPickupIsRecordedWithItsPicture() throws Exception {
		CourierServer server = StandIn.start();
		StandIn.loginAs("6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11", "Ravi", "Route");
		// The picture lives in the app's cache directory, where the scan result's path points.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scan.jpg");
		Files.write(picture.toPath(), Utils.getBytes(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// PickupPODScanActivity starts its scanner during setup. That intent is answered with
		// RESULT_OK, the AWB and the image path.
		PickupPODScanActivity scan = Robolectric.buildActivity(PickupPODScanActivity.class).setup().get();
		shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "AV2002").putExtra("SCAN_RESULT_IMAGE_PATH", picture.getPath()));
		// The scan activity then starts NavigationMainActivity, which is built here from that
		// intent.
		NavigationMainActivity host = Robolectric.buildActivity(NavigationMainActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
		Spinner collectedFrom = host.findViewById(R.id.sprreceived);
		EditText awb = host.findViewById(R.id.edtAWD);
		// Both the type list and the AWB arrive after setup, so the wait holds until both are
		// present before a choice is made.
		StandIn.await(() -> collectedFrom.getAdapter() != null && awb.length() > 0);

		// Index 2 is expected to send the type id asserted below, together with the Type value
		// Pickup.
		collectedFrom.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		host.findViewById(R.id.btnSave).performClick();
		StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		assertEquals("Save Successfully", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		JsonObject entry = DeliveryReturnTest.lastEntry(server, "AV2002");
		assertEquals("Pickup d1000000-0000-4000-8000-000000000002", entry.get("Type").getAsString() + " " + entry.get("DelTypeId").getAsString());
		assertTrue(entry.get("POD").getAsString().length() > 0);
	}
}
