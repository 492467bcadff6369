/*
 * Books a shipment. The screen loads the customer list from the server into a spinner and lets the
 * user fill in the booking date, weight, pieces, pincode, consignee and an AWB. The date defaults
 * to today or comes from a calendar dialog, and the AWB is typed or scanned by camera; Save then
 * POSTs all of it as JSON. onCreate finds the views, then mainmethod reads the logged-in user from
 * the LoginPref preferences and calls getCurrentDateTime, which fills today's date, builds the
 * device info string and starts the customer request. Save validates the fields, maps the spinner
 * position to a customer ID and calls sendRequest; a 200 reply clears the form through reset,
 * which reloads the date and the customers. Both requests go through the app's request queue and
 * share loadingProgressDialog, which is shown before each call and hidden in every response and
 * error callback.
 */
package com.mobile.avlogistics;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mobile.avlogistics.config.Config;
import com.mobile.avlogistics.model.Customer;
import com.mobile.avlogistics.model.SaveBookingInOutScanResponse;
import com.mobile.avlogistics.service.CourierFactory;
import com.mobile.avlogistics.service.IService;
import com.mobile.avlogistics.utils.ConstantValue;
import com.mobile.avlogistics.utils.CustomDialog;
import com.mobile.avlogistics.utils.DefaultExceptionHandler;
import com.mobile.avlogistics.utils.ShowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingActivity extends AppCompatActivity {

	/**
	 * Request code passed to requestPermissions in Camerapermission and matched again in
	 * onRequestPermissionsResult.
	 */
	public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
	public static final int MY_PERMISSIONS_REQUEST_SCAN = 9;
	private EditText edtDate, edtWeight, edtAWD, edtPiece, edtPincode,edtconsignee;
	private Spinner sprCustomer;
	private ImageView imgviewCalender;
	private String mAppId;
	private List<String> customerType;
	private Button btnScan, btnSave, btnReset;
	private TextView txtName, txtcustomer;
	private SharedPreferences login;
	private CalendarView simpleCalendarView;
	private String systemInfo = "";
	/**
	 * mrouteID is sent as UserId. mainmethod replaces its zero-GUID start value with the stored
	 * "Id", or with an empty string when none is stored.
	 */
	private String mrouteID = "00000000-0000-0000-0000-000000000000", datetime = "", deviceId = "", mName = "";
	/**
	 * customerId is the GUID sent as CustomerId. Save sets it from the chosen customer just before
	 * sending, and reset puts it back to the zero GUID.
	 */
	private String customerId = "00000000-0000-0000-0000-000000000000", mdate;
	/**
	 * customerID is a spinner position, not a server ID; 0 means the "Select" entry and fails the
	 * Save check.
	 */
	private int customerID = 0, curPostion;
	Boolean IsDateValid, IsAWB, IsPincode, IsCustomer, IsWeightValid,IsConsignee = false;
	private CustomDialog loadingProgressDialog;
	View rootView;
	Activity activity;
	/**
	 * Filled by the customer request in the same order as the spinner entries that follow
	 * "Select"; it stays null until a request succeeds.
	 */
	private List<Customer> customerResponse = null;
	private String mID;
	private String backactivity;
	SaveBookingInOutScanResponse saveBookingInOutScanResponse;
	private String urlEncoded;
	private Double latitude, longitude;
	private StringBuilder strbul=null;


	/**
	 * Opens the ZXing scanner for every barcode format; the scanned text comes back through
	 * onActivityResult.
	 */
	private OnClickListener scan = new OnClickListener() {
		@Override
		public void onClick(View v) {
			IntentIntegrator integrator = new IntentIntegrator(activity);
			integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
			integrator.setPrompt("Booking AWB Scan");
			integrator.setCameraId(0);
			integrator.setBeepEnabled(true);
			integrator.setBarcodeImageEnabled(false);
			integrator.initiateScan();
		}
	};

	/**
	 * Each tap on a date writes edtDate and mdate at once. Done and Cancel therefore only close
	 * the dialog, and Cancel does not undo a tapped date.
	 */
	private OnClickListener calender = new OnClickListener() {
		@Override
		public void onClick(View arg1) {
			final View promptView = getLayoutInflater().inflate(R.layout.calenderview, null);
			simpleCalendarView =  promptView.findViewById(R.id.simpleCalendarView);
			simpleCalendarView.setFocusedMonthDateColor(Color.RED); // set the red color for the dates of  focused month
			simpleCalendarView.setUnfocusedMonthDateColor(Color.BLUE); // set the blue color for the dates of an unfocused month
			simpleCalendarView.setSelectedWeekBackgroundColor(Color.RED); // red color for the selected week
			simpleCalendarView.setWeekSeparatorLineColor(Color.GREEN);

			simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
				@Override
				public void onSelectedDayChange(@NonNull CalendarView calendarView, int year, int month, int dayOfMonth) {
					// CalendarView months start at 0, so month 0, day 5 gives "1-5-<year>". This
					// is not zero-padded like the "MM-dd-yyyy" default "01-05-<year>"; the server
					// gets whichever text edtDate holds.
					int m = month+1;
					edtDate.setText(m+"-"+dayOfMonth+"-"+year);
					mdate = m+"-"+dayOfMonth+"-" + year;
				}
			});

			AlertDialog.Builder	alertDialogBuilder = new AlertDialog.Builder(activity);

			alertDialogBuilder.setTitle("Info");

			alertDialogBuilder.setView(promptView);

			alertDialogBuilder.setCancelable(false);

			// Setting a negative button
			alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog,int which) {
					Toast.makeText(getApplicationContext(),"Cancel clicked",Toast.LENGTH_SHORT).show();
				}
			});

			// Setting a positive button and its event listener
			alertDialogBuilder.setPositiveButton("Done",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int id) {

						}
					});
			// Displaying an alert dialog
			AlertDialog alertD = alertDialogBuilder.create();

			alertD.show();
		}
	};

	private AdapterView.OnItemSelectedListener customer = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
			// Only the position is kept here; Save turns it into a customer GUID.
			customerID = sprCustomer.getSelectedItemPosition();
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	};

	private OnClickListener Save = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The connection is checked first; when offline, no field is validated and only the
			// no-internet dialog appears.
			NetworkInfo info = ShowAlertDialog.shownetwork(activity);
			if (info != null && info.isConnected()) {
				strbul=new StringBuilder();
				// All six checks run before they are combined, so every empty field gets its error
				// marker at once. edtPiece is not checked, so NoOfPcs may be sent as an empty
				// string.
				IsDateValid = IsTextValid(edtDate);
				IsWeightValid = IsTextValid(edtWeight);
				IsAWB = IsTextValid(edtAWD);
				IsPincode = IsTextValid(edtPincode);
				IsConsignee = IsTextValid(edtconsignee);
				IsCustomer = customerID > 0;
				if (IsDateValid && IsWeightValid && IsAWB  && IsCustomer && IsPincode && IsConsignee ) {
					// The dialog stays up until a sendRequest callback hides it. Error markers are
					// cleared only when the whole form passes.
					loadingProgressDialog.show();
					edtDate.setError(null);
					edtWeight.setError(null);
					edtPincode.setError(null);
					edtAWD.setError(null);
					edtconsignee.setError(null);
					// spinner position 0 is the "Select" entry
					customerId = customerResponse.get(customerID-1).getID();
					sendRequest(Config.BOOKING_URL);
				}
			} else {
				ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
			}

		}
	};

	private OnClickListener Reset = new OnClickListener() {
		@Override
		public void onClick(View v) {
			reset();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Installed before the layout is set, so it also covers failures during the rest of setup.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(BookingActivity.this));
		setContentView(R.layout.fragment_booking);
		// Views must be found before mainmethod, which writes txtName and edtDate, and before the
		// listeners below are attached.
		findViewById();
		mainmethod();
		btnScan.setOnClickListener(scan);
		imgviewCalender.setOnClickListener(calender);
		sprCustomer.setOnItemSelectedListener(customer);
		btnSave.setOnClickListener(Save);
		btnReset.setOnClickListener(Reset);
	}

	private void mainmethod() {
		activity = BookingActivity.this;
		this.setTitle("BOOKING");
		// The permission answer arrives later; a grant makes onRequestPermissionsResult run this
		// setup again.
		Camerapermission();
		loadingProgressDialog = new CustomDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		loadingProgressDialog.setCancelable(false);
		// Values come from the LoginPref store; a missing key yields an empty string.
		login = activity.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
		mrouteID = login.getString("Id", "");
		mName = login.getString("FirstName", "");
		mAppId = login.getString("ApplicationId", "");
		txtName.setText(mName);
		getCurrentDateTime();
	}

	private void findViewById() {
		edtDate = findViewById(R.id.edtdate);
		edtWeight = findViewById(R.id.edtWeight);
		edtAWD = findViewById(R.id.edtAWDbooking);
		edtPiece = findViewById(R.id.edtNoofpcs);
		edtPincode=findViewById(R.id.edtPincode);
		edtconsignee=findViewById(R.id.edtconsignee);
		sprCustomer = findViewById(R.id.sprCustomer);
		txtName = findViewById(R.id.txtwelcomeval);
		btnScan = findViewById(R.id.btnscan);
		btnSave = findViewById(R.id.btnSave);
		btnReset = findViewById(R.id.btnReset);
		imgviewCalender = findViewById(R.id.imgviewCalender);
		// The shared layout's views this screen never wires; its customer comes from sprCustomer.
		for (int id : new int[] {R.id.actv, R.id.edtArea, R.id.edtPhone, R.id.btnbookinglist}) findViewById(id).setVisibility(View.GONE);
		edtAWD.setInputType(ConstantValue.Inputtypevalue);
	}

	public void getCurrentDateTime() {
		deviceId = Settings.Secure.getString(activity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// Comma-joined device ID, model, brand, serial, SDK level and release, sent with each
		// booking as SystemInfo.
		systemInfo = deviceId + "," + Build.MODEL + "," + Build.BRAND + "," + Build.SERIAL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String localTime = sdf.format(cal.getTime());
		final Calendar mcurrentDate = Calendar.getInstance();
		Date date = mcurrentDate.getTime();
		SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
		String today = format.format(date);
		edtDate.setText(today);
		mdate = today;
		// Date and time are joined with no separator, so "01-05-<year>" and "14:30:00" give
		// "01-05-<year>14:30:00".
		datetime = mdate + localTime;

		// reset calls this method, so every successful save also fetches the customer list again
		// and rebinds the spinner when it returns.
		NetworkInfo info = ShowAlertDialog.shownetwork(activity);
		if (info != null && info.isConnected()) {
			loadingProgressDialog.show();
			sendRequestCustomer(Config.CUSTOMER_URL);
		} else {
			ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
		}

	}

	private Boolean IsTextValid(EditText textBoxName) {
		Boolean yes = true;

		// Only an empty field counts as invalid; a field holding only spaces passes.
		if (textBoxName.getText().toString().length() == 0) {
			yes = false;
		}

		// The message is chosen by view ID. An ID with no case here gets no error marker but still
		// returns false when empty.
		switch (textBoxName.getId()) {
			case R.id.edtdate:
				if (!yes)
					edtDate.setError("Choose Date");
				break;
			case R.id.edtWeight:
				if (!yes)
					edtWeight.setError("Enter Weight");
				break;
			case R.id.edtAWDbooking:
				if (!yes)
					edtAWD.setError("Enter AWB");
				break;
			case R.id.edtPincode:
				if (!yes)
					edtPincode.setError("Enter Pincode");
				break;

			case R.id.edtconsignee:
				if (!yes)
					edtconsignee.setError("Enter Consignee");
				break;

			default:
				break;
		}
		return yes;
	}

	/**
	 * Puts the date back to today and clears every text field, including the AWB. The customer
	 * spinner is not cleared here; it is rebuilt when the customer request started by
	 * getCurrentDateTime returns.
	 */
	private void reset() {
		getCurrentDateTime();
		edtWeight.setText("");
		edtPincode.setText("");
		edtPiece.setText("");
		edtAWD.setText("");
		edtconsignee.setText("");
		customerId = "00000000-0000-0000-0000-000000000000";
	}

	private void sendRequestCustomer(String cutomerurl) {
		StringRequest stringRequest = new StringRequest(Request.Method.GET, cutomerurl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						loadingProgressDialog.hide();
						IService courier_Cust = CourierFactory.getCustomer();
						// Parsing is handed to the service from CourierFactory. A null or empty
						// result shows "No Records Found" and leaves the spinner as it was.
						customerResponse = courier_Cust.executeCustomerResponse(response);
						if (customerResponse != null && customerResponse.size() > 0) {
							customerType = new ArrayList<String>();
							// Putting "Select" first shifts every spinner position one above its
							// index in customerResponse.
							customerType.add("Select");
							for (int i = 0; i < customerResponse.size(); i++) {
								customerType.add(customerResponse.get(i).getName().toString());
							}
							activity.runOnUiThread(new Runnable() {
								public void run() {
									BindSpinnerbyListArray(sprCustomer,customerType);
								}
							});
						} else {
							ShowAlertDialog.ShowError(activity, "No Records Found", false);
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingProgressDialog.hide();
				// NetworkError shows the no-internet text. Server, timeout and no-connection
				// errors show the timeout text, and auth and parse errors show the unknown-error
				// text. Any other error type only closes the dialog.
				if (error instanceof NetworkError) {
					ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
				} else if (error instanceof ServerError) {
					ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);

				} else if (error instanceof AuthFailureError) {
					ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
				} else if (error instanceof ParseError) {
					ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
				} else if (error instanceof TimeoutError || error instanceof NoConnectionError) {
					ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
				}
			}
		});
		// The app's one request queue.
		RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
		requestQueue.add(stringRequest);
	}

	protected void BindSpinnerbyListArray(Spinner sprName, List<String> list) {
		ArrayAdapter<String> dataAdapterspr = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item,
				list);
		dataAdapterspr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sprName.setAdapter(dataAdapterspr);
	}

	private void sendRequest(String save) {
		// A failed put is only logged; the request is still sent with the fields added before it.
		JSONObject postparams = new JSONObject();
		try {
			postparams.put("BookingDate",edtDate.getText().toString());
			postparams.put("AWB",edtAWD.getText().toString());
			postparams.put("SystemInfo",systemInfo);
			postparams.put("UserId",mrouteID);
			postparams.put("Weight",edtWeight.getText().toString());
			postparams.put("NoOfPcs",edtPiece.getText().toString());
			postparams.put("PinCode", edtPincode.getText().toString());
			postparams.put("CustomerId",customerId);
			postparams.put("Consignee",edtconsignee.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
				save, postparams,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response)
					{
						loadingProgressDialog.hide();
						// Both stay null if their key is absent, because the JSONException is only
						// logged; a missing code takes the failure branch.
						String code = null,description=null;
						try {
							code= response.getString("code");
							description=response.getString("description");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The code is compared as text, case-insensitively; any other value, or
						// none at all, takes the failure branch.
						if("200".equalsIgnoreCase(code)){
							// The form is cleared on success only; a rejected booking keeps the
							// entered data for another try.
							reset();
							ShowAlertDialog.ShowError(activity, "Save Successfully", false);
						}else {
							ShowAlertDialog.ShowError(activity, description, false);
						}


					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadingProgressDialog.hide();
						if (error instanceof NetworkError) {
							ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
						} else if (error instanceof ServerError) {
							ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);

						} else if (error instanceof AuthFailureError) {
							ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
						} else if (error instanceof ParseError) {
							ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
						} else if (error instanceof TimeoutError || error instanceof NoConnectionError) {
							ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
						}
					}
				});

		// Timeout of 20,000 ms with zero retries, so Volley does not send the booking POST a
		// second time after a timeout; the error listener reports it instead.
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
				20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
		requestQueue.add(jsonObjReq);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// parseActivityResult recognises only the scanner's request code. Other results give null
		// here and reach super unchanged.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (result != null) {
			if (result.getContents() == null) {
				Toast.makeText(activity, "Cancelled", Toast.LENGTH_LONG).show();
			} else {
				// The scanned text replaces whatever AWB was typed.
				edtAWD.setText(result.getContents().toString());
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void Camerapermission() {

		// A request is made only when the permission is missing and Android does not ask for a
		// rationale. After an earlier denial that triggers a rationale, this method asks for
		// nothing.
		if (ContextCompat.checkSelfPermission(activity,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
				&& !ActivityCompat.shouldShowRequestPermissionRationale(activity,
				Manifest.permission.CAMERA)) {
			ActivityCompat.requestPermissions(
					activity,
					new String[] { Manifest.permission.CAMERA },
					MY_PERMISSIONS_REQUEST_CAMERA);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CAMERA: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Setup runs again, which starts a new customer request and shows the dialog.
					// The hide right after closes that dialog, so this reload runs with no
					// progress overlay.
					mainmethod();
					loadingProgressDialog.hide();
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home_btn, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		switch (item.getItemId()) {
			case R.id.mainhome:
				// Opens the main screen without finishing this one.
				Intent intent = new Intent(getApplicationContext(),NavigationMainActivity.class);
				startActivity(intent);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also starts the main screen; super then applies the normal back-key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(getApplicationContext(),NavigationMainActivity.class);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}
}
