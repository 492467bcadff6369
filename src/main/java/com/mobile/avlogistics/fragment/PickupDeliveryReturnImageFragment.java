/*
 * Records a pickup, or a failure with its reason, against an AWB number and posts it to the server
 * as JSON. Opening the view reads the login preferences and any scanned POD number and image from
 * the host activity's intent. getCurrentDateTime then fills the date and time, checks the first
 * radio button and, when the network is up, loads either delivery types or failure reasons into
 * one spinner. Whichever list loads last sets isreason, which decides what the scan button opens
 * and what reset clears. Save checks the form, turns the spinner position into a server id and
 * posts it; a "200" code deletes the pickup image folders, resets the form and posts the device
 * location. A drawn signature is written as a JPEG to the public Pictures folder, read back and
 * kept in Base64 for the upload.
 */
package com.mobile.avlogistics.fragment;

import android.Manifest;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.mobile.avlogistics.PickupPODScanActivity;
import com.mobile.avlogistics.R;
import com.mobile.avlogistics.backgroundservice.GPSTracker;
import com.mobile.avlogistics.config.Config;
import com.mobile.avlogistics.db.PreferenceDRSHelper;
import com.mobile.avlogistics.model.DelivaryTypes;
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
 * All form state lives in fields shared by the click listeners and the Volley callbacks. The
 * list-loading and save callbacks check isAdded before touching resources, because a reply can
 * arrive after the fragment has left its activity.
 */
public class PickupDeliveryReturnImageFragment extends Fragment
{
    /**
     * The retry count and backoff multiplier are passed to the save request's DefaultRetryPolicy.
     * With zero retries a save is sent once and is not resent after a timeout.
     */
    public static final float DEFAULT_BACKOFF_MULT = 1.0F;
    public static final int DEFAULT_MAX_RETRIES = 0;
    public static final int DEFAULT_TIMEOUT_MS = 2500;

    /**
     * Kept so the radio-group handler and getCurrentDateTime can find the checked button by id,
     * and so onDestroyView can clear the parent that holds it.
     */
    View rootView;

    private TextView txtName, txtreceived;
    private EditText edtDate, edtTime, edtAWD, edtSMS, edtReceivedBy;
    private RadioGroup rgtype;
    private RadioButton rdbDelivery, rdbReturn, rdbdeliveryreturn;
    private ImageView imgviewCalender, imgviewTimer, imgViewCapturePOD, imgviewsignature, imgviewclose;
    private Button btnScan, btnSave, btnReset, saveButton, clearButton;
    private Spinner sprReceived;
    private LinearLayout linlay5, linlay8, linlay9;
    /**
     * Shown before each list or save request and hidden in that request's success and error
     * callbacks. findViewById makes it non-cancelable, so the user cannot dismiss it while a
     * request is pending.
     */
    private CustomDialog loadingProgressDialog;
    SignaturePad mSignaturePad;
    /**
     * Bytes that Utils.getBytes produces from the signature JPEG after it is read back from
     * storage. Their Base64 form is what gets uploaded.
     */
    private byte[] imgbyteSignature;
    /**
     * Index into the pickup list used by mainmethod. As an int field it starts at 0.
     */
    private int curPostion;

    private List<String> deliveryType;
    /**
     * Server delivery types. The spinner shows "Select" at position 0 and these names after it, so
     * spinner position p maps to list index p - 1.
     */
    private List<DelivaryTypes> delivaryTypeResponse=null;

    /**
     * Server failure reasons, with the same offset of one against the spinner positions as the
     * delivery types.
     */
    private List<Reason> reasonResponse =null;
    private List<String> reason;


    /**
     * Base64 image strings sent as Idproof, DRSSign, MobSign and POD in the save body; an empty
     * string means no image. The signature dialog fills EncodedValueSignaturearr and a scanned POD
     * image fills EncodedValuePODarr. All four are emptied whenever a list reloads or the form
     * resets.
     */
    private String EncodedValueIdProofarr = "" ,systemInfo="", EncodedValueDRSSignarr="", EncodedValueSignaturearr="", EncodedValuePODarr="";
    /**
     * mrouteID is replaced by the login preference "Id" and sent as UserId. selectedType holds the
     * checked radio button's text; "Pickup", compared ignoring case, picks the delivery-type path
     * and any other text picks the reason path.
     */
    private String mrouteID = "00000000-0000-0000-0000-000000000000", selectedType = "";
    /**
     * Per save, only one of deliveryId and RTOResonID is taken from the spinner; the other keeps
     * the placeholder GUID, which the list callbacks and reset restore. lastText is the scanned
     * AWB handed in through the intent.
     */
    private String mID, mName = "", deliveryId="00000000-0000-0000-0000-000000000000", RTOResonID="00000000-0000-0000-0000-000000000000" , lastText , mAppId  ;
    /**
     * Position last selected in the spinner. Position 0 is the "Select" entry, which fails
     * validation.
     */
    private int receivedId=0;
    /**
     * Results of the last validation pass. IsAWB starts false and the other two stay null until
     * the first Save.
     */
    Boolean IsDateValid, IsTimeValid, IsAWB = false, IsReceived  ;
    private String mdate;
    private Uri idfileUri,drssignUri,podUri;
    private String IdProoffilename,DRSSignFileName,PODFileName;
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    public static final int MY_PERMISSIONS_REQUEST_WRITE = 1;
    public static final int MY_PERMISSIONS_REQUEST_READ = 2;
    private final int requestCodeIdProof = 23 ,requestCodeDRSSign = 24 ,requestCodePOD = 25;
    /**
     * Collects the spinner's validation text. Save creates a new builder each time before the
     * checks append to it.
     */
    private StringBuilder strbul = null;
    private String urlEncoded;
    Activity activity;
    private SharedPreferences login;
    PreferenceDRSHelper preferenceDRSHelper;
    SaveDeliveryResponse saveDeliveryResponse;
    PickupResponse  apppickupResponse;
    private CalendarView simpleCalendarView;
    TimePickerDialog picker;
    Dialog dialog;

    private final int REQUEST_CODE_HIGH_QUALITY_IMAGE = 29;
    private Uri signatureUri = null;
    GPSTracker gps;
    /**
     * Set only by gpstrack, just before sendRequestUserTracking reads them through toString. That
     * order keeps them non-null when the form body is built.
     */
    private Double latitude, longitude ;
    /**
     * Date and time joined with no separator, for example "MM-dd-yyyy" followed directly by
     * "HH:mm:ss". It is sent as DateTimestamp in the tracking request.
     */
    private String datetime = "";
    Bundle b;
    /**
     * True once the failure-reason list is bound and false once the delivery-type list is bound.
     * The scan button and reset both branch on it.
     */
    boolean isreason=false;

    /**
     * POD image bytes from the intent. A missing "PODScanImage" extra replaces the empty default
     * with null, and reset sets it to null so a delivery reload does not show the image again.
     */
    private byte[] imgbytePODScanImgarr = new byte[0];

    /**
     * PkrNo is sent as PkrSNo and stays "" unless the pickup response has entries.
     */
    private String deviceId = "", backactivity, PkrNo = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        rootView = inflater.inflate(R.layout.fragment_image_pickupentry, container, false);
        // Installs a process-wide handler for uncaught exceptions. It replaces the previous
        // default every time the view is created.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(getActivity()));
        // Binds the views, requests the permissions and builds the loading dialog. The listeners
        // set below need these fields to be non-null.
        findViewById(rootView);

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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title goes on the host activity, so it shows whatever the last fragment to set it
        // chose.
        getActivity().setTitle("Pickup Entry");
        apppickupResponse=new PickupResponse();
        // The extras come from the host activity's intent, not from fragment arguments. The
        // scanned number and image are applied later, in sendRequestDelivery's success callback.
        b=getActivity().getIntent().getExtras();
        if (b != null) {
            lastText =b.getString("PODScanNum");
            // Bundle.getByteArray returns null when the key is missing. The check before use in
            // sendRequestDelivery covers that case.
            imgbytePODScanImgarr = b.getByteArray("PODScanImage");
        }
        // Must run after the extras are read, because getCurrentDateTime may start the delivery
        // request that consumes lastText and the image.
        mainmethod();
    }

    /**
     * Reads the logged-in user's id, name and application id from the "LoginPref" preferences and
     * then starts the date, time and list loading.
     */
    private void mainmethod() {
        login = getActivity().getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
        // A missing key yields "", so the placeholder default of mrouteID is lost and UserId goes
        // out empty.
        mrouteID =  login.getString("Id", "");
        mName = login.getString("FirstName", "");
        mAppId = login.getString("ApplicationId", "");
        // apppickupResponse is created empty in onViewCreated just before this, so with its empty
        // list both branches do the same thing.
        if (apppickupResponse!=null&& apppickupResponse.getData().size()>0){
            edtAWD.setText(apppickupResponse.getData().get(curPostion).getAWB());
            edtSMS.setText(apppickupResponse.getData().get(curPostion).getToMobile());
            PkrNo=apppickupResponse.getData().get(curPostion).getPkrNo();
            txtName.setText(mName);
            getCurrentDateTime();
        }
        else {

            txtName.setText(mName);
            getCurrentDateTime();
        }

    }

    /**
     * Looks up every form view from the inflated layout and applies the AWB input type and the
     * "Given By" hint. It then asks for the camera, write and read permissions and builds the
     * loading dialog.
     */
    private void findViewById(View rootView) {

        edtDate=(EditText) rootView.findViewById(R.id.edtdate);
        edtTime=(EditText) rootView.findViewById(R.id.edtTime);
        edtAWD=(EditText) rootView.findViewById(R.id.edtAWD);
        edtSMS=(EditText) rootView.findViewById(R.id.edtSMS);
        edtReceivedBy=(EditText) rootView.findViewById(R.id.edtreceivedby);
        txtName=(TextView) rootView.findViewById(R.id.txtwelcomeval);
        txtreceived=(TextView) rootView.findViewById(R.id.txtreceived);
        rgtype=(RadioGroup)rootView.findViewById(R.id.rgtype);
        sprReceived=(Spinner)rootView.findViewById(R.id.sprreceived);
        rdbDelivery=(RadioButton) rootView.findViewById(R.id.rb_delivary);
        rdbReturn=(RadioButton) rootView.findViewById(R.id.rb_return);
        btnScan=(Button) rootView.findViewById(R.id.btnscan);
        btnSave=(Button) rootView.findViewById(R.id.btnSave);
        btnReset=(Button) rootView.findViewById(R.id.btnReset);
        imgviewCalender=(ImageView) rootView.findViewById(R.id.imgviewCalender);
        imgviewTimer=(ImageView) rootView.findViewById(R.id.imgviewTimer);
        imgViewCapturePOD=(ImageView) rootView.findViewById(R.id.imgviewcapturePOD);
        imgviewsignature=(ImageView) rootView.findViewById(R.id.imgviewsignature);

        linlay5=(LinearLayout) rootView.findViewById(R.id.linlay5);
        linlay9=(LinearLayout) rootView.findViewById(R.id.linlay9);
        linlay8=(LinearLayout) rootView.findViewById(R.id.linlay8);

        // The input type comes from ConstantValue, so the keyboard for the AWB field is set in one
        // shared place.
        edtAWD.setInputType(ConstantValue.Inputtypevalue);
        edtReceivedBy.setHint("Given By");

        // Must come before the permission calls and before the dialog is built, because both use
        // the activity field rather than calling getActivity.
        activity = getActivity();

        //Camera Premission
        Camerapermission();

        //Write Premission
        Writepermission();

        // Read Permission
        Readpermission();

        // A translucent, title-less theme lets the custom dialog cover the form without a frame.
        loadingProgressDialog = new CustomDialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
        loadingProgressDialog.setCancelable(false);
    }
    //region ONCLICKMETHOD

    private View.OnClickListener scan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Once failure reasons are loaded, the ZXing scanner opens in place and its result
            // returns through onActivityResult into the AWB field. With delivery types loaded,
            // PickupPODScanActivity is started instead, with no result expected here.
            if (isreason) {
                IntentIntegrator.forSupportFragment(PickupDeliveryReturnImageFragment.this).setPrompt("Delivery AWB Scan").initiateScan();
            } else {
                Intent intent = new Intent(getActivity(), PickupPODScanActivity.class);
                startActivity(intent);
            }}
    };

    private RadioGroup.OnCheckedChangeListener type = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The handler reads the checked id from the group rather than trusting checkedId, then
            // finds the button under rootView to get its label.
            int selectedId = rgtype.getCheckedRadioButtonId();
            rdbdeliveryreturn = (RadioButton) rootView.findViewById(selectedId);
            selectedType=rdbdeliveryreturn.getText().toString();
            // When offline nothing is requested, so the spinner keeps whatever list it showed
            // before the switch.
            NetworkInfo networkInfo = ShowAlertDialog.shownetwork(activity);
            if (networkInfo != null && networkInfo.isConnected()) {
            // The "Pickup" label loads delivery types; any other label loads failure reasons. Each
            // callback also rearranges the layout for its mode.
            if(selectedType.equalsIgnoreCase("Pickup")){
                loadingProgressDialog.show();
                sendRequestDelivery(Config.DELIVARY_URL);
            }
            else {
                loadingProgressDialog.show();
                sendRequestReason(Config.REASON_URL);
            }}
        }
    };

    /**
     * Builds a new dialog holding a CalendarView on each tap. The date field changes as soon as a
     * day is picked; both buttons only close the dialog.
     */
    private View.OnClickListener calender = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LayoutInflater inflater = getLayoutInflater();
            View alertLayout = inflater.inflate(R.layout.calenderview, null);
            simpleCalendarView = (CalendarView) alertLayout.findViewById(R.id.simpleCalendarView);
            simpleCalendarView.setFocusedMonthDateColor(Color.RED);
            simpleCalendarView.setUnfocusedMonthDateColor(Color.BLUE);
            simpleCalendarView.setSelectedWeekBackgroundColor(Color.RED);
            simpleCalendarView.setWeekSeparatorLineColor(Color.GREEN);

            simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                    // CalendarView months are 0-based, so 1 is added. The parts are not
                    // zero-padded: month index 2 and day 7 give "3-7-" and then the year, unlike
                    // the padded format set by getCurrentDateTime.
                    String date = String.valueOf(month + 1);
                    edtDate.setText(date + "-" + dayOfMonth + "-" + year);
                    mdate = date + "-" + dayOfMonth + "-" + year;
                }
            });
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setTitle("Info");

            // this is set the view from XML inside AlertDialog
            alert.setView(alertLayout);
            // disallow cancel of AlertDialog on click of back button and outside touch
            alert.setCancelable(false);
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    Toast.makeText(getContext(), "Cancel clicked", Toast.LENGTH_SHORT).show();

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

    private View.OnClickListener timer = new View.OnClickListener() {
        @Override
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

    private AdapterView.OnItemSelectedListener receivedreason =new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The stored value is the raw spinner position, so 0 stands for "Select" and real
            // items start at 1.
            receivedId = sprReceived.getSelectedItemPosition();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private View.OnClickListener Save = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Without a connection the tap does nothing and shows no message.
            NetworkInfo networkInfo = ShowAlertDialog.shownetwork(activity);
            if (networkInfo != null && networkInfo.isConnected()) {
                // A new builder per tap, so validation text from an earlier attempt does not carry
                // over.
                strbul = new StringBuilder();

                // All four checks run before they are combined, so every empty field gets its
                // error marker at once, not just the first.
                IsDateValid = IsTextValid(edtDate);
                IsTimeValid=IsTextValid(edtTime);
                IsAWB = IsTextValid(edtAWD);
                IsReceived = IssprlanguageTextValid(sprReceived);
                if (IsDateValid && IsTimeValid && IsAWB && IsReceived) {
                    // Shown before the id lookup and the request. Only the save callbacks hide it
                    // again.
                    loadingProgressDialog.show();
                    edtDate.setError(null);
                    edtTime.setError(null);
                    edtAWD.setError(null);

                    // Position p in the spinner maps to index p - 1 in the server list. For
                    // example, with "Select", "A", "B" shown, picking "B" gives receivedId 2 and
                    // takes the id at index 1.
                    if(selectedType.equalsIgnoreCase("Pickup")){
                        deliveryId = delivaryTypeResponse.get(receivedId-1).getID();}
                    else {
                        RTOResonID=reasonResponse.get(receivedId-1).getID();}
                    // Only one id was refreshed above; the other still holds the placeholder GUID
                    // set when its list loaded.
                    sendRequest(Config.PICKUPDETAILS_URL);
                }
            }
        }};

    private View.OnClickListener Reset = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reset();
        }
    };

    private View.OnClickListener signature = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A new dialog and new view fields are built on each tap, so listeners from an earlier
            // dialog no longer drive these buttons.
            dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.activity_signaturepad);
            imgviewclose = (ImageView) dialog.findViewById(R.id.imgviewclose);
            mSignaturePad = (SignaturePad) dialog.findViewById(R.id.signaturePad);
            saveButton = (Button) dialog.findViewById(R.id.saveButton);
            clearButton = (Button) dialog.findViewById(R.id.clearButton);
            // Both buttons stay disabled until the pad reports a stroke, so an empty pad cannot be
            // saved.
            saveButton.setEnabled(false);
            clearButton.setEnabled(false);


            mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
                @Override
                public void onStartSigning() {
                }

                @Override
                public void onSigned() {
                    // Fires once the pad holds a signature, enabling save and clear together.
                    saveButton.setEnabled(true);
                    clearButton.setEnabled(true);
                }

                @Override
                public void onClear() {
                    // Fires after clear empties the pad, disabling both buttons again.
                    saveButton.setEnabled(false);
                    clearButton.setEnabled(false);
                }
            });


            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The pad's bitmap goes through addJpgSignatureToGallery, which paints it on
                    // white, writes a JPEG and sets signatureUri.
                    Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();
                    // On success the image view shows the in-memory bitmap, while the upload bytes
                    // come from the file just written.
                    if (addJpgSignatureToGallery(signatureBitmap)) {
                        imgviewsignature.setImageBitmap(signatureBitmap);

                        // read back the saved JPEG and keep it Base64-encoded for upload
                        ContentResolver cr = getActivity().getBaseContext().getContentResolver();
                        InputStream is = null;
                        try {
                            is = cr.openInputStream(signatureUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Decodes the stored JPEG back into a bitmap, so the upload matches what
                        // was written to disk.
                        Bitmap yourBitmap = BitmapFactory.decodeStream(is);
                        imgbyteSignature = Utils.getBytes(yourBitmap);
                        // Base64.DEFAULT inserts line breaks into the output, and the string is
                        // sent that way as MobSign.
                        EncodedValueSignaturearr = Base64.encodeToString(imgbyteSignature, Base64.DEFAULT);

                        // The dialog closes only after a successful save. A failed write leaves it
                        // open and shows a toast.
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

    private View.OnClickListener IdProof =new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try { //Take Picture
                Intent dIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    if (dIntent.resolveActivity(getContext().getPackageManager()) != null) {
                        ContentValues values = new ContentValues(1);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        idfileUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        dIntent.putExtra(MediaStore.EXTRA_OUTPUT, idfileUri);
                        dIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(dIntent, requestCodeIdProof);
                    } else {
                        Toast.makeText(activity, getString(R.string.error_no_camera), Toast.LENGTH_LONG).show();
                    }

                } else {

                    idfileUri = generateTimeStampPhotoFileUriID(Config.IDPROOFPICKUP);
                    if (dIntent.resolveActivity(getContext().getPackageManager()) != null) {
                        dIntent.putExtra(MediaStore.EXTRA_OUTPUT, idfileUri);
                        dIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(dIntent, requestCodeIdProof);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    private View.OnClickListener DRSSign =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try { //Take Picture
                Intent dIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    if (dIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        ContentValues values = new ContentValues(1);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        drssignUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        dIntent.putExtra(MediaStore.EXTRA_OUTPUT, drssignUri);
                        dIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(dIntent, requestCodeDRSSign);

                    } else {
                        Toast.makeText(activity, getString(R.string.error_no_camera), Toast.LENGTH_LONG).show();
                    }

                } else {

                    drssignUri = generateTimeStampPhotoFileUriDRS(Config.DRSSIGNPICKUP);
                    dIntent.putExtra(MediaStore.EXTRA_OUTPUT, drssignUri);
                    dIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(dIntent, requestCodeDRSSign);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    private View.OnClickListener POD =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try { //Take Picture
                Intent dIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    if (dIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        ContentValues values = new ContentValues(1);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        podUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        dIntent.putExtra(MediaStore.EXTRA_OUTPUT, podUri);
                        dIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(dIntent, requestCodePOD);

                    } else {
                        Toast.makeText(activity, getString(R.string.error_no_camera), Toast.LENGTH_LONG).show();
                    }

                } else {

                    podUri = generateTimeStampPhotoFileUriPOD(Config.PODPICKUP);
                    dIntent.putExtra(MediaStore.EXTRA_OUTPUT, podUri);
                    dIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(dIntent, requestCodePOD);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    /**
     * Sets the device description, fills the date and time, checks the first radio button and
     * loads the matching list when online. reset calls it too, which returns the form to whatever
     * the first button selects.
     */
    public void getCurrentDateTime(){

        // Settings.Secure.ANDROID_ID is the per-device id that starts the systemInfo string.
        deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The fields are joined by commas in this order: device id, model, brand, serial, SDK
        // level and release string. The whole string is sent as SystemInfo.
        systemInfo =  deviceId + "," + android.os.Build.MODEL+","+ android.os.Build.BRAND+","+ android.os.Build.SERIAL+","+android.os.Build.VERSION.SDK_INT+","+ android.os.Build.VERSION.RELEASE;

        Calendar currentTime = Calendar.getInstance();
        // 24-hour time with seconds; a quarter past two in the afternoon gives "14:15:00".
        String timenow = new SimpleDateFormat("HH:mm:ss").format(currentTime.getTime());
        edtTime.setText(timenow);
        Date d1 = Calendar.getInstance().getTime();
        // Month and day are zero-padded here, unlike dates picked in the calendar dialog.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy"); /*Date format*/
        String currentdate = sdf.format(d1);
        edtDate.setText(currentdate);
        mdate=currentdate;
        // The two strings are joined without a space and later sent as DateTimestamp.
        datetime = mdate + timenow;
        // Forces the first button on, so the label read next decides which list loads.
        rdbDelivery.setChecked(true);
        int selectedId = rgtype.getCheckedRadioButtonId();
        rdbdeliveryreturn = (RadioButton) rootView.findViewById(selectedId);
        selectedType=rdbdeliveryreturn.getText().toString();
        // The check mirrors the radio-group handler; offline, both the layout and the spinner stay
        // as they were.
        NetworkInfo networkInfo = ShowAlertDialog.shownetwork(activity);
        if (networkInfo != null && networkInfo.isConnected()) {
         if(selectedType.equalsIgnoreCase("Pickup")){
            loadingProgressDialog.show();
            sendRequestDelivery(Config.DELIVARY_URL);
        }
        else {
            loadingProgressDialog.show();
            sendRequestReason(Config.REASON_URL);
        }}

    }

    private void offlineSaveDRSData() {

        strbul = new StringBuilder();
        IsDateValid = IsTextValid(edtDate);
        IsTimeValid= IsTextValid(edtTime);
        IsAWB = IsTextValid(edtAWD);
        IsReceived = IssprlanguageTextValid(sprReceived);

        if (IsDateValid && IsTimeValid && IsAWB && IsReceived) {
            edtDate.setError(null);
            edtTime.setError(null);
            edtAWD.setError(null);
            preferenceDRSHelper=new PreferenceDRSHelper( activity);
            if(selectedType.equalsIgnoreCase("Pickup")){
                deliveryId = delivaryTypeResponse.get(receivedId-1).getID();}
            else {
                RTOResonID=reasonResponse.get(receivedId-1).getID();}
            SaveDRSRequest saveRequest = new SaveDRSRequest();
            saveRequest.setDeliveryDate(edtDate.getText().toString());
            saveRequest.setReceivedBy(edtReceivedBy.getText().toString());
            saveRequest.setTime(edtTime.getText().toString());
            saveRequest.setSMS(edtSMS.getText().toString());
            saveRequest.setDRSNo(PkrNo);
            saveRequest.setRTOReasonId(RTOResonID);
            saveRequest.setDelTypeId(deliveryId);
            saveRequest.setAWB( edtAWD.getText().toString());
            saveRequest.setType(selectedType);
            saveRequest.setSystemInfo(systemInfo);
            saveRequest.setUserId(mrouteID);
            saveRequest.setIdproof(EncodedValueIdProofarr);
            saveRequest.setPOD(EncodedValuePODarr);
            saveRequest.setDRSSign(EncodedValueDRSSignarr);
            saveRequest.setMobSign(EncodedValueSignaturearr);
            preferenceDRSHelper.InsertSaveDelReturnPreference(saveRequest);
            Utils.deleteasset(Config.IDPROOF);
            Utils.deleteasset(Config.POD);
            Utils.deleteasset(Config.DRSSIGN);
            ShowAlertDialog.ShowError(activity,"Saved Successfully",false);
            reset();
        }
    }//end of DRS Offline dats insert

    private void getSavedDropdwn(){

        preferenceDRSHelper=new PreferenceDRSHelper(activity);
        if (selectedType.equalsIgnoreCase("Pickup")) {
            linlay5.setVisibility(View.VISIBLE);
            linlay8.setVisibility(View.VISIBLE);
            txtreceived.setText("Collected From");
            linlay9.setVisibility(View.VISIBLE);
            imgViewCapturePOD.setImageResource(R.drawable.addimage);
            imgviewsignature.setImageResource(R.drawable.signature);
            EncodedValueDRSSignarr="";
            EncodedValuePODarr="";
            EncodedValueIdProofarr="";
            EncodedValueSignaturearr ="";
             RTOResonID = "00000000-0000-0000-0000-000000000000";

            delivaryTypeResponse = preferenceDRSHelper.FetchDeliveryTypes();
            receivedId = 0;
            if (delivaryTypeResponse!=null&&delivaryTypeResponse.size() > 0) {
            deliveryType = new ArrayList<String>();
            deliveryType.add("Select");
            for (int i = 0; i < delivaryTypeResponse.size(); i++) {
                deliveryType.add(delivaryTypeResponse.get(i).getName().toString());
            }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        sprReceived.setEnabled(true);
                        BindSpinnerbyListArray(sprReceived, deliveryType);
                    }
                });
            }
            else
                {
                    sprReceived.setEnabled(false);
                    ShowAlertDialog.ShowError(activity,"No Pickup",false);
            }

        } else {
            linlay5.setVisibility(View.GONE);
            txtreceived.setText("Failure Reason");
            linlay9.setVisibility(View.GONE);
            linlay8.setVisibility(View.GONE);
            imgViewCapturePOD.setImageDrawable(null);
            imgviewsignature.setImageDrawable(null);
            EncodedValueDRSSignarr="";
            EncodedValuePODarr="";
            EncodedValueIdProofarr="";
            EncodedValueSignaturearr ="";
             deliveryId = "00000000-0000-0000-0000-000000000000";


            reasonResponse= preferenceDRSHelper.FetchRTOReason();
            receivedId = 0;
            if (reasonResponse!=null&&reasonResponse.size() > 0) {
            reason = new ArrayList<String>();
            reason.add("Select");

            for (int i = 0; i < reasonResponse.size(); i++) {
                reason.add(reasonResponse.get(i).getName().toString());
           }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        sprReceived.setEnabled(true);
                        BindSpinnerbyListArray(sprReceived, reason);
                    }
                });
          }
            else  {
                sprReceived.setEnabled(false);
                ShowAlertDialog.ShowError(activity,"No Failure Reason",false);
                }

        }}

    //region CAMERA IMAGE MANAGEMENT
    private Uri generateTimeStampPhotoFileUriID(String id) {

        Uri photoFileUri = null;
        File outputDir = getPhotoDirectory(id);
        if (outputDir != null) {
            Time t = new Time();
            t.setToNow();
            String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()).replace(" ", "");
            photoFileUri = Uri.fromFile(new File(outputDir, "idproof" + '-' + timestamp + ".jpg"));
            IdProoffilename= "idproof" + '-' + timestamp + ".jpg";
           }
        return photoFileUri;

    }

    private Uri generateTimeStampPhotoFileUriDRS(String id) {

        Uri photoFileUri = null;
        File outputDir = getPhotoDirectory(id);
        if (outputDir != null) {
            Time t = new Time();
            t.setToNow();
            String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()).replace(" ", "");
            photoFileUri = Uri.fromFile(new File(outputDir, "DRSSign" + '-' + timestamp + ".jpg"));

            DRSSignFileName= "DRSSign" + '-' + timestamp + ".jpg";
           }
        return photoFileUri;

    }

    private Uri generateTimeStampPhotoFileUriPOD(String id) {

        Uri photoFileUri = null;
        File outputDir = getPhotoDirectory(id);
        if (outputDir != null) {
            Time t = new Time();
            t.setToNow();
            String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()).replace(" ", "");
            photoFileUri = Uri.fromFile(new File(outputDir, "POD" + '-' + timestamp + ".jpg"));

            PODFileName= "POD" + '-' + timestamp + ".jpg";
           }
        return photoFileUri;

    }

    private File getPhotoDirectory(String id) {

        File outputDir = new File(id);
        if (!outputDir.exists()) {
            outputDir.mkdirs();

        }
        File mediaStorageDirectory = new File(outputDir, "");
        if (!mediaStorageDirectory.exists()) {
            Toast.makeText(getActivity(), "Failed to create directory " + mediaStorageDirectory.getAbsolutePath(), Toast.LENGTH_SHORT).show();
           }
        return mediaStorageDirectory;
    }
    //endregion

    //region PICKUPENTRY API INTIGRATION
    private void sendRequest(String url) {

        // Builds the save body from the form fields, the spinner-derived ids, the device
        // description, the user id and the four Base64 image strings. The keys are what the server
        // reads: the date goes out as PickupDate and the "received by" field as GivenBy.
        JSONObject params = new JSONObject();
        // Populate the request parameters
        try {
            params.put("PickupDate",  edtDate.getText().toString());
            params.put("GivenBy", edtReceivedBy.getText().toString());
            params.put("Time",  edtTime.getText().toString());
            params.put("SMS", edtSMS.getText().toString());
            // PkrNo is "" unless mainmethod found a pickup entry.
            params.put("PkrSNo", PkrNo);
            params.put("RTOReasonId", RTOResonID );
            params.put("DelTypeId", deliveryId );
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

        // JsonObjectRequest sends params as a JSON body and expects a JSON object back. A reply
        // that is not JSON reaches the error listener as a ParseError.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url,params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        // The dialog is hidden before the isAdded check, so it never stays up when
                        // the fragment is gone.
                        loadingProgressDialog.hide();
                        // getResources and the views need an attached fragment, so a reply after
                        // detach is dropped.
                        if (!isAdded()) return;
                        // Location tracking is sent for every JSON reply, whatever the code inside
                        // it says.
                        gpstrack();
                        String description = null;
                        String statusCode = null;
                        // Either key may be missing; the exception is only logged and the value
                        // stays null.
                        try {
                             statusCode = jsonObject.getString("code");
                             description = jsonObject.getString("description");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // statusCode stays null when the response lacks "code", which then takes
                        // the failure branch; the server signals success with the string "200"
                        // inside the body, not only through the HTTP status.
                        if ("200".equalsIgnoreCase(statusCode)) {
                            // Deletes the pickup image folders once the server accepts the save.
                            Utils.deleteasset(Config.IDPROOFPICKUP);
                            Utils.deleteasset(Config.PODPICKUP);
                            Utils.deleteasset(Config.DRSSIGNPICKUP);
                            // reset runs before the message and reloads the date, time and list
                            // for the next entry.
                            reset();
                            ShowAlertDialog.ShowError(activity,"Save Successfully",false);
                        }

                        else {
                            // description can be null when the reply has no "description" key; it
                            // is passed on as is.
                            ShowAlertDialog.ShowError(activity,description,false);
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressDialog.hide();
                if (!isAdded()) return;
                // Each Volley error class maps to one of three string resources. Error types not
                // listed here show nothing.
                if (error instanceof NetworkError) {
                    ShowAlertDialog.ShowMessage(activity, getResources().getString(R.string.error_msg_no_internet), true);
                } else if (error instanceof ServerError) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                } else if (error instanceof AuthFailureError) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
                } else if (error instanceof ParseError) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
                } else if (error instanceof TimeoutError) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                } else if (error instanceof NoConnectionError) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                }

            }
        });
        // A 20-second socket timeout with DEFAULT_MAX_RETRIES (0) and a multiplier of 1.0 means
        // one attempt, which fails with a TimeoutError after about 20 seconds.
        req.setRetryPolicy(new DefaultRetryPolicy(20000,
                DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));

        // add the request object to the queue to be executed
        RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
        requestQueue.add(req);

    }
   //endregion

    //region OTHER METHOD
    private Boolean IsTextValid(EditText editTextCmp) {

        Boolean Isvalid = true;

        if (editTextCmp.getText().toString().length() == 0) {
            Isvalid = false;
        } else {
            Isvalid = true;
        }

        // The switch on the view id keeps one method for all three fields while giving each its
        // own message.
        switch (editTextCmp.getId()) {

            case R.id.edtdate:
                if (!Isvalid)
                    edtDate.setError("Choose Date");
                break;
            case R.id.edtTime:
                if (!Isvalid)
                    edtTime.setError("Enter Time");
                break;
            case R.id.edtAWD:
                if (!Isvalid)
                    edtAWD.setError("Enter AWB");
                break;
    }

        return Isvalid;
    }

    /**
     * Validates the spinner from the receivedId field, not from the spinner's own selection, so it
     * depends on the selection listener having run.
     */
    private Boolean IssprlanguageTextValid(Spinner spinner) {

        Boolean Isvalid = true;

        // A value of 0 is the "Select" entry; nothing below 0 is set by the shown code.
        if (receivedId<=0) {
            String errormsg = (String) spinner.getItemAtPosition(0);
            // The first child is the view for the selected item, turned red to flag it. It can be
            // null before the spinner has been laid out.
            TextView errorTextView = (TextView) sprReceived.getChildAt(0);
            if (errorTextView != null) errorTextView.setTextColor(Color.RED);
            Isvalid = false;
         }

        // Appends to strbul, so Save must create the builder before this runs.
        switch (spinner.getId()) {
            case R.id.sprreceived:
                if (!Isvalid)
                    strbul.append("Select " + "\n");
                break;

        }


        return Isvalid;
    }

    /**
     * Loads the delivery types with a GET. Its success callback switches the form to pickup mode
     * and binds the list, and also applies any POD number and image scanned earlier.
     */
    private void sendRequestDelivery(String url) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String jsonString) {
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;
                        // Pickup mode shows the three sections, relabels the received field and
                        // shows the placeholder images.
                        linlay5.setVisibility(View.VISIBLE);
                        linlay8.setVisibility(View.VISIBLE);
                        txtreceived.setText("Collected From");
                        linlay9.setVisibility(View.VISIBLE);
                        imgViewCapturePOD.setImageResource(R.drawable.addimage);
                        imgviewsignature.setImageResource(R.drawable.signature);
                        EncodedValueDRSSignarr="";
                        EncodedValuePODarr="";
                        EncodedValueIdProofarr="";
                        EncodedValueSignaturearr ="";
                        // Only the delivery id comes from the spinner in this mode, so the reason
                        // id goes back to its placeholder.
                        RTOResonID = "00000000-0000-0000-0000-000000000000";

                        // Parsing is left to the service object that CourierFactory returns for
                        // delivery types.
                        IService service = CourierFactory.getDelivaryTypes();
                        delivaryTypeResponse = service.executeDelivaryTypesResponse(jsonString);
                        // Resets the selection so validation fails until the user picks from the
                        // new list.
                        receivedId = 0;
                        if (delivaryTypeResponse!=null&&delivaryTypeResponse.size() > 0) {
                            deliveryType = new ArrayList<String>();
                            // "Select" at position 0 is why Save subtracts one from the spinner
                            // position.
                            deliveryType.add("Select");
                            for (int i = 0; i < delivaryTypeResponse.size(); i++) {
                                deliveryType.add(delivaryTypeResponse.get(i).getName().toString());
                            }
                            // Binding and the scan replay happen together, after the list exists.
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    sprReceived.setEnabled(true);
                                    BindSpinnerbyListArray(sprReceived, deliveryType);
                                    // Marks delivery mode for the scan button and for reset.
                                    isreason = false;
                                    // A scan handed in through the intent is replayed here each
                                    // time the delivery list loads, until reset clears it.
                                    if (lastText!=null&&imgbytePODScanImgarr!=null){
                                        // The POD image is sent as the raw scanned bytes in
                                        // Base64; the decoded bitmap is only for display.
                                        EncodedValuePODarr = Base64.encodeToString(imgbytePODScanImgarr, Base64.DEFAULT);
                                        Bitmap imgbmp = BitmapFactory.decodeByteArray(imgbytePODScanImgarr, 0, imgbytePODScanImgarr.length);
                                        edtAWD.setText(lastText);
                                        imgViewCapturePOD.setImageBitmap(imgbmp);
                                    }
                                }
                            });
                        }
                        else  {
                            // An empty or unparsable list disables the spinner, so Save can never
                            // pass validation in this mode.
                            sprReceived.setEnabled(false);
                            ShowAlertDialog.ShowError(activity,"No Pickup",false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressDialog.hide();
                if (!isAdded()) return;
                // Same mapping as the save request, except that a NetworkError is shown through
                // ShowError here.
                if (error instanceof NetworkError) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
                } else if (error instanceof ServerError) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                } else if (error instanceof AuthFailureError) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
                } else if (error instanceof ParseError) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
                } else if (error instanceof TimeoutError) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                } else if (error instanceof NoConnectionError) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                }
            }
        });
      // The app's one request queue takes the request.
      RequestQueue  requestQueue = ApplicationController.getRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    /**
     * Builds a new adapter over the list on each call, using the platform's simple item and
     * drop-down layouts. The spinner then starts on position 0, the "Select" entry.
     */
    protected void BindSpinnerbyListArray(Spinner spinner, List<String> objects) {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, objects);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);
    }

    /**
     * Loads the failure reasons with a GET. Its success callback switches the form to failure mode
     * and binds the list.
     */
    private void sendRequestReason(String url) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String jsonString) {

                        loadingProgressDialog.hide();
                        if (!isAdded()) return;

                        // Failure mode hides the three sections and clears both images.
                        linlay5.setVisibility(View.GONE);
                        txtreceived.setText("Failure Reason");
                        linlay9.setVisibility(View.GONE);
                        linlay8.setVisibility(View.GONE);
                        imgViewCapturePOD.setImageDrawable(null);
                        imgviewsignature.setImageDrawable(null);
                        EncodedValueDRSSignarr="";
                        EncodedValuePODarr="";
                        EncodedValueIdProofarr="";
                        EncodedValueSignaturearr ="";
                        // Only the reason id comes from the spinner in this mode, so the delivery
                        // id goes back to its placeholder.
                        deliveryId = "00000000-0000-0000-0000-000000000000";

                        IService service = CourierFactory.getReason();
                        // Parsing is left to the service object that CourierFactory returns for
                        // reasons.
                        reasonResponse = service.executeReasonResponse(jsonString);
                        receivedId = 0;
                        if (reasonResponse!=null&&reasonResponse.size() > 0) {
                            reason = new ArrayList<String>();
                            // "Select" at position 0 keeps the same offset of one as the delivery
                            // list.
                            reason.add("Select");

                            for (int i = 0; i < reasonResponse.size(); i++) {
                                reason.add(reasonResponse.get(i).getName().toString());
                            }
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    sprReceived.setEnabled(true);
                                    BindSpinnerbyListArray(sprReceived, reason);
                                    // Marks failure mode, so the scan button opens the ZXing
                                    // scanner in place.
                                    isreason=true;
                                }
                            });
                        }
                        else  {
                            // An empty list disables the spinner, so Save cannot pass validation
                            // until a reload finds reasons.
                            sprReceived.setEnabled(false);
                            ShowAlertDialog.ShowMessage(activity, "No Failure Reason",false);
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
                } else if (error instanceof TimeoutError) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                } else if (error instanceof NoConnectionError) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                }
            }
        });
       RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    //endregion

    //region BARCODE SCAN AND MANGE CAMERA IMAGE
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {



        // parseActivityResult returns null for request codes other than its own scan code, so only
        // a scan result reaches the AWB field.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // A scan with no contents means the user backed out.
            if (result.getContents() == null) {
                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                edtAWD.setText(result.getContents().toString());
            }
        }
        // Always forwards, so results for other request codes still reach the base class.
        super.onActivityResult(requestCode, resultCode, data);


    }

    //endregion

    //region PERMISSION
    private void Camerapermission() {
        // Asks for the camera permission only when it is missing and no rationale is due. Results
        // use the code MY_PERMISSIONS_REQUEST_CAMERA.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.CAMERA)) {
                // no explanation is shown; the permission is not requested again

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }

    }

    //reset

    private void reset() {
        // Both branches clear the text fields, images, Base64 strings and ids and reload the date,
        // time and list. Delivery mode also drops the scanned AWB and image.
        if (isreason)
        {
        // getCurrentDateTime re-checks the first radio button, so a reset from failure mode
        // returns the form to that button's mode.
        getCurrentDateTime();
        edtReceivedBy.setText("");
        edtSMS.setText("");
        edtAWD.setText("");
        imgViewCapturePOD.setImageResource(R.drawable.addimage);
        imgviewsignature.setImageResource(R.drawable.signature);
        EncodedValueDRSSignarr="";
        EncodedValuePODarr="";
        EncodedValueIdProofarr="";
        EncodedValueSignaturearr ="";
        deliveryId = "00000000-0000-0000-0000-000000000000";
        RTOResonID = "00000000-0000-0000-0000-000000000000";
        }
        else {
            // Clearing the image to null makes the replay check in sendRequestDelivery fail, so
            // the old scan is not filled back in when the list reloads.
            lastText = "";
            imgbytePODScanImgarr = null;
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

    //endregion

    private void Writepermission() {

        // Same pattern as the camera request, for the external-storage write permission.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // no explanation is shown; the permission is not requested again
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE);
            }
        }
    }

    //region READ PERMISSION
    private void Readpermission() {

        // Same pattern again, for the external-storage read permission.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // no explanation is shown; the permission is not requested again
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // results are not acted upon
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                } else {
                }
                return;
            }
            case MY_PERMISSIONS_REQUEST_WRITE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                return;
            }
            case MY_PERMISSIONS_REQUEST_READ: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                return;
            }
            default:
                break;

        }
    }

    /**
     * Posts the user id, timestamp, device description and coordinates as form fields. Replies and
     * errors only hide the loading dialog.
     */
    private void sendRequestUserTracking(String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonString) {

                        loadingProgressDialog.hide();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressDialog.hide();
                // tracking errors are not reported to the user
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof TimeoutError) {
                } else if (error instanceof NoConnectionError) {
                }
            }
        }) {
            // Volley calls getParams when it builds the POST body, so the field values are read at
            // send time.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Userid", mrouteID);
                params.put("DateTimestamp", datetime);
                params.put("SystemInfo", systemInfo);
                // Needs latitude and longitude to be set, which gpstrack does before it queues
                // this request.
                params.put("Latitude", latitude.toString());
                params.put("Longitude", longitude.toString());
                return params;
            }};

        RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
        requestQueue.add(stringRequest);

    }


    /**
     * Sends the current location after a save reply. When no location is available it shows
     * GPSTracker's settings prompt instead of sending.
     */
    private void gpstrack(){
        gps = new GPSTracker(activity);
        // Coordinates are read and sent only when the tracker reports it can get a location.
        if (gps.canGetLocation()){

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

            sendRequestUserTracking(Config.USERLOCATIONTRACKING_URL);

        }else{
            gps.showSettingsAlert();
        }
    }


    /*region for draw signature */
    public File getAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File storage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        // mkdirs also returns false when the folder already exists, so this log line appears on
        // every call after the first.
        if (!storage.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return storage;
    }

    /**
     * Writes the bitmap as a JPEG at quality 80. The caller handles the IOException thrown when
     * the file cannot be opened.
     */
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // JPEG has no alpha channel, so painting white first turns the pad's transparent
        // background white.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        OutputStream stream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        // The stream is closed only on the normal path; an exception from compress or close goes
        // to the caller.
        stream.close();
    }

    /**
     * Returns true once the file is written and the media scan is broadcast. It returns false on
     * any IOException, and then signatureUri keeps its previous value.
     */
    public boolean addJpgSignatureToGallery(Bitmap signature) {
        boolean result = false;
        try {
            // The timestamp has minute precision with the space removed, so a second save within
            // the same minute writes to the same file name.
            String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()).replace(" ", "");
            File photo = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_" + timestamp + ".jpg", System.currentTimeMillis()));
            saveBitmapToJPG(signature, photo);
            // The returned URI is what the signature dialog opens to read the image back.
            signatureUri = scanMediaFile(photo);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private Uri scanMediaFile(File photo) {
        Uri photoFileUri = null;
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);

        photoFileUri = contentUri;
        getContext().sendBroadcast(mediaScanIntent);

        return photoFileUri;
    }

    /**
     * Writes SVG text to a timestamped file in the same album and asks the media scanner to index
     * it. It returns false on any IOException.
     */
    public boolean addSvgSignatureToGallery(String signatureSvg) {
        boolean result = false;
        try {
            File svgFile = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.svg", System.currentTimeMillis()));
            OutputStream stream = new FileOutputStream(svgFile);
            OutputStreamWriter writer = new OutputStreamWriter(stream);
            writer.write(signatureSvg);
            writer.close();
            // The writer is closed first, which also flushes and closes the underlying stream.
            stream.flush();
            stream.close();
            scanMediaFile(svgFile);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();

        }
        return result;
    }
    /*endregion of draw signature*/

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the parent that holds rootView when the view is destroyed.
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

}
