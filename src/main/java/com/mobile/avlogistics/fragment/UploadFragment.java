/*
 * Collects one delivery record (date, time, AWB typed or scanned, a delivery type from a spinner,
 * recipient name, SMS number, three gallery images and a drawn signature) and either posts it as
 * JSON or stores it on the device. onViewCreated reads the shipment record from the launching
 * intent, then mainmethod loads login data and getCurrentDateTime stamps the form and fills the
 * spinner from the server when online or from PreferenceDRSHelper when not. Image pickers, the
 * signature dialog and the scanner write into shared fields (the Base64 strings, receivedId, the
 * AWB text) that Save reads later. Save validates, then calls sendRequest online or
 * offlineSaveDRSData offline. A non-200 reply or ServerError also routes to offline storage, and
 * every server reply triggers a location post through gpstrack.
 */
package com.mobile.avlogistics.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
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
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFragment extends Fragment {

    private Uri idfileUri;
    private Uri drssignUri;
    private Uri podUri;
    private ImageView imgViewCaptureIdProof;
    private ImageView imgViewCaptureDRSSign;
    private ImageView imgViewCapturePOD;
    private ImageView imgviewsignature;
    View rootView;
    private Button btnSave;
    private Button btnReset;
    private TextView txtName;
    private String urlEncoded;
    private SharedPreferences login;
    private String mID = null;
    private EditText edtDate;
    private EditText edtTime;
    private EditText edtAWD;
    private EditText edtSMS;
    private TextView txtreceived;
    private EditText edtReceivedBy;
    private Button btnScan;
    private LinearLayout linlay5;
    private LinearLayout linlay8;
    private LinearLayout linlay9;
    private Button saveButton;
    private Button clearButton;

    /**
     * Delivery types behind the spinner. List index i sits at spinner position i + 1, because
     * position 0 holds the "Select" entry, so submit code looks types up with receivedId - 1.
     */
    private List<DelivaryTypes> delivaryTypeResponse = null;
    private List<Reason> reasonResponse = null;

    /**
     * Each byte array holds an image as produced by Utils.getBytes, and the matching Encoded...
     * string holds its Base64 text. The strings are what sendRequest posts as Idproof, DRSSign,
     * POD and MobSign. They stay empty until an image is picked and are emptied again by reset and
     * by the spinner loaders.
     */
    private byte[] imgbyteIdProofarr;
    private String EncodedValueIdProofarr = "";
    private String systemInfo = "";
    private byte[] imgbyteDRSSignarr;
    private String EncodedValueDRSSignarr = "";
    private byte[] imgbytePODarr;
    private String EncodedValuePODarr = "";
    private byte[] imgbyteSignature;
    private String EncodedValueSignaturearr = "";
    /**
     * Overwritten in mainmethod by the "Id" login preference; sent as UserId in the delivery
     * record and as Userid in the location post.
     */
    private String mrouteID = "00000000-0000-0000-0000-000000000000";
    private String DRSNo = "";
    private String mdate;
    /**
     * Built by getCurrentDateTime as the MM-dd-yyyy date directly followed by the HH:mm:ss time,
     * with no separator between them; sent only as DateTimestamp in sendRequestUserTracking.
     */
    private String datetime = "";
    private String deviceId = "";
    private String mName = "";
    private String mAppId;
    private CalendarView simpleCalendarView;
    /**
     * deliveryId is overwritten from the chosen delivery type just before each submit and reset
     * afterwards. RTOResonID is only ever assigned this starting value in the code shown, so it is
     * always sent unchanged.
     */
    private String deliveryId = "00000000-0000-0000-0000-000000000000";
    private String RTOResonID = "00000000-0000-0000-0000-000000000000";
    /**
     * Last spinner position chosen by the user. Position 0 is "Select", and IssprlanguageTextValid
     * rejects any value of 0 or below.
     */
    private int receivedId = 0;
    Boolean IsDateValid;
    Boolean IsTimeValid;
    Boolean IsReceived;
    private Spinner sprReceived;
    private List<String> deliveryType;
    private ImageView imgviewclose;
    private List<String> reason;
    private String IdProoffilename,PODFileName,DRSSignFileName;
    Dialog dialog;

    DRSResponse appdrsResponse;
    /**
     * Index into appdrsResponse.getData(), taken from the "Position" intent extra; it selects
     * which record prefills the AWB, mobile number and DRS number.
     */
    private int curPostion;
    private String backactivity;

    Activity activity;

    /**
     * Request codes passed to requestPermissions. onRequestPermissionsResult switches on them and
     * re-runs mainmethod when either permission is granted.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE = 1;
    public static final int MY_PERMISSIONS_REQUEST_READ = 2;
    private ImageView imgviewCalender;

    GPSTracker gps;
    /**
     * Filled by gpstrack before sendRequestUserTracking is queued. getParams calls toString on
     * both, so they must be set before Volley builds that request body.
     */
    private Double latitude;
    private Double longitude;
    Boolean IsAWB = false;
    /**
     * Gallery request codes. onActivityResult uses them to route a picked image into the ID-proof,
     * DRS-sign or POD slot.
     */
    private final int requestCodeIdProof = 32;
    private final int requestCodeDRSSign = 33;
    private final int requestCodePOD = 34;
    PreferenceDRSHelper preferenceDRSHelper;
    /**
     * Recreated before each validation pass. IssprlanguageTextValid appends to it on failure, so
     * it must be non-null before that call.
     */
    private StringBuilder strbul = null;
    SignaturePad mSignaturePad;

    private CustomDialog loadingProgressDialog;

    SaveDeliveryResponse saveDeliveryResponse;
    private final int REQUEST_CODE_HIGH_QUALITY_IMAGE = 38;

    /**
     * Of these, the submit request's retry policy uses only DEFAULT_MAX_RETRIES and
     * DEFAULT_BACKOFF_MULT; its timeout is passed directly as 20000 ms.
     */
    public static final int DEFAULT_TIMEOUT_MS = 2500;
    public static final int DEFAULT_MAX_RETRIES = 0;
    public static final float DEFAULT_BACKOFF_MULT = 1f;
    /**
     * Set by addJpgSignatureToGallery to the file Uri of the JPEG it has just written. The
     * signature dialog's save handler reads the image back through this Uri.
     */
    private Uri signatureUri = null;

    /**
     * Starts a ZXing scan bound to this fragment, so the result is delivered to this fragment's
     * onActivityResult, which writes it into the AWB field.
     */
    private View.OnClickListener scan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IntentIntegrator integrator = IntentIntegrator.forSupportFragment(UploadFragment.this);
            integrator.setPrompt("Upload AWB Scan");
            integrator.initiateScan();
        }
    };

    /**
     * Shows a calendar in a non-cancelable dialog. A date is written into edtDate and mdate as
     * soon as a day is tapped, so Done has nothing left to do and Cancel does not undo a pick
     * already made.
     */
    private View.OnClickListener calender = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            View v1 = getLayoutInflater().inflate(R.layout.calenderview, null);

            simpleCalendarView = (CalendarView) v1.findViewById(R.id.simpleCalendarView); // get the reference of CalendarView


            simpleCalendarView.setFocusedMonthDateColor(Color.RED); // set the red color for the dates of focused month
            simpleCalendarView.setUnfocusedMonthDateColor(Color.BLUE); // set the blue color for the dates of an unfocused month
            simpleCalendarView.setSelectedWeekBackgroundColor(Color.RED); // red color for the selected week's background
            simpleCalendarView.setWeekSeparatorLineColor(Color.GREEN); // green color for the week separator line

            simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                    // CalendarView months are zero-based, hence the + 1. Month and day are not
                    // zero-padded here, so month index 0 and day 7 give "1-7-" followed by the
                    // year. The text set by getCurrentDateTime uses the padded MM-dd-yyyy form
                    // instead.
                    String strmonth = String.valueOf(month + 1);

                    edtDate.setText(strmonth + "-" + dayOfMonth + "-" + year);
                    mdate = strmonth + "-" + dayOfMonth + "-" + year;
                }
            });

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setTitle("Info");
            dialogBuilder.setView(v1);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Toast.makeText(getContext(), "Cancel clicked", Toast.LENGTH_SHORT).show();
                }
            });

            dialogBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            AlertDialog calendarDialog = dialogBuilder.create();
            calendarDialog.show();
        }
    };

    /**
     * Keeps receivedId in step with the spinner. Validation and the delivery-type lookup both read
     * that field rather than asking the spinner.
     */
    private AdapterView.OnItemSelectedListener receivedreason = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            receivedId = sprReceived.getSelectedItemPosition();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Uses ShowAlertDialog.shownetwork to choose the path. With a connected network it validates
     * and posts; otherwise it calls offlineSaveDRSData, which runs the same validation before
     * storing.
     */
    private View.OnClickListener Save = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NetworkInfo info = ShowAlertDialog.shownetwork(activity);
            if (info != null && info.isConnected()) {
                strbul = new StringBuilder();
                IsDateValid = IsTextValid(edtDate);
                IsTimeValid = IsTextValid(edtTime);
                IsAWB = IsTextValid(edtAWD);
                IsReceived = IssprlanguageTextValid(sprReceived);
                // All four checks run before this test, so every empty field gets its own error
                // marker instead of only the first one found.
                if (IsDateValid && IsTimeValid && IsAWB && IsReceived) {

                    // The dialog stays up until sendRequest's response or error listener hides it.
                    loadingProgressDialog.show();
                    edtDate.setError(null);
                    edtTime.setError(null);
                    edtAWD.setError(null);
                    // Position 0 ("Select") has already failed validation, so receivedId is at
                    // least 1 here; position 1 maps to list index 0.
                    deliveryId = delivaryTypeResponse.get(receivedId - 1).getID();
                    sendRequest(Config.DELIVERYSTATUS_URL);
                }

            } else {
                offlineSaveDRSData();
            }
        }
    };

    private View.OnClickListener Reset = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reset();
        }
    };

    /**
     * Opens the system gallery picker. The chosen image comes back to onActivityResult under
     * requestCodeIdProof.
     */
    private View.OnClickListener IdProof = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, requestCodeIdProof);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same as IdProof, but the result is routed by requestCodeDRSSign into the DRS-sign slot.
     */
    private View.OnClickListener DRSSign = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, requestCodeDRSSign);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same as IdProof, but the result is routed by requestCodePOD into the POD slot.
     */
    private View.OnClickListener POD = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, requestCodePOD);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Builds a fresh signature dialog on every tap. Save and Clear start disabled, are enabled
     * once the pad reports a completed stroke, and are disabled again when the pad is cleared.
     */
    private View.OnClickListener signature = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.activity_signaturepad);

            imgviewclose = dialog.findViewById(R.id.imgviewclose);
            mSignaturePad = dialog.findViewById(R.id.signaturePad);

            saveButton = dialog.findViewById(R.id.saveButton);
            clearButton = dialog.findViewById(R.id.clearButton);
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
                public void onClick(View v) {

                    // The bitmap is first written to a white-backed JPEG, then read back through
                    // signatureUri. The encoded signature is therefore the saved JPEG's content,
                    // not the pad's raw bitmap.
                    Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();
                    if (addJpgSignatureToGallery(signatureBitmap)) {
                        imgviewsignature.setImageBitmap(signatureBitmap);
                        ContentResolver cr = getActivity().getBaseContext().getContentResolver();
                        InputStream inputStream = null;
                        try {
                            inputStream = cr.openInputStream(signatureUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        Bitmap b = BitmapFactory.decodeStream(inputStream);
                        imgbyteSignature = Utils.getBytes(b);
                        EncodedValueSignaturearr = Base64.encodeToString(imgbyteSignature, Base64.DEFAULT);
                        // The dialog closes only after a successful save and encode; on failure it
                        // stays open with a toast.
                        dialog.dismiss();
                    } else {

                        Toast.makeText(getContext(), "Unable to store the signature", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSignaturePad.clear();
                }
            });

            imgviewclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    };

    public UploadFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates the layout, binds views and wires all listeners. Data loading waits for
     * onViewCreated, so every view field is set before mainmethod touches it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_uploadfromgallery, container, false);
        // setDefaultUncaughtExceptionHandler is process-wide. Each time the view is created, this
        // replaces the handler for every thread with a new DefaultExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(getActivity()));
        findViewById(rootView);

        imgViewCaptureIdProof.setOnClickListener(IdProof);
        imgViewCaptureDRSSign.setOnClickListener(DRSSign);
        imgViewCapturePOD.setOnClickListener(POD);
        btnScan.setOnClickListener(scan);
        imgviewCalender.setOnClickListener(calender);
        sprReceived.setOnItemSelectedListener(receivedreason);
        btnSave.setOnClickListener(Save);
        btnReset.setOnClickListener(Reset);

        imgviewsignature.setOnClickListener(signature);


        return rootView;
    }

    /**
     * Starts from an empty DRSResponse so mainmethod has an object to test, then replaces it with
     * the intent's "DRSResponse" extra when extras exist. That extra may itself be null, which
     * mainmethod also checks.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle("Delivery Upload Image");

        appdrsResponse = new DRSResponse();
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {

            curPostion = bundle.getInt("Position");
            appdrsResponse = (DRSResponse) bundle.getSerializable("DRSResponse");
            backactivity = bundle.getString("BackActivity");
        }

        mainmethod();

    }

    /**
     * Sets up shared state in a fixed order. activity must be assigned before the permission
     * checks and network helpers use it, and loadingProgressDialog must exist before
     * getCurrentDateTime, which may show it.
     */
    private void mainmethod() {
        activity = getActivity();
        Writepermission();
        Readpermission();

        loadingProgressDialog = new CustomDialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar);
        loadingProgressDialog.setCancelable(false);

        // Reads the logged-in user's id, first name and application id from the private LoginPref
        // store; any missing key becomes an empty string.
        login = getActivity().getSharedPreferences("LoginPref", getContext().MODE_PRIVATE);
        mrouteID = login.getString("Id", "");
        mName = login.getString("FirstName", "");
        mAppId = login.getString("ApplicationId", "");

        // Only a record from the intent prefills the AWB, mobile number and DRS number. Both
        // branches then show the user's name and stamp and load the form through
        // getCurrentDateTime.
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
     * Binds every view field from the inflated layout; it must run before any listener or loader
     * uses those fields. It also applies ConstantValue.Inputtypevalue to the AWB field.
     */
    private void findViewById(View view) {
        edtDate = (EditText) view.findViewById(R.id.edtdate);
        edtTime = (EditText) view.findViewById(R.id.edtTime);
        edtAWD = (EditText) view.findViewById(R.id.edtAWD);
        edtSMS = (EditText) view.findViewById(R.id.edtSMS);
        edtReceivedBy = (EditText) view.findViewById(R.id.edtreceivedby);
        txtName = (TextView) view.findViewById(R.id.txtwelcomeval);
        txtreceived = (TextView) view.findViewById(R.id.txtreceived);

        sprReceived = (Spinner) view.findViewById(R.id.sprreceived);
        btnScan = (Button) view.findViewById(R.id.btnscan);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnReset = (Button) view.findViewById(R.id.btnReset);
        imgviewCalender = (ImageView) view.findViewById(R.id.imgviewCalender);

        imgViewCaptureIdProof = (ImageView) view.findViewById(R.id.imgviewcaptureIdProof);
        imgViewCaptureDRSSign = (ImageView) view.findViewById(R.id.imgviewcaptureDRSsign);
        imgViewCapturePOD = (ImageView) view.findViewById(R.id.imgviewcapturePOD);

        imgviewsignature = (ImageView) view.findViewById(R.id.imgviewsignature);
        linlay5 = (LinearLayout) view.findViewById(R.id.linlay5);
        linlay9 = (LinearLayout) view.findViewById(R.id.linlay9);
        linlay8 = (LinearLayout) view.findViewById(R.id.linlay8);


        edtAWD.setInputType(ConstantValue.Inputtypevalue);
    }


    /**
     * Does more than set the time. It rebuilds systemInfo, stamps the date and time fields, sets
     * mdate and datetime, and reloads the delivery-type spinner, from the server when online or
     * from local storage otherwise. Because reset calls it, every clear of the form also triggers
     * a reload.
     */
    public void getCurrentDateTime() {

        deviceId = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A comma-joined list of the device's ANDROID_ID, model, brand, serial, SDK level and
        // release string. It is sent as SystemInfo in both the delivery record and the location
        // post.
        systemInfo = deviceId + "," +
                android.os.Build.MODEL + "," +
                android.os.Build.BRAND + "," +
                android.os.Build.SERIAL + "," +
                android.os.Build.VERSION.SDK_INT + "," +
                android.os.Build.VERSION.RELEASE;


        // Time and date come from two separate Calendar reads, both formatted in the default
        // locale and time zone.
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        edtTime.setText(formattedDate);

        final Date date = Calendar.getInstance().getTime();
        SimpleDateFormat df1 = new SimpleDateFormat("MM-dd-yyyy");
        String formattedDate1 = df1.format(date);
        edtDate.setText(formattedDate1);
        mdate = formattedDate1;

        datetime = mdate + formattedDate;

        // The progress dialog shown here is hidden by sendRequestDelivery's listeners. The offline
        // branch never shows it.
        NetworkInfo info = ShowAlertDialog.shownetwork(activity);
        if (info != null && info.isConnected()) {

            loadingProgressDialog.show();
            sendRequestDelivery(Config.DELIVARY_URL);

        } else {
            getSavedDropdwn();
        }


    }

    /**
     * Runs the same validation as the Save listener, then stores the fields sendRequest would
     * post, as a SaveDRSRequest through PreferenceDRSHelper. It then deletes the three asset
     * locations, confirms to the user and clears the form. sendRequest also calls it when the
     * server replies with a non-200 code or a ServerError.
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

            // Same position-to-index mapping as the online path: spinner position 1 selects list
            // index 0.
            deliveryId = delivaryTypeResponse.get(receivedId - 1).getID();

            SaveDRSRequest saveDRSRequest = new SaveDRSRequest();

            saveDRSRequest.setDeliveryDate(edtDate.getText().toString());
            saveDRSRequest.setReceivedBy(edtReceivedBy.getText().toString());
            saveDRSRequest.setTime(edtTime.getText().toString());
            saveDRSRequest.setSMS(edtSMS.getText().toString());
            saveDRSRequest.setDRSNo(DRSNo);
            saveDRSRequest.setRTOReasonId(RTOResonID);
            saveDRSRequest.setDelTypeId(deliveryId);
            saveDRSRequest.setAWB(edtAWD.getText().toString());
            saveDRSRequest.setType("Delivery");
            saveDRSRequest.setSystemInfo(systemInfo);
            saveDRSRequest.setUserId(mrouteID);
            saveDRSRequest.setIdproof(EncodedValueIdProofarr);
            saveDRSRequest.setPOD(EncodedValuePODarr);
            saveDRSRequest.setDRSSign(EncodedValueDRSSignarr);
            saveDRSRequest.setMobSign(EncodedValueSignaturearr);

            preferenceDRSHelper.InsertSaveDelReturnPreference(saveDRSRequest);

            // Utils.deleteasset runs only after the record has been handed to PreferenceDRSHelper,
            // matching the order of the online success path.
            Utils.deleteasset(Config.IDPROOF);
            Utils.deleteasset(Config.POD);
            Utils.deleteasset(Config.DRSSIGN);

            ShowAlertDialog.ShowError(activity, "Saved Successfully", false);
            // reset calls getCurrentDateTime, so saving offline also restamps the form and reloads
            // the spinner from local storage.
            reset();


        }
    }

    /**
     * Offline counterpart of sendRequestDelivery's success path. It restores the delivery layout
     * and image placeholders, clears all four encoded images and the reason id, then fills the
     * spinner from the delivery types cached by PreferenceDRSHelper. With no cached types it shows
     * "No Records Found" and leaves the spinner as it was.
     */
    private void getSavedDropdwn() {
        preferenceDRSHelper = new PreferenceDRSHelper(activity);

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
        if (delivaryTypeResponse != null && delivaryTypeResponse.size() > 0) {
            deliveryType = new ArrayList<String>();
            // The "Select" placeholder takes position 0, so spinner positions run one ahead of
            // delivaryTypeResponse indices.
            deliveryType.add("Select");
            for (int j = 0; j < delivaryTypeResponse.size(); j++) {
                deliveryType.add(delivaryTypeResponse.get(j).getName().toString());
            }

            // Activity.runOnUiThread runs the Runnable at once when already on the UI thread and
            // posts it otherwise.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    BindSpinnerbyListArray(sprReceived, deliveryType);
                }
            });
        } else {


            ShowAlertDialog.ShowError(activity, "No Records Found", false);

        }
    }

    /**
     * Writes the signature as a JPEG in the public Pictures/SignaturePad folder, asks the media
     * scanner to index it and keeps its file Uri in signatureUri. It returns false only when
     * writing throws an IOException.
     */
    public boolean addJpgSignatureToGallery(Bitmap signature) {
        boolean result = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = new Date();
            // The stamp uses the pattern yyyy-MM-dd HH:mm with the space removed, so it has minute
            // precision. Two signatures saved in the same minute get the same file name, and
            // FileOutputStream replaces the earlier file.
            String strdate = sdf.format(date).replace(" ", "");
            File photo = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_" + strdate + ".jpg", System.currentTimeMillis()));
            saveBitmapToJPG(signature, photo);
            signatureUri = scanMediaFile(photo);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE so the new file can show up in the gallery. It
     * returns the plain file Uri, not a MediaStore content Uri.
     */
    private Uri scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        getContext().sendBroadcast(mediaScanIntent);
        return contentUri;
    }

    /**
     * JPEG has no alpha channel, so the signature is drawn onto an opaque white ARGB_8888 bitmap
     * of the same size before being compressed at quality 80. Transparent areas of the pad
     * therefore come out white.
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
     * mkdirs returns false both when creation fails and when the folder already exists, so the log
     * line also appears on every save after the first. The File is returned in either case.
     */
    public File getAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }


    /**
     * Builds a file Uri named "idproof-" plus a minute-precision stamp with ".jpg" inside the
     * given directory, and records the same name in IdProoffilename. getPhotoDirectory never
     * returns null, so the Uri is always built.
     */
    private Uri generateTimeStampPhotoFileUriID(String photoDirectoryName) {
        Uri photoFileUri = null;
        File outputDir = getPhotoDirectory(photoDirectoryName);
        if (outputDir != null) {
            Time t = new Time();
            t.setToNow();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = new Date();
            String strdate = sdf.format(date).replace(" ", "");
            String photoFileName = "" + "idproof" + "-" + strdate + ".jpg"; // Set file name
            photoFileUri = Uri.fromFile(new File(outputDir, photoFileName));
            IdProoffilename = "" + "idproof" + "-" + strdate + ".jpg";
        }
        return photoFileUri;
    }

    /**
     * Same naming scheme as generateTimeStampPhotoFileUriID with the "DRSSign" prefix; the name is
     * kept in DRSSignFileName.
     */
    private Uri generateTimeStampPhotoFileUriDRS(String photoDirectoryName) {
        Uri photoFileUri = null;
        File outputDir = getPhotoDirectory(photoDirectoryName);
        if (outputDir != null) {
            Time t = new Time();
            t.setToNow();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = new Date();
            String strdate = sdf.format(date).replace(" ", "");
            String photoFileName = "" + "DRSSign" + "-" + strdate + ".jpg"; // Set file name
            photoFileUri = Uri.fromFile(new File(outputDir, photoFileName));
            DRSSignFileName = "" + "DRSSign" +  "-" + strdate + ".jpg";
        }
        return photoFileUri;
    }

    /**
     * Same naming scheme with the "POD" prefix; the name is kept in PODFileName.
     */
    private Uri generateTimeStampPhotoFileUriPOD(String photoDirectoryName) {
        Uri photoFileUri = null;
        File outputDir = getPhotoDirectory(photoDirectoryName);
        if (outputDir != null) {
            Time t = new Time();
            t.setToNow();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = new Date();
            String strdate = sdf.format(date).replace(" ", "");
            String photoFileName = "" +"POD" +  "-" + strdate + ".jpg"; // Set file name
            photoFileUri = Uri.fromFile(new File(outputDir, photoFileName));
            PODFileName =""+ "POD" +   "-" + strdate + ".jpg";
        }
        return photoFileUri;
    }


    /**
     * Creates the folder when it is missing and only warns with a toast if it still does not exist
     * afterwards. The File is returned regardless, so callers must not rely on the folder
     * existing.
     */
    private File getPhotoDirectory(String photoDirectoryName) {
        File outputDir = new File(photoDirectoryName);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        outputDir = new File(outputDir, "");
        if (!outputDir.exists()) {
            Toast.makeText(getActivity(), "Failed to create directory " + outputDir.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        }
        return outputDir;
    }


    /**
     * Posts the delivery record as JSON. When a response arrives it hides the dialog, starts
     * location tracking and treats only code "200" as saved. Any other code, or a ServerError,
     * stores the record offline instead. Network, auth, parse and timeout errors only show a
     * message and leave the form filled in.
     */
    private void sendRequest(String uri) {

        // A JSONException is only logged, so the request is still sent with whatever keys were
        // added before the failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DeliveryDate", edtDate.getText().toString());
            jsonObject.put("ReceivedBy", edtReceivedBy.getText().toString());
            jsonObject.put("Time", edtTime.getText().toString());
            jsonObject.put("SMS", edtSMS.getText().toString());
            jsonObject.put("DRSNo", DRSNo);
            jsonObject.put("RTOReasonId", RTOResonID);
            jsonObject.put("DelTypeId", deliveryId);
            jsonObject.put("AWB", edtAWD.getText().toString());
            jsonObject.put("Type", "Delivery");
            jsonObject.put("SystemInfo", systemInfo);
            jsonObject.put("UserId", mrouteID);
            jsonObject.put("Idproof", EncodedValueIdProofarr);
            jsonObject.put("POD", EncodedValuePODarr);
            jsonObject.put("DRSSign", EncodedValueDRSSignarr);
            jsonObject.put("MobSign", EncodedValueSignaturearr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                uri, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingProgressDialog.hide();
                // gpstrack runs on every server reply, success or not, and may show the GPS
                // settings alert on top of the result dialog.
                gpstrack();
                String strcode = null;
                String msg = null;
                try {
                    // If "code" is missing, the exception is logged and strcode stays null.
                    // equalsIgnoreCase(null) returns false, so the record is then stored offline.
                    strcode = response.getString("code");
                    msg = response.getString("description");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The code is compared as a string, so a JSON number 200 also matches because
                // getString converts it to "200".
                if ("200".equalsIgnoreCase(strcode)) {
                    Utils.deleteasset(Config.IDPROOF);
                    Utils.deleteasset(Config.POD);
                    Utils.deleteasset(Config.DRSSIGN);
                    reset();
                    ShowAlertDialog.ShowError(activity, "Save Successfully", false);
                } else {

                    offlineSaveDRSData();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressDialog.hide();
                // In Volley, NoConnectionError is a subclass of NetworkError, so a missing
                // connection shows the no-internet message in this branch. Of the last test, only
                // TimeoutError can still reach it.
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

        // Volley's DefaultRetryPolicy with a 20000 ms initial timeout and zero retries. With no
        // retries, the backoff multiplier of 1 never takes effect.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
        // All requests go through the app-wide queue from ApplicationController, so they share its
        // threads and cache.
        RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Treats only an empty string as invalid; whitespace-only text passes. On failure it sets an
     * error message on the date, time or AWB field, matched by view id; any other EditText gets no
     * message shown.
     */
    private Boolean IsTextValid(EditText editText) {
        Boolean textFlag = true;

        if (editText.getText().toString().length() == 0) {
            textFlag = false;
        }
        int id = editText.getId();
        if (id == R.id.edtdate) {
            if (!textFlag) {
                edtDate.setError("Choose Date");

            }
        } else if (id == R.id.edtTime) {
            if (!textFlag) {
                edtTime.setError("Enter Time");
            }
        } else if (id == R.id.edtAWD) {
            if (!textFlag) {
                edtAWD.setError("Enter AWB");
            }
        }

        return textFlag;
    }


    /**
     * Tests receivedId rather than the passed spinner's current selection. On failure it turns the
     * spinner's first child view red, if one exists, and appends to strbul. Only sprReceived adds
     * the text.
     */
    private Boolean IssprlanguageTextValid(Spinner spinner) {
        Boolean textFlag = true;

        if (receivedId <= 0) {
            textFlag = false;
            String errorMessage = (String) spinner.getItemAtPosition(0);
            TextView errorTextView = (TextView) sprReceived.getChildAt(0);

            if (errorTextView != null) errorTextView.setTextColor(Color.RED);


        }

        if (spinner.getId() == R.id.sprreceived) {
            if (!textFlag) {
                strbul.append("Select \n");

            }
        }

        return textFlag;
    }


    /**
     * Fetches delivery types with a GET, parses them with the service from
     * CourierFactory.getDelivaryTypes and rebuilds the spinner. First it switches the layout and
     * image previews back to delivery mode and clears every encoded image and the reason id. An
     * empty or null parse result shows "No Delivary Type" and leaves the old adapter in place.
     */
    private void sendRequestDelivery(String uri) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingProgressDialog.hide();
                        // The dialog is hidden before this check, so it closes even when the
                        // fragment has already left its activity; the UI work after the check is
                        // skipped in that case.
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

                        IService iService = CourierFactory.getDelivaryTypes();
                        // Parsing is done entirely by the IService implementation; a null result
                        // is handled the same way as an empty list.
                        delivaryTypeResponse = iService.executeDelivaryTypesResponse(response);
                        if (delivaryTypeResponse != null && delivaryTypeResponse.size() > 0) {
                            deliveryType = new ArrayList<String>();
                            deliveryType.add("Select");
                            for (int j = 0; j < delivaryTypeResponse.size(); j++) {
                                deliveryType.add(delivaryTypeResponse.get(j).getName().toString());
                            }

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    BindSpinnerbyListArray(sprReceived, deliveryType);
                                }
                            });
                        } else {


                            ShowAlertDialog.ShowError(activity, "No Delivary Type", false);

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressDialog.hide();
                if (!isAdded()) return;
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
        RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    /**
     * Replaces the spinner's adapter using the platform's simple spinner item and dropdown
     * layouts. Entries appear in list order, with the "Select" placeholder first.
     */
    protected void BindSpinnerbyListArray(Spinner mspinner, List<String> spinnerlist) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerlist);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mspinner.setAdapter(adapter);

    }

    /**
     * Counterpart of sendRequestDelivery for the RTO reason list. It hides two layout sections,
     * relabels the spinner "RTO REASON", blanks the image previews, clears the ID-proof, POD and
     * DRS-sign encodings and resets deliveryId, then fills the spinner from reasonResponse.
     */
    private void sendRequestReason(String uri) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;
                        linlay5.setVisibility(View.GONE);
                        txtreceived.setText("RTO REASON");
                        linlay9.setVisibility(View.GONE);
                        imgViewCaptureIdProof.setImageDrawable(null);
                        imgViewCaptureDRSSign.setImageDrawable(null);
                        imgViewCapturePOD.setImageDrawable(null);
                        imgviewsignature.setImageDrawable(null);


                        EncodedValueDRSSignarr = "";
                        EncodedValuePODarr = "";
                        EncodedValueIdProofarr = "";
                        EncodedValueDRSSignarr = "";
                        deliveryId = "00000000-0000-0000-0000-000000000000";

                        IService iService = CourierFactory.getReason();
                        // Parsed by the IService implementation from CourierFactory.getReason; the
                        // spinner gets "Select" followed by each reason name, in the same order as
                        // reasonResponse.
                        reasonResponse = iService.executeReasonResponse(response);
                        if (reasonResponse != null && reasonResponse.size() > 0) {
                            reason = new ArrayList<String>();
                            reason.add("Select");
                            for (int j = 0; j < reasonResponse.size(); j++) {
                                reason.add(reasonResponse.get(j).getName().toString());
                            }

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    BindSpinnerbyListArray(sprReceived, reason);
                                }
                            });
                        } else {


                            ShowAlertDialog.ShowMessage(activity, "No RTO Reason", false);

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressDialog.hide();
                if (!isAdded()) return;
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
        RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
        requestQueue.add(stringRequest);
    }


    /**
     * Handles results in order. ZXing's parseActivityResult returns a result only for its own scan
     * request code, so scans are claimed first; gallery picks are then matched by request code and
     * only on RESULT_OK. Each picked image fills its preview and its Base64 field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {

            if (result.getContents() != null) {

                // A cancelled scan gives null contents, which leaves the AWB field unchanged and
                // only shows a toast.
                edtAWD.setText(result.getContents().toString());

            } else {
                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_LONG).show();
            }

        } else if (requestCodeIdProof == requestCode && resultCode == Activity.RESULT_OK) {
            // Action when image in gallery is selected
            Uri imageUri = data.getData();

            try {

                // The image is read twice: once through MediaStore for the preview, and once from
                // a fresh stream to produce the bytes that are encoded and sent.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getBaseContext().getContentResolver(), imageUri);

                imgViewCaptureIdProof.setImageBitmap(bitmap);

                ContentResolver cr = getActivity().getBaseContext().getContentResolver();
                InputStream inputStream = cr.openInputStream(imageUri);
                Bitmap b = BitmapFactory.decodeStream(inputStream);
                imgbyteIdProofarr = Utils.getBytes(b);
                // Base64.DEFAULT inserts a line break every 76 output characters. The text goes
                // into the JSON or the offline record with those breaks.
                EncodedValueIdProofarr = Base64.encodeToString(imgbyteIdProofarr, Base64.DEFAULT);

            } catch (IOException e) {
                // Handle any errors
                e.printStackTrace();
            }
        } else if (requestCodeDRSSign == requestCode
                && resultCode == Activity.RESULT_OK) {
            // Action when image in gallery is selected
            Uri imageUri = data.getData();

            try {

                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getBaseContext().getContentResolver(), imageUri);

                imgViewCaptureDRSSign.setImageBitmap(bitmap);

                ContentResolver cr = getActivity().getBaseContext().getContentResolver();
                InputStream inputStream = cr.openInputStream(imageUri);
                Bitmap b = BitmapFactory.decodeStream(inputStream);
                imgbyteDRSSignarr = Utils.getBytes(b);
                // Same read, preview and encode sequence as the ID-proof branch, stored in the
                // DRS-sign fields.
                EncodedValueDRSSignarr = Base64.encodeToString(imgbyteDRSSignarr, Base64.DEFAULT);

            } catch (IOException e) {
                // Handle any errors
                e.printStackTrace();
            }
        } else if (requestCodePOD == requestCode
                && resultCode == Activity.RESULT_OK) {
            // Action when image in gallery is selected
            Uri imageUri = data.getData();

            try {

                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getBaseContext().getContentResolver(), imageUri);

                imgViewCapturePOD.setImageBitmap(bitmap);

                ContentResolver cr = getActivity().getBaseContext().getContentResolver();
                InputStream inputStream = cr.openInputStream(imageUri);
                Bitmap b = BitmapFactory.decodeStream(inputStream);

                imgbytePODarr = Utils.getBytes(b);

                // Same sequence again, stored in the POD fields; an IOException in any branch
                // leaves that slot's previous encoded value unchanged.
                EncodedValuePODarr = Base64.encodeToString(imgbytePODarr, Base64.DEFAULT);


            } catch (IOException e) {
                // Handle any errors
                e.printStackTrace();
            }
        }


        // Forwarded to super after local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Calls getCurrentDateTime first, which restamps the date and time and starts reloading the
     * spinner. It then clears the typed fields, restores the placeholder images, empties all four
     * encoded images and resets both ids. receivedId is not touched here.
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
     * Asks for storage write access only when it is missing and no rationale is due. When the
     * platform says a rationale should be shown, it returns without asking.
     */
    private void Writepermission() {
        // Check if we have write permission
        int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return;
            }
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE);


        }
    }


    /**
     * Same pattern as Writepermission, for storage read access with MY_PERMISSIONS_REQUEST_READ.
     */
    private void Readpermission() {
        // Check if we have read permission
        int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return;
            }
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ);


        }
    }

    /**
     * When either permission is granted, mainmethod runs again: it re-reads login data, re-checks
     * permissions and reloads the form. The progress dialog that reload may have shown is then
     * hidden straight away. A denied or cancelled request does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    mainmethod();
                    loadingProgressDialog.hide();
                }
                return;
            }
            case MY_PERMISSIONS_REQUEST_READ: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mainmethod();
                    loadingProgressDialog.hide();
                }
                return;
            }
        }
    }

    /**
     * Posts the user id, datetime, systemInfo and coordinates as form parameters. Both listeners
     * only hide the progress dialog, so the user never sees whether tracking succeeded.
     */
    private void sendRequestUserTracking(String uri) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingProgressDialog.hide();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("Userid", mrouteID);
                params.put("DateTimestamp", datetime);
                params.put("SystemInfo", systemInfo);
                params.put("Latitude", latitude.toString());
                params.put("Longitude", longitude.toString());

                return params;
            }
        };

        RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    /**
     * Creates a new GPSTracker on each call. When it can get a location, the coordinates are
     * stored and posted to USERLOCATIONTRACKING_URL; otherwise the tracker shows its settings
     * alert. It is reached only from sendRequest's response listener.
     */
    private void gpstrack() {
        // create class object
        gps = new GPSTracker(activity);

        // check if GPS enabled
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

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Removes every child of the container holding rootView, which also detaches rootView itself
     * from that container.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeAllViews();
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
