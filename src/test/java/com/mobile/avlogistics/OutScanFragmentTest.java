/*
 * Tests the out-scan tabs shown in NavigationMainActivity's content_frame with the Hub role,
 * against the CourierServer from StandIn.start. tab builds the host from an intent, keeps its
 * controller in host, and finds the tab among the content fragment's child fragments; inManifest
 * checks the server's manifests list. The tests cover creating a manifest and out-scanning onto
 * it, batch sends on a given manifest, a save answer without a code, a failure that arrives after
 * the host is destroyed, and an AWB added while a batch is in flight. Alerts, events and thread
 * counts come from InScanActivityTest's static helpers.
 */
package com.mobile.avlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mobile.avlogistics.fragment.OutScanBulkTabFragment;
import com.mobile.avlogistics.fragment.OutScanSingleTabFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import stubs.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class OutScanFragmentTest {

	static ActivityController<NavigationMainActivity> host;

	/** The out-scan tab of that class, in the host the intent starts (kept in host). */
	static <T extends Fragment> T tab(Intent intent, Class<T> type) throws Exception {
		StandIn.start();
		StandIn.loginAs("8a3e5c7b-2f6d-4b1a-8c99-3d7f9a1b2c22", "Meena", "Hub");
		host = Robolectric.buildActivity(NavigationMainActivity.class, intent).setup();
		Fragment outScan = host.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The tabs are children of the content fragment, so they are looked up in its child
		// fragment manager.
		return InScanActivityTest.page(outScan.getChildFragmentManager(), type);
	}

	static boolean inManifest(String manifestNo, String awb) {
		// True when the manifest with that number lists the AWB as a JSON string in its AWBs
		// array.
		return CourierServer.find(StandIn.server.list("manifests"), "ManifestNo", manifestNo)
				.getAsJsonArray("AWBs").contains(new JsonPrimitive(awb));
	}

	@After
	public void freshStandIn() {
		// Reuses the in-scan cleanup, so the server that tab started is stopped after each test.
		new InScanActivityTest().freshStandIn();
	}

	@Test
	public void awbIsOutScannedOnANewManifest() throws Exception {
		OutScanSingleTabFragment single = tab(new Intent().putExtra("Landing", "outscan"), OutScanSingleTabFragment.class);
		single.getView().findViewById(R.id.btncreatemanifest).performClick();
		// btncreatemanifest starts CreateManifestActivity, and this builds it from that started
		// intent.
		CreateManifestActivity create = Robolectric.buildActivity(CreateManifestActivity.class,
				shadowOf(single.getActivity()).getNextStartedActivity()).setup().get();
		Spinner hubs = create.findViewById(R.id.sprHub);
		StandIn.await(() -> hubs.getAdapter() != null);
		hubs.setSelection(1);
		create.findViewById(R.id.btncreatemanifest).performClick();
		// Finishing shows that the manifest was created and the next screen was started.
		StandIn.await(() -> create.isFinishing());

		// The intent CreateManifestActivity started reopens the out-scan tab with the new manifest
		// number, beginning with MF, already in the field.
		single = tab(shadowOf(create).getNextStartedActivity(), OutScanSingleTabFragment.class);
		String manifestNo = ((EditText) single.getView().findViewById(R.id.edtmanifestno)).getText().toString();
		assertTrue(manifestNo.startsWith("MF"));
		((EditText) single.getView().findViewById(R.id.edtAWDscan)).setText("AV1002");
		single.getView().findViewById(R.id.btnSave).performClick();

		assertEquals("Save Successfully", InScanActivityTest.dialogMessage());
		assertTrue(inManifest(manifestNo, "AV1002"));
		assertEquals("OutScan", InScanActivityTest.lastEvent("AV1002").get("Event").getAsString());
	}

	@Test
	public void batchIsOutScannedOnceOnItsManifest() throws Exception {
		// Position 2 together with a ManifestNo opens the bulk tab on MF9002.
		OutScanBulkTabFragment bulk = tab(new Intent().putExtra("Landing", "outscan")
				.putExtra("Position", "2").putExtra("ManifestNo", "MF9002"), OutScanBulkTabFragment.class);
		View v = bulk.getView();
		EditText awb = v.findViewById(R.id.edtAWDscan);
		awb.setText("AV2001");
		v.findViewById(R.id.imgaddawb).performClick();
		awb.setText("AV2002");
		v.findViewById(R.id.imgaddawb).performClick();
		v.findViewById(R.id.btnSave).performClick();
		StandIn.await(() -> ShadowToast.getTextOfLatestToast().startsWith("Save"));

		// The toast gives the count and the manifest, here 2 AWBs on MF9002.
		assertEquals("Save Successfully -2 AWB on MF9002", ShadowToast.getTextOfLatestToast());
		assertTrue(inManifest("MF9002", "AV2001") && inManifest("MF9002", "AV2002"));
		// Sent AWBs are cleared on success, so a second Save only shows a toast.
		v.findViewById(R.id.btnSave).performClick();
		assertEquals("No AWB  Records", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void singleAnswerWithoutCodeIsAFailureAndSendsShareOneQueue() throws Exception {
		OutScanSingleTabFragment single = tab(new Intent().putExtra("Landing", "outscan"), OutScanSingleTabFragment.class);
		// Set after tab has started the server; every OutScan answer is now an object with no
		// code.
		StandIn.server.on("OutScan", (params, body) -> new JsonObject());
		((EditText) single.getView().findViewById(R.id.edtmanifestno)).setText("MF9002");
		((EditText) single.getView().findViewById(R.id.edtAWDscan)).setText("AV1002");
		single.getView().findViewById(R.id.btnSave).performClick();

		assertEquals("", InScanActivityTest.dialogMessage());
		// After the failure the AWB stays in the field.
		assertEquals("AV1002", ((EditText) single.getView().findViewById(R.id.edtAWDscan)).getText().toString());
		long threads = InScanActivityTest.dispatchers();
		single.getView().findViewById(R.id.btnSave).performClick();
		assertEquals("", InScanActivityTest.dialogMessage());
		assertEquals(threads, InScanActivityTest.dispatchers());
	}

	@Test
	public void singleFailureArrivingAfterTheScreenIsGoneIsDropped() throws Exception {
		OutScanSingleTabFragment single = tab(new Intent().putExtra("Landing", "outscan"), OutScanSingleTabFragment.class);
		// Each OutScan answer is now a plain string rather than an object, and the listener below
		// fires once the request finishes.
		StandIn.server.on("OutScan", (params, body) -> "busy");
		AtomicBoolean answered = new AtomicBoolean();
		ApplicationController.getRequestQueue(single.getActivity()).addRequestFinishedListener(request -> answered.set(true));
		((EditText) single.getView().findViewById(R.id.edtAWDscan)).setText("AV1002");
		single.getView().findViewById(R.id.btnSave).performClick();
		// The host is torn down right after the send, before the answer is handled.
		host.pause().stop().destroy();

		StandIn.await(answered::get);
		// Passing means the answer reached the queue after the fragment was detached, without the
		// test crashing.
		assertTrue(answered.get() && !single.isAdded());
	}

	@Test
	public void awbAddedWhileABatchIsOutIsKeptForTheNext() throws Exception {
		OutScanBulkTabFragment bulk = tab(new Intent().putExtra("Landing", "outscan")
				.putExtra("Position", "2").putExtra("ManifestNo", "MF9002"), OutScanBulkTabFragment.class);
		View v = bulk.getView();
		EditText awb = v.findViewById(R.id.edtAWDscan);
		awb.setText("AV2001");
		v.findViewById(R.id.imgaddawb).performClick();
		// This Save sends AV2001, and AV2002 is added while that request is still out.
		v.findViewById(R.id.btnSave).performClick();
		awb.setText("AV2002");
		v.findViewById(R.id.imgaddawb).performClick();
		StandIn.await(() -> ShadowToast.getTextOfLatestToast().startsWith("Save"));
		// The threads are counted after the first batch is done.
		long threads = InScanActivityTest.dispatchers();

		v.findViewById(R.id.btnSave).performClick();
		StandIn.await(() -> inManifest("MF9002", "AV2002"));
		// The manifest holds exactly AV2001 then AV2002, so the first AWB was not sent twice and
		// the one added mid-flight was not lost.
		assertEquals("[\"AV2001\",\"AV2002\"]", CourierServer.find(StandIn.server.list("manifests"), "ManifestNo", "MF9002").get("AWBs").toString());
		assertEquals(threads, InScanActivityTest.dispatchers());
	}
}
