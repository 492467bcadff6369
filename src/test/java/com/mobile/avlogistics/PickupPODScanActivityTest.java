package com.mobile.avlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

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

	@Test
	public void scannedPickupIsRecordedWithItsPicture() throws Exception {
		CourierServer server = StandIn.start();
		StandIn.loginAs("6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11", "Ravi", "Route");
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scan.jpg");
		Files.write(picture.toPath(), Utils.getBytes(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		PickupPODScanActivity scan = Robolectric.buildActivity(PickupPODScanActivity.class).setup().get();
		shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "AV2002").putExtra("SCAN_RESULT_IMAGE_PATH", picture.getPath()));
		NavigationMainActivity host = Robolectric.buildActivity(NavigationMainActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
		Spinner collectedFrom = host.findViewById(R.id.sprreceived);
		EditText awb = host.findViewById(R.id.edtAWD);
		StandIn.await(() -> collectedFrom.getAdapter() != null && awb.length() > 0);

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
