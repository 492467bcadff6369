/*
 * Outbound scan screen: the user types or scans a manifest number and an AWB, keeps or picks a
 * booking date, and posts these to the out-scan endpoint along with device details and the
 * logged-in user's Id. onCreateView inflates the layout and wires the buttons, then onViewCreated
 * calls mainmethod, which reads login preferences and intent extras and fills in today's date. The
 * scan buttons record which field is wanted in scanMode and launch the ZXing scanner.
 * onActivityResult uses scanMode to route the result, and an AWB result is posted at once. Save
 * validates the date and AWB before posting; a "200" reply clears the form and resets the date.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mobile.avlogistics.CreateManifestActivity;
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

/**
 * Holds its form state in fields shared by the click listeners, the scanner result callback and
 * the network callbacks, so all of them read and write the same values.
 */
public class OutScanSingleTabFragment extends Fragment {
    Activity activity;
    /**
     * Validation flags reassigned by the Save listener on each click; they are null until the
     * first click.
     */
    Boolean IsDateValid, IsAWB, IsWeightValid, IsCustomer;
    private EditText edtDate, edtAWD, edtmanifestno;
    private TextView txtName;
    private String urlEncoded;
    private Button btnmanifestScan, btnAWDScan, btnReset, btnSave, btncreatemanifest, btnaddbulkInscan;
    private CalendarView simpleCalendarView;
    private String backactivity;
    private CustomDialog loadingProgressDialog;
    private SharedPreferences login;
    private ImageView imgaddawb, imgviewCalender;
    private Spinner sprCustomer;
    private String systemInfo = "";
    /**
     * Replaced in mainmethod by the "Id" login preference, which falls back to an empty string. It
     * is then sent as UserId.
     */
    private String mrouteID = "00000000-0000-0000-0000-000000000000";
    private String datetime, deviceId = "", mdate;
    private String mName = "";
    private String mAppId;
    private String manifestNo = "", pagerPostion = "", mID;
    private String customerId = "00000000-0000-0000-0000-000000000000";
    /**
     * Which field the pending scan fills: 0 means none yet, 1 the manifest number and 2 the AWB.
     * It is saved in onSaveInstanceState and restored in onCreateView, so the choice survives if
     * the fragment is recreated while the scanner activity is in front.
     */
    private int scanMode = 0;
    private int curPostion;
    View rootView;
    Boolean IsPincode = false;
    private StringBuilder strbul = null;
    /**
     * Request code passed with the camera permission request and matched in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;


    public OutScanSingleTabFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Restoring scanMode here, before any scan result is delivered, lets onActivityResult
        // route a result that arrives after recreation.
        if (savedInstanceState != null) {
            scanMode = savedInstanceState.getInt("scanMode");
        }
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_outscan, container, false);

        // Installs the handler for the whole process, not just this screen, and replaces it each
        // time the view is created.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(getActivity()));
        findViewById(rootView);

        btnmanifestScan.setOnClickListener(manifestscan);
        btnAWDScan.setOnClickListener(awdscan);
        imgviewCalender.setOnClickListener(calender);
        btncreatemanifest.setOnClickListener(createmanifest);
        btnSave.setOnClickListener(Save);
        btnReset.setOnClickListener(Reset);

        return rootView;
    }
    /**
     * Runs after onCreateView has bound every view, so mainmethod can safely write to txtName,
     * edtmanifestno and edtDate.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("OutScan");
        mainmethod();
    }

    private void findViewById(View rootView) {
        edtDate = (EditText) rootView.findViewById(R.id.edtdate);
        edtmanifestno = (EditText) rootView.findViewById(R.id.edtmanifestno);
        edtAWD = (EditText) rootView.findViewById(R.id.edtAWDscan);
        txtName = (TextView) rootView.findViewById(R.id.txtwelcomeval);
        btncreatemanifest = (Button) rootView.findViewById(R.id.btncreatemanifest);
        btnmanifestScan = (Button) rootView.findViewById(R.id.btnmanifestscan);
        btnAWDScan = (Button) rootView.findViewById(R.id.btnAWDscan);
        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnReset = (Button) rootView.findViewById(R.id.btnReset);
        btnaddbulkInscan = (Button) rootView.findViewById(R.id.btnaddbulkInscan);
        imgaddawb = (ImageView) rootView.findViewById(R.id.imgaddawb);
        imgviewCalender = (ImageView) rootView.findViewById(R.id.imgviewCalender);
        // The AWB field's keyboard type comes from a shared constant rather than the layout.
        edtAWD.setInputType(ConstantValue.Inputtypevalue);
    }

    /**
     * Sets up the activity reference, the progress dialog, the user fields and the form defaults.
     * It is called again when camera permission is granted, which builds a fresh dialog and
     * re-reads the preferences.
     */
    private void mainmethod() {
        activity = getActivity();
        Camerapermission();

        loadingProgressDialog = new CustomDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        loadingProgressDialog.setCancelable(false);
        login = getActivity().getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
        // All three preferences default to an empty string when the login screen has not stored
        // them.
        mrouteID = login.getString("Id", "");
        mName = login.getString("FirstName", "");
        mAppId = login.getString("ApplicationId", "");

        txtName.setText(mName);
        Bundle extras = getActivity().getIntent().getExtras();

        // Extras come from the host activity's intent. CreateManifestActivity is started with
        // "Position" set to "1", so a manifest number returned that way fills this tab.
        if (extras != null) {
            manifestNo = extras.getString("ManifestNo");
            pagerPostion = extras.getString("Position");
        }

        // Both conditions must hold; another pager position leaves the manifest field empty.
        if (manifestNo != null && pagerPostion.equalsIgnoreCase("1")) {
            edtmanifestno.setText(manifestNo);
        }

        btnaddbulkInscan.setVisibility(View.GONE);
        imgaddawb.setVisibility(View.GONE);

        getCurrentDateTime();
        edtmanifestno.requestFocus();
    }

    /**
     * Fills edtDate and mdate with today's date as MM-dd-yyyy and builds the comma-separated
     * systemInfo string that is sent with every request.
     */
    public void getCurrentDateTime() {
        //device info
        deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Joined with commas in a fixed order: device Id, model, brand, serial, SDK level and
        // release name.
        systemInfo = deviceId + "," + Build.MODEL + "," + Build.BRAND + "," + Build.SERIAL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
        //current time
        Calendar mydate = Calendar.getInstance();
        String currentTime = new SimpleDateFormat("HH:mm:ss").format(mydate.getTime());
        //current date
        Date SelectedDate = Calendar.getInstance().getTime();
        String curdate = new SimpleDateFormat("MM-dd-yyyy").format(SelectedDate);

        edtDate.setText(curdate);
        mdate = curdate;
        // The date and time are joined with no separator, so MM-dd-yyyy is followed directly by
        // HH:mm:ss.
        datetime = mdate + currentTime;
    }

    /**
     * Manifest scan: setting scanMode to 1 before launching means the result is written into the
     * manifest field.
     */
    private View.OnClickListener manifestscan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            scanMode = 1;
            IntentIntegrator integrator = new IntentIntegrator(activity);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            integrator.setPrompt("Manifest Number Scan");
            integrator.setCameraId(0);
            integrator.setBeepEnabled(true);
            integrator.setBarcodeImageEnabled(false);

            // forSupportFragment routes the scanner's result back to this fragment's
            // onActivityResult rather than only to the activity.
            IntentIntegrator.forSupportFragment(OutScanSingleTabFragment.this).setPrompt("Manifest Number OutScan Single").initiateScan();
        }
    };

    /**
     * AWB scan: scanMode 2 makes onActivityResult fill the AWB field and post the request straight
     * away.
     */
    private View.OnClickListener awdscan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            scanMode = 2;
            IntentIntegrator.forSupportFragment(OutScanSingleTabFragment.this).setPrompt("AWB OutScan Single").initiateScan();
        }
    };

    /**
     * Shows a calendar inside a dialog. Each day the user taps updates the date field at once, so
     * Cancel does not undo a pick.
     */
    private View.OnClickListener calender = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            View mView = getLayoutInflater().inflate(R.layout.calenderview, null);
            simpleCalendarView = (CalendarView) mView.findViewById(R.id.simpleCalendarView); // get the reference of CalendarView
            simpleCalendarView.setFocusedMonthDateColor(Color.RED); // set the red color for the dates of  focused month
            simpleCalendarView.setUnfocusedMonthDateColor(Color.BLUE); // set the blue color for the dates of an unfocused month
            simpleCalendarView.setSelectedWeekBackgroundColor(Color.RED); // red color for the selected week
            simpleCalendarView.setWeekSeparatorLineColor(Color.GREEN); // green color for the week separator line
            simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {

                    // CalendarView months start at zero, hence the plus one. Values are not
                    // zero-padded: month index 2 and day 5 give text starting "3-5-", whereas
                    // today's default uses MM-dd and would give "03-05".
                    String monthName = String.valueOf(month + 1);
                    String days = String.valueOf(dayOfMonth);
                    String years = String.valueOf(year);
                    edtDate.setText(monthName + "-" + days + "-" + years);
                    mdate = monthName + "-" + days + "-" + years;
                }
            });

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle("Info");
            alertDialog.setView(mView);
            alertDialog.setCancelable(false);
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(getContext(), "Cancel clicked", Toast.LENGTH_SHORT).show();
                }
            });
            // Done does nothing extra, because the date was already written when the day was
            // tapped.
            alertDialog.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.create().show();
        }
    };

    /**
     * Checks connectivity first. With a connection, the date and AWB must both be non-empty before
     * posting; the manifest number may be blank.
     */
    private View.OnClickListener Save = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NetworkInfo netInfo = ShowAlertDialog.shownetwork(activity);
            if ((netInfo != null) && (netInfo.isConnected())) {
                // Both checks run before the test, so each empty field gets its own error message.
                strbul = new StringBuilder();
                IsDateValid = IsTextValid(edtDate);
                IsAWB = IsTextValid(edtAWD);

                // The progress dialog is hidden again in whichever callback of sendRequest runs.
                if (IsDateValid && IsAWB) {
                    loadingProgressDialog.show();
                    edtDate.setError(null);
                    edtAWD.setError(null);
                    sendRequest(Config.OUTSCAN_URL);
                }
            } else {
                ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
                return;
            }
        }
    };

    private View.OnClickListener createmanifest = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent outscancreatemanifest = new Intent(getContext(), CreateManifestActivity.class);
            outscancreatemanifest.putExtra("OutScanCreateManifest", "OutScanSingle");
            outscancreatemanifest.putExtra("Position", "1");
            startActivity(outscancreatemanifest);
        }
    };

    private View.OnClickListener Reset = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reset();
        }
    };

    /**
     * Returns true for any non-empty text. For the date and AWB fields it also shows an inline
     * error when the text is empty; other fields get no error.
     */
    private Boolean IsTextValid(EditText editText) {
        Boolean IsValid;
        // Only the length is checked, so text made of spaces counts as valid.
        IsValid = (editText.getText().toString().length() == 0) ? false : true;
        switch (editText.getId())/* Get Selected Id */ {
            case R.id.edtdate:
                if (!IsValid)
                    edtDate.setError("Choose Date");
                break;
            case R.id.edtAWDscan:
                if (!IsValid)
                    edtAWD.setError("Enter AWB");
                break;
        }
        return IsValid;
    }

    /**
     * Restores today's date and clears the AWB and manifest fields. systemInfo is rebuilt too.
     */
    private void reset() {
        getCurrentDateTime();
        edtAWD.setText("");
        edtmanifestno.setText("");
    }

    /**
     * Posts the current form values as JSON and reports the outcome. The caller must already have
     * shown loadingProgressDialog, since both callbacks hide it.
     */
    private void sendRequest(String Url) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("BookingDate", edtDate.getText().toString());
            jsonBody.put("AWB", edtAWD.getText().toString());
            // The server reads the manifest number under this exact key spelling.
            jsonBody.put("Manifeast", edtmanifestno.getText().toString());
            jsonBody.put("SystemInfo", systemInfo);
            jsonBody.put("UserId", mrouteID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Volley runs both listeners on the main thread, so they can touch the views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", "res");
                        // The dialog is hidden before the isAdded check so it does not stay on
                        // screen after the fragment leaves.
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;
                        String code = null, descripton = null;
                        try {
                            code = response.getString("code");
                            descripton = response.getString("description");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // If the reply lacks "code", code stays null; equalsIgnoreCase returns
                        // false for null, and the server description, possibly null, is shown
                        // instead.
                        if ("200".equalsIgnoreCase(code)) {
                            getCurrentDateTime();
                            // After a successful save the form is reset for the next AWB, with the
                            // date set back to today.
                            edtmanifestno.setText("");
                            edtAWD.setText("");
                            ShowAlertDialog.ShowError(activity, "Save Successfully", false);
                        } else {
                            Log.d("error", String.valueOf(descripton));
                            ShowAlertDialog.ShowError(activity, descripton, false);
                        }
                    }
                }, new Response.ErrorListener() {
            // Chooses the message by the error's class. Errors that match no branch only hide the
            // dialog.
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressDialog.hide();
                if (!isAdded()) return;
                // In Volley, NoConnectionError is a subclass of NetworkError, so a missing
                // connection is caught here and shown as the no-internet message.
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
        // A 20000 ms timeout with zero retries means each save is sent exactly once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The app's one request queue sends it.
        RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Handles the ZXing result for the field chosen by scanMode, then passes the call on to the
     * superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns null for request codes that did not come from the scanner, so unrelated results
        // skip the scan handling.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // if the scan returned no contents then
        // toast a message as "cancelled"
        if (result != null) {
            // A null content means the user left the scanner without a code, in either mode.
            if (scanMode == 1) {
                if (result.getContents() == null) {
                    Toast.makeText(activity, "Cancelled", Toast.LENGTH_LONG).show();
                } else {
                    // otherwise put the scanned content into the field

                    String codeContent = result.getContents().toString();
                    edtmanifestno.setText(codeContent);
                }
            } else if (scanMode == 2) {

                if (result.getContents() == null) {
                    Toast.makeText(activity, "Cancelled", Toast.LENGTH_LONG).show();
                } else {
                    // otherwise put the scanned content into the field
                    // and send it right away

                    String codeContent = result.getContents().toString();
                    // The scanned AWB is posted without the Save button's empty-field checks; date
                    // and manifest are sent as they stand.
                    edtAWD.setText(codeContent);

                    NetworkInfo netInfo = ShowAlertDialog.shownetwork(activity);
                    if ((netInfo != null) && (netInfo.isConnected())) {
                        loadingProgressDialog.show();
                        sendRequest(Config.OUTSCAN_URL);
                    } else {
                        ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
                        return;
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests the camera permission only when it is missing and no rationale is due. When a
     * rationale is due, nothing is requested or shown.
     */
    private void Camerapermission() {

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                // A rationale is due; the permission is not requested here.

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }
    }

    /**
     * Keeps scanMode so a scan result delivered after recreation still reaches the right field.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // keep the current scan mode
        outState.putInt("scanMode", scanMode);

    }

    /**
     * Only a granted camera request re-runs setup; a denial or an empty result array leaves the
     * screen as it is.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // mainmethod calls Camerapermission again, which does nothing now that the
                    // permission is granted, and then replaces loadingProgressDialog.
                    mainmethod();
                    loadingProgressDialog.hide();
                }
                return;
            }

        }
    }

    /**
     * Dismisses the dialog so it does not outlive the view, then detaches rootView from its parent
     * so the next onCreateView starts from a fresh inflate.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loadingProgressDialog.dismiss();
        if (rootView != null) {
            ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
            if (parentViewGroup != null) {
                // This removes every child of the parent, not only rootView.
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
