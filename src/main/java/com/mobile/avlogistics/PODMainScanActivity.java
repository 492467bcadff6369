/*
 * Captures a proof-of-delivery record for one AWB and either posts it to the server or stores it
 * locally. On create it reads the login preferences, fills the current date and time, checks the
 * delivery radio button and loads the dropdown for that mode: delivery types from DELIVARY_URL or
 * reasons from REASON_URL when a network is up, or the lists cached in PreferenceDRSHelper when it
 * is not. The shared isreason flag records which list is bound. It also decides whether the scan
 * button runs an in-place ZXing scan or opens PODScanActivity, whose AWB and image are applied
 * after a delivery list is bound. Saving validates the date, time, AWB and spinner choice, then
 * posts a JSON body with Base64 image strings to DELIVERYSTATUS_URL. It falls back to
 * offlineSaveDRSData when offline, on a non-200 code or on a server error, and any server answer
 * also triggers a GPS location report.
 */
package com.mobile.avlogistics;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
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
import android.provider.Settings;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mobile.avlogistics.backgroundservice.GPSTracker;
import com.mobile.avlogistics.config.Config;
import com.mobile.avlogistics.db.PreferenceDRSHelper;
import com.mobile.avlogistics.fragment.BottomsheetBehaviour;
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
 * The whole form lives in instance fields: the loaded dropdown lists, the spinner position, the
 * mode flag and the Base64 image strings. The listeners, the network callbacks and reset() all
 * read and overwrite these fields, and the mode-change and save paths clear them again.
 */
public class PODMainScanActivity extends AppCompatActivity {

    /**
     * Request codes for the three runtime permission prompts; onRequestPermissionsResult switches
     * on them, and only the camera code produces visible feedback.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    public static final int MY_PERMISSIONS_REQUEST_WRITE = 1;
    public static final int MY_PERMISSIONS_REQUEST_READ = 2;

    /**
     * Backoff multiplier and retry count passed to the DefaultRetryPolicy in sendRequest together
     * with a 20000 ms timeout; with zero retries a save that times out is reported once and not
     * resent.
     */
    public static final float DEFAULT_BACKOFF_MULT = 1.0f;

    public static final int DEFAULT_MAX_RETRIES = 0;

    public static final int DEFAULT_TIMEOUT_MS = 2500;

    /**
     * Created empty in onCreate just before mainmethod reads it, so the prefill branch there runs
     * only if the new DRSResponse already carries data; curPostion keeps its default of 0 because
     * nothing here assigns it.
     */
    DRSResponse appdrsResponse;
    private int curPostion;

    BottomsheetBehaviour bottomSheetFragment;

    private Button btnScan;
    private EditText edtDate;
    private EditText edtTime;
    private EditText edtAWD;
    private EditText edtSMS;
    private EditText edtReceivedBy;

    private TextView txtName;
    private TextView txtreceived;

    private Spinner sprReceived;
    private Button btnSave;
    private Button btnReset;
    private RadioGroup rgtype;
    private RadioButton rdbDelivery;
    private RadioButton rdbReturn;
    private RadioButton rdbdeliveryreturn;
    private ImageView imgviewCalender;
    private ImageView imgviewTimer;
    private ImageView imgviewclose;
    private ImageView imgViewCapturePOD;
    private ImageView imgviewsignature;
    private LinearLayout linlay5;
    private LinearLayout linlay9;
    private LinearLayout linlay8;

    /**
     * Login preferences supply the user id, first name and application id read in mainmethod.
     */
    private SharedPreferences login;
    private String mAppId;
    private String mID;
    Activity activity;
    private CustomDialog loadingProgressDialog;
    /**
     * Raw bytes of the drawn signature and of the image handed over by PODScanActivity; each is
     * Base64-encoded into the matching EncodedValue string before it is sent or stored.
     */
    private byte[] imgbyteSignature;
    private byte[] imgbytePODScanImgarr;
    private String lastText;
    private Bitmap bmp;
    private String IdProoffilename;
    private String DRSSignFileName;
    private String PODFileName;
    private Uri idfileUri;
    /**
     * Output locations handed to the camera app by the three capture listeners; from Android N on
     * they are MediaStore content URIs, below it file URIs built from the timestamped names.
     */
    private Uri drssignUri;
    private Uri podUri;
    private String urlEncoded;

    TimePickerDialog picker;
    private String backactivity;
    Dialog dialog;
    SignaturePad mSignaturePad;
    private Button saveButton, clearButton;

    private CalendarView simpleCalendarView;
    private String mdate;

    private List<DelivaryTypes> delivaryTypeResponse = null;
    private List<Reason> reasonResponse = null;

    /**
     * Base64 image payloads copied verbatim into both the JSON save request and the offline
     * SaveDRSRequest. An empty string means nothing was captured, and switching mode or resetting
     * sets all four back to empty.
     */
    private String EncodedValueIdProofarr = "";
    private String systemInfo = "";
    private String EncodedValueDRSSignarr = "";

    private String EncodedValueSignaturearr = "";
    private String EncodedValuePODarr = "";
    /**
     * Starts as a fixed placeholder but is overwritten in mainmethod with the login preference Id,
     * which falls back to an empty string; it is sent as UserId with saves and as Userid with
     * location reports.
     */
    private String mrouteID = "00000000-0000-0000-0000-000000000000";
    private String selectedType = "";
    private String DRSNo = "";
    private String datetime = "";
    private String deviceId = "";
    private String mName = "";

    /**
     * Only one of these ids is filled per save. The delivery load paths reset RTOResonID and the
     * reason load paths reset deliveryId to this initial value, and Save then fills the other from
     * the chosen list entry.
     */
    private String deliveryId = "00000000-0000-0000-0000-000000000000";
    private String RTOResonID = "00000000-0000-0000-0000-000000000000";
    private List<String> deliveryType;
    private List<String> reason;
    /**
     * Spinner position of the current choice. Position 0 is the Select placeholder added before
     * the list items, so a real choice is at least 1 and maps to list index receivedId - 1.
     */
    private int receivedId = 0;
    GPSTracker gps;
    private Double latitude;
    private Double longitude;
    Bundle b;
    /**
     * Request codes for the three camera intents, passed to startActivityForResult;
     * onActivityResult hands every result to the ZXing parser.
     */
    private final int requestCodeIdProof = 39;
    private final int requestCodeDRSSign = 40;
    private final int requestCodePOD = 41;
    private final int REQUEST_CODE_HIGH_QUALITY_IMAGE = 16;

    PreferenceDRSHelper preferenceDRSHelper;
    /**
     * Per-field validation outcomes, recomputed on each online Save and each offline save.
     */
    Boolean IsDateValid, IsTimeValid, IsReceived;
    Boolean IsAWB = false;

    SaveDeliveryResponse saveDeliveryResponse;

    /**
     * Collects spinner validation text; each validation run starts it over with a new builder.
     */
    private StringBuilder strbul = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is removed before setContentView, the order Android requires for window
        // features. The exception handler is installed for every thread of the process that has no
        // handler of its own.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this));
        setContentView(R.layout.activity_podimgscan_deliveryreturn);
        appdrsResponse = new DRSResponse();
        // findViewById binds the views and also sets activity, which mainmethod and
        // getCurrentDateTime use, so these two calls must stay in this order.
        findViewById();
        mainmethod();
        // Listeners are attached after mainmethod, so the setChecked call inside
        // getCurrentDateTime does not fire the type listener during creation, and the first list
        // loads only once.
        rgtype.setOnCheckedChangeListener(type);
        imgviewCalender.setOnClickListener(calender);
        sprReceived.setOnItemSelectedListener(receivedreason);
        btnSave.setOnClickListener(Save);
        btnReset.setOnClickListener(Reset);
        imgviewsignature.setOnClickListener(signature);

        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isreason is true only after a reason list has been bound. In that mode the ZXing
                // scanner runs in place and onActivityResult writes the code into the AWB field;
                // in delivery mode PODScanActivity is started instead.
                if (isreason) {

                    IntentIntegrator integrator = new IntentIntegrator(activity);
                    integrator.setPrompt("Delivery AWB Scan");
                    integrator.setCameraId(0);
                    integrator.initiateScan();

                } else {
                    Intent intent = new Intent(activity, PODScanActivity.class);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Reads the signed-in user from LoginPref and prefills the form from appdrsResponse when it
     * has data. Both branches then run getCurrentDateTime, which also starts the first dropdown
     * load.
     */
    private void mainmethod() {

        login = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
        mrouteID = login.getString("Id", "");
        mName = login.getString("FirstName", "");
        mAppId = login.getString("ApplicationId", "");
        setTitle("POD Scan");
        if (appdrsResponse != null && appdrsResponse.getData() != null) {

            // Prefill uses the entry at curPostion: its AWB, its destination mobile number for the
            // SMS field, and its DRS number, which is sent with the save.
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

    private void findViewById() {
        edtDate = findViewById(R.id.edtdate);
        edtTime = findViewById(R.id.edtTime);
        edtAWD = findViewById(R.id.edtAWD);
        edtSMS = findViewById(R.id.edtSMS);
        edtReceivedBy = findViewById(R.id.edtreceivedby);

        txtName = findViewById(R.id.txtwelcomeval);
        txtreceived = findViewById(R.id.txtreceived);

        rgtype = findViewById(R.id.rgtype);
        sprReceived = findViewById(R.id.sprreceived);
        rdbDelivery = findViewById(R.id.rb_delivary);
        rdbReturn = findViewById(R.id.rb_return);

        btnScan = findViewById(R.id.btnscan);
        btnSave = findViewById(R.id.btnSave);
        btnReset = findViewById(R.id.btnReset);

        imgviewCalender = findViewById(R.id.imgviewCalender);
        imgviewTimer = findViewById(R.id.imgviewTimer);
        imgViewCapturePOD = findViewById(R.id.imgviewcapturePOD);
        imgviewsignature = findViewById(R.id.imgviewsignature);

        linlay5 = findViewById(R.id.linlay5);
        linlay9 = findViewById(R.id.linlay9);
        linlay8 = findViewById(R.id.linlay8);

        edtAWD.setInputType(ConstantValue.Inputtypevalue);

        activity = PODMainScanActivity.this;

        // Each permission helper prompts only when the permission is missing and Android reports
        // no rationale to show. After a refusal that calls for a rationale, nothing is requested
        // again here.
        Camerapermission();
        Writepermission();
        Readpermission();

        // Non-cancelable, so it stays up until a response or error listener calls hide().
        loadingProgressDialog = new CustomDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        loadingProgressDialog.setCancelable(false);

    }

    /**
     * Fills the device info string and the current date and time, forces delivery mode, then loads
     * that mode's dropdown: from the server when a network is up, from the cache otherwise. Called
     * from mainmethod and from reset().
     */
    public void getCurrentDateTime() {
        deviceId = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // systemInfo is a comma-joined list of the Android ID, model, brand, serial, SDK level and
        // release string; it goes into every online save, every offline save and every location
        // report.
        systemInfo = deviceId + "," + Build.MODEL + "," + Build.BRAND + "," + Build.SERIAL + "," + Build.VERSION.SDK_INT
                + "," + Build.VERSION.RELEASE;
        String time = "";
        Calendar calendar = Calendar.getInstance();
        // Time uses the 24-hour HH:mm:ss pattern and the date uses MM-dd-yyyy, both zero-padded;
        // later edits from the calendar and time pickers are not padded.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        time = sdf.format(calendar.getTime());
        edtTime.setText(time);

        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
        String formattedDate = df.format(c);
        edtDate.setText(formattedDate);

        mdate = formattedDate;

        // datetime joins the date text and the HH:mm:ss text with no separator. It is refreshed
        // only here and is sent as DateTimestamp in the location report, so a date picked later
        // does not change it.
        datetime = mdate + time;

        rdbDelivery.setChecked(true);

        // selectedType comes from the label of the checked button. Every later branch compares it
        // case-insensitively with Delivery, so any other label is treated as the reason mode.
        int selectedId = rgtype.getCheckedRadioButtonId();

        rdbdeliveryreturn = findViewById(selectedId);
        selectedType = rdbdeliveryreturn.getText().toString();

        // A null NetworkInfo counts as offline, and in that case the lists cached by
        // PreferenceDRSHelper are bound instead of being requested.
        NetworkInfo activeNetwork = ShowAlertDialog.shownetwork(activity);
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (isConnected) {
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

    private View.OnClickListener scan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    //Called when the delivery/return type changes
    private RadioGroup.OnCheckedChangeListener type = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // Runs on every change of the radio group, including one caused by setChecked in
            // getCurrentDateTime once this listener is attached. It repeats the mode lookup and
            // load from getCurrentDateTime, and each load path clears the captured images and the
            // id of the other mode.
            int selectedId = rgtype.getCheckedRadioButtonId();

            rdbdeliveryreturn = findViewById(selectedId);
            selectedType = rdbdeliveryreturn.getText().toString();

            NetworkInfo activeNetwork = ShowAlertDialog.shownetwork(activity);
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            if (isConnected) {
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


    //Called when the calendar icon is pressed
    private View.OnClickListener calender = new View.OnClickListener() {

        // Shows a CalendarView inside a dialog. The date is written to edtDate and mdate as soon
        // as a day is tapped, so Done needs no action, and Cancel only shows a toast without
        // restoring the earlier date.
        public void onClick(View v) {

            LayoutInflater inflater = getLayoutInflater();
            View alertLayout = inflater.inflate(R.layout.calenderview, null);

            simpleCalendarView = alertLayout.findViewById(R.id.simpleCalendarView);
            simpleCalendarView.setFocusedMonthDateColor(Color.RED); // set the color for the month dates
            simpleCalendarView.setUnfocusedMonthDateColor(Color.BLUE); // set the color for other month dates
            simpleCalendarView.setSelectedWeekBackgroundColor(Color.RED); // red color for the selected week
            simpleCalendarView.setWeekSeparatorLineColor(Color.GREEN); // green color for the week separator line

            simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                    // CalendarView months are zero-based, hence the +1. Nothing is zero-padded:
                    // month index 2 and day 7 give 3-7 followed by the year, unlike the two-digit
                    // text from getCurrentDateTime.
                    Integer mon = month + 1;
                    String m = mon.toString();
                    edtDate.setText(m + "-" + dayOfMonth + "-" + year);
                    mdate = m + "-" + dayOfMonth + "-" + year;
                }
            });

            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setTitle("Info");
            alert.setView(alertLayout); // this is set the view from XML inside AlertDialog
            alert.setCancelable(false); // disallow cancel of AlertDialog on click of back button and outside touch
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(activity, "Cancel clicked", Toast.LENGTH_SHORT).show();
                }
            });

            alert.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            AlertDialog dialog = alert.create();
            dialog.show();
        }
    };

    //Called when the Timer button is pressed
    private View.OnClickListener timer = new View.OnClickListener() {

        // Opens a TimePickerDialog seeded with the current hour and minute in 12-hour display. The
        // chosen time is written as hour:minute using the 0-23 hour without padding, so 9:05
        // becomes 9:5, and the seconds from getCurrentDateTime are dropped.
        public void onClick(View v) {
            final Calendar cldr = Calendar.getInstance();
            int hour = cldr.get(Calendar.HOUR_OF_DAY);
            int minutes = cldr.get(Calendar.MINUTE);
            // time picker dialog
            picker = new TimePickerDialog(activity,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker tp, int sHour, int sMinute) {
                            edtTime.setText(sHour + ":" + sMinute);

                        }
                    }, hour, minutes, false);
            picker.setTitle("Select Time");
            picker.show();
        }
    };

    boolean isreason = false;

    private AdapterView.OnItemSelectedListener receivedreason = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Stores the raw position; because the placeholder sits at 0, picking the first real
            // entry gives 1. Validation and the id lookups in Save and offlineSaveDRSData read
            // this field, not the spinner.
            receivedId = sprReceived.getSelectedItemPosition();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    //Called when the save button is clicked
    private View.OnClickListener Save = new View.OnClickListener() {
        // Online, it validates the date, time, AWB and spinner choice, resolves the chosen id and
        // posts the record. Offline, offlineSaveDRSData runs the same validation and stores the
        // record locally.
        @SuppressLint("WrongConstant")
        public void onClick(View v) {
            NetworkInfo activeNetwork = ShowAlertDialog.shownetwork(activity);
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            if (isConnected) {

                strbul = new StringBuilder();
                // All four checks run before they are combined, so every empty field gets its
                // error marker in one pass instead of stopping at the first.
                IsDateValid = IsTextValid(edtDate);
                IsTimeValid = IsTextValid(edtTime);
                IsAWB = IsTextValid(edtAWD);
                IsReceived = IssprlanguageTextValid(sprReceived);

                if (IsDateValid && IsTimeValid && IsAWB && IsReceived) {
                    loadingProgressDialog.show();
                    edtDate.setError(null);
                    edtTime.setError(null);
                    edtAWD.setError(null);

                    // Only the id for the current mode is looked up: spinner position 2, for
                    // example, reads element 1 of the delivery type list or reason list loaded for
                    // that mode.
                    if (selectedType.equalsIgnoreCase("Delivery")) {
                        deliveryId = delivaryTypeResponse.get(receivedId - 1).getID();
                    } else {
                        RTOResonID = reasonResponse.get(receivedId - 1).getID();
                    }

                    // The progress dialog shown above is hidden again by the response or error
                    // listener of sendRequest.
                    sendRequest(Config.DELIVERYSTATUS_URL);
                }
            } else {
                offlineSaveDRSData();
            }
        }
    };

    //Called when the Reset button is clicked
    private View.OnClickListener Reset = new View.OnClickListener() {
        public void onClick(View v) {
            reset();
        }
    };

    //Called when the Signature is pressed
    private View.OnClickListener signature = new View.OnClickListener() {

        // Builds a fresh signature dialog on each tap and rebinds mSignaturePad, the two buttons
        // and imgviewclose to the shared fields that the nested listeners read.
        public void onClick(View v) {
            dialog = new Dialog(activity);
            dialog.setContentView(R.layout.activity_signaturepad);
            imgviewclose = dialog.findViewById(R.id.imgviewclose);
            mSignaturePad = (SignaturePad) dialog.findViewById(R.id.signaturePad);
            saveButton = (Button) dialog.findViewById(R.id.saveButton);
            clearButton = (Button) dialog.findViewById(R.id.clearButton);

            // Save and Clear stay disabled until something is signed.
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

            // Save sign to Storage.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Converting signature to Bitmap
                    Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();

                    // Save the signature to Storage as JPG
                    if (addJpgSignatureToGallery(signatureBitmap)) {
                        // addJpgSignatureToGallery sets signatureUri as a side effect, so the
                        // stream below reads back the JPEG it just wrote. The decoded bitmap is
                        // turned into bytes by Utils.getBytes and Base64-encoded; Base64.DEFAULT
                        // inserts line breaks into that text.
                        imgviewsignature.setImageBitmap(signatureBitmap);
                        ContentResolver cr = activity.getBaseContext().getContentResolver();
                        InputStream is = null;
                        try {
                            is = cr.openInputStream(signatureUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        Bitmap bmlogo = BitmapFactory.decodeStream(is);
                        imgbyteSignature = Utils.getBytes(bmlogo);
                        EncodedValueSignaturearr = Base64.encodeToString(imgbyteSignature, Base64.DEFAULT);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(activity, "Unable to store the signature", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Clear Signature
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSignaturePad.clear();
                }
            });

            // Close the Signature Dialog
            imgviewclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            dialog.show();
        }
    };

    //Called when the Capture image button is clicked
    private View.OnClickListener IdProof = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // From Android N on, an empty JPEG entry is inserted into MediaStore and its
                // content URI goes to the camera, with read and write grants so the camera app can
                // fill it. Below N the photo goes to a timestamped file under Config.IDPROOF. The
                // result comes back under requestCodeIdProof.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {

                        ContentValues values = new ContentValues(1);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        idfileUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);


                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, idfileUri);
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(takePictureIntent, requestCodeIdProof);
                    } else {
                        Toast.makeText(activity, getString(R.string.error_no_camera), Toast.LENGTH_LONG).show();
                    }
                } else {
                    idfileUri = generateTimeStampPhotoFileUriID(Config.IDPROOF);

                    if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, idfileUri);
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(takePictureIntent, requestCodeIdProof);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //Called when the Capture image button is clicked
    private View.OnClickListener DRSSign = new View.OnClickListener() {
        // Same capture flow as the ID proof listener, for the DRS sign photo, using drssignUri,
        // Config.DRSSIGN and requestCodeDRSSign.
        @Override
        public void onClick(View v) {
            try {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {

                        ContentValues values = new ContentValues(1);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        drssignUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, drssignUri);
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(takePictureIntent, requestCodeDRSSign);
                    } else {
                        Toast.makeText(activity, getString(R.string.error_no_camera), Toast.LENGTH_LONG).show();
                    }
                } else {
                    drssignUri = generateTimeStampPhotoFileUriDRS(Config.DRSSIGN);

                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, drssignUri);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(takePictureIntent, requestCodeDRSSign);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //Called when the Capture image button is clicked
    private View.OnClickListener POD = new View.OnClickListener() {
        // Same capture flow again for the POD photo, using podUri, Config.POD and requestCodePOD.
        @Override
        public void onClick(View v) {
            try {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {

                        ContentValues values = new ContentValues(1);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        podUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, podUri);
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(takePictureIntent, requestCodePOD);
                    } else {
                        Toast.makeText(activity, getString(R.string.error_no_camera), Toast.LENGTH_LONG).show();
                    }
                } else {
                    podUri = generateTimeStampPhotoFileUriPOD(Config.POD);

                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, podUri);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(takePictureIntent, requestCodePOD);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Validates like the online Save. When every check passes, it builds a SaveDRSRequest with the
     * same fields as the JSON body in sendRequest and passes it to InsertSaveDelReturnPreference.
     * It is also the fallback after a non-200 code or a ServerError, so a record may be stored
     * after an online attempt.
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
                deliveryId = delivaryTypeResponse.get(receivedId - 1).getID();
            } else {
                RTOResonID = reasonResponse.get(receivedId - 1).getID();
            }

            SaveDRSRequest drsd = new SaveDRSRequest();
            drsd.setDeliveryDate(edtDate.getText().toString());
            drsd.setReceivedBy(edtReceivedBy.getText().toString());
            drsd.setTime(edtTime.getText().toString());
            drsd.setSMS(edtSMS.getText().toString());
            drsd.setDRSNo(DRSNo);
            drsd.setRTOReasonId(RTOResonID);
            drsd.setDelTypeId(deliveryId);
            drsd.setAWB(edtAWD.getText().toString());
            drsd.setType(selectedType);
            drsd.setSystemInfo(systemInfo);
            drsd.setUserId(mrouteID);
            drsd.setIdproof(EncodedValueIdProofarr);
            drsd.setPOD(EncodedValuePODarr);
            drsd.setDRSSign(EncodedValueDRSSignarr);
            drsd.setMobSign(EncodedValueSignaturearr);

            preferenceDRSHelper.InsertSaveDelReturnPreference(drsd);

            // After the record is stored, Utils.deleteasset runs for each of the three capture
            // folders, the confirmation dialog is shown and reset() clears or restarts the form.
            Utils.deleteasset(Config.IDPROOF);
            Utils.deleteasset(Config.POD);
            Utils.deleteasset(Config.DRSSIGN);
            ShowAlertDialog.ShowError(activity, "Saved Successfully", false);
            reset();
        }
    }

    private void applyPODScan() {
        // The extras are read once the delivery types are bound, online or offline.
        // PODScanActivity hands back "PODScanNum" and "PODScanImage", which
        // prefill the AWB and the POD image. Because clearing the encoded
        // images happens first, the scanned POD survives that reset.
        b = getIntent().getExtras();
        if (b != null) {

            lastText = b.getString("PODScanNum");

            imgbytePODScanImgarr = b.getByteArray("PODScanImage");

            edtAWD.setText(lastText);
            EncodedValuePODarr = Base64.encodeToString(imgbytePODScanImgarr, Base64.DEFAULT);
            // The same bytes drive both the Base64 payload and the preview bitmap on the POD image
            // view.
            Bitmap bmp = BitmapFactory.decodeByteArray(imgbytePODScanImgarr, 0, imgbytePODScanImgarr.length);

            imgViewCapturePOD.setImageBitmap(bmp);
        }
    }

    /**
     * Offline counterpart of sendRequestDelivery and sendRequestReason: it resets the form for the
     * current mode in the same way but reads the lists from PreferenceDRSHelper. With a null or
     * empty cache the spinner is disabled and an error dialog is shown.
     */
    private void getSavedDropdwn() {
        preferenceDRSHelper = new PreferenceDRSHelper(activity);
        if (selectedType.equalsIgnoreCase("Delivery")) {
            linlay5.setVisibility(View.VISIBLE);
            linlay8.setVisibility(View.VISIBLE);
            txtreceived.setText("Received");
            linlay9.setVisibility(View.VISIBLE);
            imgViewCapturePOD.setImageResource(R.drawable.addimage);
            imgviewsignature.setImageResource(R.drawable.signature);

            EncodedValueDRSSignarr = "";
            EncodedValuePODarr = "";
            EncodedValueIdProofarr = "";
            EncodedValueSignaturearr = "";
            RTOResonID = "00000000-0000-0000-0000-000000000000";
            delivaryTypeResponse = preferenceDRSHelper.FetchDeliveryTypes();
            if (delivaryTypeResponse != null && delivaryTypeResponse.size() > 0) {
                // Select is inserted before the cached names, so spinner position n matches list
                // index n - 1.
                deliveryType = new ArrayList<String>();
                deliveryType.add("Select");
                for (int i = 0; i < delivaryTypeResponse.size(); i++) {
                    deliveryType.add(delivaryTypeResponse.get(i).getName().toString());
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sprReceived.setEnabled(true);
                        BindSpinnerbyListArray(sprReceived, deliveryType);
                        isreason = false;
                        applyPODScan();
                    }
                });
            } else {
                sprReceived.setEnabled(false);
                ShowAlertDialog.ShowError(activity, "No Delivery", false);
            }
        } else {
            linlay5.setVisibility(View.GONE);
            txtreceived.setText("UD REASON");
            linlay9.setVisibility(View.GONE);
            linlay8.setVisibility(View.GONE);
            imgViewCapturePOD.setImageDrawable(null);
            imgviewsignature.setImageDrawable(null);

            EncodedValueDRSSignarr = "";
            EncodedValuePODarr = "";
            EncodedValueIdProofarr = "";
            EncodedValueSignaturearr = "";
            deliveryId = "00000000-0000-0000-0000-000000000000";
            reasonResponse = preferenceDRSHelper.FetchRTOReason();
            if (reasonResponse != null && reasonResponse.size() > 0) {
                reason = new ArrayList<String>();
                reason.add("Select");
                for (int i = 0; i < reasonResponse.size(); i++) {
                    reason.add(reasonResponse.get(i).getName().toString());
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sprReceived.setEnabled(true);
                        BindSpinnerbyListArray(sprReceived, reason);
                        // Setting isreason here switches the scan button to the in-place ZXing
                        // scan for as long as the reason list is bound.
                        isreason = true;
                    }
                });
            } else {
                sprReceived.setEnabled(false);
                ShowAlertDialog.ShowError(activity, "No UD Reason", false);
            }
        }
    }


    /**
     * Builds a file URI in the given folder named idproof- plus the current time formatted as
     * yyyy-MM-dd HH:mm with the space removed, and also keeps the name in IdProoffilename. The
     * time has minute resolution, so two captures in the same minute get the same name.
     */
    private Uri generateTimeStampPhotoFileUriID(String folder) {

        Uri imageFilePath = null;
        File outputDir = getPhotoDirectory(folder);

        if (outputDir != null) {
            Time t = new Time();
            t.setToNow();
            SimpleDateFormat S = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String date = S.format(new Date()).replace(" ", "");
            String photoFile = "idproof" + "-" + date + ".jpg";
            imageFilePath = Uri.fromFile(new File(outputDir, photoFile));
            IdProoffilename = "idproof" + "-" + date + ".jpg";
        }
        return imageFilePath;
    }

    /**
     * Same naming scheme with the DRSSign- prefix; the name is kept in DRSSignFileName.
     */
    private Uri generateTimeStampPhotoFileUriDRS(String folder) {

        Uri imageFilePath = null;
        File outputDir = getPhotoDirectory(folder);

        if (outputDir != null) {
            Time t = new Time();
            t.setToNow();
            SimpleDateFormat S = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String date = S.format(new Date()).replace(" ", "");
            String photoFile = "DRSSign" + "-" + date + ".jpg";
            imageFilePath = Uri.fromFile(new File(outputDir, photoFile));
            DRSSignFileName = "DRSSign" + "-" + date + ".jpg";
        }
        return imageFilePath;
    }

    /**
     * Same naming scheme with the POD- prefix; the name is kept in PODFileName.
     */
    private Uri generateTimeStampPhotoFileUriPOD(String folder) {

        Uri imageFilePath = null;
        File outputDir = getPhotoDirectory(folder);

        if (outputDir != null) {
            Time t = new Time();
            t.setToNow();
            SimpleDateFormat S = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String date = S.format(new Date()).replace(" ", "");
            String photoFile = "POD" + "-" + date + ".jpg";
            imageFilePath = Uri.fromFile(new File(outputDir, photoFile));
            PODFileName = "POD" + "-" + date + ".jpg";
        }
        return imageFilePath;
    }

    /**
     * Treats the Config folder value as a path and creates it with any missing parents. It returns
     * the folder even when creation failed, and the toast is the only signal of that failure.
     */
    private File getPhotoDirectory(String foldername) {
        File outputDir = null;

        File mediaStorage = new File(foldername);
        if (!mediaStorage.exists())
            mediaStorage.mkdirs();
        outputDir = new File(mediaStorage, "");

        if (!outputDir.exists()) {
            Toast.makeText(activity, "Failed to create directory " + outputDir.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        }

        return outputDir;
    }

    /**
     * Posts the form as one JSON object. The same fields go into SaveDRSRequest in
     * offlineSaveDRSData, so a field added here belongs there too. A JSONException while building
     * only prints a trace, and the request is still sent with whatever was put.
     */
    private void sendRequest(String URL) {

        JSONObject requestData = new JSONObject();
        try {
            requestData.put("DeliveryDate", edtDate.getText().toString());
            requestData.put("ReceivedBy", edtReceivedBy.getText().toString());
            requestData.put("Time", edtTime.getText().toString());
            requestData.put("SMS", edtSMS.getText().toString());
            requestData.put("DRSNo", DRSNo);
            requestData.put("RTOReasonId", RTOResonID);
            requestData.put("DelTypeId", deliveryId);
            requestData.put("AWB", edtAWD.getText().toString());
            requestData.put("Type", selectedType);
            requestData.put("SystemInfo", systemInfo);
            requestData.put("UserId", mrouteID);
            requestData.put("Idproof", EncodedValueIdProofarr);
            requestData.put("POD", EncodedValuePODarr);
            requestData.put("DRSSign", EncodedValueDRSSignarr);
            requestData.put("MobSign", EncodedValueSignaturearr);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest obreq = new JsonObjectRequest(Request.Method.POST, URL, requestData,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        loadingProgressDialog.hide();
                        // Every server answer, whatever its code, first triggers gpstrack, which
                        // either sends a location report or shows the GPS settings alert.
                        gpstrack();
                        String srtcode = null;
                        String strdesc = null;
                        try {
                            // getString throws for an absent key. When only description is
                            // missing, srtcode has already been read, so a 200 still counts as
                            // success.
                            srtcode = response.getString("code");
                            strdesc = response.getString("description");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Success is judged by the "code" field in the JSON body, not the HTTP
                        // status. Any other or missing code keeps the record by saving it offline.
                        if ("200".equalsIgnoreCase(srtcode)) {
                            Utils.deleteasset(Config.IDPROOF);
                            Utils.deleteasset(Config.POD);
                            Utils.deleteasset(Config.DRSSIGN);
                            ShowAlertDialog.ShowError(activity, "Save Successfully", false);
                            reset();
                        } else {
                            offlineSaveDRSData();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressDialog.hide();
                // Only a ServerError falls back to the offline save. The other error types show a
                // dialog and leave the form and its images in place.
                if (error instanceof NetworkError) {
                    ShowAlertDialog.ShowMessage(activity, getResources().getString(R.string.error_msg_no_internet), true);
                } else if (error instanceof ServerError) {
                    offlineSaveDRSData();
                } else if (error instanceof AuthFailureError) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
                } else if (error instanceof ParseError) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
                } else if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                }
            }
        });
        // A 20000 ms timeout, no retries and a backoff multiplier of 1.0, so one slow response
        // ends in a TimeoutError rather than a resend.
        obreq.setRetryPolicy(new DefaultRetryPolicy(20000, DEFAULT_MAX_RETRIES,
                DEFAULT_BACKOFF_MULT));
        RequestQueue rq = ApplicationController.getRequestQueue(activity);
        rq.add(obreq);

    }

    //Validation function for the text field
    private Boolean IsTextValid(EditText pEditText) {
        // A field is valid when its text is non-empty, and whitespace counts, so a single space
        // passes. For the date, time and AWB fields the matching error hint is set on failure; any
        // other EditText is only checked.
        Boolean isValid = true;
        if (pEditText.getText().toString().length() == 0) {
            isValid = false;

        }
        switch (pEditText.getId()) {
            case R.id.edtdate:
                if (!isValid) {
                    edtDate.setError("Choose Date");
                }
                break;
            case R.id.edtTime:
                if (!isValid) {
                    edtTime.setError("Enter Time");
                }
                break;
            case R.id.edtAWD:
                if (!isValid) {
                    edtAWD.setError("Enter AWB");
                }
                break;

            default:
                ;
        }
        return isValid;
    }

    //Validation function for the received/reason selection
    private Boolean IssprlanguageTextValid(Spinner psprText) {
        // Judges the spinner by receivedId rather than by the spinner passed in, and 0 or below
        // fails. On failure the text of the spinner's first child view, when there is one, turns
        // red, and Select plus a newline is appended to strbul.
        Boolean isValid = true;
        if (receivedId <= 0) {
            String errorText = (String) psprText.getItemAtPosition(0);
            TextView errorTextView = (TextView) sprReceived.getChildAt(0);
            if (errorTextView != null) errorTextView.setTextColor(Color.RED);
            isValid = false;
        }

        switch (psprText.getId()) {
            case R.id.sprreceived:
                if (!isValid) strbul.append("Select " + "\n");
                break;
        }

        return isValid;
    }


    /**
     * Fetches delivery types with a GET. On success it switches the form to delivery mode: it
     * shows the extra sections, restores the placeholder images, clears all four encoded images
     * and the reason id, parses the body through CourierFactory and binds Select plus the names. A
     * null or empty list disables the spinner instead.
     */
    private void sendRequestDelivery(String URL) {
        StringRequest strReq = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {

            @Override
            public void onResponse(final String response) {

                loadingProgressDialog.hide();
                linlay5.setVisibility(View.VISIBLE);
                linlay8.setVisibility(View.VISIBLE);
                txtreceived.setText("Received");
                linlay9.setVisibility(View.VISIBLE);
                imgViewCapturePOD.setImageResource(R.drawable.addimage);
                imgviewsignature.setImageResource(R.drawable.signature);

                EncodedValueDRSSignarr = "";
                EncodedValuePODarr = "";
                EncodedValueIdProofarr = "";
                EncodedValueSignaturearr = "";
                RTOResonID = "00000000-0000-0000-0000-000000000000";

                IService Parser = CourierFactory.getDelivaryTypes();
                delivaryTypeResponse = Parser.executeDelivaryTypesResponse(response);

                if (delivaryTypeResponse != null && delivaryTypeResponse.size() > 0) {
                    deliveryType = new ArrayList<String>();
                    deliveryType.add("Select");
                    for (int i = 0; i < delivaryTypeResponse.size(); i++) {
                        deliveryType.add(delivaryTypeResponse.get(i).getName().toString());
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sprReceived.setEnabled(true);
                            BindSpinnerbyListArray(sprReceived, deliveryType);
                            isreason = false;
                            applyPODScan();
                        }

                    });
                } else {
                    sprReceived.setEnabled(false);
                    ShowAlertDialog.ShowError(activity, "No Delivary Type", false);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only hide the loader and show a dialog; unlike sendRequest, a ServerError
                // here shows the timeout text, and the spinner keeps whatever list it had.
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

        // Every call shares the app's one Volley request queue.
        RequestQueue rq = ApplicationController.getRequestQueue(activity);
        rq.add(strReq);
    }

    // Binding Data to Spinner from the List Array
    protected void BindSpinnerbyListArray(Spinner spin, List<String> deliver) {

        // Application of the Array to the Spinner
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, deliver);
        // Binds the names with the platform item and dropdown layouts. The adapter holds the list
        // passed in, so the Select placeholder sits at position 0.
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down vieww
        spin.setAdapter(spinnerArrayAdapter);

    }

    /**
     * Reason-mode counterpart of sendRequestDelivery: it hides the extra sections, clears the
     * image views and the delivery id, parses the body with CourierFactory.getReason and binds
     * Select plus the reason names. isreason is set only once that list is bound.
     */
    private void sendRequestReason(String URL) {
        StringRequest strReq = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {

            @Override
            public void onResponse(final String response) {
                //hide the dialog
                loadingProgressDialog.hide();
                linlay5.setVisibility(View.GONE);
                txtreceived.setText("UD REASON");
                linlay9.setVisibility(View.GONE);
                linlay8.setVisibility(View.GONE);
                imgViewCapturePOD.setImageDrawable(null);
                imgviewsignature.setImageDrawable(null);

                EncodedValueDRSSignarr = "";
                EncodedValuePODarr = "";
                EncodedValueIdProofarr = "";
                EncodedValueSignaturearr = "";
                deliveryId = "00000000-0000-0000-0000-000000000000";

                IService Parser = CourierFactory.getReason();
                reasonResponse = Parser.executeReasonResponse(response);
                if (reasonResponse != null && reasonResponse.size() > 0) {
                    reason = new ArrayList<String>();
                    reason.add("Select");
                    for (int i = 0; i < reasonResponse.size(); i++) {
                        reason.add(reasonResponse.get(i).getName().toString());
                    }
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            sprReceived.setEnabled(true);
                            BindSpinnerbyListArray(sprReceived, reason);
                            isreason = true;
                        }
                    });
                } else {
                    sprReceived.setEnabled(false);
                    // An empty reason list is reported with ShowMessage here, while the cached
                    // path in getSavedDropdwn uses ShowError for the same case.
                    ShowAlertDialog.ShowMessage(activity, "No UD Reason", false);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                //hide the dialog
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

        RequestQueue rq = ApplicationController.getRequestQueue(activity);
        rq.add(strReq);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for request codes that are not ZXing's, so camera
        // results pass through untouched. A null content means the scan was cancelled, and any
        // other content replaces the AWB text.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            //you will get result here in result.getContents()
            if (result.getContents() == null) {
                Toast.makeText(activity, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                edtAWD.setText(result.getContents().toString());
            }
        }
    }

    /**
     * Asks for CAMERA only when it is not granted and no rationale should be shown; the outcome
     * arrives in onRequestPermissionsResult under MY_PERMISSIONS_REQUEST_CAMERA.
     */
    private void Camerapermission() {
        // check if we have the permission to use the camera
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // If we do not have permission, ask for it
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }
    }

    private void reset() {
        // In reason mode the form is cleared in place. In delivery mode a fresh instance of this
        // activity replaces this one, so PODScanActivity extras from the old intent are not reused.
        if (isreason) {
            // getCurrentDateTime rechecks the delivery button, which also fires the type listener,
            // so the form goes back to delivery mode and the delivery list is requested again.
            getCurrentDateTime();
            edtReceivedBy.setText("");
            edtSMS.setText("");
            edtAWD.setText("");
            imgViewCapturePOD.setImageResource(R.drawable.addimage);
            imgviewsignature.setImageResource(R.drawable.signature);
            EncodedValueDRSSignarr = "";
            EncodedValuePODarr = "";
            EncodedValueIdProofarr = "";
            EncodedValueSignaturearr = "";
            deliveryId = "00000000-0000-0000-0000-000000000000";
            RTOResonID = "00000000-0000-0000-0000-000000000000";
        } else {
            startActivity(new Intent(this, PODMainScanActivity.class));
            finish();
            getCurrentDateTime();
            edtReceivedBy.setText("");
            edtSMS.setText("");
            edtAWD.setText("");
            imgViewCapturePOD.setImageResource(R.drawable.addimage);
            imgviewsignature.setImageResource(R.drawable.signature);
            EncodedValueDRSSignarr = "";
            EncodedValuePODarr = "";
            EncodedValueIdProofarr = "";
            EncodedValueSignaturearr = "";
            deliveryId = "00000000-0000-0000-0000-000000000000";
            RTOResonID = "00000000-0000-0000-0000-000000000000";
        }
    }

    /**
     * Same check-then-request pattern for write access to external storage, reported under
     * MY_PERMISSIONS_REQUEST_WRITE.
     */
    private void Writepermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // If we do not have permission, ask for it
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE);
            }
        }
    }

    /**
     * Same pattern for read access to external storage, reported under
     * MY_PERMISSIONS_REQUEST_READ.
     */
    private void Readpermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the camera request gives feedback, as a toast. An empty grantResults array, which
        // Android passes when the prompt is interrupted, counts as denied.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA:
                // Check if the only required permission has been granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Camera permission granted", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Camera permission denied", Toast.LENGTH_LONG).show();
                }
                break;
            case MY_PERMISSIONS_REQUEST_WRITE:
                if (grantResults.length > 0 && grantResults[0] == (PackageManager.PERMISSION_GRANTED)) {

                } else {

                }
                break;
            case MY_PERMISSIONS_REQUEST_READ:
                if (grantResults.length > 0 && grantResults[0] == (PackageManager.PERMISSION_GRANTED)) {

                } else {

                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens NavigationMainActivity and then still passes the key on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(getApplicationContext(), NavigationMainActivity.class));
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts a form-encoded location report. getParams runs when Volley builds the request body, so
     * it reads mrouteID, datetime, systemInfo and the coordinates at that moment. latitude and
     * longitude must be set first, which gpstrack does right before calling this.
     */
    private void sendRequestUserTracking(String URL) {
        StringRequest strReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                //hide the dialog
                loadingProgressDialog.hide();

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                //hide the dialog
                loadingProgressDialog.hide();
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> hashMapParams = new HashMap<String, String>();

                hashMapParams.put("Userid", mrouteID);
                hashMapParams.put("DateTimestamp", datetime);
                hashMapParams.put("SystemInfo", systemInfo);
                hashMapParams.put("Latitude", latitude.toString());
                hashMapParams.put("Longitude", longitude.toString());

                return hashMapParams;
            }
        };

        RequestQueue rq = ApplicationController.getRequestQueue(activity);
        rq.add(strReq);
    }

    /**
     * Creates a new GPSTracker on each save response. When a location is available it stores the
     * coordinates and sends the report; otherwise it shows the tracker's settings alert and
     * nothing is sent.
     */
    private void gpstrack() {
        gps = new GPSTracker(activity);
        if (gps.canGetLocation()) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            sendRequestUserTracking(Config.USERLOCATIONTRACKING_URL);
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }
    }

    /**
     * Returns the SignaturePad subfolder of the public Pictures directory. mkdirs also returns
     * false when the folder already exists, so the log line appears on later calls too and does
     * not by itself mean a failure.
     */
    public File getAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        if (!root.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return root;
    }

    /**
     * Copies the bitmap onto an opaque white ARGB_8888 canvas before compressing at quality 80.
     * JPEG has no alpha channel, and the white fill makes the transparent areas of the pad come
     * out white.
     */
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        OutputStream stream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        stream.close();
    }

    /**
     * Set by addJpgSignatureToGallery to the file URI of the last saved signature; the signature
     * dialog reads it back right after a successful save.
     */
    private Uri signatureUri = null;

    /**
     * Writes the signature into the SignaturePad folder as Signature_ plus the yyyy-MM-dd HH:mm
     * time with the space removed, then registers the file with the media scanner. A second
     * signature in the same minute overwrites the first file. Returns false only on an
     * IOException, and then signatureUri keeps its previous value.
     */
    public boolean addJpgSignatureToGallery(Bitmap signature) {
        boolean result = false;
        try {
            SimpleDateFormat S = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String date = S.format(new Date()).replace(" ", "");
            File photo = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_" + date + ".jpg", System.currentTimeMillis()));
            saveBitmapToJPG(signature, photo);
            signatureUri = scanMediaFile(photo);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE so the gallery indexes the file, and returns the
     * same file URI it sent.
     */
    private Uri scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        activity.sendBroadcast(mediaScanIntent);
        return contentUri;
    }

    /**
     * SVG variant named with the millisecond time, so names do not repeat within a minute. It
     * writes the text through an OutputStreamWriter and scans the file as the JPEG path does.
     */
    public boolean addSvgSignatureToGallery(String signatureSvg) {
        boolean result = false;
        try {
            File svgFile = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.svg", System.currentTimeMillis()));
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

    /**
     * The lifecycle overrides only defer to the superclass. Nothing is saved here, so the encoded
     * images and loaded lists exist only as long as this instance.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
