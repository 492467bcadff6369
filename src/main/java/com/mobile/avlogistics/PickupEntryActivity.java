/*
 * Records one pickup or failed-pickup entry for a courier and sends it to the server, or stores it
 * on the device when there is no connection. On start the screen fills in the current date and
 * time and checks the first radio button. It can prefill the AWB and SMS fields from a
 * PickupResponse passed in the intent. The checked radio button sets selectedType, and that
 * chooses which list the server (or PreferenceDRSHelper, when offline) loads into the spinner.
 * Camera photos and a drawn signature are held as Base64 strings in fields until Save posts them
 * as JSON or hands them to SaveDRSRequest, after which reset clears the form. Save reads
 * receivedId minus one as an index into the list loaded for the current type, so the spinner must
 * be filled for that type before Save runs.
 */
package com.mobile.avlogistics;

import android.Manifest;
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
import android.provider.Settings;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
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
import android.widget.Toast;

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
import com.mobile.avlogistics.model.DelivaryTypes;
import com.mobile.avlogistics.model.PickupData;
import com.mobile.avlogistics.model.PickupResponse;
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
 * Holds all form state in fields shared by the listeners, the Volley callbacks and
 * onActivityResult. Each listener is wired to its view in onCreate.
 */
public class PickupEntryActivity extends AppCompatActivity {

    /**
     * Passed to DefaultRetryPolicy in sendRequest, so a save POST that times out is not sent a
     * second time.
     */
    public static final int DEFAULT_MAX_RETRIES = 0;
    public static final float DEFAULT_BACKOFF_MULT = 1f;
    /**
     * These three request codes go to requestPermissions and are matched again in
     * onRequestPermissionsResult, so each must stay distinct.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    public static final int MY_PERMISSIONS_REQUEST_WRITE = 1;
    public static final int MY_PERMISSIONS_REQUEST_READ = 2;
    public static final int DEFAULT_TIMEOUT_MS = 2500;
    /**
     * Set to this in mainmethod and used as the Context by every listener and callback, so
     * mainmethod must run before any of them fires.
     */
    Activity activity;
    private CustomDialog loadingProgressDialog;
    /**
     * Holds the text of the checked radio button. A case-insensitive match on "Pickup" picks the
     * delivery-type list and deliveryId; any other text picks the reason list and RTOResonID.
     */
    private String selectedType = "";
    private EditText edtDate, edtTime, edtAWD, edtReceivedBy, edtSMS;
    private TextView txtreceived;
    private Button btnScan, btnSave, btnReset;
    private RadioGroup rgtype;
    private RadioButton rdbDelivery, rdbReturn, rdbdeliveryreturn;
    private Spinner sprReceived;
    private SharedPreferences login;
    /**
     * mrouteID is replaced in mainmethod by the "Id" stored in LoginPref, or by "" if that key is
     * absent, and is sent as UserId.
     */
    private String mID, mrouteID = "00000000-0000-0000-0000-000000000000", mName = "", mAppId;
    private ImageView imgviewCalender, imgviewTimer;

    private CalendarView simpleCalendarView;
    private Button saveButton, clearButton;
    private TextView txtName;
    Dialog dialog;
    SignaturePad mSignaturePad;
    TimePickerDialog picker;
    private String mdate;
    Boolean IsReceived, IsDateValid, IsTimeValid;
    Boolean IsAWB = false;
    SaveDeliveryResponse saveDeliveryResponse;
    private ImageView imgviewclose, imgviewsignature;
    /**
     * Raw bytes from Utils.getBytes for each capture; only the Base64 strings built from them are
     * sent.
     */
    private byte[] imgbytePODarr, imgbyteDRSSignarr, imgbyteIdProofarr, imgbyteSignature;
    private ImageView imgViewCaptureIdProof, imgViewCaptureDRSSign, imgViewCapturePOD;
    private Uri idfileUri, drssignUri, podUri;
    /**
     * Request codes for the three camera captures. onActivityResult checks them only after the
     * scanner result comes back null.
     */
    private final int requestCodeIdProof = 10, requestCodeDRSSign = 11, requestCodePOD = 12;
    /**
     * Each image string stays "" until its capture or signature succeeds, and reset or a list
     * reload puts it back to "". The strings go out as Idproof, POD, DRSSign and MobSign.
     */
    private String EncodedValueIdProofarr = "", systemInfo = "", EncodedValueDRSSignarr = "", EncodedValueSignaturearr = "", EncodedValuePODarr = "";
    /**
     * datetime joins the "MM-dd-yyyy" date and the "HH:mm:ss" time with no separator. It is sent
     * as DateTimestamp by sendRequestUserTracking.
     */
    private String datetime = "", urlEncoded, deviceId = "";
    private LinearLayout linlay5, linlay8,linlay9;
    /**
     * Created anew on each Save attempt. IssprlanguageTextValid appends a line to it when no
     * spinner entry is chosen.
     */
    private StringBuilder strbul = null;
    private final int REQUEST_CODE_HIGH_QUALITY_IMAGE = 7;
    /**
     * Spinner position of the chosen entry. Position 0 is the "Select" placeholder, so the list
     * index is receivedId - 1; for example, position 3 reads element 2.
     */
    private int receivedId = 0;
    /**
     * Set by addJpgSignatureToGallery through scanMediaFile. The signature Save button reads it
     * straight afterwards to reload the saved JPEG.
     */
    private Uri signatureUri = null;
    GPSTracker gps;
    /**
     * Filled by gpstrack just before sendRequestUserTracking, whose getParams turns them into
     * strings.
     */
    private Double latitude, longitude;
    /**
     * backactivity comes from the "BackActivity" extra and decides where the back key leads. PkrNo
     * is sent as PkrSNo online and as DRSNo offline.
     */
    private String backactivity, PkrNo = "", deliveryId = "00000000-0000-0000-0000-000000000000", RTOResonID = "00000000-0000-0000-0000-000000000000";
    /**
     * Set by the timestamp URI builders for devices below Android N.
     */
    private String DRSSignFileName, IdProoffilename, PODFileName;
    private List<String> deliveryType, reason;
    View rootView;
    PickupResponse apppickupResponse;
    /**
     * Starts the ZXing scanner for any barcode format on camera 0 with a beep. The scanned text
     * comes back through onActivityResult into edtAWD.
     */
    private View.OnClickListener scan = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            IntentIntegrator integrator = new IntentIntegrator(activity);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            integrator.setPrompt("Pickup Entry AWB Scan");
            integrator.setCameraId(0);
            integrator.setBeepEnabled(true);
            integrator.setBarcodeImageEnabled(false);
            integrator.initiateScan();
        }
    };
    /**
     * These lists line up with the spinner items shifted by one, because "Select" is inserted at
     * position 0 before their names.
     */
    private List<DelivaryTypes> delivaryTypeResponse = null;
    private List<Reason> reasonResponse = null;
    PreferenceDRSHelper preferenceDRSHelper;
    /**
     * Validates the form, resolves the chosen list entry to an ID and posts the entry; the loading
     * dialog is hidden again by sendRequest's callbacks.
     */
    private View.OnClickListener Save = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without a connection the entry is stored by offlineSaveDRSData instead.
            NetworkInfo networkInfo = ShowAlertDialog.shownetwork(activity);
            if (networkInfo != null && networkInfo.isConnected()) {
                strbul = new StringBuilder();
                // All four checks run before they are combined, so every empty field shows its own
                // error at once rather than only the first one.
                IsDateValid = IsTextValid(edtDate);
                IsTimeValid = IsTextValid(edtTime);
                IsAWB = IsTextValid(edtAWD);
                IsReceived = IssprlanguageTextValid(sprReceived);
                if (IsDateValid && IsTimeValid && IsAWB && IsReceived) {
                    loadingProgressDialog.show();
                    edtDate.setError(null);
                    edtTime.setError(null);
                    edtAWD.setError(null);
                    // Only the ID for the current type is taken from the spinner. The other ID
                    // keeps the value last set by reset or by the list load for this type.
                    if (selectedType.equalsIgnoreCase("Pickup")) {
                        deliveryId = delivaryTypeResponse.get(receivedId - 1).getID();
                    } else {
                        RTOResonID = reasonResponse.get(receivedId - 1).getID();
                    }
                    sendRequest(Config.PICKUPDETAILS_URL);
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
    /**
     * Runs whenever the checked radio button changes. It reads the new button's text into
     * selectedType and reloads the spinner, from the server when connected or from the cached
     * lists otherwise.
     */
    private RadioGroup.OnCheckedChangeListener type = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            int selectedId = rgtype.getCheckedRadioButtonId();
            rdbdeliveryreturn = (RadioButton) findViewById(selectedId);
            selectedType = rdbdeliveryreturn.getText().toString();
            NetworkInfo networkInfo = ShowAlertDialog.shownetwork(activity);
            if (networkInfo != null && networkInfo.isConnected()) {
                if (selectedType.equalsIgnoreCase("Pickup")) {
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
    private int curPostion;
    /**
     * Shows a calendar in a dialog; picking a day writes the date straight into edtDate and mdate,
     * and the dialog buttons only close it.
     */
    private View.OnClickListener calender = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final View alertLayout = getLayoutInflater().inflate(R.layout.calenderview, null);
            simpleCalendarView = (CalendarView) alertLayout.findViewById(R.id.simpleCalendarView);
            simpleCalendarView.setFocusedMonthDateColor(Color.RED);
            simpleCalendarView.setUnfocusedMonthDateColor(Color.BLUE);
            simpleCalendarView.setSelectedWeekBackgroundColor(Color.RED);
            simpleCalendarView.setWeekSeparatorLineColor(Color.GREEN);
            simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                    // CalendarView months start at 0, hence the + 1. The parts are not
                    // zero-padded, so picking March 5 gives "3-5-" followed by the year, where
                    // getCurrentDateTime would give "03-05-".
                    String monthofYear = String.valueOf(month + 1);
                    edtDate.setText(monthofYear + "-" + dayOfMonth + "-" + year);
                    mdate = monthofYear + "-" + dayOfMonth + "-" + year;
                }
            });
            androidx.appcompat.app.AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setTitle("Info");
            alert.setView(alertLayout);
            alert.setCancelable(false);
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(getBaseContext(), "Cancel clicked", Toast.LENGTH_SHORT).show();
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
    /**
     * Records only the spinner position; Save turns it into an ID from the list that matches
     * selectedType.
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
     * Opens a signature pad dialog. Its Save and Clear buttons are enabled only while the pad
     * holds a stroke, and onClear disables them again.
     */
    private View.OnClickListener signature = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog = new Dialog(PickupEntryActivity.this);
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
                public void onClick(View view) {
                    Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();
                    // The JPEG must be written first because addJpgSignatureToGallery is what sets
                    // signatureUri, which the following lines read back.
                    if (addJpgSignatureToGallery(signatureBitmap)) {
                        imgviewsignature.setImageBitmap(signatureBitmap);
                        ContentResolver cr = getBaseContext().getContentResolver();
                        Bitmap bitmap = null;
                        InputStream inputStream = null;
                        try {
                            inputStream = cr.openInputStream(signatureUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        bitmap = BitmapFactory.decodeStream(inputStream);
                        // The signature is re-read from the saved file rather than taken from
                        // signatureBitmap, so the bytes sent come from the white-backed JPEG.
                        imgbyteSignature = Utils.getBytes(bitmap);
                        EncodedValueSignaturearr = Base64.encodeToString(imgbyteSignature, Base64.DEFAULT);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(PickupEntryActivity.this, "Unable to store the signature", Toast.LENGTH_SHORT).show();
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
    private View.OnClickListener IdProof = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                Intent getIdProoftIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (getIdProoftIntent.resolveActivity(getBaseContext().getPackageManager()) != null) {
                        ContentValues values = new ContentValues(1);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        idfileUri = getBaseContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        getIdProoftIntent.putExtra(MediaStore.EXTRA_OUTPUT, idfileUri);
                        getIdProoftIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(getIdProoftIntent, requestCodeIdProof);
                    } else {
                        Toast.makeText(activity, getString(R.string.error_no_camera), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Below N a file URI is built under Config.IDPROOFPICKUP. The camera is
                    // started only if some app resolves the intent; otherwise nothing happens.
                    idfileUri = generateTimeStampPhotoFileUriID(Config.IDPROOFPICKUP);
                    if (getIdProoftIntent.resolveActivity(getBaseContext().getPackageManager()) != null) {
                        getIdProoftIntent.putExtra(MediaStore.EXTRA_OUTPUT, idfileUri);
                        getIdProoftIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(getIdProoftIntent, requestCodeIdProof);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same capture flow as the ID proof, into drssignUri with request code requestCodeDRSSign.
     * Below N it builds the file under Config.DRSSIGNPICKUP and starts the camera without first
     * checking resolveActivity.
     */
    private View.OnClickListener DRSSign = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent getDRSpicIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (getDRSpicIntent.resolveActivity(activity.getPackageManager()) != null) {
                        ContentValues values = new ContentValues(1);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        drssignUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        getDRSpicIntent.putExtra(MediaStore.EXTRA_OUTPUT, drssignUri);
                        getDRSpicIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(getDRSpicIntent, requestCodeDRSSign);
                    } else {
                        Toast.makeText(activity, getString(R.string.error_no_camera), Toast.LENGTH_LONG).show();
                    }
                } else {
                    drssignUri = generateTimeStampPhotoFileUriDRS(Config.DRSSIGNPICKUP);
                    getDRSpicIntent.putExtra(MediaStore.EXTRA_OUTPUT, drssignUri);
                    getDRSpicIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(getDRSpicIntent, requestCodeDRSSign);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same capture flow again, into podUri with requestCodePOD, using Config.PODPICKUP below N.
     */
    private View.OnClickListener POD = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent getPODpicIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (getPODpicIntent.resolveActivity(activity.getPackageManager()) != null) {
                        ContentValues values = new ContentValues(1);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        podUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        getPODpicIntent.putExtra(MediaStore.EXTRA_OUTPUT, podUri);
                        getPODpicIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(getPODpicIntent, requestCodePOD);
                    } else {
                        Toast.makeText(activity, getString(R.string.error_no_camera), Toast.LENGTH_LONG).show();
                    }
                } else {
                    podUri = generateTimeStampPhotoFileUriPOD(Config.PODPICKUP);
                    getPODpicIntent.putExtra(MediaStore.EXTRA_OUTPUT, podUri);
                    getPODpicIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(getPODpicIntent, requestCodePOD);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, so this line cannot move
        // below it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sends uncaught exceptions from any thread to DefaultExceptionHandler from here on.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this));
        setContentView(R.layout.pickupentrydetails_activity);
        // mainmethod checks rdbDelivery before the listeners below are attached, so that first
        // check does not also fire the type listener.
        mainmethod();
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
    }

    /**
     * Binds the views, asks for the permissions, reads the login data and intent extras, and then
     * fills the form. onRequestPermissionsResult calls it again after each grant, which repeats
     * all of this, including a new list request.
     */
    private void mainmethod() {
        // Views must be bound first because getCurrentDateTime, called below, writes to them.
        findViewById();
        activity = this;
        setTitle("Pickup Entry");
        Camerapermission();
        Writepermission();
        Readpermission();
        // Must exist before getCurrentDateTime, which shows it while the list request is running.
        loadingProgressDialog = new CustomDialog(PickupEntryActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        loadingProgressDialog.setCancelable(false);
        login = getSharedPreferences("LoginPref", MODE_PRIVATE);
        mrouteID = login.getString("Id", "");
        mName = login.getString("FirstName", "");
        mAppId = login.getString("ApplicationId", "");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            backactivity = bundle.getString("BackActivity");
            apppickupResponse = (PickupResponse) bundle.getSerializable("PICKUPResponse");
            curPostion = bundle.getInt("Position");
        }
        // Prefills AWB, SMS and PkrNo from the list item at curPostion when a PickupResponse was
        // passed in. Otherwise PkrNo stays "".
        if ((apppickupResponse != null && apppickupResponse.getData() != null)) {
            edtAWD.setText(apppickupResponse.getData().get(curPostion).getAWB());
            edtSMS.setText(apppickupResponse.getData().get(curPostion).getToMobile());
            PkrNo = apppickupResponse.getData().get(curPostion).getPkrNo();
            txtName.setText(mName);
            getCurrentDateTime();
        } else {
            txtName.setText(mName);
            getCurrentDateTime();
        }
    }

    /**
     * Looks up every view once. It also sets the AWB input type from ConstantValue and the "Given
     * By" hint.
     */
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
        imgViewCaptureIdProof = findViewById(R.id.imgviewcaptureIdProof);
        imgViewCaptureDRSSign = findViewById(R.id.imgviewcaptureDRSsign);
        imgViewCapturePOD = findViewById(R.id.imgviewcapturePOD);
        imgviewsignature = findViewById(R.id.imgviewsignature);
        linlay5 = findViewById(R.id.linlay5);
        linlay9 = findViewById(R.id.linlay9);
        linlay8 = findViewById(R.id.linlay8);
        edtAWD.setInputType(ConstantValue.Inputtypevalue);
        edtReceivedBy.setHint("Given By");
    }

    /**
     * Does more than set the date and time. It builds systemInfo, stamps the date and time, checks
     * the first radio button and loads the spinner list for that type, so reset inherits all of
     * this.
     */
    public void getCurrentDateTime() {
        deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Six comma-separated values: device id, model, brand, serial, SDK level and release.
        systemInfo = deviceId + "," + Build.MODEL + "," + Build.BRAND + "," + Build.SERIAL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
        Calendar mcurrentTime = Calendar.getInstance();
        String currentTime = new SimpleDateFormat("HH:mm:ss").format(mcurrentTime.getTime());
        edtTime.setText(currentTime);
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
        String formattedDate = df.format(c);
        edtDate.setText(formattedDate);
        mdate = formattedDate;
        datetime = mdate + currentTime;
        // Selecting the first button sets selectedType to that button's text. Once the type
        // listener is attached, this also fires it whenever the other button was checked.
        rdbDelivery.setChecked(true);
        int selectedId = rgtype.getCheckedRadioButtonId();
        rdbdeliveryreturn = (RadioButton) findViewById(selectedId);
        selectedType = rdbdeliveryreturn.getText().toString();
        NetworkInfo networkInfo = ShowAlertDialog.shownetwork(activity);
        if (networkInfo != null && networkInfo.isConnected()) {
            if (selectedType.equalsIgnoreCase("Pickup")) {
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
     * Offline version of Save. It runs the same validation, resolves the same ID and stores a
     * SaveDRSRequest through PreferenceDRSHelper instead of posting. Its field names differ from
     * sendRequest's JSON keys: DeliveryDate for PickupDate, ReceivedBy for GivenBy, DRSNo for
     * PkrSNo.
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
            if (selectedType.equalsIgnoreCase("Pickup")) {
                deliveryId = delivaryTypeResponse.get(receivedId - 1).getID();
            } else {
                RTOResonID = reasonResponse.get(receivedId - 1).getID();
            }
            SaveDRSRequest saveDRSRequest = new SaveDRSRequest();
            saveDRSRequest.setDeliveryDate(edtDate.getText().toString());
            saveDRSRequest.setReceivedBy(edtReceivedBy.getText().toString());
            saveDRSRequest.setTime(edtTime.getText().toString());
            saveDRSRequest.setSMS(edtSMS.getText().toString());
            saveDRSRequest.setDRSNo(PkrNo);
            saveDRSRequest.setRTOReasonId(RTOResonID);
            saveDRSRequest.setDelTypeId(deliveryId);
            saveDRSRequest.setAWB(edtAWD.getText().toString());
            saveDRSRequest.setType(selectedType);
            saveDRSRequest.setSystemInfo(systemInfo);
            saveDRSRequest.setUserId(mrouteID);
            saveDRSRequest.setIdproof(EncodedValueIdProofarr);
            saveDRSRequest.setPOD(EncodedValuePODarr);
            saveDRSRequest.setDRSSign(EncodedValueDRSSignarr);
            saveDRSRequest.setMobSign(EncodedValueSignaturearr);
            preferenceDRSHelper.InsertSaveDelReturnPreference(saveDRSRequest);
            // Deletes the Config.IDPROOF, Config.POD and Config.DRSSIGN locations, then confirms
            // and resets the form.
            Utils.deleteasset(Config.IDPROOF);
            Utils.deleteasset(Config.POD);
            Utils.deleteasset(Config.DRSSIGN);
            ShowAlertDialog.ShowError(activity, "Saved Successfully", false);
            reset();
        }
    }

    /**
     * Offline counterpart of sendRequestDelivery and sendRequestReason. It makes the same layout
     * and field changes, but builds the spinner from the lists cached by PreferenceDRSHelper.
     */
    private void getSavedDropdwn() {
        preferenceDRSHelper = new PreferenceDRSHelper(activity);
        if (selectedType.equalsIgnoreCase("Pickup")) {
            // Pickup shows the ID proof, POD and signature rows and labels the spinner "Collected
            // From". The other branch hides those rows and labels it "Failure Reason".
            linlay5.setVisibility(View.VISIBLE);
            linlay8.setVisibility(View.VISIBLE);
            txtreceived.setText("Collected From");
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
            receivedId = 0;
            // An empty or missing cached list shows "No Pickup" and leaves the spinner's previous
            // items in place, while receivedId is already 0.
            if (delivaryTypeResponse != null && delivaryTypeResponse.size() > 0) {
                deliveryType = new ArrayList<>();
                deliveryType.add("Select");
                for (int i = 0; i < delivaryTypeResponse.size(); ++i) {
                    deliveryType.add(delivaryTypeResponse.get(i).getName().toString());
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BindSpinnerbyListArray(sprReceived, deliveryType);
                    }
                });
            } else
                ShowAlertDialog.ShowError(activity, "No Pickup", false);
        } else {
            linlay5.setVisibility(View.GONE);
            txtreceived.setText("Failure Reason");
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
            reasonResponse = preferenceDRSHelper.FetchRTOReason();
            receivedId = 0;
            if (reasonResponse != null && reasonResponse.size() > 0) {
                reason = new ArrayList<>();
                reason.add("Select");
                for (int i = 0; i < reasonResponse.size(); ++i) {
                    reason.add(reasonResponse.get(i).getName().toString());
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BindSpinnerbyListArray(sprReceived, reason);
                    }
                });
            } else
                ShowAlertDialog.ShowError(activity, "No Failure Reason", false);
        }
    }

    /**
     * Returns false for empty text and puts an error on the field whose id matches. Views other
     * than date, time and AWB get no error text.
     */
    private Boolean IsTextValid(EditText txtCntrlTxt) {
        Boolean blValidate = true;
        if (!(txtCntrlTxt.getText().toString().length() > 0)) {
            blValidate = false;
        }
        switch (txtCntrlTxt.getId()) {
            case R.id.edtdate:
                if (!blValidate)
                    edtDate.setError("Choose Date");
                break;
            case R.id.edtTime:
                if (!blValidate)
                    edtTime.setError("Enter Time");
                break;
            case R.id.edtAWD:
                if (!blValidate)
                    edtAWD.setError("Enter AWB");
                break;
        }
        return blValidate;
    }

    /**
     * Judges the selection by receivedId, not by the spinner passed in. Position 0 fails, and the
     * shown item is turned red when the spinner has a child view.
     */
    private Boolean IssprlanguageTextValid(Spinner spnlanguage) {
        Boolean blValidate = true;
        if (!(receivedId > 0)) {
            String message = (String) spnlanguage.getItemAtPosition(0);
            TextView errorTextView = (TextView) sprReceived.getChildAt(0);
            if (errorTextView != null) errorTextView.setTextColor(Color.RED);
            blValidate = false;
        }
        switch (spnlanguage.getId()) {
            case R.id.sprreceived:
                if (!blValidate)
                    strbul.append("Select " + "\n");
                break;
        }
        return blValidate;
    }

    /**
     * Builds a file URI named "idproof-" plus the time in "yyyy-MM-dd HH:mm" with the space
     * removed. It also records that name in IdProoffilename.
     */
    private Uri generateTimeStampPhotoFileUriID(String mDir) {
        Uri photoFileUri = null;
        File outputDir = getPhotoDirectory(mDir);
        if (outputDir != null) {
            Time t = new Time();
            t.setToNow();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String date = sdf.format(new Date()).replace(" ", "");
            photoFileUri = Uri.fromFile(new File(outputDir, "idproof" + "-" + date + ".jpg"));
            IdProoffilename = "idproof" + "-" + date + ".jpg";
        }
        return photoFileUri;
    }

    /**
     * Same naming scheme with a "DRSSign-" prefix; the name is stored in DRSSignFileName.
     */
    private Uri generateTimeStampPhotoFileUriDRS(String mpickudirectory) {
        Uri photoFileUri = null;
        File outputDir = getPhotoDirectory(mpickudirectory);
        if (outputDir != null) {
            Time t = new Time();
            t.setToNow();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String date = sdf.format(new Date()).replace(" ", "");
            photoFileUri = Uri.fromFile(new File(outputDir, "DRSSign" + "-" + date + ".jpg"));
            DRSSignFileName = "DRSSign" + "-" + date + ".jpg";
        }
        return photoFileUri;
    }

    /**
     * Same naming scheme with a "POD-" prefix; the name is stored in PODFileName.
     */
    private Uri generateTimeStampPhotoFileUriPOD(String PODdir) {
        Uri photoFileUri = null;
        File outputDir = getPhotoDirectory(PODdir);
        if (outputDir != null) {
            Time t = new Time();
            t.setToNow();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String date = sdf.format(new Date()).replace(" ", "");
            photoFileUri = Uri.fromFile(new File(outputDir, "POD" + "-" + date + ".jpg"));
            PODFileName = "POD" + "-" + date + ".jpg";
        }
        return photoFileUri;
    }

    /**
     * Creates the directory tree if needed. It returns the File whether or not that worked, and
     * reports a failure only with a toast.
     */
    private File getPhotoDirectory(String pickupdir) {
        File outputDir = new File(pickupdir);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        outputDir = new File(outputDir, "");
        if (!outputDir.exists()) {
            Toast.makeText(activity, "Failed to create directory " + outputDir.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        }
        return outputDir;
    }

    /**
     * GETs the delivery types. On success it switches the form to the pickup layout, parses the
     * response through CourierFactory's service and binds "Select" plus each name to the spinner.
     */
    private void sendRequestDelivery(String mURL) {
        StringRequest stringRequestDelivery = new StringRequest(Request.Method.GET, mURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingProgressDialog.hide();
                linlay5.setVisibility(View.VISIBLE);
                linlay8.setVisibility(View.VISIBLE);
                txtreceived.setText("Collected From");
                linlay9.setVisibility(View.VISIBLE);
                imgViewCaptureIdProof.setImageResource(R.drawable.addimage);
                imgViewCaptureDRSSign.setImageResource(R.drawable.addimage);
                imgViewCapturePOD.setImageResource(R.drawable.addimage);
                imgviewsignature.setImageResource(R.drawable.signature);
                EncodedValueDRSSignarr = "";
                EncodedValuePODarr = "";
                EncodedValueIdProofarr = "";
                EncodedValueDRSSignarr = "";
                RTOResonID = "00000000-0000-0000-0000-000000000000";
                IService iservice = CourierFactory.getDelivaryTypes();
                delivaryTypeResponse = iservice.executeDelivaryTypesResponse(response);
                // Only a null result shows "No Pickup". An empty list still binds a spinner
                // holding just "Select", which then fails validation.
                if (delivaryTypeResponse != null) {
                    deliveryType = new ArrayList<String>();
                    deliveryType.add("Select");
                    for (int i = 0; i < delivaryTypeResponse.size(); ++i) {
                        deliveryType.add(delivaryTypeResponse.get(i).getName().toString());
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BindSpinnerbyListArray(sprReceived, deliveryType);
                        }
                    });
                } else
                    ShowAlertDialog.ShowError(activity, "No Pickup", false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressDialog.hide();
                // NetworkError also covers NoConnectionError in Volley, so the last branch is
                // reached only for TimeoutError. Server errors reuse the timeout message.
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
        // The app's one request queue takes the request.
        RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
        requestQueue.add(stringRequestDelivery);
    }

    /**
     * Replaces the spinner's adapter with a new one over the given names, using the platform's
     * simple item and dropdown layouts.
     */
    protected void BindSpinnerbyListArray(Spinner spnType, List<String> TypeArray) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, TypeArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnType.setAdapter(adapter);
    }

    /**
     * GETs the failure reasons and switches the form to the failure layout. It hides the photo and
     * signature rows, clears all captured images and puts deliveryId back to its initial value
     * before binding the reasons.
     */
    private void sendRequestReason(String mURL) {
        StringRequest stringRequestReason = new StringRequest(Request.Method.GET, mURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingProgressDialog.hide();
                linlay5.setVisibility(View.GONE);
                txtreceived.setText("Failure Reason");
                linlay9.setVisibility(View.GONE);
                linlay8.setVisibility(View.GONE);
                imgViewCaptureIdProof.setImageDrawable(null);
                imgViewCaptureDRSSign.setImageDrawable(null);
                imgViewCapturePOD.setImageDrawable(null);
                imgviewsignature.setImageDrawable(null);
                EncodedValueDRSSignarr = "";
                EncodedValuePODarr = "";
                EncodedValueIdProofarr = "";
                EncodedValueDRSSignarr = "";
                EncodedValueSignaturearr = "";
                deliveryId = "00000000-0000-0000-0000-000000000000";
                IService iservice = CourierFactory.getReason();
                reasonResponse = iservice.executeReasonResponse(response);
                if (reasonResponse != null) {
                    reason = new ArrayList<String>();
                    reason.add("Select");
                    for (int i = 0; i < reasonResponse.size(); ++i) {
                        reason.add(reasonResponse.get(i).getName().toString());
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BindSpinnerbyListArray(sprReceived, reason);
                        }
                    });
                } else {
                    // A null parse result here goes through ShowMessage, whereas the pickup list
                    // uses ShowError.
                    ShowAlertDialog.ShowMessage(activity, "No Failure Reason", false);
                }
            }
        }, new Response.ErrorListener() {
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
        RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
        requestQueue.add(stringRequestReason);
    }

    /**
     * Builds the JSON body from the form and the captured images, then POSTs it. A JSONException
     * is only logged, so the request still goes out with whatever keys were added before it.
     */
    private void sendRequest(String mURL) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("PickupDate", edtDate.getText().toString());
            jsonBody.put("GivenBy", edtReceivedBy.getText().toString());
            jsonBody.put("Time", edtTime.getText().toString());
            jsonBody.put("SMS", edtSMS.getText().toString());
            jsonBody.put("PkrSNo", PkrNo);
            jsonBody.put("RTOReasonId", RTOResonID);
            jsonBody.put("DelTypeId", deliveryId);
            jsonBody.put("AWB", edtAWD.getText().toString());
            jsonBody.put("Type", selectedType);
            jsonBody.put("SystemInfo", systemInfo);
            jsonBody.put("UserId", mrouteID);
            jsonBody.put("Idproof", EncodedValueIdProofarr);
            jsonBody.put("POD", EncodedValuePODarr);
            jsonBody.put("DRSSign", EncodedValueDRSSignarr);
            jsonBody.put("MobSign", EncodedValueSignaturearr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest sendjsonObjectRequestSaveRequest = new JsonObjectRequest(Request.Method.POST, mURL, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingProgressDialog.hide();
                String strServiceResult = null;
                String strServiceStatusCode = null;
                // Runs on every server reply, whether or not it succeeds, and posts the device
                // location separately.
                gpstrack();
                try {
                    strServiceStatusCode = response.getString("code");
                    strServiceResult = response.getString("description");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success needs "code" to equal the string "200". If reading either key throws,
                // the code stays null, the test fails, and the null description is what gets
                // shown.
                if (("200".equalsIgnoreCase(strServiceStatusCode))) {
                    // Deletes the *PICKUP locations used by the pre-N capture branches before the
                    // form is reset.
                    Utils.deleteasset(Config.IDPROOFPICKUP);
                    Utils.deleteasset(Config.PODPICKUP);
                    Utils.deleteasset(Config.DRSSIGNPICKUP);
                    reset();
                    ShowAlertDialog.ShowError(activity, "Save Successfully", false);
                } else {
                    ShowAlertDialog.ShowError(activity, strServiceResult, false);
                }
            }
        }, new Response.ErrorListener() {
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
        // Allows 20000 ms with zero retries and a backoff multiplier of 1 for this upload.
        sendjsonObjectRequestSaveRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
        requestQueue.add(sendjsonObjectRequestSaveRequest);
    }

    /**
     * parseActivityResult returns a result only for the scanner's own request code, so camera
     * results fall through to the request-code branches. A cancelled or failed capture leaves the
     * earlier image and string unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(activity, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                edtAWD.setText(result.getContents().toString());
            }
        } else if (requestCodeIdProof == requestCode && resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            // The preview is set from the URI, then the same URI is opened again and decoded to
            // produce the bytes that are sent.
            imgViewCaptureIdProof.setImageURI(idfileUri);
            try {
                InputStream inputStreamidproof;
                inputStreamidproof = activity.getBaseContext().getContentResolver().openInputStream(idfileUri);
                bitmap = BitmapFactory.decodeStream(inputStreamidproof);
                imgbyteIdProofarr = Utils.getBytes(bitmap);
                EncodedValueIdProofarr = Base64.encodeToString(imgbyteIdProofarr, Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCodeDRSSign == requestCode && resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            imgViewCaptureDRSSign.setImageURI(drssignUri);
            try {
                InputStream inputStreamDRSSign;
                inputStreamDRSSign = activity.getBaseContext().getContentResolver().openInputStream(drssignUri);
                bitmap = BitmapFactory.decodeStream(inputStreamDRSSign);
                imgbyteDRSSignarr = Utils.getBytes(bitmap);
                EncodedValueDRSSignarr = Base64.encodeToString(imgbyteDRSSignarr, Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCodePOD == requestCode && resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            imgViewCapturePOD.setImageURI(podUri);
            try {
                InputStream inputStreamPOD;
                inputStreamPOD = activity.getBaseContext().getContentResolver().openInputStream(podUri);
                bitmap = BitmapFactory.decodeStream(inputStreamPOD);
                imgbytePODarr = Utils.getBytes(bitmap);
                EncodedValuePODarr = Base64.encodeToString(imgbytePODarr, Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests the camera permission only when it is missing and the platform does not want a
     * rationale shown; in the rationale case nothing is requested.
     */
    private void Camerapermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }
    }

    /**
     * Calls getCurrentDateTime first, which restamps the date and time, checks the first radio
     * button and reloads its list. It then clears the text fields, images, encoded strings and
     * both IDs.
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
     * Same pattern as Camerapermission, for writing external storage.
     */
    private void Writepermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE);
            }
        }
    }

    /**
     * Same pattern again, for reading external storage.
     */
    private void Readpermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ);
            }
        }
    }

    /**
     * mkdirs also returns false when the directory already exists, so this log line appears on
     * later calls even though the folder is usable.
     */
    public File getAlbumStorageDir(String albumName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }

    /**
     * Draws the signature onto a white ARGB_8888 canvas first. JPEG has no alpha, so transparent
     * pad pixels would otherwise not come out white. It saves at quality 80.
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
     * Writes the signature JPEG into the Pictures/SignaturePad folder and sets signatureUri. It
     * returns true only when both steps finish without an IOException.
     */
    public boolean addJpgSignatureToGallery(Bitmap signature) {
        boolean result = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String date = sdf.format(new Date()).replace(" ", "");
            // The format string holds no specifier, so the millisecond argument is ignored and the
            // name is "Signature_" plus the minute-precision time.
            File photo = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature" + "_" + date + ".jpg", System.currentTimeMillis()));
            saveBitmapToJPG(signature, photo);
            signatureUri = scanMediaFile(photo);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Broadcasts a media scan so the gallery indexes the file, and returns the file URI that the
     * signature handler opens.
     */
    private Uri scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        getApplicationContext().sendBroadcast(mediaScanIntent);
        return contentUri;
    }

    /**
     * Writes the SVG text to "Signature_<millis>.svg" in the same folder and broadcasts a scan. It
     * returns true when no IOException occurs.
     */
    public boolean addSvgSignatureToGallery(String signatureSvg) {
        boolean result = false;
        try {
            File svg = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.svg", System.currentTimeMillis()));
            OutputStream stream = new FileOutputStream(svg);
            OutputStreamWriter writer = new OutputStreamWriter(stream);
            writer.write(signatureSvg);
            writer.close();
            stream.flush();
            stream.close();
            scanMediaFile(svg);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Any granted permission reruns mainmethod. That creates a new loading dialog and shows it
     * through getCurrentDateTime, and the hide() that follows closes it while the list request may
     * still be running. A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mainmethod();
                    loadingProgressDialog.hide();
                }
                break;
            case MY_PERMISSIONS_REQUEST_WRITE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mainmethod();
                    loadingProgressDialog.hide();
                }
                break;
            case MY_PERMISSIONS_REQUEST_READ:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mainmethod();
                    loadingProgressDialog.hide();
                }
                break;
        }
    }

    /**
     * POSTs user id, datetime, systemInfo and the coordinates as form parameters. Errors only
     * close the loading dialog and show nothing to the user.
     */
    private void sendRequestUserTracking(String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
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
            // Volley calls this when it builds the body, so latitude and longitude must already be
            // set by gpstrack at that point.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_btn, menu);
        return true;
    }

    /**
     * The home item opens NavigationMainActivity; any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.mainhome) {
            Intent intent = new Intent(getApplicationContext(), NavigationMainActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates a new GPSTracker on each call. With a location available it posts it; otherwise it
     * shows the tracker's settings prompt and sends nothing.
     */
    private void gpstrack() {
        gps = new GPSTracker(activity);
        if (gps.canGetLocation()) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            sendRequestUserTracking(Config.USERLOCATIONTRACKING_URL);
        } else {
            gps.showSettingsAlert();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * On back, opens the screen named by the BackActivity extra, returning the same PickupResponse
     * to DRSPickupListActivity. It then passes the key on to the default handling as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backactivity.equalsIgnoreCase("DRSPickupListActivity")) {
                Intent intent = new Intent(getApplicationContext(), DRSPickupListActivity.class);
                intent.putExtra("PICKUPResponse", apppickupResponse);
                startActivity(intent);
            } else if (backactivity.equalsIgnoreCase("MainDelivertReturn")) {
                Intent intent = new Intent(getApplicationContext(), NavigationMainActivity.class);
                startActivity(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
