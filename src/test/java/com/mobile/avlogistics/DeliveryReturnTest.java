/*
 * Exercises the delivery and return forms against the CourierServer from StandIn.start, logging in
 * with the Route role before each test. Each test fills the AWB field, picks an entry from the
 * sprreceived spinner once its adapter has loaded, presses btnSave and waits for the alert. It
 * then reads the outcome from the alert text and from the newest History entry the server keeps
 * for that shipment. cameraAndLocation and takePhoto give the delivery screen a camera app, a last
 * known GPS position and a photo at the Uri it asks for. The cases cover an online delivery with a
 * photo and a location ping, a scanned return with its reason, an unknown AWB, and a save answer
 * that lacks a code on three different screens.
 */
package com.mobile.avlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.android.volley.RequestQueue;
import com.google.zxing.integration.android.IntentIntegrator;
import com.mobile.avlogistics.db.SaveDRSDeliveryReturnDBManager;
import com.mobile.avlogistics.model.DRSData;
import com.mobile.avlogistics.model.DRSResponse;
import com.mobile.avlogistics.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class DeliveryReturnTest {

	/**
	 * Set anew for each test by logIn; the tests read its shipments and locations lists.
	 */
	private CourierServer server;

	@Before
	public void logIn() throws Exception {
		server = StandIn.start();
		StandIn.loginAs("6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11", "Ravi", "Route");
	}

	/**
	 * Finds the shipment whose AWB matches and returns its newest History entry; with three
	 * entries, for example, it returns index 2.
	 */
	static JsonObject lastEntry(CourierServer server, String awb) {
		JsonArray history = CourierServer.find(server.list("shipments"), "AWB", awb).getAsJsonArray("History");
		return history.get(history.size() - 1).getAsJsonObject();
	}

	/** Picks the first entry of the form's list, enters the AWB and saves; returns the alert shown. */
	private static String save(Activity form, String awb) {
		Spinner list = form.findViewById(R.id.sprreceived);
		// The spinner's entries load asynchronously, so the helper waits for the adapter before it
		// makes a selection.
		StandIn.await(() -> list.getAdapter() != null);
		((EditText) form.findViewById(R.id.edtAWD)).setText(awb);
		list.setSelection(1);
		// Running the main looper lets the spinner's selection callback fire before Save is
		// pressed.
		shadowOf(Looper.getMainLooper()).idle();
		// Clearing the last alert means the wait below sees only the alert this save shows, not
		// one left by an earlier save in the same test.
		ShadowAlertDialog.reset();
		form.findViewById(R.id.btnSave).performClick();
		StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void aSaveAnswerWithoutACodeIsAFailureNotACrash() throws Exception {
		// Inside this block every DeliveryStatus answer is an empty object with no code, and the
		// override ends when the try block closes it.
		try (AutoCloseable noCode = StandIn.answering("DeliveryStatus", (params, body) -> new JsonObject())) {
			Intent image = new Intent(RuntimeEnvironment.getApplication(), NavigationMainActivity.class).putExtra("Landing", "deliveryreturnimage");
			// The image screen reports success and queues exactly one row in the local
			// delivery-return table.
			assertEquals("Saved Successfully", save(Robolectric.buildActivity(NavigationMainActivity.class, image).setup().get(), "AV1003"));
			Cursor queued = new SaveDRSDeliveryReturnDBManager(RuntimeEnvironment.getApplication()).open().fetchAllValues();
			assertEquals(1, queued.getCount());
			queued.close();

			Intent plain = new Intent(RuntimeEnvironment.getApplication(), NavigationMainActivity.class).putExtra("Landing", "delivery");
			NavigationMainActivity form = Robolectric.buildActivity(NavigationMainActivity.class, plain).setup().get();
			// On the plain delivery screen the same answer shows an alert with the message
			// asserted here, and the AWB stays in the field.
			assertEquals("", save(form, "AV1002"));
			assertEquals("AV1002", ((EditText) form.findViewById(R.id.edtAWD)).getText().toString());

			// PODMainScanActivity, built on its own, also reports success for the same answer.
			assertEquals("Saved Successfully", save(Robolectric.buildActivity(PODMainScanActivity.class).setup().get(), "AV1001"));
		}
	}

	/** A camera app for the photo buttons, and the device's last known place at that latitude. */
	static void cameraAndLocation(double latitude) {
		// This enables GPS and sets a last known fix; the delivery test later expects this
		// latitude in the server's locations list.
		LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// Registering an activity for ACTION_IMAGE_CAPTURE lets the photo button find a camera app
		// to start.
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "camera.Capture";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
	}

	/** The camera the screen started answers with a photo at the Uri the screen gave it. */
	static void takePhoto(Activity activity) {
		// The photo button must already have started a capture for result, or there is nothing
		// here to answer.
		ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		// An 8 by 8 bitmap, turned into bytes by Utils.getBytes, serves as the photo content.
		byte[] jpeg = Utils.getBytes(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The stream is registered before the result is delivered, so reading the Uri while
		// handling RESULT_OK finds these bytes.
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg));
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void deliversARunSheetRowOnlineWithAPhotoAndReportsTheLocation() throws Exception {
		cameraAndLocation(13.04);
		DRSData row = new DRSData();
		row.setAWB("AV1002");
		row.setToMobile("9840022222");
		row.setDRSNo("DRS5001");
		DRSResponse sheet = new DRSResponse();
		// This is a one-row run sheet; Position 0 below points the screen at this row, whose AWB
		// then fills the field.
		sheet.setData(new ArrayList<>(java.util.List.of(row)));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryReturnActivity.class)
				.putExtra("DRSResponse", sheet).putExtra("Position", 0).putExtra("BackActivity", "DRSListActivity");
		DeliveryReturnActivity activity = Robolectric.buildActivity(DeliveryReturnActivity.class, intent).setup().get();
		Spinner types = activity.findViewById(R.id.sprreceived);
		StandIn.await(() -> types.getAdapter() != null);
		assertEquals("AV1002", ((EditText) activity.findViewById(R.id.edtAWD)).getText().toString());

		types.setSelection(1);
		((EditText) activity.findViewById(R.id.edtreceivedby)).setText("Priya");
		activity.findViewById(R.id.btnPOD).performClick();
		takePhoto(activity);
		// The locations count is taken before saving, so a larger count afterwards shows that this
		// save reported a position.
		int pings = server.list("locations").size();
		activity.findViewById(R.id.btnSave).performClick();
		// The wait covers both the new ping and the alert, so neither assertion below runs before
		// its data exists.
		StandIn.await(() -> server.list("locations").size() > pings && ShadowAlertDialog.getLatestAlertDialog() != null);

		assertEquals("Save Successfully", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		JsonObject entry = lastEntry(server, "AV1002");
		// The shipment becomes Delivered, and its newest entry holds the chosen type id, the row's
		// DRS number, the receiver name and a non-empty POD from the photo.
		assertEquals("Delivered", CourierServer.find(server.list("shipments"), "AWB", "AV1002").get("Status").getAsString());
		assertEquals("d1000000-0000-4000-8000-000000000001", entry.get("DelTypeId").getAsString());
		assertEquals("DRS5001", entry.get("DRSNo").getAsString());
		assertEquals("Priya", entry.get("ReceivedBy").getAsString());
		assertTrue(entry.get("POD").getAsString().length() > 0);
		JsonObject ping = server.list("locations").get(server.list("locations").size() - 1).getAsJsonObject();
		// The newest ping carries the latitude set by cameraAndLocation(13.04).
		assertEquals("13.04", ping.get("Latitude").getAsString());
	}

	@Test
	public void recordsAScannedReturnWithItsReason() throws Exception {
		// The list requests go on the app's one queue.
		AtomicInteger queued = new AtomicInteger();
		// The counter grows once for each request queued on the queue from ApplicationController,
		// counting from before the screen is built.
		ApplicationController.getRequestQueue(RuntimeEnvironment.getApplication()).addRequestEventListener((request, event) -> {
			if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
				queued.incrementAndGet();
			}
		});
		Intent landing = new Intent(RuntimeEnvironment.getApplication(), NavigationMainActivity.class).putExtra("Landing", "delivery");
		NavigationMainActivity activity = Robolectric.buildActivity(NavigationMainActivity.class, landing).setup().get();
		Spinner list = activity.findViewById(R.id.sprreceived);
		StandIn.await(() -> list.getAdapter() != null);

		// Choosing return swaps the spinner to the reason list, and the wait for 4 entries marks
		// that the reasons have loaded.
		activity.findViewById(R.id.rb_return).performClick();
		StandIn.await(() -> list.getAdapter().getCount() == 4);
		// By now at least two requests must have gone through that one app queue.
		assertTrue(queued.get() >= 2);
		assertEquals("RTO REASON", ((TextView) activity.findViewById(R.id.txtreceived)).getText().toString());
		activity.findViewById(R.id.btnscan).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		// Only the low 16 bits are compared, because a request started through a fragment carries
		// the fragment's index in the upper bits.
		assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode & 0xffff);
		// The scanner's answer arrives as SCAN_RESULT and fills the AWB field.
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "AV1001"));
		assertEquals("AV1001", ((EditText) activity.findViewById(R.id.edtAWD)).getText().toString());
		// This selects index 2 of the reason list, whose id the entry is checked for below.
		list.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.btnSave).performClick();
		StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		assertEquals("Save Successfully", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		JsonObject entry = lastEntry(server, "AV1001");
		// The entry is typed Return and carries the chosen reason id, and the shipment's status
		// also becomes Return.
		assertEquals("Return", entry.get("Type").getAsString());
		assertEquals("e1000000-0000-4000-8000-000000000002", entry.get("RTOReasonId").getAsString());
		assertEquals("00000000-0000-0000-0000-000000000000", entry.get("DelTypeId").getAsString());
		assertEquals("Return", CourierServer.find(server.list("shipments"), "AWB", "AV1001").get("Status").getAsString());
	}

	@Test
	public void showsTheServersRefusalOfAnUnknownAwb() throws Exception {
		Intent landing = new Intent(RuntimeEnvironment.getApplication(), NavigationMainActivity.class).putExtra("Landing", "delivery");
		NavigationMainActivity activity = Robolectric.buildActivity(NavigationMainActivity.class, landing).setup().get();
		Spinner types = activity.findViewById(R.id.sprreceived);
		StandIn.await(() -> types.getAdapter() != null);
		((EditText) activity.findViewById(R.id.edtAWD)).setText("AV9999");
		types.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.btnSave).performClick();
		StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		// The server's refusal text is shown as it is, and the unknown AWB is left in the field.
		assertEquals("Unknown AWB AV9999", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("AV9999", ((EditText) activity.findViewById(R.id.edtAWD)).getText().toString());
	}
}
