/*
 * Loads every row from DBManager.fetchAllValues into one string list per column, then joins them
 * index by index into DRSData records held in a DRSResponse. A list adapter shows each record.
 * Tapping a row sends the whole response and the tapped position to DeliveryReturnActivity.
 * Tapping a row's image opens the dialer with that record's ToMobile. If no rows come back, a
 * dialog clears the response stored on ApplicationController and returns to
 * NavigationMainActivity. Loading runs once, synchronously, from onCreate, between showing and
 * hiding a non-cancelable progress dialog.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.avlogistics.db.DBManager;
import com.mobile.avlogistics.db.DatabaseHelper;
import com.mobile.avlogistics.model.DRSData;
import com.mobile.avlogistics.model.DRSResponse;
import com.mobile.avlogistics.utils.CustomDialog;
import com.mobile.avlogistics.utils.DefaultExceptionHandler;

import java.util.ArrayList;

public class DRSListActivity extends AppCompatActivity {
	private ListView lstDRSView;
	/**
	 * Records in cursor order, so list index i is also ListView position i; the adapter reads this
	 * field directly rather than keeping its own copy.
	 */
	private ArrayList<DRSData> lstDRSDataResponse;
	/**
	 * Wraps the same record list and is sent whole in the row-click intent, so the receiving
	 * screen picks its record by the separate Position extra.
	 */
	DRSResponse appdrsResponse;
	String intentDRS="";
	private CustomDialog loadingProgressDialog;

	private DBManager dbManager;
	private DatabaseHelper dbHelper;
    Cursor cursor ;
	/**
	 * Parallel per-column lists: all of them are appended in the same loop pass, so index i in
	 * every list belongs to the same database row.
	 */
	ArrayList<String> AppId_Array;
	ArrayList<String> ID_Array;
	ArrayList<String> Date_Array;
	ArrayList<String> AWB_Array;
	ArrayList<String> Status_Array;
	ArrayList<String> Address_Array;
	ArrayList<String> Area_Array;
	ArrayList<String> CustName_Array;
	ArrayList<String> Pin_Array;
	ArrayList<String> ToMobile_Array;
	ArrayList<String> Consignee_Array;
	ArrayList<String> Address2_Array;
	ArrayList<String> Address3_Array;
	ArrayList<String> LastTimeStamp_Array;
	ArrayList<String> Pcscnt_Array;
	ArrayList<String> Weight_Array;
	ArrayList<String> Color_Array;
	ArrayList<String> DRSNo_Array;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this order
		// matters.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Replaces the process-wide handler for uncaught exceptions on every thread, not only this
		// activity's.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(DRSListActivity.this));
		setContentView(R.layout.drs_list_activity);
		appdrsResponse =new DRSResponse();		
		lstDRSView = (ListView) findViewById(R.id.lstDRSView);
		setTitle("DRS List");		
		// Extras are null when the activity is started without any, hence the check before reading
		// "DRS".
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
		{
			intentDRS = extras.getString("DRS");
		}
		loadingProgressDialog = new CustomDialog(DRSListActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		// Non-cancelable so the back key cannot dismiss the dialog while the load is in progress.
		loadingProgressDialog.setCancelable(false);
		loadingProgressDialog.show();
		// Runs on the main thread and returns only after the adapter or the no-records dialog is
		// set up, so the click listener below is attached afterwards.
		StringArrtoList();
		lstDRSView.setOnItemClickListener(Module);
	}	
	
	/**
	 * Reads all rows, builds the DRSData list, hides the progress dialog, then either binds the
	 * adapter or shows the empty-result dialog.
	 */
	private void StringArrtoList() {
		dbManager = new DBManager(DRSListActivity.this);
        dbHelper = new DatabaseHelper(DRSListActivity.this);
		dbManager.open();
		// Each column is looked up by name on every row, so the query must return all eighteen
		// names used below.
		cursor = dbManager.fetchAllValues() ;
		ID_Array = new ArrayList<String>();
		Date_Array = new ArrayList<String>();
		AWB_Array = new ArrayList<String>();
		AppId_Array = new ArrayList<String>();
		LastTimeStamp_Array = new ArrayList<String>();
		Pcscnt_Array = new ArrayList<String>();
		Weight_Array = new ArrayList<String>();
		DRSNo_Array = new ArrayList<String>();
		Area_Array = new ArrayList<String>();
		CustName_Array = new ArrayList<String>();
		ToMobile_Array = new ArrayList<String>();
		Address_Array = new ArrayList<String>();
		Consignee_Array = new ArrayList<String>();
		Address2_Array = new ArrayList<String>();
		Address3_Array = new ArrayList<String>();
		Color_Array = new ArrayList<String>();
		Status_Array = new ArrayList<String>();
		Pin_Array = new ArrayList<String>();
		// moveToFirst is false for an empty result, leaving every list empty, which later leads to
		// the no-records dialog.
		if (cursor.moveToFirst()) {
			do {
				ID_Array.add(cursor.getString(cursor.getColumnIndex("_id")));
				Date_Array.add(cursor.getString(cursor.getColumnIndex("Date")));
				AWB_Array.add(cursor.getString(cursor.getColumnIndex("AWB")));
				AppId_Array.add(cursor.getString(cursor.getColumnIndex("ApplicationId")));
				LastTimeStamp_Array.add(cursor.getString(cursor.getColumnIndex("LastUpdateTimeStamp")));
				Pcscnt_Array.add(cursor.getString(cursor.getColumnIndex("PcsCount")));
				Weight_Array.add(cursor.getString(cursor.getColumnIndex("Weight")));
				DRSNo_Array.add(cursor.getString(cursor.getColumnIndex("DRSNo")));
				Area_Array.add(cursor.getString(cursor.getColumnIndex("Area")));
				CustName_Array.add(cursor.getString(cursor.getColumnIndex("CustomerName")));
				ToMobile_Array.add(cursor.getString(cursor.getColumnIndex("ToMobile")));
				Address_Array.add(cursor.getString(cursor.getColumnIndex("Address1")));
				Consignee_Array.add(cursor.getString(cursor.getColumnIndex("Consignee")));
				Address2_Array.add(cursor.getString(cursor.getColumnIndex("Address2")));
				Address3_Array.add(cursor.getString(cursor.getColumnIndex("Address3")));
				Color_Array.add(cursor.getString(cursor.getColumnIndex("Color")));
				Status_Array.add(cursor.getString(cursor.getColumnIndex("Status")));
				Pin_Array.add(cursor.getString(cursor.getColumnIndex("Pin")));
			} while (cursor.moveToNext());
		}
		// The cursor is read in full and closed before the database is closed, so nothing below
		// reads the cursor again.
		cursor.close();
		dbManager.close();
		lstDRSDataResponse = new ArrayList<DRSData>();
		if(ID_Array != null){
			// The count comes from ID_Array; the other lists have the same length because they
			// were filled together. The _id value itself is not copied into DRSData.
			for (int i = 0; i < ID_Array.size(); i++) {
				DRSData data = new DRSData();
				data.setDt(Date_Array.get(i));
				data.setAWB(AWB_Array.get(i));
				data.setApplicationId(AppId_Array.get(i));
				data.setLastUpdateTimestamp(LastTimeStamp_Array.get(i));
				data.setPcs_cnt(Pcscnt_Array.get(i));
				data.setWeight(Weight_Array.get(i));
				data.setDRSNo(DRSNo_Array.get(i));
				data.setCustomerName(CustName_Array.get(i));
				data.setToMobile(ToMobile_Array.get(i));
				data.setAddress1(Address_Array.get(i));
				data.setConsignee(Consignee_Array.get(i));
				data.setAddress2(Address2_Array.get(i));
				data.setAddress3(Address3_Array.get(i));
				data.setColor(Color_Array.get(i));
				data.setStatus(Status_Array.get(i));
				data.setPin(Pin_Array.get(i));
				data.setArea(Area_Array.get(i));
				// Inserting at index i equals appending here, because i always matches the list's
				// current size.
				lstDRSDataResponse.add(i, data);
			}
		}
		appdrsResponse.setData(lstDRSDataResponse);
		loadingProgressDialog.hide();
		// An empty list takes the else branch, so the adapter is only bound when there is at least
		// one record.
		if(lstDRSDataResponse!=null && lstDRSDataResponse.size()>0)
		{	lstDRSView.setAdapter(new ModuleItemListAdapter(DRSListActivity.this, lstDRSDataResponse));
		}
		else
		{				
			AlertDialog.Builder builder = new AlertDialog.Builder(DRSListActivity.this);
			builder.setTitle("Message");
			builder.setMessage("No Records found.Please try again.");			
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){

				// Clears the stored response, opens the main screen and finishes this one, so back
				// does not return to the empty list.
				public void onClick(DialogInterface dialog,int which) {				
					ReleaseApplicationValues();
					Intent intent = new Intent(getApplicationContext(),NavigationMainActivity.class);
					startActivity(intent);
					finish();
				}});
			
			builder.show();
		}	
	}
	/**
	 * Position comes straight from the ListView and matches the index in appdrsResponse's list;
	 * for example, tapping the third row sends Position 2.
	 */
	private OnItemClickListener Module =new OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			Intent intent = new Intent(getApplicationContext(),DeliveryReturnActivity.class);
			intent.putExtra("DRSResponse", appdrsResponse);
			intent.putExtra("Position", position);
			// Names this activity for the receiver, letting it tell which screen opened it.
			intent.putExtra("BackActivity", "DRSListActivity");
			startActivity(intent);
		}		
	};
	private void ReleaseApplicationValues()
	{
		// The cast requires the manifest's application class to be ApplicationController, or it
		// throws ClassCastException.
		ApplicationController appController = ((ApplicationController) getApplication());		
		appController.setDrsResponse(null);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.home_btn, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	// Opens the main screen on top without finishing this activity.
	if (item.getItemId()==R.id.mainhome) {				
			Intent intent = new Intent(getApplicationContext(),NavigationMainActivity.class);
			startActivity(intent);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Shows one row per record, reusing recycled row views through the ViewHolder kept in each
	 * view's tag.
	 */
	public class ModuleItemListAdapter extends BaseAdapter
	{		
		private LayoutInflater l_Inflater;
		private String[] data = null;

		public ModuleItemListAdapter(Context context,ArrayList<DRSData> dataList) {
			// Reassigns the activity's field to the list it is given; in the call above that is
			// the same list, so nothing changes.
			lstDRSDataResponse=dataList;
			l_Inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return lstDRSDataResponse.size();
		}

		public Object getItem(int position) {
			return lstDRSDataResponse.get(position);
		}

		/**
		 * The row id is the position itself, matching the index used by the click listener.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A new row is inflated and its views looked up only when there is no recycled view;
			// later binds reuse the holder from the tag.
			if (convertView == null) {
				convertView = l_Inflater.inflate(R.layout.searchlist_items, null);
				holder = new ViewHolder();
				holder.txttitle 	= (TextView) convertView.findViewById(R.id.txttitle);
				holder.distitle 	= (TextView) convertView.findViewById(R.id.distitle);
				holder.imgarrow 	= (ImageView)convertView.findViewById(R.id.imgarrow);
				holder.txtcountry 	= (TextView) convertView.findViewById(R.id.txtcountry);
				holder.discountry 	= (TextView) convertView.findViewById(R.id.discountry);
				holder.txtlanguage 	= (TextView) convertView.findViewById(R.id.txtlanguage);
				holder.dislanguage 	= (TextView) convertView.findViewById(R.id.dislanguage);
				holder.txtdate 		= (TextView) convertView.findViewById(R.id.txtdate);
				holder.disdate 		= (TextView) convertView.findViewById(R.id.disdate);
				holder.txtprogtype 	= (TextView) convertView.findViewById(R.id.txtprogtype);
				holder.disprogtype 	= (TextView) convertView.findViewById(R.id.disprogtype);
				holder.txtlength 	= (TextView) convertView.findViewById(R.id.txtlength);
				holder.dislength 	= (TextView) convertView.findViewById(R.id.dislength);
				holder.txtaddress2  = (TextView) convertView.findViewById(R.id.txtaddress2);
				holder.disaddre2  	= (TextView) convertView.findViewById(R.id.disaddre2);
				holder.txtaddress3  = (TextView) convertView.findViewById(R.id.txtaddress3);
				holder.disaddre3  	= (TextView) convertView.findViewById(R.id.disaddre3);	
				holder.txtstatus  	= (TextView) convertView.findViewById(R.id.txtstatus);
				holder.disstatus  	= (TextView) convertView.findViewById(R.id.disstatus);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (lstDRSDataResponse != null) {					
				holder.txttitle.setText("AWB:");
				holder.distitle.setText(lstDRSDataResponse.get(position).getAWB());
				holder.txtcountry.setText("Customer Name:");
				holder.discountry.setText(lstDRSDataResponse.get(position).getCustomerName());
				holder.txtlanguage.setText("Consigee:");
				holder.dislanguage.setText(lstDRSDataResponse.get(position).getConsignee());
				holder.txtdate.setText("Area:");
				holder.disdate.setText(lstDRSDataResponse.get(position).getArea());
				holder.txtprogtype.setText("Address:");
				holder.disprogtype.setText(lstDRSDataResponse.get(position).getAddress1());
				holder.txtlength.setText("Pin:");
				holder.dislength.setText(lstDRSDataResponse.get(position).getPin());
				// The labels for the second and third address lines are hidden, while their values
				// are still shown without a label.
				holder.txtaddress2.setVisibility(View.GONE);
				holder.disaddre2.setText(lstDRSDataResponse.get(position).getAddress2());
				holder.txtaddress3.setVisibility(View.GONE);
				holder.disaddre3.setText(lstDRSDataResponse.get(position).getAddress3());
				holder.txtstatus.setText("Status:");
				holder.disstatus.setText(lstDRSDataResponse.get(position).getStatus());
				
				// Only a null number hides the image; an empty string still leaves it visible and
				// dials an empty "tel:" number.
				if(lstDRSDataResponse.get(position).getToMobile()==null){
					holder.imgarrow.setVisibility(View.GONE);
				}else{
					holder.imgarrow.setVisibility(View.VISIBLE);
				}
				
				// A fresh listener is set on every bind, so a recycled row always dials the number
				// for its current position rather than the old one.
				holder.imgarrow.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(Intent.ACTION_DIAL);
	                    // ACTION_DIAL only opens the dialer with the number filled in; the user
	                    // must still place the call.
	                    intent.setData(Uri.parse("tel:"+lstDRSDataResponse.get(position).getToMobile()));
	                    startActivity(intent);              
					}
				});
			}
			// Set on every bind, including for rows whose image was just hidden.
			holder.imgarrow.setBackgroundResource(R.drawable.indicatorarrow);										
			return convertView;
		}
		
		/**
		 * Holds the row's looked-up views so getView avoids a findViewById pass for each recycled
		 * row.
		 */
		class ViewHolder {
			TextView txttitle,distitle;
			TextView txtcountry,discountry;
			TextView txtlanguage,dislanguage;
			TextView txtdate,disdate;
			TextView txtprogtype,disprogtype;
			TextView txtlength,dislength;
			TextView txtaddress2,disaddre2;
			TextView txtaddress3,disaddre3;
			TextView txtstatus,disstatus;
			ImageView imgarrow;
			String phone;
			
		}

	}
	
	/**
	 * These lifecycle overrides only call super and add no behaviour of their own.
	 */
	@Override
	public void onResume() {
		super.onResume();		
	}	
	
	@Override
	public void onStart() {
		super.onStart();		
	}
	
	@Override
	public void onStop()
	{		
		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// Back opens the main screen with the "DRS" extra, then still passes the key to super so
		// the default back handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			Intent intent = new Intent(getApplicationContext(),NavigationMainActivity.class);
			intent.putExtra("DRS", "DRS");
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

}
