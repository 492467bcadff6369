/*
 * Records a Delivery or Return entry for one AWB and sends it to the server, or keeps it on the
 * device. The screen is prefilled from a DRSResponse item in the host activity's intent. A spinner
 * offers delivery types or RTO reasons, loaded with Volley when a network is up and from
 * PreferenceDRSHelper when not, always behind a "Select" entry at position 0. The user can scan
 * the AWB and capture three photos, which are kept as Base64 strings. Save posts JSON when online,
 * or stores a SaveDRSRequest locally when offline or when the post fails with a ServerError;
 * reset() then clears the shared fields.
 */
package com.mobile.avlogistics.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.Base64;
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
import android.widget.Toast;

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
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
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
import java.io.IOException;
import java.io.InputStream;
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
 * Listeners are attached in onCreateView before onViewCreated runs mainmethod. Because of that
 * order, the radio group listener is already live when getCurrentDateTime checks the Delivery
 * button.
 */
public class DeliveryReturnFragment extends Fragment {

    // region Variable Declaration
    private EditText edtDate, edtTime, edtReceivedBy, edtAWD, edtSMS;
    private TextView txtName, txtreceived;
    private ImageView imgviewcaptureIdProof, imgviewcaptureDRSSign, imgviewCapturePOD, imgviewCalender;
    private Button btnSave, btnReset, btnScan, btnIdProof, btnDRSsign, btnPOD;
    /**
     * These hold the results of the latest validation pass. They are boxed Booleans, so they stay
     * null until Save, or the ServerError path in sendRequest, runs the checks.
     */
    Boolean IsDateValid, IsTimeValid, IsReceived;
    private RadioGroup rgtype;
    private Spinner sprReceived;
    private RadioButton rdbdeliveryreturn, rdbDelivery, rdbReturn;
    private String mID;
    /**
     * Read from the "ApplicationId" key of LoginPref in mainmethod. It defaults to an empty string
     * when the key is absent.
     */
    private String mAppId;

    /**
     * Holds the date last written to edtDate: zero-padded MM-dd-yyyy from getCurrentDateTime, or
     * the unpadded month-day-year form written by the calendar dialog.
     */
    private String mdate;
    private CalendarView simpleCalendarView;
    private LinearLayout linlay8, linlay5, linlay9;
    View rootView;
    /**
     * Each Uri is assigned in its click listener just before the camera starts, and read back in
     * onActivityResult. It is a MediaStore content Uri on Android N and later, and a file Uri
     * below that.
     */
    private Uri idfileUri, drssignUri, podUri;
    /**
     * These names are set only on the pre-N path, by the generateTimeStampPhotoFileUri helpers.
     */
    private String IdProoffilename, DRSSignFileName, PODFileName;
    /**
     * These three request codes route camera results in onActivityResult. They must differ from
     * each other and from the barcode scanner's request code, because the scanner result is
     * checked first.
     */
    private final int requestCodeIdProof = 3;
    private final int requestCodeDRSSign = 4;
    private final int requestCodePOD = 5;
    /**
     * Bytes from Utils.getBytes for each captured photo. They are only an intermediate step before
     * Base64 encoding.
     */
    private byte[] imgbyteIdProofarr, imgbyteDRSSignarr, imgbytePODarr;
    /**
     * The three EncodedValue strings carry the photos into the save paths. They start empty and
     * are set back to empty whenever Return is chosen and on reset(), so a saved entry only
     * carries photos taken since then.
     */
    private String EncodedValueIdProofarr = "", systemInfo = "", EncodedValueDRSSignarr = "", EncodedValuePODarr = "";
    /**
     * mainmethod overwrites this with the "Id" key from LoginPref, or an empty string if that key
     * is absent. It is sent as UserId on saves and as Userid on location tracking.
     */
    private String mrouteID = "00000000-0000-0000-0000-000000000000";
    /**
     * selectedType is the text of the checked radio button; any value other than "Delivery"
     * (ignoring case) is handled as a return. DRSNo comes from the DRS item, datetime is set in
     * getCurrentDateTime, and deviceId is the ANDROID_ID.
     */
    private String selectedType = "", DRSNo = "", datetime = "", deviceId = "";
    //Loading Progress Dialog
    private CustomDialog loadingProgressDialog;
    /**
     * These are the parsed server or cached lists behind the spinner. Their index i matches
     * spinner position i + 1, because the label lists built from them start with "Select".
     */
    private List<DelivaryTypes> delivaryTypeResponse = null;
    private List<Reason> reasonResponse = null;
    /**
     * Label lists handed to the spinner adapter. Element 0 is always the "Select" placeholder.
     */
    private List<String> deliveryType, reason;
    private String mName = "";
    Activity activity;
    /**
     * Only one of these IDs is taken from the spinner on a save. The other keeps its initial
     * value, which the type-switch code and reset() restore.
     */
    private String deliveryId = "00000000-0000-0000-0000-000000000000", RTOResonID = "00000000-0000-0000-0000-000000000000";
    /**
     * The current spinner position, written by the receivedreason listener. A value of 0 means the
     * "Select" entry, which validation rejects.
     */
    private int receivedId = 0;
    SaveDeliveryResponse saveDeliveryResponse;
    /**
     * This is recreated before every validation pass because IssprlanguageTextValid appends to it,
     * so it must be non-null before that call.
     */
    private StringBuilder strbul = null;
    private String urlEncoded;
    private SharedPreferences login;
    /**
     * These codes are matched in onRequestPermissionsResult to tell which permission prompt
     * answered.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE = 1;
    public static final int MY_PERMISSIONS_REQUEST_READ = 2;
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    PreferenceDRSHelper preferenceDRSHelper;

    /**
     * sendRequest uses DEFAULT_MAX_RETRIES and DEFAULT_BACKOFF_MULT, together with its own 20000
     * ms timeout.
     */
    public static final int DEFAULT_TIMEOUT_MS = 2500;
    public static final int DEFAULT_MAX_RETRIES = 0;
    public static final float DEFAULT_BACKOFF_MULT = 1f;
    Boolean IsAWB = false;
    /**
     * Index into appdrsResponse.getData(), taken from the "Position" intent extra. It is 0 when
     * the extra is absent.
     */
    private int curPostion;
    DRSResponse appdrsResponse;
    private String backactivity;
    /**
     * These are set by gpstrack just before sendRequestUserTracking, whose getParams calls
     * toString on them.
     */
    private Double longitude, latitude;
    //Creating GPSTracker class object
    GPSTracker gps;

    // endregion Variable Declaration

    // region Screens

    public DeliveryReturnFragment() {
    }

    /**
     * Inflates the layout, installs DefaultExceptionHandler as the default uncaught-exception
     * handler for every thread in the process, and binds all the view listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_deliveryreturn, container, false);
        //Handling Run Time Exception
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(getActivity()));
        // Views must be looked up before any listener is attached below, otherwise every setter
        // would hit a null field.
        findViewById(rootView);

        btnIdProof.setOnClickListener(IdProof);
        btnDRSsign.setOnClickListener(DRSSign);
        btnPOD.setOnClickListener(POD);

        btnScan.setOnClickListener(scan);
        rgtype.setOnCheckedChangeListener(type);
        imgviewCalender.setOnClickListener(calender);

        sprReceived.setOnItemSelectedListener(receivedreason);
        btnSave.setOnClickListener(Save);
        btnReset.setOnClickListener(Reset);

        return rootView;
    }

    /**
     * Reads the extras from the host activity's intent, not from fragment arguments. Then it
     * starts the real setup in mainmethod.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Delivery Return");

        appdrsResponse = new DRSResponse();
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            curPostion = bundle.getInt("Position");
            // If the bundle has no "DRSResponse" entry, getSerializable returns null and replaces
            // the empty DRSResponse created above. mainmethod checks for that null.
            appdrsResponse = (DRSResponse) bundle.getSerializable("DRSResponse");
            backactivity = bundle.getString("BackActivity");
        }
        // Runs after the views exist, because mainmethod writes into them and starts the spinner
        // load.
        mainmethod();
    }

// endregion Screens

    // region UI Events and Other Functions

    private void mainmethod() {
        //region initialize
        activity = getActivity();
        //For Camera permission
        Camerapermission();
        //For Write permission
        Writepermission();
        //For Read permission
        Readpermission();
        // The permission helpers above need activity, which is set first. Each run of this method,
        // including the reruns from permission grants, creates a new non-cancelable loading
        // dialog.
        loadingProgressDialog = new CustomDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        loadingProgressDialog.setCancelable(false);
        // Login state comes from the private "LoginPref" preferences. Missing keys give empty
        // strings.
        login = getActivity().getSharedPreferences("LoginPref", Activity.MODE_PRIVATE);
        mrouteID = login.getString("Id", "");
        mName = login.getString("FirstName", "");
        mAppId = login.getString("ApplicationId", "");
        // Only when both the response and its data list exist are the AWB, mobile number and DRSNo
        // prefilled. In that case curPostion must be a valid index into that list. Every branch
        // still sets the name and calls getCurrentDateTime, which also loads the spinner.
        if (appdrsResponse != null) {

            if (appdrsResponse.getData() != null) {
                edtAWD.setText(appdrsResponse.getData().get(curPostion).getAWB());
                edtSMS.setText(appdrsResponse.getData().get(curPostion).getToMobile());
                DRSNo = appdrsResponse.getData().get(curPostion).getDRSNo();
                txtName.setText(mName);

                // getCurrentDateTime does more than set the clock fields: it also resets the type
                // to Delivery and loads the spinner list.
                getCurrentDateTime();
            } else {
                txtName.setText(mName);
                getCurrentDateTime();
            }

        } else {
            txtName.setText(mName);
            getCurrentDateTime();

        }
        //endregion
    }

// endregion UI Events and Other Functions

    // region Events

    /*Initialize all resource variable*/
    private void findViewById(View view) {
        //region findViewById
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
        btnIdProof = (Button) view.findViewById(R.id.btnIdProof);
        btnDRSsign = (Button) view.findViewById(R.id.btnDRSsign);
        btnPOD = (Button) view.findViewById(R.id.btnPOD);
        imgviewCalender = (ImageView) view.findViewById(R.id.imgviewCalender);
        imgviewcaptureIdProof = (ImageView) view.findViewById(R.id.imgviewcaptureIdProof);
        imgviewcaptureDRSSign = (ImageView) view.findViewById(R.id.imgviewcaptureDRSsign);
        imgviewCapturePOD = (ImageView) view.findViewById(R.id.imgviewcapturePOD);
        // These three rows hold the Delivery-only inputs. The type-switch code shows them for
        // Delivery and hides them for Return.
        linlay8 = (LinearLayout) view.findViewById(R.id.linlay8);
        linlay5 = (LinearLayout) view.findViewById(R.id.linlay5);
        linlay9 = (LinearLayout) view.findViewById(R.id.linlay9);


        // The AWB field's keyboard type comes from ConstantValue.Inputtypevalue.
        edtAWD.setInputType(ConstantValue.Inputtypevalue);
        //endregion find ByID
    }

    /*Get the Current Date and time from devices*/
    public void getCurrentDateTime() {
        //region getCurrentDateTime
        deviceId = android.provider.Settings.Secure.getString(getActivity().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // Comma-joined device fingerprint: ANDROID_ID, model, brand, serial, SDK level and
        // release. It is sent unchanged with every save and tracking post.
        systemInfo = deviceId + "," + Build.MODEL + "," + Build.BRAND + "," + Build.SERIAL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
        //Time Fetch
        Calendar c = Calendar.getInstance();
        // Time is 24-hour HH:mm:ss. Date and time come from two separate clock reads.
        String curTime = new SimpleDateFormat("HH:mm:ss").format(c.getTime());
        edtTime.setText(curTime);
        //Date Fetch
        Date date = Calendar.getInstance().getTime();
        String curDate = new SimpleDateFormat("MM-dd-yyyy").format(date);
        edtDate.setText(curDate);
        mdate = curDate;
        // The date and time are joined with no separator, giving "MM-dd-yyyy" immediately followed
        // by "HH:mm:ss". The tracking request sends this as DateTimestamp.
        datetime = mdate + curTime;
        // Forces Delivery on every call, including from reset(). If Return was checked, the change
        // fires the radio group listener, which starts its own list load.
        rdbDelivery.setChecked(true);
        // get selected radio button from radioGroup
        int selectedId = rgtype.getCheckedRadioButtonId();
        // find the radiobutton by returned id
        rdbdeliveryreturn = (RadioButton) rootView.findViewById(selectedId);
        // The type is read from the button the group reports as checked, not from rdbDelivery
        // directly.
        selectedType = rdbdeliveryreturn.getText().toString();

        // Online path: the dialog shown here stays up until the Volley response or error callback
        // hides it.
        NetworkInfo nwinfo = ShowAlertDialog.shownetwork(activity);
        if (nwinfo != null && nwinfo.isConnected()) {
            if (selectedType.equalsIgnoreCase("Delivery")) {
                loadingProgressDialog.show();
                sendRequestDelivery(Config.DELIVARY_URL);
            } else {
                loadingProgressDialog.show();
                sendRequestReason(Config.REASON_URL);
            }
        } else {

            // Offline path: this mirrors the online response handlers but reads lists cached by
            // PreferenceDRSHelper. Unlike the online path, it treats an empty cache the same as a
            // missing one and shows an error.
            preferenceDRSHelper = new PreferenceDRSHelper(activity);
            //region hidecall
            if (selectedType.equalsIgnoreCase("Delivery")) {
                linlay5.setVisibility(View.VISIBLE);
                linlay8.setVisibility(View.VISIBLE);
                txtreceived.setText("Received");
                linlay9.setVisibility(View.VISIBLE);
                // Switching to Delivery drops any reason ID chosen while Return was selected.
                RTOResonID = "00000000-0000-0000-0000-000000000000";
                delivaryTypeResponse = preferenceDRSHelper.FetchDeliveryTypes();
                if (delivaryTypeResponse != null && delivaryTypeResponse.size() > 0) {
                    deliveryType = new ArrayList<String>();
                    deliveryType.add("Select");

                    for (int i = 0; i < delivaryTypeResponse.size(); i++) {
                        deliveryType.add(delivaryTypeResponse.get(i).getName().toString());
                    }

                    // This already runs on the UI thread when called from a listener. In that case
                    // runOnUiThread binds the spinner immediately rather than posting the work.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            BindSpinnerbyListArray(sprReceived, deliveryType);
                        }
                    });

                } else {
                    ShowAlertDialog.ShowError(activity, "No DeliveryType", false);
                }
            } else {
                // Return branch: the Delivery rows are hidden, and the photo previews and Base64
                // strings are cleared, so a return never carries photos captured under Delivery.
                linlay5.setVisibility(View.GONE);
                linlay8.setVisibility(View.GONE);
                txtreceived.setText("RTO REASON");
                linlay9.setVisibility(View.GONE);
                imgviewcaptureIdProof.setImageDrawable(null);
                imgviewcaptureDRSSign.setImageDrawable(null);
                imgviewCapturePOD.setImageDrawable(null);
                EncodedValueDRSSignarr = "";
                EncodedValuePODarr = "";
                EncodedValueIdProofarr = "";
                // Clears any delivery type chosen earlier, so a return sends only its reason ID.
                deliveryId = "00000000-0000-0000-0000-000000000000";
                reasonResponse = preferenceDRSHelper.FetchRTOReason();
                if (reasonResponse != null && reasonResponse.size() > 0) {
                    reason = new ArrayList<String>();
                    reason.add("Select");

                    for (int i = 0; i < reasonResponse.size(); i++) {
                        reason.add(reasonResponse.get(i).getName().toString());
                    }
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            BindSpinnerbyListArray(sprReceived, reason);
                        }
                    });

                } else {
                    ShowAlertDialog.ShowError(activity, "No RTO Reason", false);
                }
            }
            //endregion hidecall
        }
    }

    /*DeliveryIdProof-Save a file object pointing to image in local storage device*/
    private Uri generateTimeStampPhotoFileUriID(String IdProof) {
        //region generateTimeStampPhotoFileUri
        Uri photoFileUri = null;
        // getPhotoDirectory never returns null, so this branch always runs, even after directory
        // creation failed.
        File proofDirectory = getPhotoDirectory(IdProof);
        if (proofDirectory != null) {

            Time t = new Time();
            t.setToNow();

            // The timestamp has minute resolution and its space is removed, so "yyyy-MM-dd HH:mm"
            // becomes "yyyy-MM-ddHH:mm". Two ID proof captures within the same minute get the same
            // file name.
            String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            timestamp = timestamp.replace(" ", "");
            photoFileUri = Uri.fromFile(new File(proofDirectory, "idproof-" + timestamp + ".jpg"));
            // Only the bare file name is stored here; the directory comes from the IdProof
            // argument.
            IdProoffilename = "idproof-" + timestamp + ".jpg";
        }
        return photoFileUri;
        //endregion generateTimeStampPhotoFileUri
    }

    /*DRSSign-Save a file object pointing to image in local storage device*/
    private Uri generateTimeStampPhotoFileUriDRS(String DRSSign) {
        //region generateTimeStampPhotoFileUri
        Uri photoFileUri = null;
        // Uses the same pattern as the ID proof helper, with its own directory argument and a
        // "DRSSign-" prefix.
        File proofDirectory = getPhotoDirectory(DRSSign);
        if (proofDirectory != null) {

            Time t = new Time();
            t.setToNow();

            String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            timestamp = timestamp.replace(" ", "");

            photoFileUri = Uri.fromFile(new File(proofDirectory, "DRSSign-" + timestamp + ".jpg"));
            // A second capture in the same minute reuses this name.
            DRSSignFileName = "DRSSign-" + timestamp + ".jpg";
        }
        return photoFileUri;
        //endregion generateTimeStampPhotoFileUri
    }

    /*POD-Save a file object pointing to image in local storage device*/
    private Uri generateTimeStampPhotoFileUriPOD(String POD) {
        //region generateTimeStampPhotoFileUri
        Uri photoFileUri = null;
        // Uses the same pattern again, with its own directory argument and a "POD-" prefix.
        File proofDirectory = getPhotoDirectory(POD);
        if (proofDirectory != null) {
            Time t = new Time();
            t.setToNow();

            String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            timestamp = timestamp.replace(" ", "");

            photoFileUri = Uri.fromFile(new File(proofDirectory, "POD-" + timestamp + ".jpg"));
            // The name is kept in PODFileName; the Uri returned below is what the camera intent
            // receives.
            PODFileName = "POD-" + timestamp + ".jpg";
        }
        return photoFileUri;
        //endregion generateTimeStampPhotoFileUri
    }

    /*Returns the File object representing the directory where POD and DRSsign are stored on SD card.*/
    private File getPhotoDirectory(String Directory) {
        //region getPhotoDirectory
        File outputDirectory = new File(Directory);
        // mkdirs also creates missing parent directories. Its return value is ignored because
        // existence is checked again below.
        if (!outputDirectory.exists()) {
            outputDirectory.mkdirs();
        }
        File outputFile = new File(outputDirectory, "");
        // A failed creation only produces a toast; the File is still returned, and the caller goes
        // on to build a Uri inside it.
        if (!outputFile.exists()) {
            Toast.makeText(getActivity(),
                    "Failed to create directory " + outputFile.getAbsolutePath(),
                    Toast.LENGTH_SHORT).show();
        }
        return outputFile;
        //endregion getPhotoDirectory
    }

    /*TextBox Validation*/
    private Boolean IsTextValid(EditText edt) {
        //region TextBoxVally
        Boolean IsValid = true;
        // Only an empty field counts as invalid; text made only of spaces passes.
        if (edt.getText().toString().length() == 0) {
            IsValid = false;
        }
        // The error is set on the field matching the given view's id. Errors are never cleared
        // here, and callers clear all three only after every check passes.
        switch (edt.getId()) {
            case R.id.edtdate:
                if (!IsValid)
                    edtDate.setError("Choose Date");
                break;
            case R.id.edtTime:
                if (!IsValid)
                    edtTime.setError("Enter Time");
                break;

            case R.id.edtAWD:
                if (!IsValid)
                    edtAWD.setError("Enter AWB");
                break;

        }
        return IsValid;
        //endregion TextBoxVally
    }

    /*Spinner language validate*/
    private Boolean IssprlanguageTextValid(Spinner spr) {
        //region IssprlanguageTextValid
        Boolean IsValid = true;
        // This decides validity from receivedId, not from the spinner's own selection. The two
        // agree once the item listener has reported the current position.
        if (receivedId <= 0) {
            String item = (String) spr.getItemAtPosition(0);
            // Child 0 is the spinner's displayed selection view. Turning it red marks the
            // placeholder as the field in error.
            View v = sprReceived.getChildAt(0);
            TextView tv = (TextView) v;
            // the spinner has no item view when no list is bound
            if (tv != null) {
                tv.setTextColor(Color.RED);
            }
            IsValid = false;
        }
        // Appends to strbul, so the caller must create it before this call.
        switch (spr.getId()) {
            case R.id.sprreceived:
                if (!IsValid)
                    strbul.append("Select \n");
                break;

        }
        return IsValid;
        //endregion IssprlanguageTextValid
    }
    // endregion Events

    // region UI Events and Other Functions

    // region DeliveryType
    private void sendRequestDelivery(String URL) {
        //region Send Request
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is hidden before the isAdded guard, so it is dismissed even
                        // when the fragment has already left its activity.
                        loadingProgressDialog.hide();
                        // After detachment, getResources and the views would no longer belong to a
                        // live screen, so the response is dropped.
                        if (!isAdded()) return;
                        linlay5.setVisibility(View.VISIBLE);
                        linlay8.setVisibility(View.VISIBLE);
                        txtreceived.setText("Received");
                        linlay9.setVisibility(View.VISIBLE);
                        RTOResonID = "00000000-0000-0000-0000-000000000000";
                        // CourierFactory supplies the parser. A null result means the response
                        // could not be turned into a list.
                        IService iService = CourierFactory.getDelivaryTypes();
                        delivaryTypeResponse = iService.executeDelivaryTypesResponse(response);

                        // Only null counts as failure here. An empty list still binds a spinner
                        // that holds just "Select".
                        if (delivaryTypeResponse != null) {
                            deliveryType = new ArrayList<String>();
                            deliveryType.add("Select");

                            for (int i = 0; i < delivaryTypeResponse.size(); i++) {
                                deliveryType.add(delivaryTypeResponse.get(i).getName().toString());
                            }

                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    BindSpinnerbyListArray(sprReceived, deliveryType);
                                }
                            });

                        } else {
                            // A parse failure shows an error dialog with an empty message.
                            ShowAlertDialog.ShowError(activity,
                                    "",
                                    false);
                        }


                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;
                        // In Volley, NoConnectionError extends NetworkError, so a missing
                        // connection is handled by this branch and gets the retry flag true. The
                        // last branch is then reached only by TimeoutError.
                        if (error instanceof NetworkError) {
                            ShowAlertDialog.ShowError(activity,
                                    getResources().getString(R.string.error_msg_no_internet),
                                    true);
                        } else if (error instanceof ServerError) {
                            // Server errors are shown with the timeout message string.
                            ShowAlertDialog.ShowError(activity,
                                    getResources().getString(R.string.error_msg_timeout),
                                    false);

                        } else if (error instanceof AuthFailureError) {
                            ShowAlertDialog.ShowError(activity,
                                    getResources().getString(R.string.error_msg_unknown),
                                    false);

                        } else if (error instanceof ParseError) {
                            ShowAlertDialog.ShowError(activity,
                                    getResources().getString(R.string.error_msg_unknown),
                                    false);

                        } else if (error instanceof TimeoutError
                                || error instanceof NoConnectionError) {
                            ShowAlertDialog.ShowError(activity,
                                    getResources().getString(R.string.error_msg_timeout),
                                    false);

                        }
                    }
                });

        // Each request goes on the app's one Volley queue.
        ApplicationController.getRequestQueue(activity).add(stringRequest);

        //endregion Send Request
    }

    /**
     * Each call builds a new ArrayAdapter, which replaces the previous list and returns the
     * selection to the first entry. The receivedreason listener then reports that position into
     * receivedId.
     */
    protected void BindSpinnerbyListArray(Spinner sprspinner, List<String> deliveryType) {
        // Adapter
        ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, deliveryType);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sprspinner.setAdapter(aa);
    }
    //endregion DeliveryType

    //region Reason
    // region RTO_REASON
    private void sendRequestReason(String URL) {
        //region Send Request
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;
                        // This is the online counterpart of the offline Return branch in
                        // getCurrentDateTime: Delivery rows hidden, photos and their Base64
                        // strings cleared, deliveryId restored.
                        linlay5.setVisibility(View.GONE);
                        linlay8.setVisibility(View.GONE);
                        txtreceived.setText("RTO REASON");
                        linlay9.setVisibility(View.GONE);
                        imgviewcaptureIdProof.setImageDrawable(null);
                        imgviewcaptureDRSSign.setImageDrawable(null);
                        imgviewCapturePOD.setImageDrawable(null);
                        EncodedValueDRSSignarr = "";
                        EncodedValuePODarr = "";
                        EncodedValueIdProofarr = "";
                        deliveryId = "00000000-0000-0000-0000-000000000000";
                        IService iService = CourierFactory.getReason();
                        // Parsed by the reason parser from CourierFactory. A null result falls to
                        // the error dialog below.
                        reasonResponse = iService.executeReasonResponse(response);

                        // As in the delivery handler, an empty list is accepted and leaves only
                        // "Select".
                        if (reasonResponse != null) {
                            reason = new ArrayList<String>();
                            reason.add("Select");

                            for (int i = 0; i < reasonResponse.size(); i++) {
                                reason.add(reasonResponse.get(i).getName().toString());
                            }

                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    BindSpinnerbyListArray(sprReceived, reason);
                                }
                            });

                        } else {
                            // A parse failure here shows the login_auth_user string.
                            ShowAlertDialog.ShowError(activity,
                                    getResources().getString(R.string.login_auth_user),
                                    false);
                        }


                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;
                        // Same error mapping as the delivery list request, with NoConnectionError
                        // again taken by the NetworkError branch.
                        if (error instanceof NetworkError) {
                            ShowAlertDialog.ShowError(activity,
                                    getResources().getString(R.string.error_msg_no_internet),
                                    true);
                        } else if (error instanceof ServerError) {
                            ShowAlertDialog.ShowError(activity,
                                    getResources().getString(R.string.error_msg_timeout),
                                    false);

                        } else if (error instanceof AuthFailureError) {
                            ShowAlertDialog.ShowError(activity,
                                    getResources().getString(R.string.error_msg_unknown),
                                    false);

                        } else if (error instanceof ParseError) {
                            ShowAlertDialog.ShowError(activity,
                                    getResources().getString(R.string.error_msg_unknown),
                                    false);

                        } else if (error instanceof TimeoutError
                                || error instanceof NoConnectionError) {
                            ShowAlertDialog.ShowError(activity,
                                    getResources().getString(R.string.error_msg_timeout),
                                    false);

                        }
                    }
                });

        // Uses the same shared queue as the delivery list request.
        ApplicationController.getRequestQueue(activity).add(stringRequest);

        //endregion Send Request
    }

    // endregion RTO_REASON
    //endregion Reason

    //region Save webserivce of DeliveryReturn
    private void sendRequest(String URL) {
        //region Send Request
        JSONObject params = new JSONObject();
        // Keys must match what the DELIVERYSTATUS_URL endpoint expects. Dates and times are sent
        // as the text shown in the fields, and the three photos as Base64 strings that are empty
        // when not captured.
        try {
            params.put("DeliveryDate", edtDate.getText().toString());
            params.put("ReceivedBy", edtReceivedBy.getText().toString());
            params.put("Time", edtTime.getText().toString());
            params.put("SMS", edtSMS.getText().toString());
            params.put("DRSNo", DRSNo);
            // Both IDs are always sent. The one that does not match selectedType holds its initial
            // value.
            params.put("RTOReasonId", RTOResonID);
            params.put("DelTypeId", deliveryId);
            params.put("AWB", edtAWD.getText().toString());
            params.put("Type", selectedType);
            params.put("SystemInfo", systemInfo);
            params.put("UserId", mrouteID);
            params.put("Idproof", EncodedValueIdProofarr);
            params.put("POD", EncodedValuePODarr);
            params.put("DRSSign", EncodedValueDRSSignarr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sends the params object as a JSON POST body and expects a JSON object back.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(

                Request.Method.POST,
                URL,
                params,

                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The three local photo directories under the Config paths are deleted
                        // before the code is read, so the files are removed whether or not the
                        // server accepted the entry.
                        loadingProgressDialog.hide();
                        Utils.deleteasset(Config.IDPROOF);
                        Utils.deleteasset(Config.POD);
                        Utils.deleteasset(Config.DRSSIGN);
                        // Every parsed response, success or not, triggers a location lookup and a
                        // tracking post.
                        gpstrack();
                        // If "code" is absent, getString throws and both values stay null. A null
                        // code then fails the comparison below.
                        String code = null;
                        String description = null;
                        try {
                            code = response.getString("code");
                            description = response.getString("description");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Success is the string "200" in the JSON "code" field, not the HTTP
                        // status; any other or missing code shows the server's description.
                        if ("200".equalsIgnoreCase(code)) {
                            reset();
                            ShowAlertDialog.ShowError(activity, "Save Successfully", false);
                        } else {
                            ShowAlertDialog.ShowError(activity, description, false);
                        }
                    }
                },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        loadingProgressDialog.hide();
                        // ServerError is handled as a deferred save: the form is checked again
                        // and, when valid, stored through PreferenceDRSHelper exactly as in the
                        // offline Save path.
                        if (error instanceof NetworkError) {
                            ShowAlertDialog.ShowError(activity,
                                    getResources().getString(R.string.error_msg_no_internet),
                                    true);
                        } else if (error instanceof ServerError) {
                            loadingProgressDialog.hide();
                            // A new builder is needed because IssprlanguageTextValid appends to
                            // strbul.
                            strbul = new StringBuilder();
                            IsDateValid = IsTextValid(edtDate);
                            IsTimeValid = IsTextValid(edtTime);
                            IsAWB = IsTextValid(edtAWD);
                            IsReceived = IssprlanguageTextValid(sprReceived);

                            if (IsDateValid && IsTimeValid && IsAWB && IsReceived) {
                                //Error Message For TbDate
                                edtDate.setError(null);

                                //Error Message For tbtime
                                edtTime.setError(null);
                                //Error Message For TbAWB
                                edtAWD.setError(null);

                                preferenceDRSHelper = new PreferenceDRSHelper(activity);
                                //region hidecall
                                if (selectedType.equalsIgnoreCase("Delivery")) {
                                    // receivedId is at least 1 here because validation rejects
                                    // position 0. Position p maps to response index p - 1.
                                    deliveryId = delivaryTypeResponse.get(receivedId - 1).getID();
                                } else {
                                    RTOResonID = reasonResponse.get(receivedId - 1).getID();
                                }
                                SaveDRSRequest saveDRSRequest = new SaveDRSRequest();
                                saveDRSRequest.setDeliveryDate(edtDate.getText().toString());
                                saveDRSRequest.setReceivedBy(edtReceivedBy.getText().toString());
                                saveDRSRequest.setTime(edtTime.getText().toString());
                                saveDRSRequest.setSMS(edtSMS.getText().toString());
                                saveDRSRequest.setDRSNo(DRSNo);
                                saveDRSRequest.setRTOReasonId(RTOResonID);
                                saveDRSRequest.setDelTypeId(deliveryId);
                                saveDRSRequest.setAWB(edtAWD.getText().toString());
                                saveDRSRequest.setType(selectedType);
                                saveDRSRequest.setSystemInfo(systemInfo);
                                saveDRSRequest.setUserId(mrouteID);
                                saveDRSRequest.setIdproof(EncodedValueIdProofarr);
                                saveDRSRequest.setPOD(EncodedValuePODarr);
                                saveDRSRequest.setDRSSign(EncodedValueDRSSignarr);
                                // Stores the same fields the JSON body carried, so the local
                                // record matches what the server was sent.
                                preferenceDRSHelper.InsertSaveDelReturnPreference(saveDRSRequest);
                            }
                            Utils.deleteasset(Config.IDPROOF);
                            Utils.deleteasset(Config.POD);
                            Utils.deleteasset(Config.DRSSIGN);
                            ShowAlertDialog.ShowError(activity, "Saved Successfully", false);
                            // reset() also calls getCurrentDateTime, which restores Delivery and
                            // reloads the spinner.
                            reset();
                        } else if (error instanceof AuthFailureError) {
                            ShowAlertDialog.ShowError(activity,
                                    getResources().getString(R.string.error_msg_unknown),
                                    false);

                        } else if (error instanceof ParseError) {
                            ShowAlertDialog.ShowError(activity,
                                    getResources().getString(R.string.error_msg_unknown),
                                    false);

                        } else if (error instanceof TimeoutError
                                || error instanceof NoConnectionError) {
                            ShowAlertDialog.ShowError(activity,
                                    getResources().getString(R.string.error_msg_timeout),
                                    false);

                        }
                    }
                });

        // Adding JsonObject request to request queue
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
        // The retry policy set just above gives a 20000 ms timeout with DEFAULT_MAX_RETRIES
        // retries (0) and multiplier 1. A server that does not answer in time produces a single
        // TimeoutError.
        ApplicationController.getRequestQueue(activity).add(jsObjRequest);
        //endregion Send Request
    }
    //endregion Save webserivce of DeliveryReturn

    // endregion UI Events and Other Functions

    // region ListenerEvent

    /*Validate the entry and send it to the server, or store it locally when offline*/
    //region Save
    private View.OnClickListener Save = new View.OnClickListener() {
        // Both branches assign all four checks separately rather than chaining them, so every
        // invalid field gets its error mark in one pass.
        @Override
        public void onClick(View view) {
            // The network check picks between posting now and storing the entry through
            // PreferenceDRSHelper.
            NetworkInfo nwinfo = ShowAlertDialog.shownetwork(activity);
            if (nwinfo != null && nwinfo.isConnected()) {
                strbul = new StringBuilder();
                IsDateValid = IsTextValid(edtDate);
                IsTimeValid = IsTextValid(edtTime);
                IsAWB = IsTextValid(edtAWD);
                IsReceived = IssprlanguageTextValid(sprReceived);

                // The dialog shown here is hidden by sendRequest's response or error callback.
                if (IsDateValid && IsTimeValid && IsAWB && IsReceived) {

                    //Loading Progress
                    loadingProgressDialog.show();
                    //Error Message For TbDate
                    edtDate.setError(null);

                    //Error Message For tbtime
                    edtTime.setError(null);
                    //Error Message For TbAWB
                    edtAWD.setError(null);

                    // The spinner's "Select" entry shifts every index by one. For example,
                    // position 3 reads delivaryTypeResponse.get(2). The list must come from the
                    // most recent load for that type.
                    if (selectedType.equalsIgnoreCase("Delivery")) {
                        deliveryId = delivaryTypeResponse.get(receivedId - 1).getID();
                    } else {
                        RTOResonID = reasonResponse.get(receivedId - 1).getID();
                    }

                    // The rest of the flow continues asynchronously in sendRequest's callbacks.
                    sendRequest(Config.DELIVERYSTATUS_URL);
                }
            } else {
                // Offline path: the same validation as online, followed by an immediate local
                // save.
                strbul = new StringBuilder();
                IsDateValid = IsTextValid(edtDate);
                IsTimeValid = IsTextValid(edtTime);
                IsAWB = IsTextValid(edtAWD);
                IsReceived = IssprlanguageTextValid(sprReceived);

                if (IsDateValid && IsTimeValid && IsAWB && IsReceived) {

                    //Loading Progress
                    loadingProgressDialog.show();
                    //Error Message For TbDate
                    edtDate.setError(null);

                    //Error Message For tbtime
                    edtTime.setError(null);
                    //Error Message For TbAWB
                    edtAWD.setError(null);

                    // The helper is created per save. The ID lookup below follows the same
                    // position-minus-one rule as the online branch.
                    preferenceDRSHelper = new PreferenceDRSHelper(activity);
                    if (selectedType.equalsIgnoreCase("Delivery")) {
                        deliveryId = delivaryTypeResponse.get(receivedId - 1).getID();
                    } else {
                        RTOResonID = reasonResponse.get(receivedId - 1).getID();
                    }
                    SaveDRSRequest saveDRSRequest = new SaveDRSRequest();
                    saveDRSRequest.setDeliveryDate(edtDate.getText().toString());
                    saveDRSRequest.setReceivedBy(edtReceivedBy.getText().toString());
                    saveDRSRequest.setTime(edtTime.getText().toString());
                    saveDRSRequest.setSMS(edtSMS.getText().toString());
                    saveDRSRequest.setDRSNo(DRSNo);
                    saveDRSRequest.setRTOReasonId(RTOResonID);
                    saveDRSRequest.setDelTypeId(deliveryId);
                    saveDRSRequest.setAWB(edtAWD.getText().toString());
                    saveDRSRequest.setType(selectedType);
                    saveDRSRequest.setSystemInfo(systemInfo);
                    saveDRSRequest.setUserId(mrouteID);
                    saveDRSRequest.setIdproof(EncodedValueIdProofarr);
                    saveDRSRequest.setPOD(EncodedValuePODarr);
                    saveDRSRequest.setDRSSign(EncodedValueDRSSignarr);
                    // The record keeps the photos as Base64 text, so the local files can be
                    // deleted right after.
                    preferenceDRSHelper.InsertSaveDelReturnPreference(saveDRSRequest);
                    Utils.deleteasset(Config.IDPROOF);
                    Utils.deleteasset(Config.POD);
                    Utils.deleteasset(Config.DRSSIGN);
                    loadingProgressDialog.hide();
                    ShowAlertDialog.ShowError(activity, "DRS data successfully Saved.", false);
                    // Clears the form and reloads the spinner from the cache.
                    reset();
                }
            }
        }
    };//endregion Save

    /*Reset the all value*/
    //region Reset
    private View.OnClickListener Reset = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same clearing as after a successful save. It also forces the type back to Delivery.
            reset();
        }
    };

    //endregion Reset

    /*Scan the AWB via barcode*/
    //region Barcode Scan
    private View.OnClickListener scan = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // forSupportFragment routes the scanner's result to this fragment's onActivityResult,
            // where it is written into the AWB field.
            IntentIntegrator.forSupportFragment(DeliveryReturnFragment.this).setPrompt("Delivery AWB Scan").initiateScan();
        }
    };
    //endregion Barcode Scan

    /*Select the Type is Delivery or Return*/
    //region deliveryreturn
    private RadioGroup.OnCheckedChangeListener type = new RadioGroup.OnCheckedChangeListener() {
        // Fires for user clicks and for the setChecked call in getCurrentDateTime. It reads the
        // group's checked id again rather than using the checkedId argument.
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // get selected radio button from radioGroup
            int selectedId = rgtype.getCheckedRadioButtonId();
            // find the radiobutton by returned id
            rdbdeliveryreturn = (RadioButton) rootView.findViewById(selectedId);
            selectedType = rdbdeliveryreturn.getText().toString();

            // Same online/offline split as in getCurrentDateTime: a Volley request when connected,
            // otherwise the PreferenceDRSHelper caches.
            NetworkInfo nwinfo = ShowAlertDialog.shownetwork(activity);
            if (nwinfo != null && nwinfo.isConnected()) {
                if (selectedType.equalsIgnoreCase("Delivery")) {
                    loadingProgressDialog.show();
                    sendRequestDelivery(Config.DELIVARY_URL);
                } else {
                    loadingProgressDialog.show();
                    sendRequestReason(Config.REASON_URL);
                }
            } else {

                // The offline cached-list branches match those in getCurrentDateTime; only the
                // empty-list message text differs.
                preferenceDRSHelper = new PreferenceDRSHelper(activity);
                //region hidecall
                if (selectedType.equalsIgnoreCase("Delivery")) {
                    linlay5.setVisibility(View.VISIBLE);
                    linlay8.setVisibility(View.VISIBLE);
                    txtreceived.setText("Received");
                    linlay9.setVisibility(View.VISIBLE);
                    RTOResonID = "00000000-0000-0000-0000-000000000000";
                    delivaryTypeResponse = preferenceDRSHelper.FetchDeliveryTypes();
                    if (delivaryTypeResponse != null && delivaryTypeResponse.size() > 0) {
                        deliveryType = new ArrayList<String>();
                        deliveryType.add("Select");

                        for (int i = 0; i < delivaryTypeResponse.size(); i++) {
                            deliveryType.add(delivaryTypeResponse.get(i).getName().toString());
                        }
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                BindSpinnerbyListArray(sprReceived, deliveryType);
                            }
                        });

                    } else {
                        ShowAlertDialog.ShowError(activity, "No Delivery Type", false);
                    }
                } else {
                    // Choosing Return hides the Delivery rows and clears all photo data and
                    // deliveryId.
                    linlay5.setVisibility(View.GONE);
                    linlay8.setVisibility(View.GONE);
                    txtreceived.setText("RTO REASON");
                    linlay9.setVisibility(View.GONE);
                    imgviewcaptureIdProof.setImageDrawable(null);
                    imgviewcaptureDRSSign.setImageDrawable(null);
                    imgviewCapturePOD.setImageDrawable(null);
                    EncodedValueDRSSignarr = "";
                    EncodedValuePODarr = "";
                    EncodedValueIdProofarr = "";
                    deliveryId = "00000000-0000-0000-0000-000000000000";
                    reasonResponse = preferenceDRSHelper.FetchRTOReason();
                    if (reasonResponse != null && reasonResponse.size() > 0) {
                        reason = new ArrayList<String>();
                        reason.add("Select");

                        for (int i = 0; i < reasonResponse.size(); i++) {
                            reason.add(reasonResponse.get(i).getName().toString());
                        }
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                BindSpinnerbyListArray(sprReceived, reason);
                            }
                        });

                    } else {
                        ShowAlertDialog.ShowError(activity, "No RTO Reason", false);
                    }
                }
                //endregion hidecall
            }
        }
    };
    //endregion deliveryreturn

    /*A general dialog for user interaction via Date view*/
    //region calender
    private View.OnClickListener calender = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // A new CalendarView is inflated on each click, so the dialog starts on the view's
            // default date rather than the one in edtDate.
            View calendar = getLayoutInflater().inflate(R.layout.calenderview, null);
            simpleCalendarView = (CalendarView) calendar.findViewById(R.id.simpleCalendarView); // get the reference of CalendarView
            simpleCalendarView.setFocusedMonthDateColor(Color.RED); // set the red color for the dates of  focused month
            simpleCalendarView.setUnfocusedMonthDateColor(Color.BLUE); // set the blue color for the dates of an unfocused month
            simpleCalendarView.setSelectedWeekBackgroundColor(Color.RED); // red color for the selected week
            simpleCalendarView.setWeekSeparatorLineColor(Color.GREEN); // green color for the week separator line

            simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                    // CalendarView months count from 0, so 1 is added. Nothing is zero-padded:
                    // month 0, day 7 becomes "1-7-" plus the year, unlike the padded MM-dd-yyyy
                    // from getCurrentDateTime.
                    String Month = String.valueOf(month + 1);
                    edtDate.setText(Month + "-" + dayOfMonth + "-" + year);
                    mdate = Month + "-" + dayOfMonth + "-" + year;
                }
            });

            final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setTitle("Info");
            alert.setView(calendar);
            alert.setCancelable(false);
            // Cancel only shows a toast. A date picked before cancelling stays in edtDate.
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(getContext(), "Cancel clicked", Toast.LENGTH_SHORT).show();
                }
            });

            // Done needs no action, because the date is written on every day change.
            alert.setPositiveButton("Done",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                        }
                    });

            alert.create().show();
        }
    };
    //endregion calender

    /*Drop down list Delivery Type*/
    //region Receivedd reason
    private AdapterView.OnItemSelectedListener receivedreason = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // The position is stored as-is, with 0 for "Select". The save paths subtract one to
            // index the response lists.
            receivedId = sprReceived.getSelectedItemPosition();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    //endregion Receivedd reason

    /*Capture ID proof picture*/
    //region ID Proof

    private View.OnClickListener IdProof = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // On Android N and later a file Uri in the intent raises FileUriExposedException, so a
            // MediaStore row is inserted and its content Uri is passed instead.
            try {
                Intent imgIdProof = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // // start the image capture Intent
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (imgIdProof.resolveActivity(getContext().getPackageManager()) != null) {
                        ContentValues values = new ContentValues(1);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        // The camera app writes the JPEG into this new MediaStore entry.
                        // onActivityResult reads it back through the same Uri.
                        idfileUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        imgIdProof.putExtra(MediaStore.EXTRA_OUTPUT, idfileUri);
                        imgIdProof.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        startActivityForResult(imgIdProof, requestCodeIdProof);
                    } else {
                        // No camera app resolves the intent, so a toast is shown and no capture
                        // starts.
                        Toast.makeText(activity, getString(R.string.error_no_camera), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Below N, a file Uri under Config.IDPROOF is used. The camera starts only if
                    // an app resolves the intent.
                    idfileUri = generateTimeStampPhotoFileUriID(Config.IDPROOF);
                    if (imgIdProof.resolveActivity(getContext().getPackageManager()) != null) {
                        imgIdProof.putExtra(MediaStore.EXTRA_OUTPUT, idfileUri);
                        imgIdProof.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(imgIdProof, requestCodeIdProof);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    //endregion ID Proof

    /*Capture DRS sign picture*/
    //region DRS SIGN

    private View.OnClickListener DRSSign = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                Intent imgDRSSign = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // // start the image capture Intent
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Same MediaStore approach as the ID proof capture, with the signature's own
                    // Uri field and request code.
                    if (imgDRSSign.resolveActivity(getActivity().getPackageManager()) != null) {
                        ContentValues values = new ContentValues(1);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        drssignUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        imgDRSSign.putExtra(MediaStore.EXTRA_OUTPUT, drssignUri);
                        imgDRSSign.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(imgDRSSign, requestCodeDRSSign);
                    } else {
                        Toast.makeText(activity, getString(R.string.error_no_camera), Toast.LENGTH_LONG).show();
                    }
                } else {

                    // On this pre-N path the intent is not checked with resolveActivity. If no app
                    // can take it, startActivityForResult throws and the catch below handles it.
                    drssignUri = generateTimeStampPhotoFileUriDRS(Config.DRSSIGN);
                    imgDRSSign.putExtra(MediaStore.EXTRA_OUTPUT, drssignUri);
                    imgDRSSign.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(imgDRSSign, requestCodeDRSSign);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    //endregion DRS SIGN

    /*Capture POD picture*/
    //region POD
    private View.OnClickListener POD = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {

                Intent imgPOD = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // // start the image capture Intent
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Same MediaStore approach as the other two captures, using podUri and
                    // requestCodePOD.
                    if (imgPOD.resolveActivity(getActivity().getPackageManager()) != null) {
                        ContentValues values = new ContentValues(1);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        podUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        imgPOD.putExtra(MediaStore.EXTRA_OUTPUT, podUri);
                        imgPOD.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        startActivityForResult(imgPOD, requestCodePOD);
                    } else {
                        Toast.makeText(activity, getString(R.string.error_no_camera), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Pre-N file Uri under Config.POD. As with the signature, a missing camera app
                    // ends in the catch below.
                    podUri = generateTimeStampPhotoFileUriPOD(Config.POD);
                    imgPOD.putExtra(MediaStore.EXTRA_OUTPUT, podUri);
                    imgPOD.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(imgPOD, requestCodePOD);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    //endregion POD

    /*Get the Barcode value,Capture image*/
    //region onActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The scanner result is checked first. parseActivityResult returns null for request codes
        // other than the scanner's, so camera results fall through to the branches below.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            // A scan with no contents is treated as cancelled, and the AWB field keeps its value.
            if (scanningResult.getContents() == null) {
                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                edtAWD.setText(scanningResult.getContents().toString());
            }
        } else if (requestCodeIdProof == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // The preview is loaded from the Uri. The photo is then decoded into a full
                // Bitmap, turned into bytes by Utils.getBytes and Base64-encoded with DEFAULT
                // flags, which wrap lines. A new capture replaces the previous string.
                imgviewcaptureIdProof.setImageURI(idfileUri);
                try (InputStream in = getActivity().getBaseContext().getContentResolver().openInputStream(idfileUri)) {
                    Bitmap idproofbm = BitmapFactory.decodeStream(in);
                    imgbyteIdProofarr = Utils.getBytes(idproofbm);
                    String EncodedImageIdProofData = Base64.encodeToString(imgbyteIdProofarr, Base64.DEFAULT);
                    EncodedValueIdProofarr = EncodedImageIdProofData;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCodeDRSSign == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // Same decode and encode steps for the signature photo, feeding
                // EncodedValueDRSSignarr.
                imgviewcaptureDRSSign.setImageURI(drssignUri);
                try (InputStream in = getActivity().getBaseContext().getContentResolver().openInputStream(drssignUri)) {
                    Bitmap drsbm = BitmapFactory.decodeStream(in);
                    imgbyteDRSSignarr = Utils.getBytes(drsbm);
                    String EncodedImageDRSSignData = Base64.encodeToString(imgbyteDRSSignarr, Base64.DEFAULT);
                    EncodedValueDRSSignarr = EncodedImageDRSSignData;
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCodePOD == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // Same decode and encode steps for the POD photo, feeding EncodedValuePODarr.
                imgviewCapturePOD.setImageURI(podUri);
                try (InputStream in = getActivity().getBaseContext().getContentResolver().openInputStream(podUri)) {
                    Bitmap podbm = BitmapFactory.decodeStream(in);
                    imgbytePODarr = Utils.getBytes(podbm);
                    String EncodedImagePODData = Base64.encodeToString(imgbytePODarr, Base64.DEFAULT);
                    EncodedValuePODarr = EncodedImagePODData;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Passed to the superclass after local handling, whichever branch ran.
        super.onActivityResult(requestCode, resultCode, intent);
    }


    //endregion onActivityResult

    /*CameraPermission*/
    //region CameraPermission
    private void Camerapermission() {
        // A request is made only when camera access is not granted and no rationale is called for.
        // When a rationale is called for, nothing is shown or requested.
        if (ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    android.Manifest.permission.CAMERA)) {
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity,
                        new String[]{android.Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);

            }
        }
    }

    //endregion CameraPermission

    /*ResetAllValues*/
    //region Reset
    private void reset() {

        // getCurrentDateTime runs first. It refreshes date and time, switches back to Delivery and
        // reloads the spinner; the fields and photo data are then cleared.
        getCurrentDateTime();
        edtReceivedBy.setText("");
        edtSMS.setText("");
        edtAWD.setText("");
        imgviewcaptureDRSSign.setImageDrawable(null);
        imgviewcaptureIdProof.setImageDrawable(null);
        imgviewCapturePOD.setImageDrawable(null);
        EncodedValueDRSSignarr = "";
        EncodedValuePODarr = "";
        EncodedValueIdProofarr = "";
        // Both IDs return to their initial value, so the next save picks up only a fresh spinner
        // choice.
        deliveryId = "00000000-0000-0000-0000-000000000000";
        RTOResonID = "00000000-0000-0000-0000-000000000000";

    }
    //endregion Reset

    /*WritePermission*/
    //region WritePermission
    private void Writepermission() {
        // Same rule as the camera request, for write access to external storage with its own
        // request code.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE);
            }
        }
    }
    //endregion WritePermission

    /*Reading Permission*/
    //region ReadingPermission
    private void Readpermission() {
        // Same rule again, for read access to external storage.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ);
            }
        }
    }
    //endregion ReadingPermission

    //region onRequestPermissionsResult
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // A grant re-runs mainmethod, which also re-requests any permissions still missing.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The dialog is hidden right after mainmethod returns, so the list request it
                    // just started runs without a visible loading dialog.
                    mainmethod();
                    loadingProgressDialog.hide();
                }
                // A denial or an empty result array leaves the screen as it is.
                return;
            }
            case MY_PERMISSIONS_REQUEST_WRITE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mainmethod();
                    loadingProgressDialog.hide();
                }
                return;
            }
            case MY_PERMISSIONS_REQUEST_READ: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mainmethod();
                    loadingProgressDialog.hide();
                }
                return;
            }
        }
    }
    //endregion onRequestPermissionsResult

    //region trackng label
    private void sendRequestUserTracking(final String URL) {

        // Post params to be sent to the server

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new com.android.volley.Response.Listener<String>() {
            // The tracking response body is ignored; only the dialog is hidden.
            @Override
            public void onResponse(String response) {
                loadingProgressDialog.hide();


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressDialog.hide();

                // Every tracking error type is ignored after hiding the dialog. A failed tracking
                // post does not change the screen.
                if (error instanceof NetworkError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof AuthFailureError) {


                } else if (error instanceof ParseError) {

                } else if (error instanceof TimeoutError
                        || error instanceof NoConnectionError) {

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields, not JSON. Latitude and longitude must be set before this
                // request is queued, which gpstrack does.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Userid", mrouteID);
                params.put("DateTimestamp", datetime);
                params.put("SystemInfo", systemInfo);
                params.put("Latitude", latitude.toString());
                params.put("Longitude", longitude.toString());
                return params;
            }

        };

        // Queued on the same shared Volley queue as the other requests.
        ApplicationController.getRequestQueue(activity).add(stringRequest);
    }
    //endregion trackng label

    //region GPSTrack
    private void gpstrack() {


        //Creating GPSTracker class object
        gps = new GPSTracker(activity);

        // Check if GPS enabled
        if (gps.canGetLocation()) {

            // Coordinates are read only when GPSTracker reports a location is available, and are
            // then posted for tracking.
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            sendRequestUserTracking(Config.USERLOCATIONTRACKING_URL);


        } else {
            // Can't get user's current location
            gps.showSettingsAlert();
        }


    }
    //endregion GPSTrack
//endregion ListerEvent

    // region Dispose
    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // On view teardown, every child of rootView's parent is removed, which detaches rootView
        // from its container.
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    // endregion Dispose

}
