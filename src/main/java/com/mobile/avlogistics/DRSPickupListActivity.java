/*
 * Shows a list of pickup records carried in from the launching screen and lets the user open one
 * record or dial its contact number. onCreate reads the serialized PickupResponse from the intent
 * extras. StringArrtoList then copies its data into lstPickupDataResponse and either binds
 * ModuleItemListAdapter or shows a no-records dialog that returns to NavigationMainActivity. The
 * adapter reads and overwrites that same field, so list order, adapter position and record index
 * coincide. A tap hands the whole response plus the tapped position to PickupEntryActivity.
 */
package com.mobile.avlogistics;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.avlogistics.db.DBManager;
import com.mobile.avlogistics.db.DatabaseHelper;
import com.mobile.avlogistics.model.PickupData;
import com.mobile.avlogistics.model.PickupResponse;
import com.mobile.avlogistics.utils.CustomDialog;
import com.mobile.avlogistics.utils.DefaultExceptionHandler;

import java.util.ArrayList;

public class DRSPickupListActivity extends AppCompatActivity {

	ArrayList<String> ID_Array;

	ArrayList<String> AppId_Array;

	ArrayList<String> AWB_Array;

	ArrayList<String> Pcscnt_Array;

	ArrayList<String> Weight_Array;

	ArrayList<String> Consignee_Array;

	ArrayList<String> CustName_Array;

	ArrayList<String> Address1_Array;

	ArrayList<String> Address2_Array;

	ArrayList<String> Address3_Array;

	ArrayList<String> Area_Array;

	ArrayList<String> Pin_Array;

	ArrayList<String> Color_Array;

	ArrayList<String> PkrNo_Array;

	ArrayList<String> Date_Array;

	ArrayList<String> Status_Array;

	ArrayList<String> LastTimeStamp_Array;

	ArrayList<String> ToMobile_Array;

	String intentPickupList = "";

	private CustomDialog loadingProgressDialog;

	/**
	 * Holds the references of the View.
	 */

	private ListView lstDRSView;

	private ArrayList<PickupData> lstPickupDataResponse;
	PickupResponse apppickupResponse;

	Cursor cursor;

	private DatabaseHelper dbHelper;

	private DBManager dbManager;

	/**
	 * The loading dialog is shown before the extras are read and is hidden inside StringArrtoList,
	 * so it stays up only while the list is built on the main thread. Without extras,
	 * apppickupResponse stays the empty PickupResponse created here and intentPickupList stays the
	 * empty string.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Installs DefaultExceptionHandler, built with this activity, as the process-wide handler
		// for uncaught exceptions on every thread, replacing any handler set before.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(
				this));

		setContentView(R.layout.drs_list_activity);

		apppickupResponse = new PickupResponse();

		lstDRSView = (ListView) findViewById(R.id.lstDRSView);

		setTitle("Pickup List");

		loadingProgressDialog = new CustomDialog(DRSPickupListActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		loadingProgressDialog.setCancelable(false);
		loadingProgressDialog.show();

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {

			apppickupResponse = (PickupResponse) bundle
					.getSerializable("PICKUPResponse");

			intentPickupList = bundle.getString("PickupList");
		}

		StringArrtoList();

		lstDRSView.setOnItemClickListener(Module);
	}

	/**
	 * Sends the whole response rather than one record; Position equals the index in getData()
	 * because lstPickupDataResponse keeps that order. BackActivity names this screen as the
	 * caller.
	 */
	private AdapterView.OnItemClickListener Module = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intentBooking = new Intent(DRSPickupListActivity.this
					.getApplicationContext(),
					com.mobile.avlogistics.PickupEntryActivity.class);
			intentBooking.putExtra("PICKUPResponse", apppickupResponse);
			intentBooking.putExtra("Position", position);
			intentBooking.putExtra("BackActivity", "DRSPickupListActivity");
			startActivity(intentBooking);

		}
	};

	/**
	 * Copies the response data into a fresh list, hides the loading dialog, then branches: a
	 * non-empty list is bound to the ListView, an empty one gets an Ok-only dialog. Example: three
	 * PickupData entries give rows at positions 0 to 2; zero entries give the dialog.
	 */
	private void StringArrtoList() {

		lstPickupDataResponse = new ArrayList<PickupData>();

		lstPickupDataResponse.addAll(apppickupResponse.getData());

		loadingProgressDialog.hide();

		if (lstPickupDataResponse != null && lstPickupDataResponse.size() > 0) {
			ModuleItemListAdapter adapter;

			adapter = new ModuleItemListAdapter(DRSPickupListActivity.this,
					lstPickupDataResponse);
			lstDRSView.setAdapter(adapter);

		} else {

			android.app.AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					DRSPickupListActivity.this);

			alertDialog.setTitle("Message");
			alertDialog.setMessage("No Records found.Please try again.");
			alertDialog.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Clears the DRS response held on ApplicationController before opening
							// the main screen, and finish removes this empty screen from the back
							// stack.
							ReleaseApplicationValues();
							Intent i = new Intent(getApplicationContext(),
									NavigationMainActivity.class);
							startActivity(i);
							finish();
						}
					});

			alertDialog.show();

		}
	}

	private void ReleaseApplicationValues() {

		ApplicationController appController = (ApplicationController) getApplication();
		appController.setDrsResponse(null);
	}

	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.home_btn, menu);

		return true;

	}

	/**
	 * The home item opens NavigationMainActivity without finishing this screen, so it stays
	 * beneath in the task.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.mainhome:
			Intent nIntent = new Intent(getApplicationContext(),
					NavigationMainActivity.class);
			startActivity(nIntent);
			return true;

		default:

			return super.onOptionsItemSelected(item);

		}

	}

	public void onResume() {

		super.onResume();

	}

	public void onStart() {

		super.onStart();

	}

	public void onStop() {

		super.onStop();

	}

	/**
	 * The dialog was created in onCreate, so dismissing it here keeps its window from staying
	 * attached to a destroyed activity.
	 */
	public void onDestroy() {
		super.onDestroy();
		loadingProgressDialog.dismiss();

	}

	/**
	 * Back opens NavigationMainActivity with a PickupList extra, and the call still falls through
	 * to super.onKeyDown, so the default back handling also runs after that start.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent nIntent = new Intent(getApplicationContext(),
					NavigationMainActivity.class);
			nIntent.putExtra("PickupList", "PickupList");
			startActivity(nIntent);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Custom Adapter class extending BaseAdapter
	 * 
	 */

	public class ModuleItemListAdapter extends BaseAdapter {

		private LayoutInflater l_Inflater;
		private String[] data = null;

		/**
		 * Assigns the passed list to the activity's lstPickupDataResponse field, not to a field of
		 * its own, so getCount, getItem and getView all read the outer list and any later
		 * reassignment of it changes what the adapter shows.
		 */
		public ModuleItemListAdapter(Context context,
				ArrayList<PickupData> lstDRSBlockResponse) {

			lstPickupDataResponse = lstDRSBlockResponse;

			l_Inflater = LayoutInflater.from(context);

		}

		public int getCount() {

			return lstPickupDataResponse.size();
		}

		public Object getItem(int position) {
			return lstPickupDataResponse.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row inflates searchlist_items once and stores its child views in a ViewHolder tag;
		 * a recycled row gets its holder back from the tag, so every value must be set again on
		 * each call.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final ViewHolder holder;

			if (convertView == null) {

				convertView = l_Inflater.inflate(R.layout.searchlist_items,
						null);

				holder = new ViewHolder();

				holder.txttitle = (TextView) convertView
						.findViewById(R.id.txttitle);

				holder.distitle = (TextView) convertView
						.findViewById(R.id.distitle);

				holder.imgarrow = (ImageView) convertView
						.findViewById(R.id.imgarrow);

				holder.txtcountry = (TextView) convertView
						.findViewById(R.id.txtcountry);
				holder.discountry = (TextView) convertView
						.findViewById(R.id.discountry);

				holder.txtlanguage = (TextView) convertView
						.findViewById(R.id.txtlanguage);
				holder.dislanguage = (TextView) convertView
						.findViewById(R.id.dislanguage);

				holder.txtdate = (TextView) convertView
						.findViewById(R.id.txtdate);
				holder.disdate = (TextView) convertView
						.findViewById(R.id.disdate);

				holder.txtprogtype = (TextView) convertView
						.findViewById(R.id.txtprogtype);
				holder.disprogtype = (TextView) convertView
						.findViewById(R.id.disprogtype);

				holder.txtlength = (TextView) convertView
						.findViewById(R.id.txtlength);
				holder.dislength = (TextView) convertView
						.findViewById(R.id.dislength);

				holder.txtaddress2 = (TextView) convertView
						.findViewById(R.id.txtaddress2);
				holder.disaddre2 = (TextView) convertView
						.findViewById(R.id.disaddre2);

				holder.txtaddress3 = (TextView) convertView
						.findViewById(R.id.txtaddress3);
				holder.disaddre3 = (TextView) convertView
						.findViewById(R.id.disaddre3);

				holder.txtstatus = (TextView) convertView
						.findViewById(R.id.txtstatus);
				holder.disstatus = (TextView) convertView
						.findViewById(R.id.disstatus);

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			if (lstPickupDataResponse != null) {

				holder.txttitle.setText("AWB:");
				holder.distitle.setText(lstPickupDataResponse.get(position)
						.getAWB());
				holder.txtcountry.setText("Customer Name:");
				holder.discountry.setText(lstPickupDataResponse.get(position)
						.getCustomerName());
				holder.txtlanguage.setText("Consigee:");
				holder.dislanguage.setText(lstPickupDataResponse.get(position)
						.getConsignee());
				holder.txtdate.setText("Area:");
				holder.disdate.setText(lstPickupDataResponse.get(position)
						.getArea());
				holder.txtprogtype.setText("Address:");
				holder.disprogtype.setText(lstPickupDataResponse.get(position)
						.getAddress1());
				holder.txtlength.setText("Pin:");
				holder.dislength.setText(lstPickupDataResponse.get(position)
						.getPin());
				// The Address2 and Address3 captions are hidden while their values are still
				// filled in, so those lines show without labels.
				holder.txtaddress2.setVisibility(View.GONE);
				holder.disaddre2.setText(lstPickupDataResponse.get(position)
						.getAddress2());
				holder.txtaddress3.setVisibility(View.GONE);
				holder.disaddre3.setText(lstPickupDataResponse.get(position)
						.getAddress3());
				holder.txtstatus.setText("Status:");
				holder.disstatus.setText(lstPickupDataResponse.get(position)
						.getStatus());

				// The dial icon shows only when the record has a ToMobile value; visibility is set
				// both ways because a recycled row could otherwise keep the icon from an earlier
				// record.
				if (lstPickupDataResponse.get(position).getToMobile() == null) {
					holder.imgarrow.setVisibility(View.GONE);
				} else {
					holder.imgarrow.setVisibility(View.VISIBLE);
				}

				// A new listener is set on each bind so the captured position matches this row
				// after recycling; tapping opens the dialer prefilled with tel: plus the number,
				// without placing the call.
				holder.imgarrow.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						String phone = lstPickupDataResponse.get(position)
								.getToMobile();
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + phone));
						startActivity(intent);

					}
				});

			}

			return convertView;

		}

		/**
		 * Caches one row's child views so getView avoids repeating findViewById for recycled rows.
		 */
		class ViewHolder {
			TextView txttitle;
			TextView distitle;
			TextView txtcountry;
			TextView discountry;
			TextView txtlanguage;
			TextView dislanguage;
			TextView txtdate;
			TextView disdate;
			TextView txtprogtype;
			TextView disprogtype;
			TextView txtlength;
			TextView dislength;
			TextView txtaddress2;
			TextView disaddre2;
			TextView txtaddress3;
			TextView disaddre3;
			TextView txtstatus;
			TextView disstatus;
			ImageView imgarrow;
			String phone;

		}

	}

}
