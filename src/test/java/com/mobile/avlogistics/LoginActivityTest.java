/*
 * Runs LoginActivity against the CourierServer from StandIn.start. The login helper fills the user
 * name and password and presses btnLogin without waiting, so each test waits only for the outcome
 * it checks. A seeded user reaches LandingActivity with LoginPref filled and the delivery types
 * and reasons stored. A wrong password keeps the screen open with the server's message, and an
 * empty field is refused before any request is made.
 */
package com.mobile.avlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.mobile.avlogistics.db.PreferenceDRSHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void startStandIn() throws Exception {
		StandIn.start();
	}

	private LoginActivity login(String user, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edtUserName)).setText(user);
		((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
		activity.findViewById(R.id.btnLogin).performClick();
		return activity;
	}

	@Test
	public void seededUserReachesLandingWithLoginPrefWritten() {
		LoginActivity activity = login("ravi", "ravi@123");
		// Finishing marks that the login answer has been handled.
		StandIn.await(activity::isFinishing);

		assertEquals(LandingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		SharedPreferences pref = activity.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
		assertEquals("6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11", pref.getString("Id", null));
		assertEquals("Ravi", pref.getString("FirstName", null));
		assertEquals("Route", pref.getString("Role", null));
		assertEquals("ravi", pref.getString("UserName", null));
		// the delivery types and reasons are kept for the forms to use offline
		PreferenceDRSHelper stored = new PreferenceDRSHelper(activity);
		// These lists arrive after the login itself, so they are awaited separately, and their
		// sizes must match the server's lists one for one.
		StandIn.await(() -> stored.FetchDeliveryTypes() != null && stored.FetchRTOReason() != null);
		assertEquals(StandIn.server.list("deliveryTypes").size(), stored.FetchDeliveryTypes().size());
		assertEquals(StandIn.server.list("reasons").size(), stored.FetchRTOReason().size());
	}

	@Test
	public void wrongPasswordStaysWithTheServersMessage() {
		LoginActivity activity = login("ravi", "wrong");
		StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		assertEquals("Invalid user name or password",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void emptyFieldIsRefusedWithoutAsking() {
		LoginActivity activity = login("ravi", "");

		// The alert is read at once with no wait, so it is raised during the click, and the empty
		// preferences show that nothing was stored.
		assertEquals(activity.getString(R.string.login_empty),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(activity.getSharedPreferences("LoginPref", Context.MODE_PRIVATE).getAll().isEmpty());
	}
}
