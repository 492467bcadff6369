/*
 * Fetches one day's bookings from a server and shows them in a list, with a date field, a calendar
 * picker, a radio choice between the "All BookingList" option and the user's own bookings, and two
 * print icons on each row. onCreate wires the views and calls StringArrtoList, which fills in
 * today's date, checks rdbAll and sends the first GET. The go listener sends the request again
 * with the typed date. sendRequestBookingList hands the reply to an IService parser and, on code
 * "200" with rows, installs ModuleItemListAdapter. The adapter shares lstofBookingDataResponse
 * with the activity, and its print icons pass the whole parsed response and a row position to
 * BlueToothPrinterActivity or BlueTooth3inchPrinterActivity.
 */
package com.mobile.avlogistics;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mobile.avlogistics.config.Config;
import com.mobile.avlogistics.model.ListofBookingData;
import com.mobile.avlogistics.model.ListofBookingResponse;
import com.mobile.avlogistics.service.CourierFactory;
import com.mobile.avlogistics.service.IService;
import com.mobile.avlogistics.utils.CustomDialog;
import com.mobile.avlogistics.utils.DefaultExceptionHandler;
import com.mobile.avlogistics.utils.ShowAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BookingListActivity extends AppCompatActivity {
	Activity activity;
	private ListView lstviewBooking;
	private EditText edtdate;
	private ImageView imgviewCalender;
	private Button btngo;
	private CustomDialog loadingProgressDialog;
	private SharedPreferences login;
	/**
	 * Sent as the userid when the selected option's text is "All BookingList", in place of the
	 * stored login id.
	 */
	private String useridAll = "00000000-0000-0000-0000-000000000000";
	private String urlEncoded = "";
	/**
	 * Read from the "Id" key of the "LoginPref" preferences only in StringArrtoList, and stays
	 * empty if that key is missing; the go listener reuses whatever was read there.
	 */
	private String mUserId = "";
	/**
	 * Holds the request date as yyyy-MM-dd after a good parse, but holds the raw typed text when
	 * parsing fails, and an unpadded year-month-day while a calendar day is being picked.
	 */
	private String mdate = "";
	private String selectedType = "";
	private CalendarView simpleCalendarView;
	private RadioGroup rgtype;
	private RadioButton rdbAll;
	private RadioButton rdbMy;
	/**
	 * Last parsed server reply; the print icons pass this whole object as an intent extra, so it
	 * is replaced on every successful response.
	 */
	ListofBookingResponse lstofBookingResponse;
	String datetime;
	/**
	 * These five values are read from the launching intent's extras and sent back unchanged to
	 * NavigationMainActivity on Back; they stay empty when there were no extras and become null
	 * for any missing key.
	 */
	private String intentbooking="";
	private String intentBookingDetailed="";
	private String intentSimpleBooking="";
	private String intentFixedBooking="";
	private String intentCustomerBooking="";
	/**
	 * Replaced by the adapter constructor with the data list of the current response, so the
	 * adapter and the activity read the same list.
	 */
	private List<ListofBookingData> lstofBookingDataResponse;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Routes any uncaught exception on any thread to DefaultExceptionHandler from here on.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this));
		setContentView(R.layout.booking_listview);
		lstofBookingResponse = new ListofBookingResponse();
		lstofBookingDataResponse = new ArrayList<>();
		lstviewBooking = (ListView) findViewById(R.id.lstviewBooking);
		edtdate=(EditText)findViewById(R.id.edtdate);
		imgviewCalender=(ImageView)findViewById(R.id.imgviewCalender);
		btngo=(Button)findViewById(R.id.btngo);
		rgtype = (RadioGroup) findViewById(R.id.rgtype);
		rdbAll = (RadioButton) findViewById(R.id.rb_all);
		rdbMy = (RadioButton) findViewById(R.id.rb_my);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			intentbooking = bundle.getString("Booking");
			intentBookingDetailed = bundle.getString("BookingDetailed");
			intentSimpleBooking = bundle.getString("SimpleBooking");
			intentFixedBooking = bundle.getString("FixedBooking");
			intentCustomerBooking = bundle.getString("CustomerBooking");
		}
		setTitle("Booking List");
		activity=this;
		// Shown before StringArrtoList so it covers the first request; it is hidden by the
		// response callback, the error callback, or the offline branch.
		loadingProgressDialog = new CustomDialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		loadingProgressDialog.setCancelable(false);
		loadingProgressDialog.show();
		StringArrtoList();
		// Registered after StringArrtoList has checked rdbAll, so that first check does not run
		// the type listener.
		rgtype.setOnCheckedChangeListener(type);
		lstviewBooking.setOnItemClickListener(Module);
		imgviewCalender.setOnClickListener(calender);
		btngo.setOnClickListener(go);
	}

	/**
	 * Sets up the first load: writes today's date into edtdate as MM-dd-yyyy, converts it to the
	 * yyyy-MM-dd form the request uses, selects the all-bookings option and sends the request, or
	 * shows the no-internet error when offline.
	 */
	private void StringArrtoList() {
		Date c1 = Calendar.getInstance().getTime();
		SimpleDateFormat df1 = new SimpleDateFormat("MM-dd-yyyy");
		String formattedDate1 = df1.format(c1);

		edtdate.setText(formattedDate1);

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat timeFormat = new SimpleDateFormat("'T'HH:mm:ss.SSS");
		timeFormat.format(cal.getTime());

		try {
            // The text just written is parsed back, so this parse succeeds here; only the format
            // changes, from MM-dd-yyyy to yyyy-MM-dd.
            mdate = edtdate.getText().toString();
            Date date = new SimpleDateFormat("MM-dd-yyyy").parse(mdate);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            mdate = format.format(date);

        } catch (ParseException e) {

        }

		datetime=mdate;

		rdbAll.setChecked(true);
		int id = rgtype.getCheckedRadioButtonId();
		rdbAll = (RadioButton) findViewById(id);
		// The branches below compare this text with "All BookingList" ignoring case, so the rb_all
		// label must match it for the all-users request to be sent.
		selectedType = rdbAll.getText().toString();

		// shownetwork returns null when there is no network information, which counts as offline
		// here.
		NetworkInfo objNetworkInfo = ShowAlertDialog.shownetwork(this);
		if (objNetworkInfo != null && objNetworkInfo.isConnected()) {
			if (selectedType.equalsIgnoreCase("All BookingList")) {
				loadingProgressDialog.show();
				login = getSharedPreferences("LoginPref", MODE_PRIVATE);
				mUserId = login.getString("Id", "");
				// Builds the request URL as Config.GETBOOKINGLIST, then "userid=" with the id,
				// "&dt=" with the date, then a literal "Z".
				urlEncoded = String.format(Config.GETBOOKINGLIST
						+ "userid="+ useridAll+ "&dt="+ datetime+ "Z");
				sendRequestBookingList(urlEncoded);
            } else {
				loadingProgressDialog.show();
				login = getSharedPreferences("LoginPref", MODE_PRIVATE);
				mUserId = login.getString("Id", "");
				urlEncoded = String.format(Config.GETBOOKINGLIST
						+ "userid="+ mUserId+ "&dt="+ datetime+ "Z");
				sendRequestBookingList(urlEncoded);
            }
		} else {
			// Offline nothing is sent, so the loading dialog shown in onCreate goes at once.
			loadingProgressDialog.hide();
			ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
		}
	}

	/**
	 * Queues a GET for the given URL on the app's shared queue; Volley calls back on the main
	 * thread, so both listeners can change views directly.
	 */
	private void sendRequestBookingList(String urlEncoded) {
		StringRequest stringRequest = new StringRequest(Request.Method.GET, urlEncoded,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				loadingProgressDialog.hide();

				// CourierFactory supplies the parser that turns the raw response string into a
				// ListofBookingResponse.
				IService iService = CourierFactory.getListofBooking();
				lstofBookingResponse = iService.executeListofBookingResponse(response);
				lstviewBooking.setVisibility(View.VISIBLE);
				String code = null;
				String description = null;

				try {
					code = lstofBookingResponse.getCode();
					description = lstofBookingResponse.getDescription();

				} catch (Exception e) {
					e.printStackTrace();
				}
				// If the parse threw or returned no code, code is still null here and the
				// answer is shown as a failure.
				if ("200".equalsIgnoreCase(code)) {
					loadingProgressDialog.hide();

					// A "200" reply with a null or empty data list hides the list and shows the
					// no-records message instead of installing an adapter.
					if((lstofBookingResponse.getData()!=null) && (lstofBookingResponse.getData().size()>0)) {
						lstviewBooking.setAdapter(new ModuleItemListAdapter(BookingListActivity.this, lstofBookingResponse.getData()));
					}else {
						lstviewBooking.setVisibility(View.GONE);
						ShowAlertDialog.ShowError(activity,"No Records Found. Please try again.",false);
					}
				} else {
					// Any other code shows the server's description as the error text, which is
					// null when parsing failed.
					ShowAlertDialog.ShowError(activity,description, false);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Every error hides the list and the loading dialog before an error message is
				// picked.
				lstviewBooking.setVisibility(View.GONE);
				loadingProgressDialog.hide();
				// Volley's NoConnectionError extends NetworkError, so it is caught here and the
				// later combined check only matches TimeoutError; any error type not listed shows
				// no message.
				if (error instanceof NetworkError) {
					ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet),true);
				} else if (error instanceof ServerError) {
					ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
				} else if (error instanceof AuthFailureError) {
					ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
				} else if (error instanceof ParseError) {
					ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
				} else if (error instanceof TimeoutError
						|| error instanceof NoConnectionError) {
					ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
				}
			}
		});
		// Every request goes to the app's one RequestQueue.
		RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
		requestQueue.add(stringRequest);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflates the home_btn menu, whose mainhome item is handled below.
		getMenuInflater().inflate(R.menu.home_btn, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case R.id.mainhome:
				// Unlike Back, this opens the main screen without the five booking extras.
				Intent intent = new Intent(getApplicationContext(), NavigationMainActivity.class);
				startActivity(intent);
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Reads edtdate again, converts MM-dd-yyyy to yyyy-MM-dd and resends with the current
	 * selectedType; when offline it does nothing and shows no message, and the loading dialog is
	 * not shown for this request.
	 */
	private View.OnClickListener go = new View.OnClickListener(){

		@Override
		public void onClick(View arg0) {
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat timeFormat1 = new SimpleDateFormat("'T'HH:mm:ss.SSS");
			timeFormat1.format(cal.getTime());
			try {
                // edtdate is read again here, so the mdate set by the calendar or type listener is
                // replaced by the field's text.
                mdate = edtdate.getText().toString();
                Date date = new SimpleDateFormat("MM-dd-yyyy").parse(mdate);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                mdate = format.format(date);

            } catch (ParseException e) {

            }

			NetworkInfo objNetworkInfo = ShowAlertDialog.shownetwork(BookingListActivity.this);
			if (objNetworkInfo != null && objNetworkInfo.isConnected()) {
				if (selectedType.equalsIgnoreCase("All BookingList")) {
					datetime=mdate;

					// The typed date is kept as is when it does not parse, so it goes in as an argument.
					urlEncoded = String.format("%suserid=%s&dt=%sZ",
							Config.GETBOOKINGLIST, useridAll, datetime);
					sendRequestBookingList(urlEncoded);
				}else {
					datetime=mdate;
					urlEncoded = String.format("%suserid=%s&dt=%sZ",
							Config.GETBOOKINGLIST, mUserId, datetime);
					sendRequestBookingList(urlEncoded);
				}
			}
		}
	};
	/**
	 * Opens a dialog holding a CalendarView; picking a day writes edtdate and mdate at once, so
	 * both Done and Cancel only close the dialog, and Cancel does not undo the picked date.
	 */
	private View.OnClickListener calender = new View.OnClickListener(){

		@Override
		public void onClick(View arg0) {
			View calenderviewLayout = getLayoutInflater().inflate(R.layout.calenderview, null);

			simpleCalendarView=(CalendarView)calenderviewLayout.findViewById(R.id.simpleCalendarView);
			simpleCalendarView.setFocusedMonthDateColor(Color.RED);
			simpleCalendarView.setUnfocusedMonthDateColor(Color.BLUE);
			simpleCalendarView.setSelectedWeekBackgroundColor(Color.RED);
			simpleCalendarView.setWeekSeparatorLineColor(Color.GREEN);
			simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener(){

				@Override
				public void onSelectedDayChange(CalendarView simpleCalendarView, int year, int month, int dayOfMonth) {
					// CalendarView months start at 0, so the value is raised by one before it is
					// shown.
					month++;
					String smonth = String.valueOf(month);

					// Month and day are not zero padded, so a pick with month index 2 and day 5
					// writes "3-5-" and the year; SimpleDateFormat's numeric parse accepts single
					// digits, so the go listener still turns this into padded yyyy-MM-dd.
					edtdate.setText(smonth+"-"+dayOfMonth+"-"+year);
					mdate = year+"-"+smonth+"-"+dayOfMonth;
					}
			});
			AlertDialog.Builder dialog=new AlertDialog.Builder(activity);
			dialog.setTitle("Info");

			dialog.setView(calenderviewLayout);
			dialog.setCancelable(false);
			dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(getApplicationContext(), "Cancel clicked", Toast.LENGTH_SHORT).show();
				}});

			dialog.setPositiveButton("Done", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}});
			AlertDialog alertDialog = dialog.create();
			alertDialog.show();
		}
	};
	/**
	 * On a radio change, stores the new option's label in selectedType and resets mdate to today's
	 * yyyy-MM-dd; it sends no request and leaves edtdate as it is, so the list changes only when
	 * Go is pressed.
	 */
	private RadioGroup.OnCheckedChangeListener type = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			int id = rgtype.getCheckedRadioButtonId();
			// rdbAll is reassigned to whichever button is now checked, so after choosing the other
			// option it no longer refers to rb_all.
			rdbAll = (RadioButton) findViewById(id);

			selectedType = rdbAll.getText().toString();

			Date c1 = Calendar.getInstance().getTime();
			SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
			String formattedDate1 = df1.format(c1);

            if (selectedType.equalsIgnoreCase("All BookingList")) {
				mdate = formattedDate1;

			} else {
				mdate = formattedDate1;

			}
		}
    };
	/**
	 * Row taps do nothing; printing is started only from the two icons on each row.
	 */
	private OnItemClickListener Module = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {

		}
	};
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void ReleaseApplicationValues() {
	}

	/**
	 * Back opens NavigationMainActivity with the booking extras, and the default handling still
	 * runs because super's result is returned.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back button returns to the main screen, passing the booking flags along
		if (keyCode == KeyEvent.KEYCODE_BACK) {

				Intent backIntent = new Intent(getApplicationContext(), NavigationMainActivity.class);
				backIntent.putExtra("Booking", intentbooking);
				backIntent.putExtra("BookingDetailed", intentBookingDetailed);
				backIntent.putExtra("SimpleBooking", intentSimpleBooking);
				backIntent.putExtra("FixedBooking", intentFixedBooking);
				backIntent.putExtra("CustomerBooking", intentCustomerBooking);
				startActivity(backIntent);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows one row per booking in lstofBookingDataResponse, which the constructor replaces with
	 * the list it is given, so counts and items always come from the activity's shared list.
	 */
	public class ModuleItemListAdapter extends BaseAdapter {

		private LayoutInflater l_Inflater;
		private String[] data = null;

		public ModuleItemListAdapter(Context context, List<ListofBookingData> bookingData) {
			lstofBookingDataResponse = bookingData;
			l_Inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return lstofBookingDataResponse.size();
		}

		public Object getItem(int position) {
			return lstofBookingDataResponse.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates booking_listview_item only when no view is recycled and caches its child views
		 * in a ViewHolder stored as the view's tag; labels, values and click listeners are set on
		 * every bind, so a recycled row shows and prints the booking now at this position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				convertView = l_Inflater.inflate(R.layout.booking_listview_item, null);
				holder = new ViewHolder();

					holder.txtAWB = (TextView) convertView.findViewById(R.id.txtAWB);
					holder.disAWB = (TextView) convertView.findViewById(R.id.disAWB);
					holder.imgarrow = (ImageView) convertView.findViewById(R.id.imgarrow);
					holder.imgarrow3inch = (ImageView) convertView.findViewById(R.id.imgarrow3inch);
					holder.txtname = (TextView) convertView.findViewById(R.id.txtname);
					holder.disname = (TextView) convertView.findViewById(R.id.disname);
					holder.txtnoofpices = (TextView) convertView.findViewById(R.id.txtnoofpices);
					holder.disnoofpices = (TextView) convertView.findViewById(R.id.disnoofpices);
					holder.txtconsignee = (TextView) convertView.findViewById(R.id.txtconsignee);
					holder.disconsignee = (TextView) convertView.findViewById(R.id.disconsignee);
					holder.txtsource = (TextView) convertView.findViewById(R.id.txtsource);
					holder.dissource = (TextView) convertView.findViewById(R.id.dissource);
					holder.txtdestination = (TextView) convertView.findViewById(R.id.txtdestination);
					holder.disdestination = (TextView) convertView.findViewById(R.id.disdestination);

					convertView.setTag(holder);
				}else {
					holder = (ViewHolder) convertView.getTag();
				}

				// The label views get fixed text and the value views get the matching fields of
				// the booking at this position.
				if (lstofBookingDataResponse != null) {

						holder.txtAWB.setText("AWB:");
						holder.disAWB.setText(lstofBookingDataResponse.get(position).getAWB());

						holder.txtname.setText("Name:");
						holder.disname.setText(lstofBookingDataResponse.get(position).getUserName());

						holder.txtconsignee.setText("Consigee:");
						holder.disconsignee.setText(lstofBookingDataResponse.get(position).getConsignee());

						holder.txtnoofpices.setText("No. of Pices:");
						holder.disnoofpices.setText(lstofBookingDataResponse.get(position).getNoOfPcs());

						holder.txtsource.setText("Source:");
						holder.dissource.setText(lstofBookingDataResponse.get(position).getSrc());

						holder.txtdestination.setText("Destination:");
						holder.disdestination.setText(lstofBookingDataResponse.get(position).getDest());

				}
				holder.imgarrow.setBackgroundResource(R.drawable.printericon);
			holder.imgarrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent bluetoothInfo=new Intent(getApplicationContext(),BlueToothPrinterActivity.class);
						// Passes the whole response and the position so the row can be found again
						// in its data list; "BackActivity" names this screen as plain text.
						bluetoothInfo.putExtra("BookingListResponse", lstofBookingResponse);
						bluetoothInfo.putExtra("Position", position);
						bluetoothInfo.putExtra("BackActivity", "BookingListActivity");
						startActivity(bluetoothInfo);
					}
				});

			// The second icon does the same as the first but opens BlueTooth3inchPrinterActivity.
			holder.imgarrow3inch.setBackgroundResource(R.drawable.printericon);
			holder.imgarrow3inch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent bluetoothInfo=new Intent(getApplicationContext(),BlueTooth3inchPrinterActivity.class);
					bluetoothInfo.putExtra("BookingListResponse", lstofBookingResponse);
					bluetoothInfo.putExtra("Position", position);
					bluetoothInfo.putExtra("BackActivity", "BookingListActivity");
					startActivity(bluetoothInfo);
				}
			});
			return convertView;
		}
		/**
		 * Caches one row's views: each txt view holds a fixed label and the matching dis view
		 * holds its value.
		 */
		class ViewHolder {
			TextView txtAWB;
			TextView disAWB;
			ImageView imgarrow,imgarrow3inch;

			TextView txtname;
			TextView disname;

			TextView txtconsignee;
			TextView disconsignee;

			TextView txtnoofpices;
			TextView disnoofpices;

			TextView txtsource;
			TextView dissource;

			TextView txtdestination;
			TextView disdestination;
		}
	}
}
