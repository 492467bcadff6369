/*
 * Tests the in-scan tabs of InScanActivity, reached from NavigationMainActivity's inscan landing
 * with the Hub role, against the CourierServer that StandIn.start sets up. tab builds both
 * activities and keeps the InScanActivity controller in inScan, page picks a tab fragment by
 * class, and lastEvent reads the shipment History on the server. dialogMessage waits for each new
 * alert, and dispatchers counts Volley NetworkDispatcher threads so a repeat send can be checked
 * not to start another queue. The out-scan tests reuse these static helpers, and freshStandIn
 * stops the server after each test.
 */
package com.mobile.avlogistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.NetworkDispatcher;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.mobile.avlogistics.fragment.InScanBulkTabFragment;
import com.mobile.avlogistics.fragment.InScanByManifestTabFragment;
import com.mobile.avlogistics.fragment.InScanSingleTabFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class InScanActivityTest {

	/**
	 * Static so a test can recreate the host and then look up the new fragment; each call to tab
	 * replaces it.
	 */
	static ActivityController<InScanActivity> inScan;

	/** The in-scan tab of that class, opened from the landing tile as the app does (host kept in inScan). */
	static <T extends Fragment> T tab(Class<T> type) throws Exception {
		StandIn.start();
		StandIn.loginAs("8a3e5c7b-2f6d-4b1a-8c99-3d7f9a1b2c22", "Meena", "Hub");
		NavigationMainActivity host = Robolectric.buildActivity(NavigationMainActivity.class,
				new Intent().putExtra("Landing", "inscan")).setup().get();
		// The landing host starts InScanActivity, and this builds it from that started intent.
		inScan = Robolectric.buildActivity(InScanActivity.class, shadowOf(host).getNextStartedActivity()).setup();
		return page(inScan.get().getSupportFragmentManager(), type);
	}

	/** The pager's page of that class. */
	static <T extends Fragment> T page(FragmentManager pages, Class<T> type) {
		// Returns the first fragment of that class among the manager's fragments, or null when
		// none is present.
		for (Fragment f : pages.getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	/** The last hub event recorded for that AWB by the stand-in. */
	static JsonObject lastEvent(String awb) {
		// Newest History entry of the shipment with that AWB; with five events, for example, it is
		// index 4.
		JsonArray history = CourierServer.find(StandIn.server.list("shipments"), "AWB", awb).getAsJsonArray("History");
		return history.get(history.size() - 1).getAsJsonObject();
	}

	/**
	 * The last alert already read; because it is static, it carries over between calls.
	 */
	private static android.app.AlertDialog seen;

	/** The message of the next alert shown. */
	static String dialogMessage() {
		// Waiting for an alert that differs from the one last read lets two saves in a row each
		// yield their own message.
		StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != seen);
		seen = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(seen).getMessage().toString();
	}

	/** The live dispatcher threads of Volley's request queues. */
	static long dispatchers() {
		// Each started Volley queue adds NetworkDispatcher threads, so an unchanged count across
		// two sends means the second send started no new queue.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	/** A test that changed an answer of the stand-in leaves a fresh one to the next. */
	@After
	public void freshStandIn() {
		// Skipped when a test never started the server; nulling the field after stop leaves no
		// stopped server behind for the next test.
		if (StandIn.server != null) {
			StandIn.server.stop();
			StandIn.server = null;
		}
	}

	@Test
	public void scannedAwbIsInScannedAtOnce() throws Exception {
		InScanSingleTabFragment single = tab(InScanSingleTabFragment.class);
		((EditText) single.getView().findViewById(R.id.edtmanifestno)).setText("MF9001");
		single.getView().findViewById(R.id.btnAWDscan).performClick();
		// The scan result is handed straight to the fragment with the scanner's request code, and
		// no Save press follows, so the save comes from the scan itself.
		single.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "AV1003"));

		assertEquals("Save Successfully", dialogMessage());
		// The event lands on AV1003 and carries the manifest typed before the scan.
		assertEquals("InScan", lastEvent("AV1003").get("Event").getAsString());
		assertEquals("MF9001", lastEvent("AV1003").get("Manifest").getAsString());
	}

	@Test
	public void batchIsSentOnceAndUnknownAwbRefused() throws Exception {
		InScanBulkTabFragment bulk = tab(InScanBulkTabFragment.class);
		View v = bulk.getView();
		EditText awb = v.findViewById(R.id.edtAWDscan);
		((EditText) v.findViewById(R.id.edtmanifestno)).setText("MF9001");
		awb.setText("AV1001");
		v.findViewById(R.id.imgaddawb).performClick();
		awb.setText("AV1002");
		v.findViewById(R.id.imgaddawb).performClick();
		// Two AWBs are queued with imgaddawb and then sent with one Save.
		v.findViewById(R.id.btnSave).performClick();

		assertEquals("Save Successfully", dialogMessage());
		assertEquals("InScan", lastEvent("AV1001").get("Event").getAsString());
		assertEquals("InScan", lastEvent("AV1002").get("Event").getAsString());
		// The list is emptied after the success, so a second Save finds nothing and only shows a
		// toast.
		v.findViewById(R.id.btnSave).performClick();
		assertEquals("No AWB  Records", ShadowToast.getTextOfLatestToast());

		awb.setText("ZZ404");
		v.findViewById(R.id.imgaddawb).performClick();
		v.findViewById(R.id.btnSave).performClick();
		// An unknown AWB in a fresh batch gets the server's refusal as an alert.
		assertEquals("Unknown AWB ZZ404", dialogMessage());
	}

	@Test
	public void wholeManifestIsInScanned() throws Exception {
		InScanByManifestTabFragment byManifest = tab(InScanByManifestTabFragment.class);
		((EditText) byManifest.getView().findViewById(R.id.edtmanifestno)).setText("MF9001");
		byManifest.getView().findViewById(R.id.btnSave).performClick();

		assertEquals("Save Successfully", dialogMessage());
		// One Save on the manifest gives the InScan event to AV3001 and AV3002 alike.
		assertEquals("MF9001", lastEvent("AV3001").get("Manifest").getAsString());
		assertEquals("InScan", lastEvent("AV3002").get("Event").getAsString());
	}

	@Test
	public void byManifestAnswerWithoutCodeIsAFailureAndSendsShareOneQueue() throws Exception {
		InScanByManifestTabFragment byManifest = tab(InScanByManifestTabFragment.class);
		// Set after tab has started the server; from here the answer holds no code.
		StandIn.server.on("InScanByManifeast", (params, body) -> new JsonObject());
		((EditText) byManifest.getView().findViewById(R.id.edtmanifestno)).setText("MF9001");
		byManifest.getView().findViewById(R.id.btnSave).performClick();

		// The answer without a code still ends in an alert, whose message is asserted here, and
		// the manifest number is left in the field.
		assertEquals("", dialogMessage());
		assertEquals("MF9001", ((EditText) byManifest.getView().findViewById(R.id.edtmanifestno)).getText().toString());
		long threads = dispatchers();
		byManifest.getView().findViewById(R.id.btnSave).performClick();
		assertEquals("", dialogMessage());
		assertEquals(threads, dispatchers());
	}

	@Test
	public void singleSendsShareOneQueue() throws Exception {
		View v = tab(InScanSingleTabFragment.class).getView();
		((EditText) v.findViewById(R.id.edtAWDscan)).setText("AV1001");
		v.findViewById(R.id.btnSave).performClick();
		assertEquals("Save Successfully", dialogMessage());
		// Counted after the first send has finished, so the comparison covers only threads a
		// second send might add.
		long threads = dispatchers();
		((EditText) v.findViewById(R.id.edtAWDscan)).setText("AV1002");
		v.findViewById(R.id.btnSave).performClick();
		assertEquals("Save Successfully", dialogMessage());
		assertEquals(threads, dispatchers());
	}

	@Test
	public void manifestScannedWhileTheHostIsRecreatedFillsTheField() throws Exception {
		tab(InScanSingleTabFragment.class).getView().findViewById(R.id.btnmanifestscan).performClick();
		// Recreating the host after the scan has started replaces the fragment, so the result goes
		// to the new instance found below.
		inScan.recreate();
		InScanSingleTabFragment single = page(inScan.get().getSupportFragmentManager(), InScanSingleTabFragment.class);
		single.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "MF9001"));

		// The new instance's manifest field is filled with the scanned value.
		assertEquals("MF9001", ((EditText) single.getView().findViewById(R.id.edtmanifestno)).getText().toString());
	}
}
