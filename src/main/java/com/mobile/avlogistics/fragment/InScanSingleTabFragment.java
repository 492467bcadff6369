/*
 * Records a single in-scan. The user gives a manifest number, an AWB and a booking date; the two
 * numbers can be typed or scanned, and the date is either today's or picked from a calendar
 * dialog. These are posted as one JSON object to Config.INSCAN_URL. Once the view exists,
 * mainmethod sets the activity field, builds the loading dialog, reads the login preferences and
 * fills in the date and device info that the request uses. Save sends only when the device is
 * connected and neither the date nor the AWB is empty, while a finished AWB scan sends at once. A
 * response code of "200" resets the form, and any other reply or error is shown in an alert.
 */
package com.mobile.avlogistics.fragment;

import android.app.Activity;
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
import android.widget.TextView;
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
import com.mobile.avlogistics.utils.ConstantValue;
import com.mobile.avlogistics.utils.CustomDialog;
import com.mobile.avlogistics.utils.DefaultExceptionHandler;
import com.mobile.avlogistics.utils.ShowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class InScanSingleTabFragment extends Fragment {
    View rootView;
    private EditText edtAWD, edtDate,edtmanifestno;
    private Button btnAWDScan, btnSave, btnReset, btnmanifestScan,btnaddbulkInscan;
    private ImageView imgaddawb, imgviewCalender;
    /**
     * systemInfo is built in getCurrentDateTime and sent as SystemInfo. mrouteID is replaced in
     * mainmethod by the stored login Id, or by "" when that key is absent, and is sent as UserId.
     */
    private String systemInfo = "", mrouteID = "00000000-0000-0000-0000-000000000000", datetime = "", deviceId = "", mName = "",
            mID, mAppId, customerId = "00000000-0000-0000-0000-000000000000";
    /**
     * Records which button started the barcode scan, so onActivityResult knows which field
     * receives the result: 1 means manifest and 2 means AWB. It is kept in the saved state and
     * read back when the view is created again, so a scan survives the host being recreated.
     */
    private int scanMode = 0;
    private int curPostion;
    /**
     * The Save listener sets IsDateValid and IsAWB from IsTextValid before it decides whether to
     * send.
     */
    Boolean IsDateValid, IsAWB, IsCustomer, IsWeightValid, IsPincode = false;
    private StringBuilder strbul = null;
    Activity activity;
    private SharedPreferences login;
    private TextView txtName;
    private CalendarView simpleCalendarView;
    /**
     * Holds the current date text. getCurrentDateTime writes it as MM-dd-yyyy, while a calendar
     * pick writes it without zero padding.
     */
    private String mdate, backactivity;
    /**
     * Shown just before a request is sent and hidden by both the success and the error callback.
     */
    private CustomDialog loadingProgressDialog;
    /**
     * Request code passed to requestPermissions in Camerapermission and matched in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    private String urlEncoded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            scanMode = savedInstanceState.getInt("scanMode");
        }
        rootView = inflater.inflate(R.layout.fragment_inscan, container, false);
        // Installs DefaultExceptionHandler as the default handler for every thread in the process.
        // It replaces the previous handler each time this view is created.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(getActivity()));
        // Must run before the listeners below are attached, because it assigns the button fields
        // they are set on.
        findViewById(rootView);
        btnmanifestScan.setOnClickListener(manifestscan);
        btnAWDScan.setOnClickListener(awdscan);
        imgviewCalender.setOnClickListener(calender);
        btnSave.setOnClickListener(Save);
        btnReset.setOnClickListener(Reset);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("InScan");
        // Runs after onCreateView has bound the views that mainmethod writes to. It also sets the
        // activity field that the listeners and callbacks depend on.
        mainmethod();
    }

    private View.OnClickListener manifestscan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            scanMode = 1;
            IntentIntegrator integrator = new IntentIntegrator(activity);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            integrator.setPrompt("Manifest Number Scan");
            integrator.setCameraId(0);
            integrator.setBeepEnabled(true);
            integrator.setBarcodeImageEnabled(true);
            // The scan is started through the fragment-bound integrator, so its result is
            // delivered to this fragment's onActivityResult, where scanMode 1 routes it into
            // edtmanifestno.
            IntentIntegrator.forSupportFragment(InScanSingleTabFragment.this).setPrompt("Manifest Number InScan Single").initiateScan();
        }
    };

    //this method does the AWB Scan
    private View.OnClickListener awdscan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With scanMode 2, onActivityResult puts the result in the AWB field and posts the
            // request straight away, without Save.
            scanMode = 2;
            IntentIntegrator.forSupportFragment(InScanSingleTabFragment.this).setPrompt("AWB InScan Single").initiateScan();
        }
    };

    private View.OnClickListener calender = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            View dialogView = getLayoutInflater().inflate(R.layout.calenderview, null);
            simpleCalendarView = dialogView.findViewById(R.id.simpleCalendarView);
            simpleCalendarView.setFocusedMonthDateColor(Color.RED);
            simpleCalendarView.setUnfocusedMonthDateColor(Color.BLUE);
            simpleCalendarView.setSelectedWeekBackgroundColor(Color.RED);
            simpleCalendarView.setWeekSeparatorLineColor(Color.GREEN);
            // CalendarView months are zero-based, so 1 is added. No padding is applied, so month
            // index 0 and day 5 give "1-5-" followed by the year. The field updates on each
            // selection, so Cancel and Done both keep the chosen date.
            simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                    String date = String.valueOf((month + 1));
                    edtDate.setText(date + "-" + dayOfMonth + "-" + year);
                    mdate = date + "-" + dayOfMonth + "-" + year;
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Info");
            builder.setView(dialogView);
            // The dialog cannot be dismissed by tapping outside; it closes only through Cancel or
            // Done.
            builder.setCancelable(false);
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Toast.makeText(getContext(), "Cancel clicked", Toast.LENGTH_SHORT).show();
                }
            });
            // Done needs no action because the date was already written when it was selected; the
            // button just closes the dialog.
            builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            builder.create().show();
        }
    };

    private View.OnClickListener Save = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NetworkInfo networkInfo = ShowAlertDialog.shownetwork(activity);
            // If there is no network info or no connection, only the no-internet alert is shown
            // and no fields are validated.
            if (networkInfo != null && networkInfo.isConnected()) {
                strbul = new StringBuilder();
                // The two checks are made in separate statements, so both run and each empty field
                // gets its own error marker.
                IsDateValid = IsTextValid(edtDate);
                IsAWB = IsTextValid(edtAWD);

                // If either check fails, nothing is sent. The manifest number is not checked, so
                // an empty one is sent as an empty string.
                if (IsDateValid && IsAWB) {
                    loadingProgressDialog.show();
                    edtDate.setError(null);
                    edtAWD.setError(null);
                    sendRequest(Config.INSCAN_URL);
                }
            } else {
                ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
            }
        }
    };
    private View.OnClickListener Reset = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reset();
        }
    };

    private void findViewById(View view) {
        edtDate = view.findViewById(R.id.edtdate);
        edtmanifestno=view.findViewById(R.id.edtmanifestno);
        edtAWD = view.findViewById(R.id.edtAWDscan);
        txtName = view.findViewById(R.id.txtwelcomeval);
        imgaddawb = view.findViewById(R.id.imgaddawb);
        btnmanifestScan =view.findViewById(R.id.btnmanifestscan);
        btnAWDScan = view.findViewById(R.id.btnAWDscan);
        btnSave = view.findViewById(R.id.btnSave);
        btnReset = view.findViewById(R.id.btnReset);
        btnaddbulkInscan = view.findViewById(R.id.btnaddbulkInscan);
        imgviewCalender = view.findViewById(R.id.imgviewCalender);
        // Sets the AWB field's input type from ConstantValue.Inputtypevalue.
        edtAWD.setInputType(ConstantValue.Inputtypevalue);
    }

    private void mainmethod() {
        edtmanifestno.requestFocus();
        // Must come before Camerapermission, which passes the activity field to the permission
        // calls.
        activity = getActivity();
        Camerapermission();
        loadingProgressDialog = new CustomDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        loadingProgressDialog.setCancelable(false);
        // Reads the LoginPref preferences, where any missing key yields "". The name is shown in
        // txtName.
        login = getActivity().getSharedPreferences("LoginPref", getContext().MODE_PRIVATE);
        mrouteID = login.getString("Id", "");
        mName = login.getString("FirstName", "");
        mAppId = login.getString("ApplicationId", "");
        txtName.setText(mName);
        // Both of these views are hidden in this single-entry screen.
        imgaddawb.setVisibility(View.GONE);
        btnaddbulkInscan.setVisibility(View.GONE);
        getCurrentDateTime();
    }

    //this method gets current time
    public void getCurrentDateTime() {
        deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Joins the device ID, model, brand, serial, SDK level and release with commas; the result
        // is sent with every request.
        systemInfo = deviceId + "," + Build.MODEL + "," + Build.BRAND + "," + Build.SERIAL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
        Calendar c = Calendar.getInstance();
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
        String curTime = time.format(c.getTime());
        Date myDate = c.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
        String date = dateFormat.format(myDate);
        // Every call overwrites the date field with today's date, so reset and a permission grant
        // both discard any date picked from the calendar.
        edtDate.setText(date);
        mdate = date;
        // The date and the HH:mm:ss time are joined with no separator.
        datetime = mdate + curTime;
    }

    private Boolean IsTextValid(EditText editText) {
        Boolean IsValid = true;
        String text = editText.getText().toString();
        int count = text.length();
        // Only empty text fails the check, so text made only of spaces passes.
        if (count == 0) {
            IsValid = false;
        }
        // An error is set only for the AWB and date fields; for any other ID the method just
        // returns the result.
        switch (editText.getId()) {
            case R.id.edtAWDscan:
                if (!IsValid)
                    edtAWD.setError("Enter AWB");
                break;
            case R.id.edtdate:
                if (!IsValid)
                    edtDate.setError("Choose Date");
                break;
        }
        return IsValid;
    }

    private void reset() {
        // Also recomputes systemInfo and datetime. This is called both by the Reset button and
        // after a "200" response.
        getCurrentDateTime();
        edtAWD.setText("");
        edtmanifestno.setText("");
    }

    private void sendRequest(String url) {
        JSONObject jsonobj = new JSONObject();
        try {
            // The body is built from the field text at the moment of the call. This matters for a
            // scan-triggered send, where the date is not validated first.
            jsonobj.put("BookingDate", edtDate.getText().toString());
            jsonobj.put("AWB", edtAWD.getText().toString());
            jsonobj.put("Manifeast", edtmanifestno.getText().toString());
            jsonobj.put("SystemInfo", systemInfo);
            jsonobj.put("UserId", mrouteID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, jsonobj, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is hidden before the isAdded check so it does not stay on
                        // screen if the fragment has been detached. The return that follows
                        // prevents calls to getResources while the fragment is not attached.
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;
                        // If a key is missing, getString throws, the stack trace is printed and
                        // the variable stays null. For example, a reply of {"code":"200"} with no
                        // description still takes the success branch.
                        String code = null, description = null;
                        try {
                            code = response.getString("code");
                            description = response.getString("description");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if ("200".equalsIgnoreCase(code)) {
                            reset();
                            ShowAlertDialog.ShowError(activity, "Save Successfully", false);
                        } else {
                            ShowAlertDialog.ShowError(activity, description, false);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;
                        // In Volley, NoConnectionError is a subclass of NetworkError, so a missing
                        // connection lands here. Error types not listed in this chain only hide
                        // the dialog.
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
        // Sets a 20-second timeout with zero retries, so a POST that times out is not sent again.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The app's one request queue sends it.
        ApplicationController.getRequestQueue(activity).add(jsObjRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for request codes that did not come from the scanner,
        // and those results go straight to super. A result arriving while scanMode is 0 is
        // ignored.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            if (scanMode == 1) {
                // Null contents mean the user cancelled the scan, which shows a toast.
                if (scanResult.getContents() == null) {
                    Toast.makeText(activity, "Cancelled", Toast.LENGTH_LONG).show();
                } else {
                    edtmanifestno.setText(scanResult.getContents().toString());
                }
            } else if (scanMode == 2) {
                if (scanResult.getContents() == null) {
                    Toast.makeText(activity, "Cancelled", Toast.LENGTH_LONG).show();
                } else {
                    edtAWD.setText(scanResult.getContents().toString());
                    // The dialog is shown before the connectivity check and hidden again if the
                    // device is offline.
                    loadingProgressDialog.show();
                    NetworkInfo networkInfo = ShowAlertDialog.shownetwork(activity);
                    if (networkInfo != null && networkInfo.isConnected()) {
                        sendRequest(Config.INSCAN_URL);
                    } else {
                        loadingProgressDialog.hide();
                        ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    //this method requests the camera permission if it is not granted yet
    private void Camerapermission() {
        // A request is made only when the camera permission is missing and the system reports no
        // rationale to show; in every other case this method does nothing.
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here so that onCreateView can restore it.
        outState.putInt("scanMode", scanMode);
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        switch (permsRequestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA:
                // When permission is granted, mainmethod runs again: it re-reads the preferences,
                // resets the date to today and creates a new loading dialog, which is hidden
                // straight away. A denial or an empty result does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mainmethod();
                    loadingProgressDialog.hide();
                }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing the dialog keeps its window from outliving the view.
        loadingProgressDialog.dismiss();
        if (rootView != null) {
            ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
            if (parentViewGroup != null) {
                // Removes every child of the parent container, rootView included.
                parentViewGroup.removeAllViews();
            }
        }
    }

    /**
     * These lifecycle overrides only call the superclass.
     */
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
