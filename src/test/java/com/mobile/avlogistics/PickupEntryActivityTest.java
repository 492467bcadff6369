/*
 * Robolectric tests of PickupEntryActivity, the entry form opened from a pickup list row. open()
 * logs in and builds the intent such a row sends: a one-item pickup response parsed by
 * CourierFactory.getDRS(), position 0 and the back target. The online tests drive the
 * CourierServer and read the posted entry back. The offline tests clear the network and check what
 * SaveDRSDeliveryReturnDBManager has queued. StandIn.answering replaces one endpoint for the
 * length of a try block and restores the previous one on close.
 */
package com.mobile.avlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.mobile.avlogistics.db.PreferenceDRSHelper;
import com.mobile.avlogistics.db.SaveDRSDeliveryReturnDBManager;
import com.mobile.avlogistics.model.Reason;
import com.mobile.avlogistics.service.CourierFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import stubs.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class PickupEntryActivityTest {

	/** The entry screen as the pickup list's row tap opens it, on that AWB of pickup sheet PKR7001. */
	private PickupEntryActivity open(String awb) {
		StandIn.loginAs("6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11", "Ravi", "Route");
		// The AWB is spliced into the response string, so each test picks its shipment while the
		// sheet stays PKR7001 and the mobile number stays fixed.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickupEntryActivity.class)
				.putExtra("PICKUPResponse", CourierFactory.getDRS().executePickupResponse(
						"{code:'200',Data:[{AWB:'" + awb + "',PkrNo:'PKR7001',ToMobile:'9840044444'}]}"))
				.putExtra("Position", 0).putExtra("BackActivity", "DRSPickupListActivity");
		return Robolectric.buildActivity(PickupEntryActivity.class, intent).setup().get();
	}

	@Test
	public void aSaveTheServerFailsIsReported() throws Exception {
		StandIn.start();
		PickupEntryActivity activity = open("AV2001");
		Spinner collectedFrom = activity.findViewById(R.id.sprreceived);
		// The spinner is filled from the server's answer, which only arrives while await idles the
		// main looper.
		StandIn.await(() -> collectedFrom.getAdapter() != null);
		// Selecting an entry and then idling the looper lets the spinner's listener record the
		// choice before Save.
		collectedFrom.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();

		// A null endpoint makes the server answer 404 for PickupDetails until the block closes;
		// the app reports that as the timeout message asserted below.
		try (AutoCloseable failing = StandIn.answering("PickupDetails", null)) {
			activity.findViewById(R.id.btnSave).performClick();
			StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		}
		assertEquals("Server timed out, please try again", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void anOfflineSaveWithNoListToChooseFromIsRefused() throws Exception {
		StandIn.start();
		Context app = RuntimeEnvironment.getApplication();
		// The form is built online so its spinner fills from the server; only afterwards is the
		// network cleared, so the save runs offline.
		PickupEntryActivity online = open("AV2002");
		Spinner collectedFrom = online.findViewById(R.id.sprreceived);
		StandIn.await(() -> collectedFrom.getAdapter() != null);
		collectedFrom.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// No failure reasons are stored: the pickup type chosen before is no reason.
		((RadioButton) online.findViewById(R.id.rb_return)).setChecked(true);
		online.findViewById(R.id.btnSave).performClick();
		// Neither list is stored: the spinner has nothing to choose.
		open("AV2002").findViewById(R.id.btnSave).performClick();

		// Both refused saves leave the offline queue empty, so a count of zero covers the two
		// cases at once.
		assertEquals(0, new SaveDRSDeliveryReturnDBManager(app).open().fetchAllValues().getCount());
	}

	@Test
	public void pickupIsRecordedOnline() throws Exception {
		CourierServer server = StandIn.start();
		// 13.03 is the latitude the last assertion expects in the location reported with the save.
		DeliveryReturnTest.cameraAndLocation(13.03);
		PickupEntryActivity activity = open("AV2001");
		Spinner collectedFrom = activity.findViewById(R.id.sprreceived);
		StandIn.await(() -> collectedFrom.getAdapter() != null);

		collectedFrom.setSelection(1);
		((EditText) activity.findViewById(R.id.edtreceivedby)).setText("Sundar");
		// Tapping the POD image starts the camera, takePhoto supplies the picture, and sign draws
		// and saves a signature, so both POD and MobSign end up filled.
		activity.findViewById(R.id.imgviewcapturePOD).performClick();
		DeliveryReturnTest.takePhoto(activity);
		SyncFragmentTest.sign(activity);
		// The location count is taken before saving. The wait can then tell that a new ping
		// arrived, and the check reads exactly that ping at index pings: for example, with 4
		// earlier pings it reads element 4.
		int pings = server.list("locations").size();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.btnSave).performClick();
		// Both the new location and the result dialog must be present, since they can arrive in
		// either order.
		StandIn.await(() -> server.list("locations").size() > pings && ShadowAlertDialog.getLatestAlertDialog() != null);

		assertEquals("Save Successfully", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		JsonObject shipment = CourierServer.find(server.list("shipments"), "AWB", "AV2001");
		JsonObject entry = DeliveryReturnTest.lastEntry(server, "AV2001");
		// Four facts are checked in one string: the shipment status, the sheet number, who handed
		// the shipment over, and the type name found in the server's type list by the id that was
		// sent.
		assertEquals("Picked up PKR7001 Sundar Self", shipment.get("Status").getAsString() + " " + entry.get("PkrSNo").getAsString()
				+ " " + entry.get("GivenBy").getAsString() + " " + CourierServer.find(server.list("deliveryTypes"), "ID", entry.get("DelTypeId").getAsString()).get("Name").getAsString());
		assertTrue(entry.get("POD").getAsString().length() > 0 && entry.get("MobSign").getAsString().length() > 0);
		assertEquals("13.03", server.list("locations").get(pings).getAsJsonObject().get("Latitude").getAsString());
	}

	@Test
	public void failedPickupIsQueuedOffline() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Reason reason = new Reason();
		reason.setID("e1000000-0000-4000-8000-000000000001");
		reason.setName("Door locked");
		// Only failure reasons are stored, so offline the return path has a list to choose from.
		new PreferenceDRSHelper(app).InsertRTOPreference(Collections.singletonList(reason));
		PickupEntryActivity activity = open("AV2002");

		((RadioButton) activity.findViewById(R.id.rb_return)).setChecked(true);
		// In return mode the linlay8 section is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.linlay8).getVisibility());
		((Spinner) activity.findViewById(R.id.sprreceived)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.btnSave).performClick();

		Cursor queued = new SaveDRSDeliveryReturnDBManager(app).open().fetchAllValues();
		// The cursor has to be moved onto its first row before getString can read it.
		queued.moveToFirst();
		assertEquals(1, queued.getCount());
		// The one queued row holds the AWB, the sheet number in DRSNo, the type Failed and the
		// chosen reason's id.
		assertEquals("AV2002 PKR7001 Failed " + reason.getID(), queued.getString(queued.getColumnIndex("AWB")) + " " + queued.getString(queued.getColumnIndex("DRSNo"))
				+ " " + queued.getString(queued.getColumnIndex("Type")) + " " + queued.getString(queued.getColumnIndex("RTOReasonId")));
	}
}
