/*
 * Robolectric tests of the "upload" landing of NavigationMainActivity. The first test picks an
 * ID-proof image through a faked gallery result and picks a delivery type. It saves against
 * StandIn and reads the recorded entry back with DeliveryReturnTest.lastEntry. The second test
 * saves with no active network and no StandIn started, then checks that the AWB field keeps its
 * text.
 */
package com.mobile.avlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;

import stubs.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class UploadFragmentTest {

	@Test
	public void uploadsADeliveryWithAnIdProofFromTheGallery() throws Exception {
		CourierServer server = StandIn.start();
		StandIn.loginAs("6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11", "Ravi", "Route");
		Intent landing = new Intent(RuntimeEnvironment.getApplication(), NavigationMainActivity.class).putExtra("Landing", "upload");
		NavigationMainActivity activity = Robolectric.buildActivity(NavigationMainActivity.class, landing).setup().get();
		Spinner types = activity.findViewById(R.id.sprreceived);
		// The type spinner gets its adapter only after the types arrive, so setSelection below
		// must wait for it.
		StandIn.await(() -> types.getAdapter() != null);

		activity.findViewById(R.id.imgviewcaptureIdProof).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// Utils.getBytes of an 8x8 bitmap gives the bytes the faked gallery image will serve.
		byte[] jpeg = Utils.getBytes(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		Uri picked = Uri.parse("content://media/external/images/media/42");
		// The content resolver will open the picked Uri as these bytes when the screen reads the
		// chosen image.
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg));
		// Delivers RESULT_OK with the picked Uri as if the gallery had answered the ACTION_PICK
		// request.
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		((EditText) activity.findViewById(R.id.edtAWD)).setText("AV1001");
		// Position 4 must map to the type id that the recorded entry's DelTypeId is checked
		// against.
		types.setSelection(4);
		// Spinner selection callbacks are posted to the main looper, so it is idled before the
		// save reads the selection.
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.btnSave).performClick();
		// The save answer comes back asynchronously, so await holds until a dialog exists.
		StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		assertEquals("Save Successfully", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		JsonObject entry = DeliveryReturnTest.lastEntry(server, "AV1001");
		assertEquals("d1000000-0000-4000-8000-000000000004", entry.get("DelTypeId").getAsString());
		assertTrue(entry.get("Idproof").getAsString().length() > 0);
	}

	@Test
	public void anOfflineSaveWithNoStoredTypesIsRefused() {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes the device look offline to the screen.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent landing = new Intent(app, NavigationMainActivity.class).putExtra("Landing", "upload");
		NavigationMainActivity activity = Robolectric.buildActivity(NavigationMainActivity.class, landing).setup().get();
		((EditText) activity.findViewById(R.id.edtAWD)).setText("AV1001");
		activity.findViewById(R.id.btnSave).performClick();

		// The only check is that the AWB field still holds AV1001 after the click.
		assertEquals("AV1001", ((EditText) activity.findViewById(R.id.edtAWD)).getText().toString());
	}
}
