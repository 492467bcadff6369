/*
 * Checks two behaviours of LandingActivity: a tile starts NavigationMainActivity with a Landing
 * extra naming the section, and confirming logout clears the stored user and returns to
 * LoginActivity.
 */
package com.mobile.avlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

	@Test
	public void tileOpensItsSectionInNavigationMain() {
		LandingActivity activity = Robolectric.buildActivity(LandingActivity.class).setup().get();
		activity.findViewById(R.id.imgsync).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(NavigationMainActivity.class.getName(), next.getComponent().getClassName());
		// The sync tile passes sync, the same Landing extra the other tests use to open a section.
		assertEquals("sync", next.getStringExtra("Landing"));
	}

	@Test
	public void logoutClearsTheUserAndReturnsToLogin() {
		StandIn.loginAs("6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11", "Ravi", "Route");
		LandingActivity activity = Robolectric.buildActivity(LandingActivity.class).setup().get();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainlogout));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Logout asks for confirmation first; pressing the positive button and idling the looper
		// completes it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Id is removed from LoginPref, the screen finishes, and LoginActivity is the next
		// activity started.
		assertNull(activity.getSharedPreferences("LoginPref", Context.MODE_PRIVATE).getString("Id", null));
		assertTrue(activity.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
