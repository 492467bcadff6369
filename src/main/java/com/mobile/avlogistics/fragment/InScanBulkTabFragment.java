/*
 * Runs a bulk in-scan screen where the user enters or scans a manifest number and a series of AWB
 * numbers against a booking date. Each added AWB is stored locally through PreferenceDRSHelper,
 * and savebulk reads the stored in-scan rows back from SaveInOutScanDBManager into
 * lstInOutScanResponse and lstAWB. The view button lists those rows in a dialog with a delete icon
 * per row, and Save posts them as a single JSON request through Volley. A "200" reply clears the
 * form and deletes all stored in-scan rows. scanMode is shared between the scan buttons and
 * onActivityResult, and sendRequest relies on savebulk having run first.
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
import com.mobile.avlogistics.db.DatabaseHelper;
import com.mobile.avlogistics.db.PreferenceDRSHelper;
import com.mobile.avlogistics.db.SaveInOutScanDBManager;
import com.mobile.avlogistics.model.AWB;
import com.mobile.avlogistics.model.SaveBookingInOutScanRequest;
import com.mobile.avlogistics.utils.ConstantValue;
import com.mobile.avlogistics.utils.CustomDialog;
import com.mobile.avlogistics.utils.DefaultExceptionHandler;
import com.mobile.avlogistics.utils.ShowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InScanBulkTabFragment extends Fragment {
    View rootView;
    /**
     * Parallel column lists filled by savebulk, one entry per cursor row; index i in each list
     * belongs to the same row.
     */
    private ArrayList<String> ID_Array;
    private ArrayList<String> BookingDate_Array;
    private ArrayList<String> AWB_Array;
    private ArrayList<String> Manifest_Array;
    private ArrayList<String> SystemInfo_Array;
    private ArrayList<String> UserId_Array;
    private String     backactivity;
    private EditText edtDate,edtmanifestno,edtAWD;
    private TextView txtName;
    /**
     * AWB-only copy of lstInOutScanResponse, rebuilt on every savebulk call; sendRequest builds
     * the AWBList array from it.
     */
    private ArrayList<AWB> lstAWB;
    private Button btnmanifestScan,btnAWDScan,btnaddbulkInscan,btnSave,btnReset;
    private ImageView imgaddawb,imgviewCalender;
    /**
     * mrouteID and customerId start as all-zero GUID strings; mainmethod overwrites mrouteID with
     * the stored login Id, or "" when there is none.
     */
    private String systemInfo = "",mrouteID = "00000000-0000-0000-0000-000000000000",datetime = "",deviceId = "",mName="",customerId="00000000-0000-0000-0000-000000000000",mAppId,mID;
    /**
     * Scan target for onActivityResult: 1 is the manifest field, 2 is the AWB field, and 0 ignores
     * the result. It is kept in the saved instance state so that a scan survives recreation of the
     * fragment.
     */
    private int scanMode = 0;
    Activity activity;
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    private Context mcontext;
    private SharedPreferences login;
    Boolean IsCustomer,IsAWB,IsDateValid,IsWeightValid, IsPincode = false;
    private CustomDialog loadingProgressDialog;
    private StringBuilder strbul=null;
    private CalendarView simpleCalendarView;
    private String mdate;
    PreferenceDRSHelper preferenceDRSHelper;
    private SaveInOutScanDBManager dbInScanManager;
    private DatabaseHelper dbInScanHelper;
    /**
     * Stored rows as loaded by savebulk. The adapter in the list dialog holds this same list
     * object, so deleting a row there also shrinks this list.
     */
    private ArrayList<SaveBookingInOutScanRequest> lstInOutScanResponse;
    private int curPostion;
    private String urlEncoded;
    private Cursor cursor;

    public InScanBulkTabFragment() {


    }

    /**
     * Starts a barcode scan whose result becomes the manifest number.
     */
    private View.OnClickListener manifestscan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            scanMode = 1;
            IntentIntegrator integrator = new IntentIntegrator(activity);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            integrator.setPrompt("Manifest Number InScan");
            integrator.setCameraId(0);
            integrator.setBeepEnabled(true);
            integrator.setBarcodeImageEnabled(false);
            // Only this fragment-bound integrator launches the scan, which delivers the result to
            // this fragment's onActivityResult.
            IntentIntegrator.forSupportFragment(InScanBulkTabFragment.this).setPrompt("Manifest Number InScan Bulk").initiateScan();

        }
    };

    private View.OnClickListener awdscan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

           // With mode 2, onActivityResult both fills and queues the scanned AWB.
           scanMode = 2;

            IntentIntegrator.forSupportFragment(InScanBulkTabFragment.this).setPrompt("AWB InScan Bulk").initiateScan();
        }
    };

    private View.OnClickListener calender = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CalendarDialogFragment();


        }
    };

    /**
     * Loads the stored rows and posts them in one request. The loading dialog stays up until the
     * Volley callback hides it, and it is hidden here on the no-network and no-row paths.
     */
    private View.OnClickListener Save = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            loadingProgressDialog.show();

            NetworkInfo networkInfo = ShowAlertDialog.shownetwork(activity);
            if (networkInfo != null && networkInfo.isConnected()) {

                savebulk();

                // savebulk replaces the list only when the table has rows. If the table is empty,
                // the list keeps what it held before, and reset is what empties it.
                if (lstInOutScanResponse != null && lstInOutScanResponse.size() > 0) {

                    sendRequest(Config.INSCAN_BULK_URL);

                }else {
                    loadingProgressDialog.hide();
                    ShowAlertDialog.ShowMessage(activity, "No AWB  Records", false);
                }

            } else {
                loadingProgressDialog.hide();
                ShowAlertDialog.ShowError(activity, getResources()
                        .getString(R.string.error_msg_no_internet), true);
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
     * Adds the typed AWB as one stored in-scan record with the current date, manifest field,
     * device info and login Id.
     */
    private View.OnClickListener addawb = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            strbul = new StringBuilder();

                    // Both checks run before the test, so each empty field gets its own error. The
                    // manifest field is not checked and may be stored empty.
                    IsDateValid = IsTextValid( edtDate );
                    IsAWB = IsTextValid( edtAWD );

                    if(IsDateValid&&IsAWB) {

                        edtDate.setError( null );
                        edtAWD.setError( null );

                        loadingProgressDialog.show();

                        preferenceDRSHelper = new PreferenceDRSHelper( mcontext );
                        SaveBookingInOutScanRequest saveBookingInOutScanRequest = new SaveBookingInOutScanRequest();

                        saveBookingInOutScanRequest.setBookingDate( edtDate.getText().toString() );
                        saveBookingInOutScanRequest.setAWB( edtAWD.getText().toString() );
                        saveBookingInOutScanRequest.setManifest( edtmanifestno.getText().toString() );
                        saveBookingInOutScanRequest.setSystemInfo( systemInfo );
                        // UserId is the login "Id" read in mainmethod.
                        saveBookingInOutScanRequest.setUserId( mrouteID );

                        preferenceDRSHelper.InsertSaveInScanBulkPreference( saveBookingInOutScanRequest );

                        // Only the AWB field is cleared, so the date and manifest carry over to
                        // the next AWB in the batch.
                        edtAWD.setText( "" );
                        loadingProgressDialog.hide();
                        Toast.makeText( getContext(), "AWD Added Successfully", Toast.LENGTH_LONG ).show();
                    }

        }
    };

    /**
     * Reloads the stored rows and shows them in a dialog where individual rows can be deleted.
     */
    private View.OnClickListener awbview = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadingProgressDialog.show();
            savebulk();

            if (lstInOutScanResponse != null && lstInOutScanResponse.size() > 0) {

                loadingProgressDialog.hide();
                LayoutInflater factory = getLayoutInflater();
                View simpleLinearLayout = factory.inflate( R.layout.inoutscan_listview, null );  //Custom layout xml page

                ListView lv = (ListView) simpleLinearLayout.findViewById(R.id.mylistview);

                // The list passed is lstInOutScanResponse itself, not a copy, so deletes made in
                // the dialog are seen by the next Save.
                InScanBulkTabFragment.ModuleItemListAdapter dAdapter = new InScanBulkTabFragment.ModuleItemListAdapter(getContext(), R.layout.searchlist_items, lstInOutScanResponse);

                lv.setAdapter(dAdapter);
                AlertDialog.Builder builder = new AlertDialog.Builder( activity );
                builder.setTitle( "InScan AWB" );
                builder.setView( simpleLinearLayout );
                builder.setCancelable( false );
                builder.setNegativeButton( "Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Toast.makeText( getContext(), "Cancel clicked", Toast.LENGTH_SHORT ).show();
                    }
                } );
                builder.setPositiveButton( "Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                            loadingProgressDialog.hide();


                    }
                } );

                AlertDialog dialog = builder.create();
                dialog.show();

            }
            else {
                loadingProgressDialog.hide();
                ShowAlertDialog.ShowMessage( activity, "AWB Not Found", true );
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Restores scanMode before any scan result arrives, so a scan finished after recreation
        // still goes to the right field.
        if (savedInstanceState != null) {
            scanMode = savedInstanceState.getInt("scanMode");
        }
        rootView = inflater.inflate(R.layout.fragment_inscan, container, false);

        // Replaces the process-wide uncaught exception handler each time this view is created.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this.getActivity()));

        findViewById(rootView);

        btnmanifestScan.setOnClickListener( manifestscan );

        btnAWDScan.setOnClickListener( awdscan );

        imgviewCalender.setOnClickListener( calender );

        btnaddbulkInscan.setOnClickListener( awbview );

        imgaddawb.setOnClickListener( addawb );

        btnSave.setOnClickListener( Save );

        btnReset.setOnClickListener( Reset );

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle("InScan");

        mainmethod();

    }

    /**
     * Sets up the shared state that the click handlers use. The activity must be set before
     * Camerapermission, which reads it. It runs again after the camera permission is granted,
     * which rebuilds the loading dialog, rereads the login values and resets the date to today.
     */
    private void mainmethod() {

        activity = getActivity();
        mcontext=getActivity().getApplicationContext();

        // Asks for the camera permission up front, because the scan buttons need it.
        Camerapermission();
        loadingProgressDialog = new CustomDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        loadingProgressDialog.setCancelable(false);
        login = getActivity().getSharedPreferences("LoginPref", getContext().MODE_PRIVATE);
        // The login Id becomes the UserId sent with every record and request.
        mrouteID = login.getString("Id", "");
        mName = login.getString("FirstName", "");
        mAppId = login.getString("ApplicationId", "");

        txtName.setText(mName);

        getCurrentDateTime();
        edtmanifestno.requestFocus();
    }

    private void findViewById(View view) {

        edtDate=(EditText)view.findViewById(R.id.edtdate);
        edtmanifestno=(EditText)view.findViewById(R.id.edtmanifestno);
        edtAWD=(EditText)view.findViewById(R.id.edtAWDscan);
        txtName=(TextView)view.findViewById(R.id.txtwelcomeval);

        btnmanifestScan=(Button)view.findViewById(R.id.btnmanifestscan);
        btnAWDScan=(Button)view.findViewById(R.id.btnAWDscan);
        btnSave=(Button)view.findViewById(R.id.btnSave);
        btnReset=(Button)view.findViewById(R.id.btnReset);
        btnaddbulkInscan=(Button)view.findViewById(R.id.btnaddbulkInscan);

        imgaddawb=(ImageView)view.findViewById(R.id.imgaddawb);
        imgviewCalender = (ImageView)view.findViewById(R.id.imgviewCalender);

        // Gives the AWB field the input type from ConstantValue.Inputtypevalue.
        edtAWD.setInputType(ConstantValue.Inputtypevalue);

    }

    /**
     * Shows a calendar in a dialog, and picking a day writes it straight into the date field and
     * mdate.
     */
    private void CalendarDialogFragment() {

        LayoutInflater factory = getLayoutInflater();
        View simpleLinearLayout = factory.inflate( R.layout.calenderview, null );  //Custom layout xml page

        simpleCalendarView = (CalendarView)simpleLinearLayout.findViewById(R.id.simpleCalendarView); // get the reference of CalendarView

        simpleCalendarView.setFocusedMonthDateColor(Color.RED);
        simpleCalendarView.setUnfocusedMonthDateColor(Color.BLUE);
        simpleCalendarView.setSelectedWeekBackgroundColor(Color.RED);
        simpleCalendarView.setWeekSeparatorLineColor(Color.GREEN);

        // perform setOnDateChangeListener event on CalendarView
        simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView months start at 0, so index 2 with day 5 gives "3-5-" plus the
                // year. That value is not zero-padded, unlike the "03-05-" form that
                // getCurrentDateTime writes.
                month=month+1;
                // show the chosen date as MM-dd-yyyy
                edtDate.setText( month+"-"+dayOfMonth+"-"+year );
                mdate = month+"-"+dayOfMonth+"-"+year;
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder( activity );
        builder.setTitle( "Info" );
        builder.setView( simpleLinearLayout );
        builder.setCancelable( false );
        builder.setNegativeButton( "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Toast.makeText( getContext(), "Cancel clicked", Toast.LENGTH_SHORT ).show();
            }
        } );
        builder.setPositiveButton( "Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                loadingProgressDialog.hide();


            }
        } );

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Builds the device info string and stamps the date field and mdate with today's date as
     * MM-dd-yyyy.
     */
    public void getCurrentDateTime() {
        //getting date & time

        // device info
        deviceId = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Device info is a comma-joined string of Android ID, model, brand, serial, SDK level and
        // release name. It is sent as SystemInfo.
        systemInfo = deviceId + "," + Build.MODEL + "," + Build.BRAND + ","
                + Build.SERIAL + ","
                + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;

        // Get Current Date
        Calendar c1 = Calendar.getInstance();

        SimpleDateFormat df2 = new SimpleDateFormat("HH:mm:ss");
        String formattedDate2 = df2.format(c1.getTime());

        final Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
        String mDate = dateFormat.format(c.getTime());

        edtDate.setText(mDate);
        mdate = mDate;
        // The date and time are joined with no separator, giving a value shaped like
        // MM-dd-yyyyHH:mm:ss.
        datetime = mdate + formattedDate2;
    }

    /**
     * Returns true when the field holds any text, whitespace included. On an empty date or AWB
     * field it also sets that field's error message; other fields only get the result.
     */
    private Boolean IsTextValid(EditText edt) {

        Boolean result = edt.getText().toString().length() != 0 ? true : false;

        switch (edt.getId()) {

            case R.id.edtdate:

                if (result == false)
                    edtDate.setError("Choose Date");
                break;

            case R.id.edtAWDscan:

                if (result == false)
                    edtAWD.setError("Enter AWB");
                break;

        }

        return result;
    }

    /**
     * Reads every stored in-scan row into lstInOutScanResponse, keeping each row's _id for later
     * deletes, and then derives lstAWB from it. Save and the list view both call this before they
     * use either list.
     */
    private void savebulk() {

        dbInScanManager = new SaveInOutScanDBManager( mcontext );
        dbInScanHelper = new DatabaseHelper( mcontext );

        dbInScanManager.open();

        // Rows are read by column name (_id, BookingDate, AWB, Manifest, SystemInfo, UserId), so
        // those names must match the in-scan table.
        cursor = dbInScanManager.fetchAllValuesInScan();

        if (cursor != null && cursor.getCount() > 0) {

            ID_Array = new ArrayList<String>();
            BookingDate_Array = new ArrayList<String>();
            AWB_Array = new ArrayList<String>();
            Manifest_Array = new ArrayList<String>();
            SystemInfo_Array = new ArrayList<String>();
            UserId_Array = new ArrayList<String>();

            if (cursor.moveToFirst()) {
                do {
                    ID_Array.add( cursor.getString( cursor.getColumnIndex( "_id" ) ) );
                    BookingDate_Array.add( cursor.getString( cursor.getColumnIndex( "BookingDate" ) ) );
                    AWB_Array.add( cursor.getString( cursor.getColumnIndex( "AWB" ) ) );
                    Manifest_Array.add( cursor.getString( cursor.getColumnIndex( "Manifest" ) ) );
                    SystemInfo_Array.add( cursor.getString( cursor.getColumnIndex( "SystemInfo" ) ) );
                    UserId_Array.add( cursor.getString( cursor.getColumnIndex( "UserId" ) ) );

                } while (cursor.moveToNext());
            }

            // The manager is closed here once the cursor has been fully read, or below when it
            // has no rows; the cursor is closed after both.
            dbInScanManager.close();

            // A fresh list replaces the old one, so rows deleted from the table since the last
            // call disappear here too.
            lstInOutScanResponse = new ArrayList<>();

            if (ID_Array != null) {
                for (int i = 0; i < ID_Array.size(); i++) {

                    SaveBookingInOutScanRequest saveBookingInOutScanRequest = new SaveBookingInOutScanRequest();
                    saveBookingInOutScanRequest.setId( ID_Array.get( i ) );
                    saveBookingInOutScanRequest.setBookingDate( BookingDate_Array.get( i ) );
                    saveBookingInOutScanRequest.setAWB( AWB_Array.get( i ) );
                    saveBookingInOutScanRequest.setManifest( Manifest_Array.get( i ) );
                    saveBookingInOutScanRequest.setSystemInfo( SystemInfo_Array.get( i ) );
                    saveBookingInOutScanRequest.setUserId( UserId_Array.get( i ) );

                    lstInOutScanResponse.add( i, saveBookingInOutScanRequest );

                }
            }
        } else {
            dbInScanManager.close();
        }
        // The cursor is closed on both paths, after the manager has been closed.
        if (cursor != null) {
            cursor.close();
        }

        // lstAWB is always recreated, so after the table becomes empty it ends up with the entries
        // of whatever lstInOutScanResponse still holds.
        lstAWB = new ArrayList<AWB>();

        if(lstInOutScanResponse!=null&&lstInOutScanResponse.size()>0) {

            // A non-empty load clears the AWB field.
            edtAWD.setText("");

            for (int j = 0; j < lstInOutScanResponse.size(); j++) {

                AWB awb = new AWB();
                awb.setAWB(lstInOutScanResponse.get(j).getAWB());

                lstAWB.add(j, awb);

            }

        }


    }

    /**
     * Clears the form and the in-memory list and resets the date to today. Stored rows are not
     * deleted, so the next savebulk loads them again.
     */
    private void reset(){

        getCurrentDateTime();

        edtAWD.setText("");
        edtmanifestno.setText("");

        if (lstInOutScanResponse != null) {
            lstInOutScanResponse.clear();
        }
    }

    /**
     * Posts one JSON object that combines every AWB in lstAWB with the first stored row's booking
     * date and manifest. The body looks like {"BookingDate":…, "AWBList":[{"AWB":…},…],
     * "Manifeast":…, "SystemInfo":…, "UserId":…}. The caller must run savebulk first and make sure
     * lstInOutScanResponse is non-empty, because get(0) is read here.
     */
    private void sendRequest(String URL) {

        JSONArray AWBarray = new JSONArray();
        JSONObject jObj = new JSONObject();

        // A JSONException on one AWB is only printed, and that AWB is left out of the array.
        for(int i=0;i<lstAWB.size();i++)
        {
            try {
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("AWB", lstAWB.get(i).getAWB().toString());

                AWBarray.put(jsonobj);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        try {
            // Only row 0 supplies the booking date and manifest. With three rows under two
            // manifests, the whole batch is sent under the first row's manifest.
            jObj.put( "BookingDate", lstInOutScanResponse.get(0).getBookingDate() );
            jObj.put( "AWBList", AWBarray);
            jObj.put( "Manifeast", lstInOutScanResponse.get(0).getManifest() );
            // SystemInfo and UserId come from this session's fields, not from the stored rows.
            jObj.put( "SystemInfo", systemInfo );
            jObj.put( "UserId",mrouteID);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, URL, jObj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The dialog is hidden before the isAdded check, so it closes even when the
                // fragment has left its activity.
                loadingProgressDialog.hide();
                if (!isAdded()) return;
                String status = null, message = null;
                try {
                    status = response.getString("code");
                    message = response.getString("description");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // If "code" is missing, status stays null and the else branch shows message, which
                // may also be null.
                if ("200".equalsIgnoreCase(status)) {

                    // Only after server success are the stored rows deleted, so a failed post
                    // leaves them in place for a retry.
                    reset();
                    dbInScanManager = new SaveInOutScanDBManager(mcontext);
                    dbInScanManager.open();
                    dbInScanManager.deleteAllInScan();
                    dbInScanManager.close();
                    ShowAlertDialog.ShowError(activity, "Save Successfully", false);

                } else {
                    ShowAlertDialog.ShowError(activity, message, false);
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                loadingProgressDialog.hide();
                if (!isAdded()) return;
                // In Volley, NoConnectionError extends NetworkError, so it lands in this first
                // branch and shows the no-internet message. Error types that match no branch show
                // nothing.
                if (error instanceof NetworkError) {

                    ShowAlertDialog.ShowError(activity, getResources()
                            .getString(R.string.error_msg_no_internet), true);

                } else if (error instanceof ServerError) {

                    // ServerError shows the same timeout message as TimeoutError.
                    ShowAlertDialog.ShowError(activity, getResources()
                            .getString(R.string.error_msg_timeout), false);
                } else if (error instanceof AuthFailureError) {

                    ShowAlertDialog.ShowError(activity, getResources()
                            .getString(R.string.error_msg_unknown), false);

                } else if (error instanceof ParseError) {

                    ShowAlertDialog.ShowError(activity, getResources()
                            .getString(R.string.error_msg_unknown), false);

                } else if (error instanceof TimeoutError
                        || error instanceof NoConnectionError) {

                    ShowAlertDialog.ShowError( activity, getResources()
                            .getString(R.string.error_msg_timeout), false);

                }


            }
        });
        // Timeout of 20000 ms with 0 retries, so a slow server gives one TimeoutError after about
        // 20 seconds instead of a repeated POST.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The app's one request queue sends it.
        ApplicationController.getRequestQueue(activity).add(jsObjRequest);

    }

    /**
     * Sends a barcode result to the field chosen by scanMode. For AWBs, it also queues the record
     * straight away.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // This returns null for request codes that don't belong to the scanner, and those are
        // passed on to super unchanged.
        IntentResult result = IntentIntegrator.parseActivityResult( requestCode, resultCode, intent );
        if (result != null) {

            if (scanMode == 1) {

                // A null content means the user backed out of the scanner.
                if (result.getContents() == null) {
                    Toast.makeText(activity, "Cancelled", Toast.LENGTH_LONG).show();
                } else {

                    edtmanifestno.setText(result.getContents().toString());


                }
            }else if(scanMode==2){

                if (result.getContents() == null) {
                    Toast.makeText(activity, "Cancelled", Toast.LENGTH_LONG).show();
                } else {

                    // The AWB is written to the field first because the record below reads it back
                    // from there.
                    edtAWD.setText(result.getContents().toString());

                    // This builds the same record as addawb, but without the empty-field checks.
                    preferenceDRSHelper = new PreferenceDRSHelper(mcontext);
                    SaveBookingInOutScanRequest saveBookingInOutScanRequest = new SaveBookingInOutScanRequest();

                    saveBookingInOutScanRequest.setBookingDate(edtDate.getText().toString());
                    saveBookingInOutScanRequest.setAWB(edtAWD.getText().toString());
                    saveBookingInOutScanRequest.setManifest(edtmanifestno.getText().toString());
                    saveBookingInOutScanRequest.setSystemInfo(systemInfo);
                    saveBookingInOutScanRequest.setUserId(mrouteID);

                    preferenceDRSHelper.InsertSaveInScanBulkPreference(saveBookingInOutScanRequest);

                    // The field is cleared so the next scan starts empty.
                    edtAWD.setText("");

                    Toast.makeText(activity, "AWB Add Successfully", Toast.LENGTH_LONG).show();


                }


            }

        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Requests CAMERA only when it is missing and Android says no rationale is needed. When a
     * rationale is due, nothing is requested or shown here.
     */
    private void Camerapermission() {

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request the permission only when no explanation is to be shown.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {

                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);

                // The callback method gets the result of the request.
            }
        }


    }

    /**
     * Keeps scanMode for onCreateView to restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState( outState );

        outState.putInt("scanMode", scanMode);
    }

    /**
     * On a granted camera request this runs mainmethod again and then hides the new loading
     * dialog. A denial or an empty result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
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
     * Shows stored in-scan rows as booking date, AWB and manifest. Each row has a delete icon that
     * removes the row from the table and from the shared list.
     */
    class ModuleItemListAdapter extends BaseAdapter {

    Context contxt;
    ArrayList<SaveBookingInOutScanRequest> InOutScanResponse;
        final LayoutInflater l_Inflater;


    public ModuleItemListAdapter(Context context, int listitems, ArrayList<SaveBookingInOutScanRequest> inOutScanRequest) {

        this.contxt = context;
            // The reference is kept as given, so this adapter and the fragment work on one list.
            InOutScanResponse = inOutScanRequest;
            l_Inflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder;

        // Rows are inflated from searchlist_itemsbulk, and their views are cached in a ViewHolder
        // on the view tag, so recycled rows skip findViewById.
        if (view == null) {

            view = l_Inflater.inflate( R.layout.searchlist_itemsbulk, null);
            holder = new ViewHolder();

            holder.txttitle = (TextView) view.findViewById(R.id.txttitle);
            holder.distitle = (TextView) view.findViewById(R.id.distitle);
            holder.imgarrow = (ImageView) view.findViewById(R.id.imgarrow);
            holder.txtcountry = (TextView) view.findViewById(R.id.txtcountry);
            holder.discountry = (TextView) view.findViewById(R.id.discountry);
            holder.txtlanguage = (TextView) view.findViewById(R.id.txtlanguage);
            holder.dislanguage = (TextView) view.findViewById(R.id.dislanguage);
            holder.txtdate = (TextView) view.findViewById(R.id.txtdate);
            holder.disdate = (TextView) view.findViewById(R.id.disdate);
            holder.txtprogtype = (TextView) view.findViewById(R.id.txtprogtype);
            holder.disprogtype = (TextView) view.findViewById(R.id.disprogtype);
            holder.txtlength = (TextView) view.findViewById(R.id.txtlength);
            holder.dislength = (TextView) view.findViewById(R.id.dislength);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Only three label and value pairs are used, and the other three pairs are hidden.
        if (InOutScanResponse != null && InOutScanResponse.size() > 0) {

            holder.txttitle.setText("Booking Date:");
            holder.distitle.setText(InOutScanResponse.get(position).getBookingDate());
            holder.txtcountry.setText("AWB:");
            holder.discountry.setText(InOutScanResponse.get(position).getAWB());
            holder.txtlanguage.setText("Manifest No:");
            holder.dislanguage.setText(InOutScanResponse.get(position).getManifest());
            holder.txtdate.setVisibility(View.GONE);
            holder.disdate.setVisibility(View.GONE);
            holder.txtprogtype.setVisibility(View.GONE);
            holder.disprogtype.setVisibility(View.GONE);
            holder.txtlength.setVisibility(View.GONE);
            holder.dislength.setVisibility(View.GONE);

        }

        holder.imgarrow.setBackgroundResource(R.drawable.deleteicon);

        // The listener captures this bind's position. notifyDataSetChanged rebinds each row after
        // a delete, so each listener then holds the current index.
        holder.imgarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbInScanManager = new SaveInOutScanDBManager(contxt);
                dbInScanManager.open();
                // The delete uses the row's stored _id, so only that table row is removed, even
                // when several rows share one AWB.
                dbInScanManager.deleteInScan(InOutScanResponse.get(position).getId());
                dbInScanManager.close();


                // Removing from the shared list keeps the next Save in step without reloading.
                // lstAWB changes only on the next savebulk, which Save runs first.
                InOutScanResponse.remove(position);
                notifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * Holds one row's views so that getView can rebind a recycled row without looking them up
     * again.
     */
    class ViewHolder {
        TextView txttitle, distitle;
        ImageView imgarrow;
        TextView txtcountry, discountry;
        TextView txtlanguage, dislanguage;
        TextView txtdate, disdate;
        TextView txtprogtype, disprogtype;
        TextView txtlength, dislength;
    }
}

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Dismisses the loading dialog created in mainmethod and detaches rootView from its parent, so
     * that a new onCreateView can add views to that container again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loadingProgressDialog.dismiss();
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeAllViews();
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
