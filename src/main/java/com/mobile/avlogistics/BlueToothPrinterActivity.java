/*
 * Fetches one booking's sticker from the server and prints it on a Bluetooth printer. The two
 * events it needs can arrive in either order. onCreate reads the booking list and row from the
 * intent, starts the printer service with the handler, then requests the sticker. The Volley
 * response stores bookingDetails, and the handler tracks the connection state. Both call
 * printBooking, which goes ahead only when the sticker is stored and the printer is connected. The
 * lifecycle methods pass each resume, pause, destroy and activity result on to the printer
 * service; subclasses change only printerWidth.
 */
package com.mobile.avlogistics;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mobile.avlogistics.config.Config;
import com.mobile.avlogistics.model.BookingDetails;
import com.mobile.avlogistics.model.BookingDetailsResponse;
import com.mobile.avlogistics.model.ListofBookingResponse;
import com.mobile.avlogistics.service.CourierFactory;
import com.mobile.avlogistics.service.IService;
import com.mobile.avlogistics.utils.ShowAlertDialog;
import com.printer.BluetoothPrinter;
import com.printer.Enums.NGXBarcodeCommands;
import com.printer.PrinterWidth;

/**
 * Prints the booking at Position of the BookingListResponse on a 2-inch (48 mm) Bluetooth printer:
 * its sticker details as a label, and its AWB as a barcode. The printer is the saved one, or the
 * one picked from the device list; the label goes out once the printer is connected and the
 * sticker has been read.
 */
public class BlueToothPrinterActivity extends AppCompatActivity {
	Activity activity;
	private TextView txtprinterstatus;
	private TextView txtbookinglabel;
	private ListofBookingResponse bookingListResponse;
	private int position;
	/**
	 * Stays "" unless the intent carries BackActivity; a null or any other value leaves the back
	 * key to its default handling.
	 */
	private String backactivity = "";
	private BookingDetails bookingDetails;
	/**
	 * Filled by the MESSAGE_DEVICE_NAME message and shown in the status line once the state turns
	 * connected.
	 */
	private String printerName = "";
	private boolean printed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetooth_printer);
		setTitle("Print Booking");
		activity = this;
		txtprinterstatus = (TextView) findViewById(R.id.txtprinterstatus);
		txtbookinglabel = (TextView) findViewById(R.id.txtbookinglabel);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			bookingListResponse = (ListofBookingResponse) bundle.getSerializable("BookingListResponse");
			position = bundle.getInt("Position");
			backactivity = bundle.getString("BackActivity");
		}
		txtprinterstatus.setText("Printer: not connected");
		try {
			// The handler is a field initializer, so it already exists here even though it is
			// declared below onCreate; the service reports device name, status text and state
			// changes to it.
			BluetoothPrinter.INSTANCE.initService(this, handler);
			// The width is set before any connect or device-list call below; the 72 mm screen
			// overrides printerWidth to change it.
			BluetoothPrinter.INSTANCE.setPrinterWidth(printerWidth());
			// With Bluetooth off, the printer service asks to turn it on and chooses the printer itself.
			if (BluetoothPrinter.INSTANCE.getPrinterStatus() == 1) {
				// A non-empty "mBtpDevice" preference means a printer was saved earlier, so it
				// connects straight to it; with none, the user picks one from the device list.
				if (PreferenceManager.getDefaultSharedPreferences(this).getString("mBtpDevice", "").length() > 0) {
					BluetoothPrinter.INSTANCE.connectToPrinter(this);
				} else {
					BluetoothPrinter.INSTANCE.showDeviceList(this);
				}
			}
		} catch (Exception e) {
			// A failure starting the printer only shows its message; the sticker request below
			// still goes out, so the label can appear on screen without a printer.
			ShowAlertDialog.ShowError(activity, e.getMessage(), false);
		}
		// A list refreshed since the tap may no longer hold the row.
		if (bookingListResponse == null || bookingListResponse.getData() == null || position >= bookingListResponse.getData().size()) {
			ShowAlertDialog.ShowError(activity, "No booking to print", false);
			return;
		}
		NetworkInfo objNetworkInfo = ShowAlertDialog.shownetwork(this);
		if (objNetworkInfo != null && objNetworkInfo.isConnected()) {
			// The AWB of the chosen row is the only key sent for the sticker lookup.
			sendRequestBookingSticker(Config.GETBOOKINGSTKR + "AWB=" + bookingListResponse.getData().get(position).getAWB());
		} else {
			ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
		}
	}

	/** The paper width of this screen's printer. */
	protected PrinterWidth printerWidth() {
		return PrinterWidth.PRINT_WIDTH_48MM;
	}

	private void sendRequestBookingSticker(String urlEncoded) {
		StringRequest stringRequest = new StringRequest(Request.Method.GET, urlEncoded, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				IService iService = CourierFactory.getBookingstkr();
				BookingDetailsResponse bookingDetailsResponse = iService.executeBookingDetailsResponse(response);
				// Success needs code "200" and at least one row, and only the first row is used; a
				// null parse shows the unknown-error text, any other reply the server's
				// description.
				if (bookingDetailsResponse != null && "200".equals(bookingDetailsResponse.getCode())
						&& bookingDetailsResponse.getData() != null && bookingDetailsResponse.getData().size() > 0) {
					bookingDetails = bookingDetailsResponse.getData().get(0);
					// The label is shown on screen before printing, so the details are visible
					// whether or not the printer is connected yet.
					txtbookinglabel.setText(labelText());
					printBooking();
				} else {
					ShowAlertDialog.ShowError(activity, bookingDetailsResponse == null ? getResources().getString(R.string.error_msg_unknown) : bookingDetailsResponse.getDescription(), false);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// NetworkError gets the no-internet message; every other Volley error is reported
				// with the timeout message.
				if (error instanceof NetworkError) {
					ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
				} else {
					ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
				}
			}
		});
		RequestQueue requestQueue = Volley.newRequestQueue(activity);
		requestQueue.add(stringRequest);
	}

	/**
	 * Builds the six-line label used both on screen and on paper, e.g. "AWB: 123" first and "Pcs:
	 * 2  Weight: 5" last.
	 */
	private String labelText() {
		return "AWB: " + bookingDetails.getAWB()
				+ "\nDate: " + bookingDetails.getDt()
				+ "\nFrom: " + bookingDetails.getCustName()
				+ "\nTo: " + bookingDetails.getConsignee()
				+ "\nPinCode: " + bookingDetails.getPinCode()
				+ "\nPcs: " + bookingDetails.getPcs_cnt() + "  Weight: " + bookingDetails.getWeight();
	}

	/**
	 * Prints the label once both the sticker and the printer are there, and only once: the sticker
	 * may come after the printer's state is connected and before its state message is handled.
	 */
	private void printBooking() {
		if (printed || bookingDetails == null || BluetoothPrinter.INSTANCE.getState() != BluetoothPrinter.STATE_CONNECTED) {
			return;
		}
		printed = true;
		try {
			BluetoothPrinter.INSTANCE.addText(labelText());
			// The AWB also goes out as a Code128 barcode as wide as the printer's widest image,
			// centred under the text.
			BluetoothPrinter.INSTANCE.addBarcode(bookingDetails.getAWB(), NGXBarcodeCommands.Code128, 80,
					BluetoothPrinter.INSTANCE.getMaxImgPrintWidth(), Layout.Alignment.ALIGN_CENTER, true);
			// The text and barcode added above go out with print; FeedLine(3) then advances the
			// paper three lines.
			BluetoothPrinter.INSTANCE.print();
			BluetoothPrinter.INSTANCE.FeedLine(3);
			ShowAlertDialog.ShowMessage(activity, "AWB " + bookingDetails.getAWB() + " printed", false);
		} catch (Exception e) {
			// printed is already true here, so a later connect does not send the label again.
			ShowAlertDialog.ShowError(activity, e.getMessage(), false);
		}
	}

	/**
	 * Bound to the main looper, the thread Volley also delivers responses on, so the two calls to
	 * printBooking never run at the same time.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == BluetoothPrinter.MESSAGE_DEVICE_NAME) {
				printerName = msg.getData().getString(BluetoothPrinter.DEVICE_NAME);
			} else if (msg.what == BluetoothPrinter.MESSAGE_STATUS) {
				Toast.makeText(activity, msg.getData().getString(BluetoothPrinter.STATUS_TEXT), Toast.LENGTH_SHORT).show();
			} else if (msg.what == BluetoothPrinter.MESSAGE_STATE_CHANGE) {
				switch (msg.arg1) {
					case BluetoothPrinter.STATE_CONNECTED:
						txtprinterstatus.setText("Printer: " + printerName);
						// Prints now if the sticker came first; if it has not come yet,
						// printBooking returns and the sticker response prints instead.
						printBooking();
						break;
					case BluetoothPrinter.STATE_CONNECTING:
						txtprinterstatus.setText("Printer: connecting...");
						break;
					case BluetoothPrinter.STATE_CONNECT_EXCEPTION:
						txtprinterstatus.setText("Printer: not connected");
						// Any other state value is ignored.
						ShowAlertDialog.ShowError(activity, "Unable to connect to the printer", true);
						break;
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		BluetoothPrinter.INSTANCE.onActivityResume();
	}

	@Override
	public void onPause() {
		// The printer service is told before super in pause and destroy, and after super in
		// resume.
		BluetoothPrinter.INSTANCE.onActivityPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		BluetoothPrinter.INSTANCE.onActivityDestroy();
		super.onDestroy();
	}

	/**
	 * Back opens the screen named by the BackActivity extra; the booking list reloads itself.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && "BookingListActivity".equalsIgnoreCase(backactivity)) {
			// Opens a fresh booking list; super still handles the key, so this screen closes as
			// usual.
			startActivity(new Intent(getApplicationContext(), BookingListActivity.class));
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on to the printer service together with this activity.
		BluetoothPrinter.INSTANCE.onActivityResult(requestCode, resultCode, this);
	}
}
