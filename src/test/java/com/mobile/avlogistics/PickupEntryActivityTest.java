package com.mobile.avlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mobile.avlogistics.db.PreferenceDRSHelper;
import com.mobile.avlogistics.db.SaveDRSDeliveryReturnDBManager;
import com.mobile.avlogistics.model.DelivaryTypes;
import com.mobile.avlogistics.model.Reason;
import com.mobile.avlogistics.service.CourierFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import java.util.Collections;

import stubs.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class PickupEntryActivityTest {

	/** The entry screen as the pickup list's row tap opens it, on that AWB of pickup sheet PKR7001. */
	private PickupEntryActivity open(String awb) {
		StandIn.loginAs("6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11", "Ravi", "Route");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickupEntryActivity.class)
				.putExtra("PICKUPResponse", CourierFactory.getDRS().executePickupResponse(
						"{code:'200',Data:[{AWB:'" + awb + "',PkrNo:'PKR7001',ToMobile:'9840044444'}]}"))
				.putExtra("Position", 0).putExtra("BackActivity", "DRSPickupListActivity");
		return Robolectric.buildActivity(PickupEntryActivity.class, intent).setup().get();
	}

	@Test
	public void pickupIsRecordedOnline() throws Exception {
		CourierServer server = StandIn.start();
		Context app = RuntimeEnvironment.getApplication();
		LocationManager locations = app.getSystemService(LocationManager.class);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(13.03);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "camera.Capture";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		PickupEntryActivity activity = open("AV2001");
		Spinner collectedFrom = activity.findViewById(R.id.sprreceived);
		StandIn.await(() -> collectedFrom.getAdapter() != null);

		collectedFrom.setSelection(1);
		((EditText) activity.findViewById(R.id.edtreceivedby)).setText("Sundar");
		activity.findViewById(R.id.imgviewcapturePOD).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
				() -> new ByteArrayInputStream(jpeg.toByteArray()));
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
		activity.findViewById(R.id.imgviewsignature).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog pad = ShadowDialog.getLatestDialog();
		long t = SystemClock.uptimeMillis();
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			t += 20;
			pad.findViewById(R.id.signaturePad).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10 + t % 97, 20 + t % 53, 0));
		}
		pad.findViewById(R.id.saveButton).performClick();
		int pings = server.list("locations").size();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.btnSave).performClick();
		StandIn.await(() -> server.list("locations").size() > pings && ShadowAlertDialog.getLatestAlertDialog() != null);

		assertEquals("Save Successfully", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		JsonObject shipment = CourierServer.find(server.list("shipments"), "AWB", "AV2001");
		JsonArray history = shipment.getAsJsonArray("History");
		JsonObject entry = history.get(history.size() - 1).getAsJsonObject();
		assertEquals("Picked up PKR7001 Sundar Self", shipment.get("Status").getAsString() + " " + entry.get("PkrSNo").getAsString()
				+ " " + entry.get("GivenBy").getAsString() + " " + CourierServer.find(server.list("deliveryTypes"), "ID", entry.get("DelTypeId").getAsString()).get("Name").getAsString());
		assertTrue(entry.get("POD").getAsString().length() > 0 && entry.get("MobSign").getAsString().length() > 0);
		assertEquals("13.03", server.list("locations").get(pings).getAsJsonObject().get("Latitude").getAsString());
	}

	@Test
	public void failedPickupIsQueuedOffline() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DelivaryTypes type = new DelivaryTypes();
		type.setID("d1000000-0000-4000-8000-000000000001");
		type.setName("Self");
		Reason reason = new Reason();
		reason.setID("e1000000-0000-4000-8000-000000000001");
		reason.setName("Door locked");
		reason.setCode("DL");
		new PreferenceDRSHelper(app).InsertDeliveryPreference(Collections.singletonList(type));
		new PreferenceDRSHelper(app).InsertRTOPreference(Collections.singletonList(reason));
		PickupEntryActivity activity = open("AV2002");

		((RadioButton) activity.findViewById(R.id.rb_return)).setChecked(true);
		assertEquals(View.GONE, activity.findViewById(R.id.linlay8).getVisibility());
		((Spinner) activity.findViewById(R.id.sprreceived)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.btnSave).performClick();

		Cursor queued = new SaveDRSDeliveryReturnDBManager(app).open().fetchAllValues();
		queued.moveToFirst();
		assertEquals(1, queued.getCount());
		assertEquals("AV2002 PKR7001 Failed " + reason.getID(), queued.getString(queued.getColumnIndex("AWB")) + " " + queued.getString(queued.getColumnIndex("DRSNo"))
				+ " " + queued.getString(queued.getColumnIndex("Type")) + " " + queued.getString(queued.getColumnIndex("RTOReasonId")));
	}
}
