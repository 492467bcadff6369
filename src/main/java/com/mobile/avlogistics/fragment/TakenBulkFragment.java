/*
 * Collects airway bill numbers for a taken scan, either typed in or read with the ZXing barcode
 * scanner, and posts them together in one bulk request. Each entry is handed to
 * PreferenceDRSHelper with the booking date, DRS number, device info and user id. onCreateView
 * wires the buttons, then onViewCreated runs mainmethod, which sets activity, mcontext, the
 * progress dialog and the login values that every listener and Volley callback relies on. savebulk
 * reads the taken-scan rows back through SaveInOutScanDBManager into lstInOutScanResponse and
 * lstAWB, which the list dialog and the Save request both use. A "200" save reply resets the form
 * and deletes the stored rows.
 */
package com.mobile.avlogistics.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mobile.avlogistics.ApplicationController;
import com.mobile.avlogistics.R;
import com.mobile.avlogistics.config.Config;
import com.mobile.avlogistics.db.DatabaseHelper;
import com.mobile.avlogistics.db.PreferenceDRSHelper;
import com.mobile.avlogistics.db.SaveInOutScanDBManager;
import com.mobile.avlogistics.model.AWB;
import com.mobile.avlogistics.model.InOutScanBulkAWBResponse;
import com.mobile.avlogistics.model.SaveBookingInOutScanRequest;
import com.mobile.avlogistics.model.TakenScanResponse;
import com.mobile.avlogistics.service.CourierFactory;
import com.mobile.avlogistics.service.IService;
import com.mobile.avlogistics.utils.ConstantValue;
import com.mobile.avlogistics.utils.CustomDialog;
import com.mobile.avlogistics.utils.DefaultExceptionHandler;
import com.mobile.avlogistics.utils.ShowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the taken-scan screen; its state lives in fields shared by click listeners, Volley
 * callbacks and the list adapter, and Volley delivers those callbacks on the main thread.
 */
public class TakenBulkFragment extends Fragment {

    Activity activity;
    private TextView txtName;
    private String backactivity;
    View rootView;
    private ArrayList<String> Manifest_Array;
    private int curPostion;
    Boolean IsAWB, IsCustomer;
    /**
     * mrouteID and mName are replaced in mainmethod by the "Id" and "FirstName" login preferences;
     * systemInfo and mdate are filled by getCurrentDateTime, and mDRSNo by a successful DRS reply.
     */
    private String systemInfo = "", mrouteID = "00000000-0000-0000-0000-000000000000", datetime = "", deviceId = "", mName = "",
            customerId = "00000000-0000-0000-0000-000000000000", urlEncoded, mDRSNo = "", mID, mdate, mAppId;
    Boolean IsWeightValid, IsDateValid, IsPincode = false;
    TakenScanResponse takenScanResponse;
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    private SharedPreferences login;
    private EditText edtAWD;
    private EditText edtDRSno;
    /**
     * Rows rebuilt by savebulk; the list dialog's adapter is given this same list object, so a
     * delete there also shrinks it, and sendRequest reads its first row.
     */
    private ArrayList<SaveBookingInOutScanRequest> lstInOutScanResponse;
    private EditText edtDate;
    private Button btnSave, btnReset;
    private Button btnAWDScan;
    private Button btnaddbulkInscan;
    private SaveInOutScanDBManager dbInScanManager;
    private DatabaseHelper dbInScanHelper;
    private Cursor cursor;
    private ArrayList<String> ID_Array, BookingDate_Array, AWB_Array, DRSNo_Array, SystemInfo_Array, UserId_Array;
    private ImageView imgviewCalender, imgaddawb;
    private CalendarView simpleCalendarView;
    private StringBuilder strbul = null;
    InOutScanBulkAWBResponse inOutScanBulkAWBResponse;
    private Button btnDRSNo;
    PreferenceDRSHelper preferenceDRSHelper;
    private int scanMode = 0;
    /**
     * AWB-only copy of lstInOutScanResponse, replaced on every savebulk call and sent as the
     * AWBList array.
     */
    private ArrayList<AWB> lstAWB;
    private Context mcontext;

    /**
     * Created in mainmethod, so every listener and callback that shows or hides it depends on
     * onViewCreated having run first.
     */
    private CustomDialog loadingProgressDialog;

    /**
     * This OnClickListener is for the DRSNo request.
     */
    private View.OnClickListener DRSNo = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            NetworkInfo wifiInfo = ShowAlertDialog.shownetwork(activity);
            // The request is sent only on a connected network; otherwise only an error dialog is
            // shown and the progress dialog never appears.
            if (wifiInfo != null && wifiInfo.isConnected()) {
                loadingProgressDialog.show();
                // Appends a userId query value, taken from the "Id" login preference, to the
                // configured DRS creation URL.
                urlEncoded = String.format(Config.CREATEDRS_URL + "userId=" + mrouteID);
                sendDRSNoRequest(urlEncoded);
            } else {
                ShowAlertDialog.ShowError(activity,
                        getResources().getString(R.string.error_msg_no_internet), true);
            }

        }
    };

    /**
     * This OnClickListener is for the awdscan request.
     */
    private View.OnClickListener awdscan = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // forSupportFragment sends the scan result back to this fragment's onActivityResult,
            // where the scanned AWB is stored at once.
            IntentIntegrator integrator = IntentIntegrator.forSupportFragment(TakenBulkFragment.this);
            integrator.setPrompt("Taken AWB Scan Bulk");
            integrator.initiateScan();
        }
    };

    public TakenBulkFragment() {
        // Required empty public constructor
    }


    private View.OnClickListener calender = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Inflated fresh on each tap, so simpleCalendarView always points at the calendar of
            // the newest dialog.
            LayoutInflater lbox = getLayoutInflater();
            View view = lbox.inflate(R.layout.calenderview, null);
            simpleCalendarView = (CalendarView) view.findViewById(R.id.simpleCalendarView); // get the reference of CalendarView
            simpleCalendarView.setFocusedMonthDateColor(Color.RED); // set the red color for the dates of  focused month
            simpleCalendarView.setUnfocusedMonthDateColor(Color.BLUE); // set the blue color for the dates of an unfocused month
            simpleCalendarView.setSelectedWeekBackgroundColor(Color.RED); // red color for the selected week
            simpleCalendarView.setWeekSeparatorLineColor(Color.GREEN); // green color for the week separator line


            // perform setOnDateChangeListener event on CalendarView
            simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                    // month is zero-based
                    String date = String.valueOf(month + 1);

                    // Each tap writes the date at once, before Done is pressed. Month index 0 and
                    // day 5 give "1-5-" followed by the year, with no zero padding, unlike the
                    // "MM-dd-yyyy" form that getCurrentDateTime sets.
                    edtDate.setText(String.valueOf(date + "-" + dayOfMonth + "-" + year));
                    mdate = String.valueOf(date + "-" + dayOfMonth + "-" + year);
                }
            });


            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle("Info");
            dialog.setView(view);
            dialog.setCancelable(false);
            // Cancel only shows a toast, so the date field keeps the last tapped date.
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Toast.makeText(getContext(), "Cancel clicked", Toast.LENGTH_SHORT).show();
                }
            });
            dialog.setPositiveButton("Done", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    loadingProgressDialog.hide();
                }
            });


            AlertDialog alertDialog = dialog.create();
            alertDialog.show();

        }
    };

    /**
     * This OnClickListener is for the Save request.
     */
    private View.OnClickListener Save = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The progress dialog is shown first, and every branch below hides it, either directly
            // or in the Volley callbacks of sendRequest.
            loadingProgressDialog.show();

            NetworkInfo wifiInfo = ShowAlertDialog.shownetwork(activity);
            if (wifiInfo != null && wifiInfo.isConnected()) {
                // savebulk refills lstInOutScanResponse and lstAWB from the stored rows, and
                // sendRequest then turns them into the request body.
                savebulk();
                if (lstInOutScanResponse != null && lstInOutScanResponse.size() > 0) {
                    sendRequest(Config.TAKEN_URL);
                } else {
                    loadingProgressDialog.hide();
                    ShowAlertDialog.ShowError(activity, "No AWB Records", false);
                }
            } else {
                loadingProgressDialog.hide();
                ShowAlertDialog.ShowError(activity,
                        getResources().getString(R.string.error_msg_no_internet), true);
            }

        }
    };


    /**
     * This OnClickListener is for the reset request.
     */
    private View.OnClickListener Reset = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reset();
        }
    };

    /**
     * This OnClickListener adds a single AWB to the local bulk list.
     */
    private View.OnClickListener addawb = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            strbul = new StringBuilder();

            // Both fields are checked before the test, so an empty date and an empty AWB get their
            // error text at the same time.
            IsDateValid = IsTextValid(edtDate);
            IsAWB = IsTextValid(edtAWD);

            if (IsDateValid && IsAWB) {
                loadingProgressDialog.show();
                edtDate.setError(null);
                edtAWD.setError(null);

                // A new PreferenceDRSHelper is built on the application context for each add.
                preferenceDRSHelper = new PreferenceDRSHelper(mcontext);
                SaveBookingInOutScanRequest saveNonBulkBookingRequest = new SaveBookingInOutScanRequest();
                // The row takes the date and DRS number as they are shown in their fields right
                // now, so the DRS number is empty if none was fetched or typed.
                saveNonBulkBookingRequest.setBookingDate(edtDate.getText().toString());
                saveNonBulkBookingRequest.setAWB(edtAWD.getText().toString());
                saveNonBulkBookingRequest.setDRSNo(edtDRSno.getText().toString());
                saveNonBulkBookingRequest.setSystemInfo(systemInfo);
                saveNonBulkBookingRequest.setUserId(mrouteID);

                preferenceDRSHelper.InsertSaveTakenScanBulkPreference(saveNonBulkBookingRequest);
                // Only the AWB field is cleared, so the date and DRS number stay in place for the
                // next entry.
                edtAWD.setText("");
                loadingProgressDialog.hide();
                Toast.makeText(getContext(), "AWD Added Successfully", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * This OnClickListener shows the stored bulk AWB list.
     */
    private View.OnClickListener view = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadingProgressDialog.show();
            LayoutInflater lbox = getLayoutInflater();
            View view = lbox.inflate(R.layout.inoutscan_listview, null);
            ListView listView = (ListView) view.findViewById(R.id.mylistview);
            // Reloads the stored rows so the dialog shows the current state, including rows added
            // by camera scans.
            savebulk();

            if (lstInOutScanResponse != null && lstInOutScanResponse.size() > 0) {
                loadingProgressDialog.hide();
                // The adapter holds lstInOutScanResponse itself, not a copy, so its delete button
                // changes this fragment's list too.
                listView.setAdapter(new ModuleItemListAdapter(getContext(), R.layout.searchlist_items, lstInOutScanResponse));

                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle("Taken AWB");
                dialog.setView(view);
                dialog.setCancelable(false);
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadingProgressDialog.hide();
                        Toast.makeText(getContext(), "Cancel clicked", Toast.LENGTH_SHORT).show();
                    }
                });
                dialog.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadingProgressDialog.hide();
                    }
                });


                AlertDialog alertDialog = dialog.create();
                alertDialog.show();

            } else {
                loadingProgressDialog.hide();
                ShowAlertDialog.ShowMessage(activity, "No AWB Available", false);
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_taken, container, false);
        // Replaces the process-wide default handler for uncaught exceptions each time the view is
        // created.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(getActivity()));
        findViewById(rootView);
        // Listeners are attached here, but what they use (activity, the progress dialog, login
        // values) is set in onViewCreated, which runs after this method returns.
        btnDRSNo.setOnClickListener(DRSNo);
        btnAWDScan.setOnClickListener(awdscan);
        imgviewCalender.setOnClickListener(calender);
        btnaddbulkInscan.setOnClickListener(view);
        imgaddawb.setOnClickListener(addawb);
        btnSave.setOnClickListener(Save);
        btnReset.setOnClickListener(Reset);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mainmethod has to run before setTitle, because it is what assigns activity.
        mainmethod();
        activity.setTitle("Taken");
    }


    /**
     * Find View Id's in this Method.
     */
    private void findViewById(View view) {
        edtDate = (EditText) view.findViewById(R.id.edtdate);
        edtDRSno = (EditText) view.findViewById(R.id.edtDRSno);
        edtAWD = (EditText) view.findViewById(R.id.edtAWDscan);
        txtName = (TextView) view.findViewById(R.id.txtwelcomeval);
        imgaddawb = (ImageView) view.findViewById(R.id.imgaddawb);
        btnDRSNo = (Button) view.findViewById(R.id.btnDRSNo);
        btnAWDScan = (Button) view.findViewById(R.id.btnAWDscan);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnReset = (Button) view.findViewById(R.id.btnReset);
        btnaddbulkInscan = (Button) view.findViewById(R.id.btnaddbulkInscan);
        imgviewCalender = view.findViewById(R.id.imgviewCalender);

        edtAWD.setInputType(ConstantValue.Inputtypevalue);

    }

    /**
     * Sets up the dialog, login details and current date.
     */
    private void mainmethod() {
        // activity and mcontext are set first because Camerapermission and the storage helpers
        // used later depend on them.
        activity = getActivity();
        mcontext = getActivity().getApplicationContext();
        Camerapermission();

        // Each call builds a new dialog, so a second call through onRequestPermissionsResult
        // replaces the earlier dialog object.
        loadingProgressDialog = new CustomDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        loadingProgressDialog.setCancelable(false);


        login = getActivity().getSharedPreferences("LoginPref", getContext().MODE_PRIVATE);
        mrouteID = login.getString("Id", "");
        mName = login.getString("FirstName", "");
        mAppId = login.getString("ApplicationId", "");
        txtName.setText(mName);

        // Fills systemInfo and sets the date field to today; rows stored later take both of them.
        getCurrentDateTime();
        edtDRSno.requestFocus();
    }


    /**
     * Method to send the DRSNo request.
     */
    private void sendDRSNoRequest(String url) {
        // Posts to the DRS URL; the IService from CourierFactory parses the reply text into
        // takenScanResponse.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        IService iService = CourierFactory.getCreateDRSNo();
                        takenScanResponse = iService.executeGetTakenScanResponse(response);
                        loadingProgressDialog.hide();
                        if (takenScanResponse != null) {
                            // Only code "200", in any letter case, puts the returned DRS number
                            // into the field and mDRSNo; any other code shows the reply's
                            // description.
                            if ("200".equalsIgnoreCase(takenScanResponse.getCode())) {

                                edtDRSno.setText(takenScanResponse.getDRSNo().toString());
                                mDRSNo = takenScanResponse.getDRSNo().toString();
                            } else {
                                ShowAlertDialog.ShowError(activity, String.valueOf(takenScanResponse.getDescription()), false);
                            }
                        } else {
                            ShowAlertDialog.ShowError(activity, "No Records Found", false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressDialog.hide();
                // The dialog is hidden before the isAdded check so it never stays on screen, while
                // getResources below needs the fragment to be attached.
                if (!isAdded()) return;
                // Errors are mapped to string resources; a ServerError shows the timeout text, and
                // a VolleyError of a kind not listed shows no message at all.
                if (error instanceof NetworkError) {
                    ShowAlertDialog.ShowError(activity,
                            getResources().getString(R.string.error_msg_no_internet), true);
                } else if (error instanceof ServerError) {
                    ShowAlertDialog.ShowError(activity,
                            getResources().getString(R.string.error_msg_timeout), false);
                } else if (error instanceof AuthFailureError) {
                    ShowAlertDialog.ShowError(activity,
                            getResources().getString(R.string.error_msg_unknown), false);
                } else if (error instanceof ParseError) {
                    ShowAlertDialog.ShowError(activity,
                            getResources().getString(R.string.error_msg_unknown), false);
                } else if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    ShowAlertDialog.ShowError(activity,
                            getResources().getString(R.string.error_msg_timeout), false);
                }
            }
        });
        // A 20000 ms timeout with 0 retries means one attempt only; after that the error listener
        // runs and the backoff multiplier has no effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The app's one request queue sends it.
        RequestQueue queue = ApplicationController.getRequestQueue(activity);
        queue.add(stringRequest);
    }

    /**
     * Method to send the Taken request.
     */
    private void sendRequest(String url) {


        // The body holds BookingDate, AWBList, DRSNo, SystemInfo and UserId. With stored AWBs A1
        // and A2, AWBList becomes [{"AWB":"A1"},{"AWB":"A2"}].
        JSONArray AWBList = new JSONArray();

        JSONObject takedata = new JSONObject();
        for (int i = 0; i < lstAWB.size(); i++) {
            JSONObject datajson = new JSONObject();
            try {

                // A JSONException on one entry is printed and that entry is left out, while the
                // loop carries on with the rest.
                datajson.put("AWB", lstAWB.get(i).getAWB().toString());
                AWBList.put(datajson);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        try {
            // Only the first row's booking date is sent, for the whole batch. sendRequest is only
            // called after Save has checked that lstInOutScanResponse has rows, so get(0) exists.
            takedata.put("BookingDate", lstInOutScanResponse.get(0).getBookingDate());
            takedata.put("AWBList", AWBList);
            // The DRS number sent is the one stored and shown with the first row, like BookingDate.
            takedata.put("DRSNo", lstInOutScanResponse.get(0).getDRSNo());
            // systemInfo and mrouteID come from the current device and login, not from the stored
            // rows.
            takedata.put("SystemInfo", systemInfo);
            takedata.put("UserId", mrouteID);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest bookingRequest = new JsonObjectRequest(Request.Method.POST, url, takedata, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingProgressDialog.hide();
                if (!isAdded()) return;
                String code = null, description = null;
                // If "code" is missing, the exception also skips reading "description", so both
                // stay null and the failure branch receives a null description.
                try {
                    code = response.getString("code");
                    description = response.getString("description");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // code stays null if the response has no "code" key, and that counts as a failure.
                // The local taken-scan rows are deleted only after a "200" reply, so a failed save
                // keeps them for a retry.
                if ("200".equalsIgnoreCase(code)) {
                    // reset clears the fields and the in-memory list before deleteAllTakenScan
                    // empties the stored rows.
                    reset();
                    dbInScanManager = new SaveInOutScanDBManager(mcontext);
                    dbInScanManager.open();
                    dbInScanManager.deleteAllTakenScan();
                    dbInScanManager.close();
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
                if (error instanceof NetworkError) {
                    ShowAlertDialog.ShowError(activity,
                            getResources().getString(R.string.error_msg_no_internet), true);
                } else if (error instanceof ServerError) {
                    ShowAlertDialog.ShowError(activity,
                            getResources().getString(R.string.error_msg_timeout), false);
                } else if (error instanceof AuthFailureError) {
                    ShowAlertDialog.ShowError(activity,
                            getResources().getString(R.string.error_msg_unknown), false);
                } else if (error instanceof ParseError) {
                    ShowAlertDialog.ShowError(activity,
                            getResources().getString(R.string.error_msg_unknown), false);
                } else if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    ShowAlertDialog.ShowError(activity,
                            getResources().getString(R.string.error_msg_timeout), false);
                }
            }
        });

        // Same single-attempt, 20 second policy as the DRS request.
        bookingRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue queue = ApplicationController.getRequestQueue(activity);
        queue.add(bookingRequest);
    }

    /**
     * This Method is checking for validations.
     */
    private Boolean IsTextValid(EditText ed) {

        // Only an empty field fails, so a field holding only spaces counts as filled.
        Boolean Isview = true;

        if (ed.getText().toString().length() == 0) {
            Isview = false;
        }
        // The error is set on the fragment's own field that matches the id, not on ed, so a field
        // with any other id gets no error text.
        switch (ed.getId()) {

            case R.id.edtAWDscan:
                if (!Isview)
                    edtAWD.setError("Enter AWB");
                break;
            case R.id.edtdate:
                if (!Isview)
                    edtDate.setError("Choose Date");
                break;
        }

        return Isview;
    }

    /**
     * This Method is used to get the current
     * date and time
     */
    public void getCurrentDateTime() {

        deviceId = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // systemInfo joins six values with commas: the ANDROID_ID setting, model, brand, serial,
        // SDK level and release name.
        systemInfo = deviceId + "," + Build.MODEL + "," + Build.BRAND + "," + Build.SERIAL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;

        Calendar now = Calendar.getInstance();
        // The time comes from one Calendar and the date from a second getInstance call, so the two
        // are read moments apart.
        String min = new SimpleDateFormat("HH:mm:ss").format(now.getTime());
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
        String formattedDate = df.format(c);

        edtDate.setText(formattedDate);
        mdate = formattedDate;

        // Nothing separates the parts: the 10-character "MM-dd-yyyy" date plus the 8-character
        // "HH:mm:ss" time give an 18-character string.
        datetime = mdate + min;

    }

    /**
     * This Method is used to reset the variable.
     */
    private void reset() {
        // Sets the date field back to today before the AWB and DRS fields are cleared.
        getCurrentDateTime();
        edtAWD.setText("");
        edtDRSno.setText("");
        // The list is cleared in place, not replaced, so any adapter given this list sees it empty
        // too.
        if (lstInOutScanResponse != null) {
            lstInOutScanResponse.clear();
        }
    }

    /***
     * Get the AWB value from Local Sqlite Databse and add into this model class.
     */
    private void savebulk() {

        // A new manager is opened on each call and is closed in both branches below.
        dbInScanManager = new SaveInOutScanDBManager(mcontext);
        dbInScanHelper = new DatabaseHelper(mcontext);

        dbInScanManager.open();
        cursor = dbInScanManager.fetchAllValuesTakenScan();
        if (cursor != null && cursor.getCount() > 0) {
            // Six parallel arrays each get one entry per row, so index f points to the same row in
            // all of them.
            ID_Array = new ArrayList<String>();
            BookingDate_Array = new ArrayList<String>();
            AWB_Array = new ArrayList<String>();
            DRSNo_Array = new ArrayList<String>();
            SystemInfo_Array = new ArrayList<String>();
            UserId_Array = new ArrayList<String>();

            if (cursor.moveToFirst()) {
                do {

                    ID_Array.add(cursor.getString(cursor.getColumnIndex("_id")));
                    BookingDate_Array.add(cursor.getString(cursor.getColumnIndex("BookingDate")));
                    AWB_Array.add(cursor.getString(cursor.getColumnIndex("AWB")));
                    DRSNo_Array.add(cursor.getString(cursor.getColumnIndex("DRSNo")));
                    SystemInfo_Array.add(cursor.getString(cursor.getColumnIndex("SystemInfo")));
                    UserId_Array.add(cursor.getString(cursor.getColumnIndex("UserId")));
                } while (cursor.moveToNext());
            }
            // The manager is closed here when rows were found, or below when there are none; the
            // cursor is closed after both.
            dbInScanManager.close();

            // A new list replaces the old one, so rows deleted from storage since the last load
            // disappear here.
            lstInOutScanResponse = new ArrayList<>();

            if (ID_Array != null) {
                for (int f = 0; f < ID_Array.size(); f++) {
                    SaveBookingInOutScanRequest saveBookingInOutScanRequest = new SaveBookingInOutScanRequest();
                    saveBookingInOutScanRequest.setId(ID_Array.get(f));
                    saveBookingInOutScanRequest.setBookingDate(BookingDate_Array.get(f));
                    saveBookingInOutScanRequest.setAWB(AWB_Array.get(f));
                    saveBookingInOutScanRequest.setDRSNo(DRSNo_Array.get(f));
                    saveBookingInOutScanRequest.setSystemInfo(SystemInfo_Array.get(f));
                    saveBookingInOutScanRequest.setUserId(UserId_Array.get(f));
                    lstInOutScanResponse.add(f, saveBookingInOutScanRequest);
                }
            }
        } else {
            dbInScanManager.close();
        }
        if (cursor != null) {
            cursor.close();
        }
        // lstAWB is always replaced. It is empty when lstInOutScanResponse has no rows, and
        // otherwise holds one AWB per row in the same order.
        lstAWB = new ArrayList<>();
        inOutScanBulkAWBResponse = new InOutScanBulkAWBResponse();
        if (lstInOutScanResponse != null && lstInOutScanResponse.size() > 0) {
            // The AWB field is cleared whenever stored rows are loaded.
            edtAWD.setText("");
            for (int i = 0; i < lstInOutScanResponse.size(); i++) {
                AWB awb = new AWB();
                awb.setAWB(lstInOutScanResponse.get(i).getAWB());
                lstAWB.add(i, awb);
            }
        }
    }

    /**
     * This Method setting the InOutScanResponse into listview
     */
    class ModuleItemListAdapter extends BaseAdapter {
        /**
         * Holds the caller's list object, not a copy, so removals made here change it for the
         * caller as well.
         */
        ArrayList<SaveBookingInOutScanRequest> InOutScanResponse;
        final LayoutInflater l_Inflater;
        Context contxt;

        public ModuleItemListAdapter(Context context, int textViewResourceId, ArrayList<SaveBookingInOutScanRequest> objects) {
            contxt = context;
            InOutScanResponse = objects;
            l_Inflater = LayoutInflater.from(contxt);
        }

        @Override
        public int getCount() {
            return InOutScanResponse.size();
        }

        @Override
        public Object getItem(int position) {
            return InOutScanResponse.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the item id, so ids shift after a delete.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Views are looked up once for each new item view and cached in a ViewHolder tag;
            // recycled views reuse that holder.
            if (convertView == null) {

                convertView = l_Inflater.inflate(R.layout.searchlist_itemsbulk, null);

                holder = new ViewHolder();

                holder.txttitle = (TextView) convertView.findViewById(R.id.txttitle);
                holder.distitle = (TextView) convertView.findViewById(R.id.distitle);
                holder.imgarrow = (ImageView) convertView.findViewById(R.id.imgarrow);
                holder.txtcountry = (TextView) convertView.findViewById(R.id.txtcountry);
                holder.discountry = (TextView) convertView.findViewById(R.id.discountry);
                holder.txtlanguage = (TextView) convertView.findViewById(R.id.txtlanguage);
                holder.dislanguage = (TextView) convertView.findViewById(R.id.dislanguage);
                holder.txtdate = (TextView) convertView.findViewById(R.id.txtdate);
                holder.disdate = (TextView) convertView.findViewById(R.id.disdate);
                holder.txtprogtype = (TextView) convertView.findViewById(R.id.txtprogtype);
                holder.disprogtype = (TextView) convertView.findViewById(R.id.disprogtype);
                holder.txtlength = (TextView) convertView.findViewById(R.id.txtlength);
                holder.dislength = (TextView) convertView.findViewById(R.id.dislength);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            if (InOutScanResponse != null) {

                // Three label and value pairs show booking date, AWB and DRS number, and the other
                // three pairs are hidden; visibility is set on every bind, so recycled views stay
                // consistent.
                holder.txttitle.setText("Booking Date:");
                holder.distitle.setText(InOutScanResponse.get(position).getBookingDate());
                holder.txtcountry.setText("AWB:");
                holder.discountry.setText(InOutScanResponse.get(position).getAWB());
                holder.txtlanguage.setText("DRS No:");
                holder.dislanguage.setText(InOutScanResponse.get(position).getDRSNo());
                holder.txtdate.setVisibility(View.GONE);
                holder.disdate.setVisibility(View.GONE);
                holder.txtprogtype.setVisibility(View.GONE);
                holder.disprogtype.setVisibility(View.GONE);
                holder.txtlength.setVisibility(View.GONE);
                holder.dislength.setVisibility(View.GONE);


            }

            holder.imgarrow.setBackgroundResource(R.drawable.deleteicon);
            // The listener is set again on each bind, so it always uses the position from the
            // latest bind.
            holder.imgarrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Deletes the stored row by its id, then removes it from the list and rebinds,
                    // which gives the later rows their new positions. The manager is kept in the
                    // fragment's dbInScanManager field.
                    dbInScanManager = new SaveInOutScanDBManager(contxt);
                    dbInScanManager.open();
                    dbInScanManager.deleteTaken(InOutScanResponse.get(position).getId());
                    dbInScanManager.close();
                    InOutScanResponse.remove(position);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView txttitle, distitle, txtcountry, discountry, txtlanguage, dislanguage, txtdate, disdate, txtprogtype, disprogtype, txtlength, dislength;
            ImageView imgarrow;
        }
    }


    /****
     * to scan the barcode in the camera
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that do not come from the scanner, and
        // those are passed on to super untouched.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents mean the scan was cancelled, so nothing is stored.
            if (result.getContents() == null) {
                Toast.makeText(activity, "Cancelled", Toast.LENGTH_LONG).show();
            } else {

                // The scanned text goes into the AWB field and is read back from it, so the stored
                // row matches what addawb stores, except that the date is not checked.
                edtAWD.setText(result.getContents().toString());

                preferenceDRSHelper = new PreferenceDRSHelper(mcontext);
                SaveBookingInOutScanRequest saveNonBulkBookingRequest = new SaveBookingInOutScanRequest();
                saveNonBulkBookingRequest.setBookingDate(edtDate.getText().toString());
                saveNonBulkBookingRequest.setAWB(edtAWD.getText().toString());
                saveNonBulkBookingRequest.setDRSNo(edtDRSno.getText().toString());
                saveNonBulkBookingRequest.setSystemInfo(systemInfo);
                saveNonBulkBookingRequest.setUserId(mrouteID);

                preferenceDRSHelper.InsertSaveTakenScanBulkPreference(saveNonBulkBookingRequest);
                edtAWD.setText("");
                Toast.makeText(activity, "AWB Added", Toast.LENGTH_LONG).show();

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This Method for set the camera permission
     */
    private void Camerapermission() {
        // The camera permission is requested only when it is not yet granted and no rationale is
        // due; when a rationale is due, nothing is asked here.
        int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Request only when no rationale is pending
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("scanMode", scanMode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // A granted camera result runs mainmethod again, which rebuilds the progress dialog,
            // reloads the login values and resets the date field, and then hides the new dialog.
            case MY_PERMISSIONS_REQUEST_CAMERA:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    mainmethod();
                    loadingProgressDialog.hide();
                }
                return;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog created in mainmethod is dismissed here so it does not outlive the view.
        loadingProgressDialog.dismiss();
        if (rootView != null) {
            // removeAllViews clears every child of the container that held rootView, not only
            // rootView itself.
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
