/*
 * Drives the pickup-list screen of NavigationMainActivity under Robolectric against the
 * CourierServer that StandIn.start returns, logged in with the Route role. Each test opens the
 * host with the PickupList extra and presses btnget to fetch pickup sheets. The outcome is read
 * from the loader dialog, the latest alert, the local DBManager pickup table and the list screen
 * that btnView opens. The tests check three things: an answer that arrives after the fragment is
 * removed shows no alert, an answer without a code shows its description, and fetched rows are
 * both stored and listed.
 */
package com.mobile.avlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mobile.avlogistics.db.DBManager;
import com.mobile.avlogistics.model.PickupData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class DRSPickupFragmentTest {

	/** Gets the pickups and leaves the screen before the answer: the answer only hides the loader. */
	private static void leaveBeforeTheAnswer() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationMainActivity.class).putExtra("PickupList", "PickupList");
		NavigationMainActivity host = Robolectric.buildActivity(NavigationMainActivity.class, intent).setup().get();
		host.findViewById(R.id.btnget).performClick();
		// The loader is taken right after the click, while it is still the latest dialog; the
		// later steps watch this same instance.
		Dialog loader = ShadowDialog.getLatestDialog();
		// commitNow removes the content fragment synchronously, so the fragment is gone before any
		// answer can come back on the main thread.
		host.getSupportFragmentManager().beginTransaction().remove(host.getSupportFragmentManager().findFragmentById(R.id.content_frame)).commitNow();
		// Waiting until the loader's decor view is GONE proves the answer was handled, so the null
		// check below is not made too early.
		StandIn.await(() -> loader.getWindow().getDecorView().getVisibility() == View.GONE);
		// The latest alert is never reset between rounds, so in the second call this also proves
		// the first round left no alert behind.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void anAnswerAfterTheScreenIsLeftIsDropped() throws Exception {
		StandIn.start();
		StandIn.loginAs("6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11", "Ravi", "Route");
		// The first round uses the server's normal GetPKR answer.
		leaveBeforeTheAnswer();
		// The second round overrides GetPKR with a null handler, and closing the AutoCloseable at
		// the end of the try block ends the override.
		try (AutoCloseable failing = StandIn.answering("GetPKR", null)) {
			leaveBeforeTheAnswer();
		}
	}

	@Test
	public void anAnswerWithNoCodeIsAFailure() throws Exception {
		StandIn.start();
		StandIn.loginAs("6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11", "Ravi", "Route");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationMainActivity.class).putExtra("PickupList", "PickupList");
		NavigationMainActivity host = Robolectric.buildActivity(NavigationMainActivity.class, intent).setup().get();
		JsonObject noCode = new JsonObject();
		noCode.addProperty("description", "No such route");
		// Until the try block closes it, GetPKR answers with an object that holds only a
		// description.
		try (AutoCloseable unconfirmed = StandIn.answering("GetPKR", (params, body) -> noCode)) {
			host.findViewById(R.id.btnget).performClick();
			StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		}
		// The alert text is the server's description, so the screen reports the answer as a
		// failure instead of treating it as a success.
		assertEquals("No such route", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void fetchedPickupsAreStoredAndListed() throws Exception {
		CourierServer server = StandIn.start();
		StandIn.loginAs("6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11", "Ravi", "Route");
		JsonObject sheet = new JsonObject();
		sheet.addProperty("PkrNo", "PKR7500");
		sheet.addProperty("UserId", "6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11");
		// Dt is today's date in month-day-year form, so the seeded sheet is dated the day the test
		// runs.
		sheet.addProperty("Dt", new SimpleDateFormat("MM-dd-yyyy").format(new Date()));
		JsonArray awbs = new JsonArray();
		awbs.add("AV2002");
		sheet.add("AWBs", awbs);
		// Adding the sheet to the server's pickupsheets list makes it part of what the fetch
		// returns.
		server.list("pickupsheets").add(sheet);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationMainActivity.class).putExtra("PickupList", "PickupList");
		NavigationMainActivity host = Robolectric.buildActivity(NavigationMainActivity.class, intent).setup().get();

		host.findViewById(R.id.btnget).performClick();
		StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Pickup data successfully retrived.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		host.findViewById(R.id.btnView).performClick();
		// btnView starts the list screen, and building DRSPickupListActivity from that started
		// intent runs it with the extras the host gave.
		DRSPickupListActivity list = Robolectric.buildActivity(DRSPickupListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

		ListView view = list.findViewById(R.id.lstDRSView);
		ListAdapter rows = view.getAdapter();
		DBManager stored = new DBManager(RuntimeEnvironment.getApplication()).open();
		// The row count must equal the stored pickup count, so the list shows every stored row, no
		// more and no fewer.
		assertEquals(rows.getCount(), stored.fetchAllValuesPickup().getCount());
		// The last row must be the seeded sheet's AWB under its PkrNo; the three fields are joined
		// into one string so a single assertion compares them all.
		PickupData last = (PickupData) rows.getItem(rows.getCount() - 1);
		assertEquals("AV2002 PKR7500 Latha K", last.getAWB() + " " + last.getPkrNo() + " " + last.getConsignee());
		// The click is on the last row by position; with 3 rows that is index 2, and the started
		// PickupEntryActivity must then carry Position 2.
		view.performItemClick(null, rows.getCount() - 1, 0);
		Intent entry = shadowOf(list).getNextStartedActivity();
		assertEquals(PickupEntryActivity.class.getName() + " " + (rows.getCount() - 1), entry.getComponent().getClassName() + " " + entry.getIntExtra("Position", -1));
	}
}
