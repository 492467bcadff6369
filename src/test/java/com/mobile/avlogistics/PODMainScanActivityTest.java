/*
 * Robolectric tests of PODMainScanActivity, the form that pairs an AWB with a proof-of-delivery
 * picture. The first test runs the whole path. The empty form's scan button opens PODScanActivity,
 * which launches the zxing CaptureActivity. Its result, an AWB plus an image path, comes back into
 * a new form, where a type is chosen and Save posts to the CourierServer. The offline tests clear
 * the active network and store the delivery-type and return-reason lists directly through
 * PreferenceDRSHelper.
 */
package com.mobile.avlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.mobile.avlogistics.db.PreferenceDRSHelper;
import com.mobile.avlogistics.model.DelivaryTypes;
import com.mobile.avlogistics.model.Reason;
import com.mobile.avlogistics.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import stubs.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class PODMainScanActivityTest {

	@Test
	public void scannedAwbAndItsPictureAreSavedAsTheProofOfDelivery() throws Exception {
		// StandIn.start() creates the server only on its first call and returns that same server
		// afterwards.
		CourierServer server = StandIn.start();
		// Writes the login preferences before any activity is built, so they are present when the
		// form starts.
		StandIn.loginAs("6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11", "Ravi", "Route");
		PODMainScanActivity empty = Robolectric.buildActivity(PODMainScanActivity.class).setup().get();
		// The type spinner gets its adapter only after the server's answer has been handled on the
		// main looper. await idles that looper until then, for ten seconds at most.
		StandIn.await(() -> ((Spinner) empty.findViewById(R.id.sprreceived)).getAdapter() != null);
		empty.findViewById(R.id.btnscan).performClick();

		// The intent the scan button started is replayed into a real PODScanActivity, which starts
		// CaptureActivity for a result during setup.
		PODScanActivity scanner = Robolectric.buildActivity(PODScanActivity.class, shadowOf(empty).getNextStartedActivity()).setup().get();
		ShadowActivity.IntentForResult scan = shadowOf(scanner).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// An 8x8 bitmap encoded by Utils.getBytes is written to a temp file, so the image path in
		// the scan result points at real, readable bytes.
		File picture = File.createTempFile("scan", ".jpg");
		Files.write(picture.toPath(), Utils.getBytes(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// Answering with RESULT_OK, SCAN_RESULT and SCAN_RESULT_IMAGE_PATH makes PODScanActivity
		// start the form again, this time carrying the AWB.
		shadowOf(scanner).receiveResult(scan.intent, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "AV1002").putExtra("SCAN_RESULT_IMAGE_PATH", picture.getPath()));

		PODMainScanActivity form = Robolectric.buildActivity(PODMainScanActivity.class, shadowOf(scanner).getNextStartedActivity()).setup().get();
		Spinner types = form.findViewById(R.id.sprreceived);
		StandIn.await(() -> types.getAdapter() != null);
		assertEquals("AV1002", ((EditText) form.findViewById(R.id.edtAWD)).getText().toString());
		// Index 3 is expected to send the type id asserted below. Idling the looper lets the
		// spinner's selection listener run before Save is clicked.
		types.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		form.findViewById(R.id.btnSave).performClick();
		StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		assertEquals("Save Successfully", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// DeliveryReturnTest.lastEntry reads back, from the server, the newest entry recorded for
		// AV1002.
		JsonObject entry = DeliveryReturnTest.lastEntry(server, "AV1002");
		assertEquals("d1000000-0000-4000-8000-000000000003", entry.get("DelTypeId").getAsString());
		// A non-empty POD field shows the picture was sent with the entry.
		assertTrue(entry.get("POD").getAsString().length() > 0);
	}

	@Test
	public void anOfflineScanKeepsItsAwbAndPicture() {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network the activity takes its offline path.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DelivaryTypes type = new DelivaryTypes();
		type.setID("d1000000-0000-4000-8000-000000000003");
		type.setName("Self");
		// Offline, the only type list the form can show is the one stored here.
		new PreferenceDRSHelper(app).InsertDeliveryPreference(Collections.singletonList(type));
		// PODScanNum and PODScanImage carry the scan into the form; here the image arrives as
		// encoded bytes rather than as a file path.
		Intent scanned = new Intent(app, PODMainScanActivity.class).putExtra("PODScanNum", "AV1002")
				.putExtra("PODScanImage", Utils.getBytes(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

		PODMainScanActivity form = Robolectric.buildActivity(PODMainScanActivity.class, scanned).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("AV1002", ((EditText) form.findViewById(R.id.edtAWD)).getText().toString());
		// A width of 8 shows the bytes were decoded into the bitmap the form displays.
		BitmapDrawable pod = (BitmapDrawable) ((ImageView) form.findViewById(R.id.imgviewcapturePOD)).getDrawable();
		assertEquals(8, pod.getBitmap().getWidth());
	}

	@Test
	public void anOfflineFormRefusesAnEmptySaveScansReturnsInPlaceAndResetsADeliveryInANewForm() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PODMainScanActivity form = Robolectric.buildActivity(PODMainScanActivity.class).setup().get();
		((EditText) form.findViewById(R.id.edtAWD)).setText("AV1001");
		// No type list is stored yet, so this save is refused and the typed AWB stays in the
		// field.
		form.findViewById(R.id.btnSave).performClick();
		assertEquals("AV1001", ((EditText) form.findViewById(R.id.edtAWD)).getText().toString());

		DelivaryTypes type = new DelivaryTypes();
		type.setID("d1000000-0000-4000-8000-000000000001");
		type.setName("Self");
		// The type and the reason are stored only after the refused save, so the steps below have
		// a list to work with.
		new PreferenceDRSHelper(app).InsertDeliveryPreference(Collections.singletonList(type));
		Reason reason = new Reason();
		reason.setID("e1000000-0000-4000-8000-000000000001");
		reason.setName("Door locked");
		new PreferenceDRSHelper(app).InsertRTOPreference(Collections.singletonList(reason));
		// In return mode the scan button starts CaptureActivity for a result from this same form
		// instead of leaving it.
		form.findViewById(R.id.rb_return).performClick();
		form.findViewById(R.id.btnscan).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(form).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// The first reset leaves the activity running.
		form.findViewById(R.id.btnReset).performClick();
		assertFalse(form.isFinishing());

		// A second reset finishes the activity and starts a new PODMainScanActivity.
		form.findViewById(R.id.btnReset).performClick();
		assertTrue(form.isFinishing());
		assertEquals(PODMainScanActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
	}
}
