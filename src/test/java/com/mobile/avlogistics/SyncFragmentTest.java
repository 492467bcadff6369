/*
 * Robolectric tests of the offline queue and of the sync screen NavigationMainActivity shows for
 * Landing sync. queueOffline fills the signed-delivery form while online, drops the network, signs
 * and saves so the entry is stored locally, and then restores the network. Tapping Sync uploads
 * the queued entries, and the BulkDeliveryStatus endpoint answers them. syncAnswered writes one
 * queued entry directly through PreferenceDRSHelper and lets a test pick the upload answer and
 * whether the fragment is removed before that answer arrives.
 */
package com.mobile.avlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mobile.avlogistics.db.PreferenceDRSHelper;
import com.mobile.avlogistics.model.SaveDRSRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class SyncFragmentTest {

	private static NavigationMainActivity open(String landing) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationMainActivity.class).putExtra("Landing", landing);
		return Robolectric.buildActivity(NavigationMainActivity.class, intent).setup().get();
	}

	/**
	 * Opens the signed-delivery form online, loses the network, signs and saves: the entry is queued.
	 * The form asks for its type list twice; the choice is made once both answers have bound it.
	 */
	private static void queueOffline(String awb, int type) {
		AtomicInteger answers = new AtomicInteger();
		// Finished Volley requests on the app's queue are counted to tell when the form's answers
		// have arrived. Each call adds its own listener with a fresh counter that starts at zero.
		ApplicationController.getRequestQueue(RuntimeEnvironment.getApplication()).addRequestFinishedListener(request -> answers.incrementAndGet());
		NavigationMainActivity form = open("deliveryreturnimage");
		Spinner types = form.findViewById(R.id.sprreceived);
		StandIn.await(() -> answers.get() >= 2);
		ConnectivityManager network = form.getSystemService(ConnectivityManager.class);
		// The online NetworkInfo is kept so it can be restored after saving, leaving the next form
		// and the sync screen online.
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		((EditText) form.findViewById(R.id.edtAWD)).setText(awb);
		// The type is selected only after the network is gone, so the save takes the offline path.
		types.setSelection(type);
		sign(form);
		form.findViewById(R.id.btnSave).performClick();
		shadowOf(network).setActiveNetworkInfo(online);
	}

	/** Draws on the signature pad the form opens and saves the signature. */
	static void sign(Activity form) {
		form.findViewById(R.id.imgviewsignature).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog pad = ShadowDialog.getLatestDialog();
		// Event times start at the current uptime and step by 20 ms, and the coordinates come from
		// t. For example, t=1020 gives x=10+1020%97=60 and y=20+1020%53=33.
		long t = SystemClock.uptimeMillis();
		// Down, move and up make one stroke through three points.
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			t += 20;
			pad.findViewById(R.id.signaturePad).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10 + t % 97, 20 + t % 53, 0));
		}
		pad.findViewById(R.id.saveButton).performClick();
	}

	@Test
	public void queuesSignedDeliveriesOfflineAndSyncsThemInOneGo() throws Exception {
		CourierServer server = StandIn.start();
		StandIn.loginAs("6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11", "Ravi", "Route");
		// Two entries are queued with type indexes 2 and 1; AV1003 is later expected to carry the
		// type id asserted below.
		queueOffline("AV1003", 2);
		queueOffline("AV1002", 1);

		NavigationMainActivity sync = open("sync");
		// Both queued entries appear as rows before syncing.
		assertEquals(2, ((ListView) sync.findViewById(R.id.lstDRSView)).getAdapter().getCount());
		sync.findViewById(R.id.btnsync).performClick();
		// The wait holds until the latest dialog says Save Successfully, not merely until some
		// dialog appears.
		StandIn.await(() -> "Save Successfully".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

		// Once synced, the queue is empty and the screen shows its no-data message.
		assertEquals("There is no available sync data", ((TextView) sync.findViewById(R.id.txterrormsg)).getText().toString());
		JsonObject entry = DeliveryReturnTest.lastEntry(server, "AV1003");
		assertEquals("d1000000-0000-4000-8000-000000000002", entry.get("DelTypeId").getAsString());
		assertTrue(entry.get("MobSign").getAsString().length() > 0);
		assertEquals("Delivered", CourierServer.find(server.list("shipments"), "AWB", "AV1003").get("Status").getAsString());
	}

	/** Opens the sync screen over one queued delivery and taps Sync while the stand-in answers so. */
	private static NavigationMainActivity syncAnswered(Object answer, boolean leave) throws Exception {
		StandIn.start();
		// A minimal queued entry with only an AWB and a type, written straight to preferences.
		SaveDRSRequest entry = new SaveDRSRequest();
		entry.setAWB("AV1003");
		entry.setType("Delivery");
		new PreferenceDRSHelper(RuntimeEnvironment.getApplication()).InsertSaveDelReturnPreference(entry);
		NavigationMainActivity sync = open("sync");
		// The endpoint returns the given object for any request, whether an array without codes or
		// a plain string.
		try (AutoCloseable answering = StandIn.answering("BulkDeliveryStatus", (params, body) -> answer)) {
			sync.findViewById(R.id.btnsync).performClick();
			// The loader is captured right after the click, so the wait ends when it is dismissed,
			// whatever the answer.
			Dialog loader = ShadowDialog.getLatestDialog();
			// With leave set, commitNow removes the fragment at once, before the upload's answer
			// is handled.
			if (leave) {
				sync.getSupportFragmentManager().beginTransaction()
						.remove(sync.getSupportFragmentManager().findFragmentById(R.id.content_frame)).commitNow();
			}
			StandIn.await(() -> !loader.isShowing());
		}
		return sync;
	}

	@Test
	public void anUploadAnswerWithoutCodesKeepsTheEntries() throws Exception {
		NavigationMainActivity sync = syncAnswered(new JsonArray(), false);

		// An empty array carries no codes; the app shows Unknown error and keeps the sync button
		// visible.
		assertEquals("Unknown error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.VISIBLE, sync.findViewById(R.id.btnsync).getVisibility());
	}

	@Test
	public void anUploadFailingAfterTheScreenIsLeftShowsNothing() throws Exception {
		// A string arrives where a list is expected; with the fragment already removed, no dialog
		// appears.
		syncAnswered("not a list", true);

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
