/*
 * Reaches the run-sheet screen by opening NavigationMainActivity with a Landing extra of drs after
 * a login. The first test picks a date through the calendar dialog, fetches and expects the
 * success message. It then builds DRSListActivity from the View button's intent and follows a row
 * click to DeliveryReturnActivity. The second test removes the fragment while the fetch is pending
 * and expects no alert once the loader closes.
 */
package com.mobile.avlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DRSFragmentTest {

	@Test
	public void fetchesTheRunSheetOfAPickedDateAndListsIt() throws Exception {
		StandIn.start();
		StandIn.loginAs("6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11", "Ravi", "Route");
		Intent landing = new Intent(RuntimeEnvironment.getApplication(), NavigationMainActivity.class).putExtra("Landing", "drs");
		NavigationMainActivity activity = Robolectric.buildActivity(NavigationMainActivity.class, landing).setup().get();

		activity.findViewById(R.id.imgviewCalender).performClick();
		AlertDialog calendar = (AlertDialog) ShadowDialog.getLatestDialog();
		CalendarView view = calendar.findViewById(R.id.simpleCalendarView);
		// CalendarView keeps its date listener inside its delegate; both private fields are read
		// by reflection so a day can be picked without touching the calendar.
		CalendarView.OnDateChangeListener pick = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mDelegate"), "mOnDateChangeListener");
		// The month argument is zero-based, as in java.util.Calendar.
		pick.onSelectedDayChange(view, 2026, 11, 10);
		// The positive button confirms the picked date before the fetch.
		calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		activity.findViewById(R.id.btnget).performClick();
		StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("DRS data successfully retrived.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		activity.findViewById(R.id.btnView).performClick();
		// The intent the View button started is used to build the list activity.
		DRSListActivity list = Robolectric.buildActivity(DRSListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		ListView rows = list.findViewById(R.id.lstDRSView);
		assertEquals(3, rows.getAdapter().getCount());
		// Row 0's disdate view is expected to hold the area, not a date.
		TextView area = rows.getAdapter().getView(0, null, rows).findViewById(R.id.disdate);
		assertEquals("T Nagar", area.getText().toString());

		shadowOf(rows).performItemClick(1);
		Intent form = shadowOf(list).getNextStartedActivity();
		assertEquals(DeliveryReturnActivity.class.getName(), form.getComponent().getClassName());
		// The clicked position travels as the Position extra; the -1 default would mean the extra
		// was missing.
		assertEquals(1, form.getIntExtra("Position", -1));
	}

	@Test
	public void aRunSheetArrivingAfterTheScreenIsLeftIsDropped() throws Exception {
		StandIn.start();
		StandIn.loginAs("6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11", "Ravi", "Route");
		Intent landing = new Intent(RuntimeEnvironment.getApplication(), NavigationMainActivity.class).putExtra("Landing", "drs");
		NavigationMainActivity activity = Robolectric.buildActivity(NavigationMainActivity.class, landing).setup().get();
		activity.findViewById(R.id.btnget).performClick();
		// The loading dialog is taken right after the click, before the fragment goes.
		Dialog loader = ShadowDialog.getLatestDialog();
		activity.getSupportFragmentManager().beginTransaction()
				.remove(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)).commitNow();
		// The loader closing marks the request's end, after which no alert may have been raised.
		StandIn.await(() -> !loader.isShowing());

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
