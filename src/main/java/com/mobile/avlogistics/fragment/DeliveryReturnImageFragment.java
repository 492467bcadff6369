/*
 * Records a shipment (AWB) as delivered or returned. The screen fills in the date, time and user
 * name, then loads either delivery types or return reasons into one spinner. It can take up to
 * three camera photos and a drawn signature, all held as Base64 strings in fields. The
 * Delivery/Return radio choice decides which list is loaded and which image rows are shown; the
 * list comes from the server when a network is up, otherwise from PreferenceDRSHelper. Save checks
 * the form, then posts one JSON record or, with no network, a ServerError or a reply code other
 * than "200", stores the same record through PreferenceDRSHelper.
 */
package com.mobile.avlogistics.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mobile.avlogistics.ApplicationController;
import com.mobile.avlogistics.R;
import com.mobile.avlogistics.backgroundservice.GPSTracker;
import com.mobile.avlogistics.config.Config;
import com.mobile.avlogistics.db.PreferenceDRSHelper;
import com.mobile.avlogistics.model.DRSResponse;
import com.mobile.avlogistics.model.DelivaryTypes;
import com.mobile.avlogistics.model.Reason;
import com.mobile.avlogistics.model.SaveDRSRequest;
import com.mobile.avlogistics.model.SaveDeliveryResponse;
import com.mobile.avlogistics.service.CourierFactory;
import com.mobile.avlogistics.service.IService;
import com.mobile.avlogistics.utils.ConstantValue;
import com.mobile.avlogistics.utils.CustomDialog;
import com.mobile.avlogistics.utils.DefaultExceptionHandler;
import com.mobile.avlogistics.utils.ShowAlertDialog;
import com.mobile.avlogistics.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The delivery-type and reason lists, the spinner position, the selected type and the Base64
 * images are shared fields. Both the online save and the offline save read them, so any change to
 * one path must keep the fields they share in step.
 */
public class DeliveryReturnImageFragment extends Fragment {
	/**
	 * Backoff multiplier given to the save request's retry policy; 1 means the timeout is not
	 * stretched between attempts.
	 */
	public static final float DEFAULT_BACKOFF_MULT = 1f;

	public static final int DEFAULT_TIMEOUT_MS = 2500;
	/**
	 * Request codes matched in onActivityResult to tell the three camera captures apart; they must
	 * stay distinct from each other and from the barcode scan's code.
	 */
	private final int requestCodeIdProof = 10;
	private final int requestCodeDRSSign = 11;
	private final int requestCodePOD = 12;
	/**
	 * Request codes passed to ActivityCompat.requestPermissions by the three permission helpers.
	 */
	public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
	public static final int MY_PERMISSIONS_REQUEST_WRITE = 1;
	public static final int MY_PERMISSIONS_REQUEST_READ = 2;
	private StringBuilder strbul = null;
	private final int REQUEST_CODE_HIGH_QUALITY_IMAGE = 16;
	/**
	 * Retry count for the save POST; with 0 the large image payload is sent once and never resent
	 * on timeout.
	 */
	public static final int DEFAULT_MAX_RETRIES = 0;
	View rootView;
	Activity activity;
	GPSTracker gps;
	SaveDeliveryResponse saveDeliveryResponse;
	private CustomDialog loadingProgressDialog;
	private ImageView imgViewCaptureIdProof, imgViewCaptureDRSSign,
			imgViewCapturePOD, imgviewCalender, imgviewTimer;
	private EditText edtDate, edtTime, edtReceivedBy, edtAWD, edtSMS;
	private TextView txtName, txtreceived;
	private Button btnScan, btnSave, btnReset;
	private String deviceId = "", datetime = "", mdate, mName = "",
			systemInfo = "", selectedType = "";
	private Spinner sprReceived;
	private LinearLayout linlay5, linlay9, linlay8;
	private RadioButton rdbDelivery, rdbReturn, rdbdeliveryreturn;
	private RadioGroup rgtype;
	private Uri idfileUri, drssignUri, podUri;
	private String IdProoffilename, DRSSignFileName, PODFileName,
			EncodedValueIdProofarr = "", EncodedValueDRSSignarr = "",
			EncodedValuePODarr = "", lastText;
	private byte[] imgbyteIdProofarr, imgbyteDRSSignarr, imgbytePODarr,
			imgbytePODScanImgarr;
	/**
	 * mrouteID is replaced by the stored login "Id" in mainmethod and sent as UserId. deliveryId
	 * and RTOResonID start as the all-zero GUID, and a spinner choice replaces only one of them,
	 * depending on the selected type.
	 */
	private String mID, backactivity, mrouteID = "00000000-0000-0000-0000-000000000000",
			DRSNo = "", deliveryId = "00000000-0000-0000-0000-000000000000",
			RTOResonID = "00000000-0000-0000-0000-000000000000";
	private String mAppId;
	private SharedPreferences login;
	private Bitmap bmp;
	DRSResponse appdrsResponse;

	PreferenceDRSHelper preferenceDRSHelper;
	private CalendarView simpleCalendarView;
	/**
	 * curPostion indexes appdrsResponse data and is never set here, so it stays 0. receivedId is
	 * the spinner position, where 0 is the "Select" placeholder.
	 */
	private int curPostion, receivedId = 0;
	private List<DelivaryTypes> delivaryTypeResponse = null;
	private List<Reason> reasonResponse = null;
	private List<String> deliveryType, reason;
	/**
	 * Results of the last validation run; IsAWB starts false, and the others are null until the
	 * first save attempt.
	 */
	Boolean IsDateValid, IsTimeValid, IsReceived,IsAWB=false;
	TimePickerDialog picker;
	BottomsheetBehaviour bottomSheetFragment;
	private Button saveButton, clearButton;
	private ImageView imgviewsignature;
	Dialog dialog;
	SignaturePad mSignaturePad;
	private ImageView imgviewclose;
	private byte[] imgbyteSignature;
	/**
	 * Base64 of the drawn signature, sent as MobSign; an empty string means no signature was
	 * captured.
	 */
	private String EncodedValueSignaturearr = "",urlEncoded;
	
	
	public DeliveryReturnImageFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching; the framework adds the returned view to the container.
		rootView = inflater.inflate(R.layout.fragment_image_deliveryreturn,
				container, false);
		// Sets the handler for every thread in the process, not only this screen, and replaces it
		// each time the view is created.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(
				getActivity()));
		// Must run before the listener wiring below, because it assigns every view field that the
		// listeners are set on.
		findViewById(rootView);
		imgViewCaptureIdProof.setOnClickListener(IdProof);
		imgViewCaptureDRSSign.setOnClickListener(DRSSign);
		imgViewCapturePOD.setOnClickListener(POD);
		btnScan.setOnClickListener(scan);
		rgtype.setOnCheckedChangeListener(type);
		imgviewCalender.setOnClickListener(calender);
		sprReceived.setOnItemSelectedListener(receivedreason);
		btnSave.setOnClickListener(Save);
		btnReset.setOnClickListener(Reset);
		imgviewsignature.setOnClickListener(signature);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Reads the optional scan number and scan image that the host activity's intent may carry.
		getActivity().setTitle("Delivery Return");
		appdrsResponse = new DRSResponse();
		Bundle b = getActivity().getIntent().getExtras();
		if (b != null) {
			lastText = b.getString("PODScanNum");
			imgbytePODScanImgarr = b
					.getByteArray("PODScanImage");
		}
		// Runs only after findViewById has assigned the views, because it writes into them.
		mainmethod();
	}

	/**
	 * Loads the signed-in user's id, first name and application id from the "LoginPref"
	 * preferences. A missing key gives an empty string.
	 */
	private void mainmethod() {
		login = getActivity().getSharedPreferences("LoginPref", getContext().MODE_PRIVATE);
		mrouteID = login.getString("Id", "");
		mName = login.getString("FirstName", "");
		mAppId = login.getString("ApplicationId", "");
		// Both branches show the name and start the date/time and list loading. The first branch
		// also fills the AWB, mobile number and DRS number from the row at curPostion.
		if (appdrsResponse != null && appdrsResponse.getData() != null) {
			edtAWD.setText(appdrsResponse.getData().get(curPostion).getAWB());
			edtSMS.setText(appdrsResponse.getData().get(curPostion).getToMobile());
			DRSNo = appdrsResponse.getData().get(curPostion).getDRSNo();
			txtName.setText(mName);
			getCurrentDateTime();
		} else {
			txtName.setText(mName);
			getCurrentDateTime();
		}
	}

	/**
	 * Besides looking up views, it stores the host activity in the activity field. The permission
	 * helpers and the network checks use that field, so those calls must come after the
	 * assignment.
	 */
	private void findViewById(View view) {
		edtDate = (EditText) view.findViewById(R.id.edtdate);
		edtTime = (EditText) view.findViewById(R.id.edtTime);
		edtAWD = (EditText) view.findViewById(R.id.edtAWD);
		edtSMS = (EditText) view.findViewById(R.id.edtSMS);
		edtReceivedBy = (EditText) view.findViewById(R.id.edtreceivedby);
		txtName = (TextView) view.findViewById(R.id.txtwelcomeval);
		txtreceived = (TextView) view.findViewById(R.id.txtreceived);
		rgtype = (RadioGroup) view.findViewById(R.id.rgtype);
		sprReceived = (Spinner) view.findViewById(R.id.sprreceived);
		rdbDelivery = (RadioButton) view.findViewById(R.id.rb_delivary);
		rdbReturn = (RadioButton) view.findViewById(R.id.rb_return);
		btnScan = (Button) view.findViewById(R.id.btnscan);
		btnSave = (Button) view.findViewById(R.id.btnSave);
		btnReset = (Button) view.findViewById(R.id.btnReset);
		imgviewCalender = (ImageView) view.findViewById(R.id.imgviewCalender);
		imgviewTimer = (ImageView) view.findViewById(R.id.imgviewTimer);
		imgViewCaptureIdProof = (ImageView) view
				.findViewById(R.id.imgviewcaptureIdProof);
		imgViewCaptureDRSSign = (ImageView) view
				.findViewById(R.id.imgviewcaptureDRSsign);
		imgViewCapturePOD = (ImageView) view.findViewById(R.id.imgviewcapturePOD);
		imgviewsignature = (ImageView) view.findViewById(R.id.imgviewsignature);
		linlay5 = view.findViewById(R.id.linlay5);
		linlay9 = view.findViewById(R.id.linlay9);
		linlay8 = view.findViewById(R.id.linlay8);
		edtAWD.setInputType(ConstantValue.Inputtypevalue);
		activity = getActivity();
		Camerapermission();
		Writepermission();
		Readpermission();
		// The dialog cannot be dismissed by the user, so every show() needs a matching hide() in
		// each response and error path.
		loadingProgressDialog = new CustomDialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);
		loadingProgressDialog.setCancelable(false);
	}

	/**
	 * Refreshes the form's clock fields and device info, forces the Delivery choice, and starts
	 * loading the matching spinner list. reset calls it again after every save.
	 */
	public void getCurrentDateTime() {
		deviceId = android.provider.Settings.Secure.getString(getActivity().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// Comma-joined device id, model, brand, serial, SDK level and release name, sent as
		// SystemInfo with each save and tracking post.
		systemInfo = deviceId + "," + Build.MODEL + ","
				+ Build.BRAND + "," + Build.SERIAL + "," + Build.VERSION.SDK_INT
				+ "," + Build.VERSION.RELEASE;
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		String curTime = df.format(c.getTime());
		edtTime.setText(curTime);
		Date date = Calendar.getInstance().getTime();
		// Display a date in month, day, year format
		DateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
		String today = dateFormat.format(date);
		edtDate.setText(today);
		mdate = today;
		// The "MM-dd-yyyy" date followed directly by the "HH:mm:ss" time, with no separator. It is
		// used only as DateTimestamp in the location post.
		datetime = mdate + curTime;
		// If Return was checked, this change also fires the type listener, which starts its own
		// list request in addition to the one below.
		rdbDelivery.setChecked(true);
		// get selected radio button from radioGroup
		int selectedId = rgtype.getCheckedRadioButtonId();
		// The type is read from the checked button's label, so the label text "Delivery" (in any
		// case) is what drives the logic.
		rdbdeliveryreturn = (RadioButton) rootView.findViewById(selectedId);
		selectedType = rdbdeliveryreturn.getText().toString();
		// With no connected network, the lists come from storage instead of the server.
		NetworkInfo info = ShowAlertDialog.shownetwork(activity);
		if (info != null && info.isConnected()) {
			if (selectedType.equalsIgnoreCase("Delivery")) {
				loadingProgressDialog.show();
				sendRequestDelivery(Config.DELIVARY_URL);
			} else {
				loadingProgressDialog.show();
				sendRequestReason(Config.REASON_URL);
			}
		} else {
			getSavedDropdwn();
		}
	}

	/**
	 * Reloads the spinner list whenever the Delivery/Return choice changes. The handlers for that
	 * list also switch which image rows are shown and clear any captured images.
	 */
	private RadioGroup.OnCheckedChangeListener type = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// get selected radio button from radioGroup
			int selectedId = rgtype.getCheckedRadioButtonId();
			rdbdeliveryreturn = (RadioButton) rootView.findViewById(selectedId);
			// Anything other than "Delivery" is treated as a return and loads the reason list.
			selectedType = rdbdeliveryreturn.getText().toString();
			NetworkInfo info = ShowAlertDialog.shownetwork(activity);
			if (info != null && info.isConnected()) {
				if (selectedType.equalsIgnoreCase("Delivery")) {
					loadingProgressDialog.show();
					sendRequestDelivery(Config.DELIVARY_URL);
				} else {
					loadingProgressDialog.show();
					sendRequestReason(Config.REASON_URL);
				}
			} else {
				getSavedDropdwn();
			}
		}
	};

	private View.OnClickListener scan = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Bound to the fragment, so the scan result comes back to this fragment's
			// onActivityResult and fills the AWB field.
			IntentIntegrator.forSupportFragment(DeliveryReturnImageFragment.this)
					.setPrompt("Delivery AWB Scan").initiateScan();
		}
	};
	private View.OnClickListener calender = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shows a calendar in a dialog; each tapped day is written straight into the date
			// field.
			View layout = getLayoutInflater().inflate(R.layout.calenderview,
					null);
			simpleCalendarView = (CalendarView) layout
					.findViewById(R.id.simpleCalendarView); // get the reference
															// of CalendarView
			simpleCalendarView.setFocusedMonthDateColor(Color.RED);
			simpleCalendarView.setUnfocusedMonthDateColor(Color.BLUE);
			simpleCalendarView.setSelectedWeekBackgroundColor(Color.RED);
			simpleCalendarView.setWeekSeparatorLineColor(Color.GREEN);

			simpleCalendarView
					.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
						@Override
						public void onSelectedDayChange(CalendarView view,
								int year, int month, int dayOfMonth) {
							// CalendarView months are zero-based, hence the +1.
							month=month+1;
							String monthText = String.valueOf(month);
							// set this date in TextView for Display
							edtDate.setText(monthText + "-" + dayOfMonth + "-" + year);
							mdate = monthText + "-" + dayOfMonth + "-" + year;
						}
					});

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("Info");
			builder.setView(layout);
			builder.setCancelable(false);
			// Cancel only shows a toast; any day already tapped stays in the date field.
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Toast.makeText(getContext(),
									"Cancel clicked",
									Toast.LENGTH_SHORT).show();
						}
					});
			// Done needs no work because the date was applied on each day change.
			builder.setPositiveButton("Done",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.create().show();
		}
	};

	private View.OnClickListener timer = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			// Get Current Time
			final Calendar c = Calendar.getInstance();
			int mHour = c.get(Calendar.HOUR_OF_DAY);
			int mMinute = c.get(Calendar.MINUTE);

			// Launch Time Picker Dialog
			picker = new TimePickerDialog(activity,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							edtTime.setText(hourOfDay + ":" + minute);
						}
					}, mHour, mMinute, false);
			picker.setTitle("Select Time");
			picker.show();
		}
	};

	private AdapterView.OnItemSelectedListener receivedreason = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The position includes the "Select" placeholder at 0, so list index = position - 1.
			receivedId = sprReceived.getSelectedItemPosition();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	private View.OnClickListener Save = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no network, the whole attempt goes through offlineSaveDRSData, which runs its
			// own validation.
			NetworkInfo info = ShowAlertDialog.shownetwork(activity);
			if (info != null && info.isConnected()) {
				// Must be created before IssprlanguageTextValid runs, which appends to it.
				strbul = new StringBuilder();
				// Each check runs on its own line rather than inside one && chain, so every empty
				// field gets its error marker in a single pass.
				IsDateValid = IsTextValid(edtDate);
				IsTimeValid = IsTextValid(edtTime);
				IsAWB = IsTextValid(edtAWD);
				IsReceived = IssprlanguageTextValid(sprReceived);
				// If any check fails, nothing is sent and no dialog is shown; only the field
				// errors and the red spinner text appear.
				if (IsDateValid && IsTimeValid && IsAWB && IsReceived) {
					loadingProgressDialog.show();
					edtDate.setError(null);
					edtTime.setError(null);
					edtAWD.setError(null);

					// Spinner position 2, for example, maps to delivaryTypeResponse.get(1),
					// because position 0 is "Select". Only the id for the selected type changes;
					// the other keeps its default.
					if (selectedType.equalsIgnoreCase("Delivery")) {
						deliveryId = delivaryTypeResponse.get(receivedId - 1)
								.getID();
					} else {
						RTOResonID = reasonResponse.get(receivedId - 1).getID();
					}

					sendRequest(Config.DELIVERYSTATUS_URL);
				}
			} else {
				offlineSaveDRSData();
			}
		}
	};

	private View.OnClickListener Reset = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			reset();
		}
	};
	private View.OnClickListener signature = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// A new dialog and pad are built on every tap, and the shared fields are reassigned to
			// the new views.
			dialog = new Dialog(getContext());
			dialog.setContentView(R.layout.activity_signaturepad);


			imgviewclose =   dialog.findViewById(R.id.imgviewclose);
			mSignaturePad =   dialog.findViewById(R.id.signaturePad);
			saveButton =  dialog.findViewById(R.id.saveButton);
			clearButton =  dialog.findViewById(R.id.clearButton);
			// Both buttons stay disabled until the pad reports a stroke, and go back to disabled
			// when the pad is cleared.
			saveButton.setEnabled(false);
			clearButton.setEnabled(false);
			mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
				@Override
				public void onStartSigning() {
				}

				@Override
				public void onSigned() {
					saveButton.setEnabled(true);
					clearButton.setEnabled(true);
				}

				@Override
				public void onClear() {
					saveButton.setEnabled(false);
					clearButton.setEnabled(false);
				}
			});

			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();
					// The bitmap is first written as a JPG file. signatureUri, set inside that
					// call, is then reopened below so the saved file, not the on-screen bitmap, is
					// what gets encoded.
					if (addJpgSignatureToGallery(signatureBitmap)) {
						imgviewsignature.setImageBitmap(signatureBitmap);



						ContentResolver cR = getActivity().getBaseContext().getContentResolver();
						InputStream imageStream;
						try {
							// If the file cannot be opened, the stream is left null and decoding
							// goes ahead with it.
							imageStream = cR.openInputStream(signatureUri);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							imageStream = null;
						}
						Bitmap bitmapImage = BitmapFactory.decodeStream(imageStream);

						imgbyteSignature = Utils.getBytes(bitmapImage);
						// Base64.DEFAULT wraps lines every 76 characters, and those line breaks
						// are carried in the JSON string.
						EncodedValueSignaturearr = Base64.encodeToString(imgbyteSignature,
								Base64.DEFAULT);

						// The dialog closes only after a successful save; on failure it stays open
						// with a toast so the user can retry.
						dialog.dismiss();
					} else {
						Toast.makeText(getContext(), "Unable to store the signature", Toast.LENGTH_SHORT).show();
					}
				}
			});

			clearButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mSignaturePad.clear();
				}
			});

			imgviewclose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	};


	//******************************* Id Proof image start *********************/
	private View.OnClickListener IdProof = new View.OnClickListener() {

		// Starts the camera for the ID photo, writing to idfileUri. onActivityResult reads that
		// field back, because with EXTRA_OUTPUT set the camera returns the image through the URI
		// rather than in the result intent.
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			try {

				Intent cameraIntentIdproof = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

					if (cameraIntentIdproof.resolveActivity(getContext().getPackageManager()) != null) {

						ContentValues values = new ContentValues(1);
						values.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg");

						idfileUri = getActivity().getContentResolver().insert(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

						cameraIntentIdproof.putExtra(MediaStore.EXTRA_OUTPUT,
								idfileUri);
						// The grant flags let the camera app write to the content URI it is given.
						cameraIntentIdproof.
								addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

						startActivityForResult(cameraIntentIdproof,
								requestCodeIdProof);

					}
					else
					{
						Toast.makeText(activity,getString(R.string.error_no_camera), Toast.LENGTH_LONG).show();
					}

				}
				else

				{
					// Set before the camera check, so the file name is generated even if no camera
					// app is found.
					idfileUri = generateTimeStampPhotoFileUriID(Config.IDPROOF);
					if (cameraIntentIdproof.resolveActivity(getContext()
							.getPackageManager()) != null)
					{

						cameraIntentIdproof.putExtra(MediaStore.EXTRA_OUTPUT,
								idfileUri);
						cameraIntentIdproof.
								addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivityForResult(cameraIntentIdproof,
								requestCodeIdProof);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Uri generateTimeStampPhotoFileUriID(String FolderPath) {

		// The name uses minute resolution with the space removed: "idproof-" + "yyyy-MM-ddHH:mm" +
		// ".jpg". Two captures within the same minute get the same name, and the second overwrites
		// the first.
		Uri photoFileUri = null;
		File outputDir = getPhotoDirectory(FolderPath);
		if (outputDir != null) {
			Time t = new Time();
			t.setToNow();
			String ymd = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()).replace(" ", "");
			photoFileUri = Uri.fromFile(new File(outputDir, "idproof-" + ymd
					+ ".jpg"));

			IdProoffilename = "idproof-" + ymd + ".jpg";
		}
		return photoFileUri;
	}

	//******************************* Id Proof image end *********************/
	//******************************* DRS Sign image start *********************/
	private View.OnClickListener DRSSign = new View.OnClickListener() {

		// Same capture flow as the ID photo, using drssignUri and requestCodeDRSSign.
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			try {

				Intent cameraIntentDrssign = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					if (cameraIntentDrssign.resolveActivity(getActivity().getPackageManager()) != null) {

						ContentValues values = new ContentValues(1);
						values.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg");

						drssignUri = getActivity().getContentResolver().insert(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

						cameraIntentDrssign.putExtra(MediaStore.EXTRA_OUTPUT,
								drssignUri);
						cameraIntentDrssign.
								addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivityForResult(cameraIntentDrssign,
								requestCodeDRSSign);

					}
					else
					{
						Toast.makeText(activity,getString(R.string.error_no_camera), Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					// Below Android N, the signature photo goes into the DRSSIGN folder under a
					// minute-stamped name.
					drssignUri = generateTimeStampPhotoFileUriDRS(Config.DRSSIGN);
					cameraIntentDrssign.putExtra(MediaStore.EXTRA_OUTPUT,
							drssignUri);
					cameraIntentDrssign.
							addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivityForResult(cameraIntentDrssign,
							requestCodeDRSSign);
				}

			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	private Uri generateTimeStampPhotoFileUriDRS(String FolderPath) {

		// Builds "DRSSign-" + "yyyy-MM-ddHH:mm" + ".jpg" in the given folder, with the same
		// minute-resolution naming as the ID photo.
		Uri photoFileUri = null;
		File outputDir = getPhotoDirectory(FolderPath);
		if (outputDir != null) {
			Time t = new Time();
			t.setToNow();
			String ymd = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()).replace(" ", "");
			photoFileUri = Uri.fromFile(new File(outputDir, "DRSSign-" + ymd
					+ ".jpg"));
			DRSSignFileName = "DRSSign-" + ymd + ".jpg";
		}
		return photoFileUri;
	}

	//******************************* DRS Sign image end *********************/
	//******************************* POD image start *********************/
	private View.OnClickListener POD = new View.OnClickListener() {

		// Same capture flow as the ID photo, using podUri and requestCodePOD.
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			try {

				Intent cameraIntentPOD = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					if (cameraIntentPOD.resolveActivity(getActivity().getPackageManager()) != null) {

						ContentValues values = new ContentValues(1);
						values.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg");

						podUri = getActivity().getContentResolver().insert(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

						cameraIntentPOD.putExtra(MediaStore.EXTRA_OUTPUT,
								podUri);
						cameraIntentPOD.
								addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivityForResult(cameraIntentPOD,
								requestCodePOD);
					}
					else
					{
						Toast.makeText(activity,getString(R.string.error_no_camera), Toast.LENGTH_LONG).show();
					}

				}
				else
				{
					podUri = generateTimeStampPhotoFileUriPOD(Config.POD);
					cameraIntentPOD.putExtra(MediaStore.EXTRA_OUTPUT,
							podUri);
					cameraIntentPOD.
							addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivityForResult(cameraIntentPOD,
							requestCodePOD);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Uri generateTimeStampPhotoFileUriPOD(String FolderPath) {

		// Builds "POD-" + "yyyy-MM-ddHH:mm" + ".jpg" in the given folder, with the same
		// minute-resolution naming as the ID photo.
		Uri photoFileUri = null;
		File outputDir = getPhotoDirectory(FolderPath);
		if (outputDir != null) {
			Time t = new Time();
			t.setToNow();
			String ymd = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()).replace(" ", "");
			photoFileUri = Uri.fromFile(new File(outputDir, "POD-" + ymd
					+ ".jpg"));
			PODFileName = "POD-" + ymd + ".jpg";
		}
		return photoFileUri;
	}

	//******************************* POD image end *********************/

	private File getPhotoDirectory(String FolderPath) {

		// Creates the folder if needed. If creation failed, it still returns the File object and
		// only shows a toast, so callers always get a non-null directory.
		File outputDir = new File(FolderPath);
		if (!outputDir.exists()) {
			outputDir.mkdirs();
		}
		// A child with an empty name resolves to the same path as outputDir.
		File photoDir = new File(outputDir, "");
		if (!photoDir.exists()) {
			Toast.makeText(getActivity(),
					"Failed to create directory "
							+ photoDir.getAbsolutePath(), Toast.LENGTH_SHORT)
					.show();

		}
		return photoDir;
	}

	/**
	 * Only an empty field fails; spaces count as text. The error message is chosen by view id, and
	 * any other id just returns the result without a message.
	 */
	private Boolean IsTextValid(EditText edtText) {
		Boolean IsValid = true;
		if (edtText.getText().toString().length() == 0) {
			IsValid = false;
		}
		switch (edtText.getId()) {
		case R.id.edtAWD:
			if (!IsValid) {
				edtAWD.setError("Enter AWB");
			}
			break;
		case R.id.edtTime:
			if (!IsValid) {
				edtTime.setError("Enter Time");
			}
			break;
		case R.id.edtdate:
			if (!IsValid) {
				edtDate.setError("Choose Date");
			}
		}
		return IsValid;
	}

	private Boolean IssprlanguageTextValid(Spinner src) {
		Boolean IsValid = true;
		// Position 0 or below means only the placeholder is selected. The spinner's first child,
		// the shown selection, is turned red to flag it.
		if (receivedId <= 0) {
			String errorvalue =(String) src.getItemAtPosition(0);
			TextView selectedView = (TextView) sprReceived.getChildAt(0);
			if (selectedView != null) {
				selectedView.setTextColor(Color.RED);
			}
			IsValid = false;
		}
		switch (src.getId()) {
		case R.id.sprreceived:
			if (!IsValid) {
				// strbul must already exist; Save and offlineSaveDRSData create it just before
				// this is called.
				strbul.append("Select \n");
			}
			break;
		}
		return IsValid;
	}
	/**
	 * Stores the record locally when it cannot be posted. It is reached on no network, on a
	 * ServerError, or on a reply without code "200". It validates again, and since the form is
	 * unchanged after a failed post, the same values pass.
	 */
	private void offlineSaveDRSData() {
		strbul = new StringBuilder();
		IsDateValid = IsTextValid(edtDate);
		IsTimeValid = IsTextValid(edtTime);
		IsAWB = IsTextValid(edtAWD);
		IsReceived = IssprlanguageTextValid(sprReceived);
		if (IsDateValid && IsTimeValid && IsAWB && IsReceived) {
			edtDate.setError(null);
			edtTime.setError(null);
			edtAWD.setError(null);
			preferenceDRSHelper = new PreferenceDRSHelper(activity);
			if (selectedType.equalsIgnoreCase("Delivery")) {
				// Same position-minus-one mapping as in Save, since both read the same spinner.
				deliveryId = delivaryTypeResponse.get(receivedId - 1).getID();
			} else {
				RTOResonID = reasonResponse.get(receivedId - 1).getID();
			}
			// Carries the same fields, with the same values, as the JSON built in sendRequest.
			SaveDRSRequest request = new SaveDRSRequest();
			request.setDeliveryDate(edtDate.getText().toString());
			request.setReceivedBy(edtReceivedBy.getText().toString());
			request.setTime(edtTime.getText().toString());
			request.setSMS(edtSMS.getText().toString());
			request.setDRSNo(DRSNo);
			request.setRTOReasonId(RTOResonID);
			request.setDelTypeId(deliveryId);
			request.setAWB(edtAWD.getText().toString());
			request.setType(selectedType);
			request.setSystemInfo(systemInfo);
			request.setUserId(mrouteID);
			request.setIdproof(EncodedValueIdProofarr);
			request.setPOD(EncodedValuePODarr);
			request.setDRSSign(EncodedValueDRSSignarr);
			request.setMobSign(EncodedValueSignaturearr);
			preferenceDRSHelper.InsertSaveDelReturnPreference(request);
			// The images are already in the request as Base64, so the photo folders are emptied
			// after storing.
			Utils.deleteasset(Config.IDPROOF);
			Utils.deleteasset(Config.POD);
			Utils.deleteasset(Config.DRSSIGN);
			ShowAlertDialog.ShowError(activity,"Saved Successfully", false);
		// Clears the form and restarts loading, which also sets the type back to Delivery.
		reset();
		}
	}

	// Fills the spinner from the locally saved lists when there is no network
	private void getSavedDropdwn() {
		// Applies the same screen switch as the server response handlers, but fills the spinner
		// from lists kept in PreferenceDRSHelper.
		preferenceDRSHelper = new PreferenceDRSHelper(activity);
		if (selectedType.equalsIgnoreCase("Delivery")) {
			linlay5.setVisibility(View.VISIBLE);
			linlay8.setVisibility(View.VISIBLE);
			txtreceived.setText("Received");
			linlay9.setVisibility(View.VISIBLE);
			imgViewCaptureIdProof.setImageResource(R.drawable.addimage);
			imgViewCaptureDRSSign.setImageResource(R.drawable.addimage);
			imgViewCapturePOD.setImageResource(R.drawable.addimage);
			imgviewsignature.setImageResource(R.drawable.signature);
			EncodedValueDRSSignarr = "";
			EncodedValuePODarr = "";
			EncodedValueIdProofarr = "";
			EncodedValueSignaturearr = "";
			RTOResonID = "00000000-0000-0000-0000-000000000000";
			delivaryTypeResponse = preferenceDRSHelper.FetchDeliveryTypes();
			if (delivaryTypeResponse != null
					&& delivaryTypeResponse.size() > 0) {
				deliveryType = new ArrayList<>();
				// The placeholder comes first, which is why every list lookup subtracts one from
				// the spinner position.
				deliveryType.add("Select");
				for (int i = 0; i < delivaryTypeResponse.size(); i++) {
					deliveryType.add(delivaryTypeResponse.get(i)
							.getName().toString());
				}
				// runOnUiThread runs at once when called on the UI thread, which is the case for
				// the event handlers that lead here.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sprReceived.setEnabled(true);
						BindSpinnerbyListArray(sprReceived,
								deliveryType);
					}
				});
			} else {
				// With no stored list, the spinner is disabled but keeps whatever adapter it had,
				// so the earlier entries stay visible.
				sprReceived.setEnabled(false);
				ShowAlertDialog.ShowError(activity,"No Delivery", false);
			}
		} else {
			linlay5.setVisibility(View.GONE);
			txtreceived.setText("UD REASON");
			linlay9.setVisibility(View.GONE);
			linlay8.setVisibility(View.GONE);
			imgViewCaptureIdProof.setImageDrawable(null);
			imgViewCaptureDRSSign.setImageDrawable(null);
			imgViewCapturePOD.setImageDrawable(null);
			imgviewsignature.setImageDrawable(null);
			EncodedValueDRSSignarr = "";
			EncodedValuePODarr = "";
			EncodedValueIdProofarr = "";
			EncodedValueSignaturearr = "";
			deliveryId = "00000000-0000-0000-0000-000000000000";
			// Return mode: the delivery-only rows are hidden and deliveryId is put back to its
			// default before the reasons load.
			reasonResponse = preferenceDRSHelper.FetchRTOReason();
			if (reasonResponse != null
					&& reasonResponse.size() > 0) {
				reason = new ArrayList<>();
				reason.add("Select");
				for (int i = 0; i < reasonResponse.size(); i++) {
					reason.add(reasonResponse.get(i).getName()
							.toString());
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sprReceived.setEnabled(true);
						BindSpinnerbyListArray(sprReceived,
								reason);
					}
				});
			} else {
				sprReceived.setEnabled(false);
				ShowAlertDialog.ShowError(activity,"No UD Reason", false);
			}
		}
	}

	/**
	 * Builds the JSON body from the form and the shared fields, then posts it. The key names are
	 * the contract with the server.
	 */
	private void sendRequest(String url) {
		// Post parameters
		// Form fields and values
		JSONObject params = new JSONObject();

		try {
			params.put("DeliveryDate", edtDate.getText().toString());
			params.put("ReceivedBy", edtReceivedBy.getText().toString());
			params.put("Time", edtTime.getText().toString());
			params.put("SMS", edtSMS.getText().toString());
			params.put("DRSNo", DRSNo);
			params.put("RTOReasonId", RTOResonID);
			params.put("DelTypeId", deliveryId);
			params.put("AWB", edtAWD.getText().toString());
			params.put("Type", selectedType);
			params.put("SystemInfo", systemInfo);
			params.put("UserId", mrouteID);
			params.put("Idproof", EncodedValueIdProofarr);
			params.put("POD", EncodedValuePODarr);
			params.put("DRSSign", EncodedValueDRSSignarr);
			params.put("MobSign", EncodedValueSignaturearr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url,
				params, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						loadingProgressDialog.hide();
						// Runs on every parsed reply, whatever its code, so the location post
						// follows each save attempt that gets a response.
						gpstrack();
						// If "code" is missing, Result stays null and the record goes to the
						// offline save.
						String Result = null;
						String Description = null;
						try {
							Result = response.getString("code");
							Description = response.getString("description");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Only a "200" code in the body counts as saved; any other or missing code
						// keeps the record by saving it offline.
						if ("200".equalsIgnoreCase(Result)) {
							Utils.deleteasset(Config.IDPROOF);
							Utils.deleteasset(Config.POD);
							Utils.deleteasset(Config.DRSSIGN);
							reset();
							ShowAlertDialog.ShowError(activity,"Save Successfully", false);
						} else {
							offlineSaveDRSData();
						}

					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loadingProgressDialog.hide();
				// Only a ServerError keeps the record by saving it offline. The other error types
				// show a message and leave the form as it is.
				if (error instanceof com.android.volley.NetworkError) {
					ShowAlertDialog.ShowMessage(activity, getResources().getString(R.string.error_msg_no_internet),
							true);
				} else if (error instanceof ServerError) {
					offlineSaveDRSData();
				} else if (error instanceof com.android.volley.AuthFailureError) {
					ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown),
							false);
				} else if (error instanceof com.android.volley.ParseError) {
					ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown),
							false);
				} else if (error instanceof com.android.volley.TimeoutError
						|| error instanceof NoConnectionError) {
					ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout),
							false);
				}
			}
		});
		// 20 seconds for one attempt; with zero retries the request is not resent.
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
				DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
		// The app's one request queue serves this and the other request methods.
		RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
		requestQueue.add(jsObjRequest);
	}

	/**
	 * Loads delivery types with a GET and switches the form into delivery mode. It shows the image
	 * and received-by rows, clears captured images and restores the reason id default.
	 */
	private void sendRequestDelivery(String url) {
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						loadingProgressDialog.hide();
						// The dialog is hidden first so it never stays up; the rest is skipped
						// once the fragment is detached, because it touches views and resources.
						if (!isAdded()) return;
						linlay5.setVisibility(View.VISIBLE);
						linlay8.setVisibility(View.VISIBLE);
						txtreceived.setText("Received");
						linlay9.setVisibility(View.VISIBLE);
						imgViewCaptureIdProof.setImageResource(R.drawable.addimage);
						imgViewCaptureDRSSign.setImageResource(R.drawable.addimage);
						imgViewCapturePOD.setImageResource(R.drawable.addimage);
						imgviewsignature.setImageResource(R.drawable.signature);
						EncodedValueDRSSignarr = "";
						EncodedValuePODarr = "";
						EncodedValueIdProofarr = "";
						EncodedValueSignaturearr = "";
						RTOResonID = "00000000-0000-0000-0000-000000000000";
						// Parsing of the raw reply is left to the service returned by
						// CourierFactory.
						IService iService = CourierFactory.getDelivaryTypes();
						delivaryTypeResponse = iService
								.executeDelivaryTypesResponse(response);
						if (delivaryTypeResponse != null
								&& delivaryTypeResponse.size() > 0) {
							deliveryType = new ArrayList<>();
							deliveryType.add("Select");
							for (int i = 0; i < delivaryTypeResponse.size(); i++) {
								deliveryType.add(delivaryTypeResponse.get(i)
										.getName().toString());
							}
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									sprReceived.setEnabled(true);
									BindSpinnerbyListArray(sprReceived,
											deliveryType);
								}
							});
						} else {
							sprReceived.setEnabled(false);
							ShowAlertDialog.ShowError(activity,"No Delivary Type", false);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingProgressDialog.hide();
				// Same detachment guard as the success path, because getResources is called below.
				if (!isAdded()) return;
				if (error instanceof com.android.volley.NetworkError) {
					ShowAlertDialog.ShowError(
							activity,
							getResources().getString(
									R.string.error_msg_no_internet), true);
				} else if (error instanceof ServerError) {
					ShowAlertDialog.ShowError(activity,
							getResources().getString(R.string.error_msg_timeout),
							false);
				} else if (error instanceof com.android.volley.AuthFailureError) {
					ShowAlertDialog.ShowError(activity,
							getResources().getString(R.string.error_msg_unknown),
							false);
				} else if (error instanceof com.android.volley.ParseError) {
					ShowAlertDialog.ShowError(activity,
							getResources().getString(R.string.error_msg_unknown),
							false);
				} else if (error instanceof com.android.volley.TimeoutError
						|| error instanceof NoConnectionError) {
					ShowAlertDialog.ShowError(activity,
							getResources().getString(R.string.error_msg_timeout),
							false);
				}
			}
		});
		RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
		requestQueue.add(stringRequest);
	}

	/**
	 * A new adapter starts at position 0, the "Select" entry, so a list switch forces the user to
	 * choose again.
	 */
	protected void BindSpinnerbyListArray(Spinner sprText, List<String> array) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, array);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sprText.setAdapter(adapter);

	}

	/**
	 * Loads return reasons with a GET and switches the form into return mode. It hides the image
	 * and received-by rows, clears the images and the drawn signature, and restores the delivery
	 * type id default.
	 */
	private void sendRequestReason(String url) {
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						loadingProgressDialog.hide();
						if (!isAdded()) return;
						linlay5.setVisibility(View.GONE);
						txtreceived.setText("UD REASON");
						linlay9.setVisibility(View.GONE);
						linlay8.setVisibility(View.GONE);
						imgViewCaptureIdProof.setImageDrawable(null);
						imgViewCaptureDRSSign.setImageDrawable(null);
						imgViewCapturePOD.setImageDrawable(null);
						imgviewsignature.setImageDrawable(null);
						EncodedValueDRSSignarr = "";
						EncodedValuePODarr = "";
						EncodedValueIdProofarr = "";
						EncodedValueSignaturearr = "";
						deliveryId = "00000000-0000-0000-0000-000000000000";
						IService iService = CourierFactory.getReason();
						reasonResponse = iService
								.executeReasonResponse(response);
						if (reasonResponse != null
								&& reasonResponse.size() > 0) {
							reason = new ArrayList<>();
							reason.add("Select");
							for (int i = 0; i < reasonResponse.size(); i++) {
								reason.add(reasonResponse.get(i).getName()
										.toString());
							}
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									sprReceived.setEnabled(true);
									BindSpinnerbyListArray(sprReceived,
											reason);
								}
							});
						} else {
							sprReceived.setEnabled(false);
							ShowAlertDialog.ShowMessage(activity,"No UD Reason", false);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingProgressDialog.hide();
				if (!isAdded()) return;
				if (error instanceof com.android.volley.NetworkError) {
					ShowAlertDialog.ShowError(
							activity,
							getResources().getString(
									R.string.error_msg_no_internet), true);
				} else if (error instanceof ServerError) {
					ShowAlertDialog.ShowError(activity,
							getResources().getString(R.string.error_msg_timeout),
							false);
				} else if (error instanceof com.android.volley.AuthFailureError) {
					ShowAlertDialog.ShowError(activity,
							getResources().getString(R.string.error_msg_unknown),
							false);
				} else if (error instanceof com.android.volley.ParseError) {
					ShowAlertDialog.ShowError(activity,
							getResources().getString(R.string.error_msg_unknown),
							false);
				} else if (error instanceof com.android.volley.TimeoutError
						|| error instanceof NoConnectionError) {
					ShowAlertDialog.ShowError(activity,
							getResources().getString(R.string.error_msg_timeout),
							false);
				}
			}
		});
		RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
		requestQueue.add(stringRequest);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The scan result is checked first; parseActivityResult returns null for codes other than
		// its scan, so the camera codes fall through to the branches below.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode,
				resultCode, intent);
		if (result != null) {
			// Null contents means the scan was backed out of; the AWB field is left unchanged.
			if (result.getContents() == null) {
				Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_LONG)
						.show();
			} else {
				edtAWD.setText(result.getContents().toString());
			}
		} else if (requestCodeIdProof == requestCode
				&& resultCode == Activity.RESULT_OK) {
			// The image is read back from the URI saved when the capture started, not from the
			// result intent.
			imgViewCaptureIdProof.setImageURI(idfileUri);

			try {
				// The full-size photo is decoded, turned into bytes by Utils.getBytes and kept as
				// Base64 until the next save or type switch.
				Bitmap bitmapImage = BitmapFactory.decodeStream(getActivity()
						.getBaseContext().getContentResolver()
						.openInputStream(idfileUri));

				imgbyteIdProofarr = Utils.getBytes(bitmapImage);
				EncodedValueIdProofarr = Base64.encodeToString(imgbyteIdProofarr,
						Base64.DEFAULT);
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else if (requestCodeDRSSign == requestCode
				&& getActivity().RESULT_OK == resultCode) {
			imgViewCaptureDRSSign.setImageURI(drssignUri);

			try {
				Bitmap bitmapImage = BitmapFactory.decodeStream(getActivity()
						.getBaseContext().getContentResolver()
						.openInputStream(drssignUri));

				imgbyteDRSSignarr = Utils.getBytes(bitmapImage);
				EncodedValueDRSSignarr = Base64.encodeToString(imgbyteDRSSignarr,
						Base64.DEFAULT);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (requestCodePOD == requestCode
				&& getActivity().RESULT_OK == resultCode) {
			imgViewCapturePOD.setImageURI(podUri);

			try {
				Bitmap bitmapImage = BitmapFactory.decodeStream(getActivity()
						.getBaseContext().getContentResolver()
						.openInputStream(podUri));

				imgbytePODarr = Utils.getBytes(bitmapImage);
				EncodedValuePODarr = Base64.encodeToString(imgbytePODarr,
						Base64.DEFAULT);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks for the camera permission only if it is not granted and the system does not call for a
	 * rationale. When a rationale is due, nothing is requested.
	 */
	private void Camerapermission() {
		if (ContextCompat.checkSelfPermission(activity,
				android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
					android.Manifest.permission.CAMERA)) {
				ActivityCompat.requestPermissions(activity,
						new String[] { android.Manifest.permission.CAMERA },
						MY_PERMISSIONS_REQUEST_CAMERA);
			}
		}
	}



	/**
	 * Returns the form to a fresh delivery entry. getCurrentDateTime re-checks Delivery and
	 * reloads the list; then the text fields, image previews, Base64 strings and both ids are
	 * cleared.
	 */
	private void reset() {
		getCurrentDateTime();
		edtReceivedBy.setText("");
		edtSMS.setText("");
		edtAWD.setText("");
		imgViewCaptureDRSSign.setImageResource(R.drawable.addimage);
		imgViewCaptureIdProof.setImageResource(R.drawable.addimage);
		imgViewCapturePOD.setImageResource(R.drawable.addimage);
		imgviewsignature.setImageResource(R.drawable.signature);
		EncodedValueDRSSignarr = "";
		EncodedValuePODarr = "";
		EncodedValueIdProofarr = "";
		EncodedValueSignaturearr = "";
		deliveryId = "00000000-0000-0000-0000-000000000000";
		RTOResonID = "00000000-0000-0000-0000-000000000000";
	}

	/**
	 * Same pattern as the camera request, for writing external storage.
	 */
	private void Writepermission() {
		if (ContextCompat.checkSelfPermission(activity,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				ActivityCompat.requestPermissions(
						activity,
						new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
						MY_PERMISSIONS_REQUEST_WRITE);
			}
		}
	}

	/**
	 * Same pattern as the camera request, for reading external storage.
	 */
	private void Readpermission() {
		if (ContextCompat.checkSelfPermission(activity,
				android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
					android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
				ActivityCompat.requestPermissions(
						activity,
						new String[] { android.Manifest.permission.READ_EXTERNAL_STORAGE },
						MY_PERMISSIONS_REQUEST_READ);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case MY_PERMISSIONS_REQUEST_CAMERA:
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0) {
				
				int Permission = grantResults[0];
			}
			break;
		case MY_PERMISSIONS_REQUEST_WRITE:
			if (grantResults.length > 0) {
				int Permission = grantResults[0];
			}
			break;
		case MY_PERMISSIONS_REQUEST_READ:
			if (grantResults.length > 0) {
				int Permission = grantResults[0];
			}
			break;
		}
	}

	/**
	 * Posts the user's position as form fields. The reply and every error only hide the loading
	 * dialog, so a failed location post is silent.
	 */
	private void sendRequestUserTracking(String url) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						loadingProgressDialog.hide();
					}
				}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingProgressDialog.hide();
				if (error instanceof com.android.volley.NetworkError) {
				} else if (error instanceof ServerError) {
				} else if (error instanceof com.android.volley.AuthFailureError) {
				} else if (error instanceof com.android.volley.ParseError) {
				} else if (error instanceof com.android.volley.TimeoutError) {
				} else if (error instanceof NoConnectionError) {
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Userid", mrouteID);
				params.put("DateTimestamp", datetime);
				params.put("SystemInfo", systemInfo);
				// latitude and longitude must be set before the request builds its parameters;
				// gpstrack assigns them right before sending.
				params.put("Latitude", latitude.toString());
				params.put("Longitude", longitude.toString());
				return params;
			}

		};
		RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
		requestQueue.add(stringRequest);
	}

	/**
	 * Filled by gpstrack from GPSTracker and read when the tracking request builds its form
	 * fields.
	 */
	private Double latitude, longitude;

	/**
	 * With a location available, it stores the coordinates and posts them; otherwise GPSTracker
	 * shows its settings prompt and nothing is sent.
	 */
	private void gpstrack() {
		gps = new GPSTracker(activity);
		if (gps.canGetLocation()) {
			latitude = gps.getLatitude();
			longitude = gps.getLongitude();
			sendRequestUserTracking(Config.USERLOCATIONTRACKING_URL);
           	}
		else {
			gps.showSettingsAlert();
		}
	}

	/**
	 * Folder under the shared Pictures directory. mkdirs also returns false when the folder
	 * already exists, so the log line appears on every call after the first.
	 */
	public File getAlbumStorageDir(String albumName) {
		// Get the directory for the user's public pictures directory.
		File files = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), albumName);
		if (!files.mkdirs()) {
			Log.e("SignaturePad", "Directory not created");
		}
		return files;
	}

	/**
	 * The signature is drawn onto a white ARGB canvas first because JPEG has no alpha, so
	 * transparent areas would otherwise not come out white. It is saved at quality 80.
	 */
	public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
		Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bitmap, 0, 0, null);
		OutputStream stream = new FileOutputStream(photo);
		newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
		stream.close();
	}

	public boolean addJpgSignatureToGallery(Bitmap signature) {
		boolean result = false;
		try {
			String ymd = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()).replace(" ", "");
			// The format string has no placeholders, so the timestamp argument is ignored and the
			// name is "Signature_" plus the minute stamp. A second signature saved within the same
			// minute overwrites the file.
			File photo = new File(getAlbumStorageDir("SignaturePad"), String.format(
					"Signature_" + ymd + ".jpg", System.currentTimeMillis()));
			saveBitmapToJPG(signature, photo);
			// Keeps the file's URI for the save button, which reopens it to encode the signature.
			signatureUri = scanMediaFile(photo);
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Set by addJpgSignatureToGallery and read by the signature dialog's save button.
	 */
	private Uri signatureUri = null;

	private Uri scanMediaFile(File photo) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(photo);
		mediaScanIntent.setData(contentUri);

		getContext().sendBroadcast(mediaScanIntent);
		return contentUri;
	}

	public boolean addSvgSignatureToGallery(String signatureSvg) {
		boolean result = false;
		try {
			// Unlike the JPG path, this name uses the current milliseconds, so each call writes a
			// new file.
			File svgFile = new File(getAlbumStorageDir("SignaturePad"), String
					.format("Signature_%d.svg", System.currentTimeMillis()));
			OutputStream stream = new FileOutputStream(svgFile);
			OutputStreamWriter writer = new OutputStreamWriter(stream);
			writer.write(signatureSvg);
			writer.close();
			stream.flush();
			stream.close();
			scanMediaFile(svgFile);
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();


	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		// Removes every child of rootView's parent, not just this view, so the container is left
		// empty when the view is torn down.
		if (rootView != null) {
			ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
			if (parentViewGroup != null) {
				parentViewGroup.removeAllViews();
			}
		}

	}

	@Override
	public void onStop() {

		super.onStop();

	}

	@Override
	public void onDestroy() {

		super.onDestroy();

	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}
	@Override
	public void onDetach()
	{
		super.onDetach();
	}

}
