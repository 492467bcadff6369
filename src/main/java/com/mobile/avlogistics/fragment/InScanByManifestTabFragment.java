/*
 * Lets a user submit an in-scan by manifest number. The manifest is typed or read with a barcode
 * scanner, and the date defaults to today and can be picked from a calendar dialog. Save posts
 * both to the manifest in-scan endpoint, together with a device description string and the stored
 * user id. mainmethod, run from onViewCreated, asks for the camera permission, builds the loading
 * dialog, reads "LoginPref", hides the AWB controls and fills the date. Save validates the two
 * fields first, while a successful scan sends at once without that check. A "200" code resets the
 * form; other codes and Volley errors appear as alert dialogs.
 */
package com.mobile.avlogistics.fragment;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mobile.avlogistics.ApplicationController;
import com.mobile.avlogistics.R;
import com.mobile.avlogistics.config.Config;
import com.mobile.avlogistics.utils.CustomDialog;
import com.mobile.avlogistics.utils.DefaultExceptionHandler;
import com.mobile.avlogistics.utils.ShowAlertDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class InScanByManifestTabFragment extends Fragment {
    View rootView;
    Activity activity;
    private EditText edtDate,edtmanifestno,edtAWD;
    private TextView txtName;
    private Button btnmanifestScan,btnAWDScan,btnSave,btnReset,btnaddbulkInscan;
    private RelativeLayout linlay3;
    private String mID,mdate,mName,backactivity;
    private SharedPreferences login;
    private String systemInfo="";
    private String mrouteID = "00000000-0000-0000-0000-000000000000";
    private ImageView imgaddawb,imgviewCalender;
    private String datetime="",deviceId = "",mAppId;
    private String customerId = "00000000-0000-0000-0000-000000000000";
    private CustomDialog loadingProgressDialog;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    /**
     * Only IsPincode gets an initial value; IsDateValid and IsManifest are assigned in Save before
     * they are read, so unboxing them there never meets null.
     */
    private Boolean IsCustomer,IsAWB,IsManifest,IsDateValid, IsPincode=false;
    private CalendarView simpleCalendarView;
    private int curPostion;
    private StringBuilder strbul =null;
    private Context mcontext;
    private String urlEncoded;

    /**
     * Set to 1 when the manifest scan button is pressed; onActivityResult handles scanner results
     * only while it is 1, and 0 is the starting value.
     */
    private int  scanMode = 0;

    public InScanByManifestTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A scan started before the fragment was recreated still needs scanMode to be 1 for
        // onActivityResult to accept its result.
        if (savedInstanceState != null) {
            scanMode = savedInstanceState.getInt("scanMode");
        }
        rootView = inflater.inflate(R.layout.fragment_inscan, container, false);
        // Installs a process-wide handler for uncaught exceptions on every thread, replaced each
        // time this view is created.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(getActivity()));
        findViewById(rootView);
        // Only the manifest scan, calendar, Save and Reset controls get listeners here; mainmethod
        // hides the AWB controls.
        btnmanifestScan.setOnClickListener(manifestscan);
        imgviewCalender.setOnClickListener(calender);

        btnSave.setOnClickListener(Save);
        btnReset.setOnClickListener(Reset);

        return rootView;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("InScan");
        mainmethod();
    }

    private   void findViewById(View view){
        edtDate = (EditText)view.findViewById(R.id.edtdate);
        edtmanifestno=(EditText)view.findViewById(R.id.edtmanifestno);
        edtAWD = (EditText)view.findViewById(R.id.edtAWDscan);


        txtName=(TextView)view.findViewById(R.id.txtwelcomeval);
        linlay3=(RelativeLayout) view.findViewById(R.id.linlay3);

        btnmanifestScan=view.findViewById(R.id.btnmanifestscan);
        btnAWDScan=(Button)view.findViewById(R.id.btnAWDscan);
        btnSave=(Button)view.findViewById(R.id.btnSave);
        btnReset=(Button)view.findViewById(R.id.btnReset);
        btnaddbulkInscan=(Button)view.findViewById(R.id.btnaddbulkInscan);
        imgaddawb=(ImageView) view.findViewById(R.id.imgaddawb);
        imgviewCalender = (ImageView)view.findViewById(R.id.imgviewCalender);



    }

    private void mainmethod(){
        activity=getActivity();
        mcontext=getActivity().getApplicationContext();

        // Asked first so the scanner can use the camera; when the grant arrives in
        // onRequestPermissionsResult, this whole method runs again.
        Camerapermission();

        // Non-cancelable, so the user cannot dismiss the loading overlay while a request is in
        // flight; both response listeners hide it.
        loadingProgressDialog= new CustomDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        loadingProgressDialog.setCancelable(false);

        login= getActivity().getSharedPreferences("LoginPref", Context.MODE_PRIVATE);

        // Missing keys fall back to empty strings, so UserId is sent empty when no login has been
        // stored.
        mrouteID=login.getString("Id","");
        mName= login.getString("FirstName", "");
        mAppId= login.getString("ApplicationId", "");
        txtName.setText(mName);

        imgaddawb.setVisibility(View.GONE);
        linlay3.setVisibility(View.GONE);
        btnAWDScan.setVisibility(View.GONE);
        btnaddbulkInscan.setVisibility(View.GONE);


        // Fills the date field and mdate with today and also builds systemInfo, which sendRequest
        // puts in every request.
        getCurrentDateTime();
        edtmanifestno.requestFocus();



    }


    /**
     * Builds systemInfo as a comma-joined list of the Android ID, model, brand, serial, SDK level
     * and release, and sets the date field and mdate to today in MM-dd-yyyy form. datetime is that
     * date followed straight by the HH:mm:ss time, with no separator between them.
     */
    public void getCurrentDateTime() {


        String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        deviceId=android_id;
        systemInfo =android_id  + "," +
                Build.MODEL + "," + Build.BRAND + ","
                + Build.SERIAL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;

        Calendar c = Calendar.getInstance();
        // HH is the 24-hour field, so the time runs from 00:00:00 to 23:59:59.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        String formattedTime = df.format(c.getTime());

        Date date = Calendar.getInstance().getTime();
        // Both formats use the device's default locale and time zone, and this one zero-pads month
        // and day to two digits.
        DateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
        String formattedDate = dateFormat.format(date);
        edtDate.setText(formattedDate);
        mdate=formattedDate;

        datetime = mdate + formattedTime;
    }


    /**
     * Checks only that the field is not empty and sets an error on the matching field; a field
     * with any other id passes unchecked and returns true.
     */
    private Boolean IsTextValid(EditText edtText) {
        Boolean IsText = true;

        String strErrorMsg = "";
        switch (edtText.getId()) {
            case R.id.edtdate:
                if (edtText.getText().toString().length() == 0) {
                    IsText = false;
                    strErrorMsg = "Choose Date";
                } 
                if (!IsText) {
                    edtDate.setError(strErrorMsg);
                }
                break;
            case R.id.edtmanifestno:
                if (edtText.getText().toString().length() == 0) {
                    IsText = false;
                    strErrorMsg = "Enter Manifest No";
                } 
                if (!IsText) {
                    edtmanifestno.setError(strErrorMsg);
                }
                break;
            default:
                break;
        }
        return IsText;
    }



    /**
     * scanMode is set first so onActivityResult accepts the result; forSupportFragment routes the
     * scanner's result to this fragment's onActivityResult rather than to the activity's.
     */
    private View.OnClickListener manifestscan = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            scanMode=1;
            IntentIntegrator integrator = new IntentIntegrator(activity);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            integrator.setPrompt("Manifest Number Scan");
            integrator.setCameraId(0);
            integrator.setBeepEnabled(true);
            integrator.setBarcodeImageEnabled(false);
            IntentIntegrator.forSupportFragment(InScanByManifestTabFragment.this).setPrompt("Manifest Number InScan").initiateScan();

        }
    };



    private View.OnClickListener calender = new View.OnClickListener() {
        @Override
        public void onClick(View view) {


            // A fresh calendar view is inflated on each tap, so the date listener always belongs
            // to the dialog being shown.
            View calenderview = getLayoutInflater().inflate(R.layout.calenderview, null);
            simpleCalendarView = (CalendarView) calenderview.findViewById(R.id.simpleCalendarView);
            simpleCalendarView.setFocusedMonthDateColor(Color.RED);
            simpleCalendarView.setUnfocusedMonthDateColor(Color.BLUE);
            simpleCalendarView.setSelectedWeekBackgroundColor(Color.RED);
            simpleCalendarView.setWeekSeparatorLineColor(Color.GREEN);

            simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange( CalendarView calendarView, int year, int month, int dayOfMonth) {

                    // CalendarView months are zero-based, so 1 is added; month and day are not
                    // zero-padded, so March 5 of a year Y gives "3-5-Y", while getCurrentDateTime
                    // writes "03-05-Y".
                    String monthText = String.valueOf(month+1);
                    // The field changes on each selection, so Cancel shows a toast but leaves the
                    // chosen date in place, and Done only closes the dialog.
                    edtDate.setText(monthText + "-" + dayOfMonth + "-" + year);
                    mdate=monthText + "-" + dayOfMonth + "-" + year;

                }
            });

            AlertDialog.Builder builder=new AlertDialog.Builder(activity);
            builder.setTitle("Info");
            builder.setView(calenderview);
            builder.setCancelable(false);
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(getContext(), "Cancel clicked", Toast.LENGTH_SHORT).show();
                }
            });
            builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                }
            });

            AlertDialog dialog = builder.create();
            // show it
            dialog.show();

        }
    };

    private View.OnClickListener Save = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With no active connection, an error dialog is shown and nothing is validated or
            // sent.
            NetworkInfo networkInfo = ShowAlertDialog.shownetwork(activity);
            if (networkInfo == null || !networkInfo.isConnected()) {
                ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
            } else {
                strbul = new StringBuilder();
                 // Both checks run before the if, rather than inside one && expression, so each
                 // empty field gets its own error mark.
                 IsDateValid=IsTextValid(edtDate);
                 IsManifest=IsTextValid(edtmanifestno);


                    if(IsDateValid && IsManifest) {
                        loadingProgressDialog.show();

                        // Clears error marks left by an earlier failed attempt, since IsTextValid
                        // never clears them itself.
                        edtDate.setError(null);
                        edtmanifestno.setError(null);

                        sendRequest(Config.InSCAN_BYMANIFEST_URL);

                    }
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
     * Restores today's date, dropping any calendar pick, clears the manifest number and rebuilds
     * systemInfo as a side effect.
     */
    private void reset(){
        getCurrentDateTime();
        edtmanifestno.setText("");
    }


    /**
     * Posts BookingDate, Manifeast, SystemInfo and UserId as JSON to strurl, reading the fields at
     * send time. Callers show the loading dialog before calling, and each of the two listeners
     * hides it.
     */
    private void sendRequest(String strurl){


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("BookingDate",edtDate.getText().toString());
            jsonObject.put("Manifeast",edtmanifestno.getText().toString());
            jsonObject.put("SystemInfo",systemInfo);
            jsonObject.put("UserId",mrouteID);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The app's one request queue sends it, and the retry policy below sets a
        // 20-second timeout with no retries.
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,strurl, jsonObject,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject Response) {

                        // Hidden before the isAdded check so the overlay goes away even after the
                        // fragment has left; the rest needs the activity and resources, so it
                        // stops there.
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;


                        String retJson  = null,strMsg = null;
                        try {

                            // The server must return "code" and "description"; if "code" is
                            // missing, retJson stays null and the answer counts as a failure.
                            retJson = Response.getString("code");
                            strMsg= Response.getString("description");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Putting the constant first keeps a null retJson from throwing, and "200"
                        // in any case counts as success.
                        if ("200".equalsIgnoreCase(retJson)) {
                            reset();

                            ShowAlertDialog.ShowError(activity, "Save Successfully", false);

                        }else
                        {

                            // strMsg stays null when parsing failed at "code" or "description",
                            // and that null goes to the dialog.
                            ShowAlertDialog.ShowError(activity, strMsg, false);
                        }

                    }


                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error){
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;

                        // NoConnectionError is a subclass of NetworkError, so it takes this branch
                        // with the no-internet message; a plain VolleyError matches no branch and
                        // shows nothing.
                        if (error instanceof NetworkError) {
                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
                        }else if (error instanceof ServerError) {
                            // Server errors show the same timeout text as a timeout.
                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                        } else if (error instanceof AuthFailureError) {
                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
                        } else if (error instanceof ParseError) {
                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
                        } else if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                        }
                    }
                }
        );
        {
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
            requestQueue.add(jsonObjectRequest);

        }
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for request codes other than the scanner's, so those
        // results go only to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if(result != null && scanMode==1) {
            // Null contents means the scan was cancelled or returned nothing.
            if(result.getContents() == null) {
                Toast.makeText(activity, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                // A scanned manifest is sent at once, skipping IsTextValid; whatever date is in
                // edtDate goes with it.
                edtmanifestno.setText(result.getContents().toString());
                NetworkInfo networkInfo = ShowAlertDialog.shownetwork(activity);
                if (networkInfo == null || !networkInfo.isConnected()) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
                } else {
                    loadingProgressDialog.show();
                    sendRequest(Config.InSCAN_BYMANIFEST_URL);
                }


            }
        }
        super.onActivityResult(requestCode, resultCode, intent);



    }



    private void Camerapermission() {

        // Request the camera permission only when it is missing and no rationale is to be shown
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.CAMERA)) {

                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }

    }


    @Override
    public void onSaveInstanceState(Bundle b) {
        super.onSaveInstanceState(b);
        // scanMode is saved here and read back in onCreateView when the fragment is recreated.
        b.putInt("scanMode", scanMode);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Re-running mainmethod builds a new loading dialog and re-reads the
                    // preferences and today's date, and the hide call below acts on that new
                    // dialog.
                    mainmethod();//Refresh


                    loadingProgressDialog.hide();

                }
                return;
            }
        }



    }


    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Dismissed with the view so the dialog is not left attached to the window.
        loadingProgressDialog.dismiss();
        if (rootView != null) {
            // Removes every child of the container that rootView sits in, not only rootView
            // itself.
            ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeAllViews();
            }
        }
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
