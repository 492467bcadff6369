/*
 * Runs the bulk out-scan screen: AWB numbers, scanned with the ZXing scanner or typed, are handed
 * one at a time to PreferenceDRSHelper together with the chosen date, the manifest number, a
 * device info string and the logged-in user's Id. The view and Save buttons both go through
 * savebulk(), which reads every pending out-scan row from SaveInOutScanDBManager into
 * lstInOutScanResponse and a parallel lstAWB list. Save then posts the whole batch as one JSON
 * object through Volley, and a "200" code clears the form and deletes the sent rows by id. The
 * view button lists the rows in a dialog where each one can be deleted. scanMode is kept across
 * recreation so that onActivityResult knows which field a scan result belongs to.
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
import com.mobile.avlogistics.CreateManifestActivity;
import com.mobile.avlogistics.ApplicationController;
import com.mobile.avlogistics.R;
import com.mobile.avlogistics.config.Config;
import com.mobile.avlogistics.db.DatabaseHelper;
import com.mobile.avlogistics.db.PreferenceDRSHelper;
import com.mobile.avlogistics.db.SaveInOutScanDBManager;
import com.mobile.avlogistics.model.AWB;
import com.mobile.avlogistics.model.InOutScanBulkAWBResponse;
import com.mobile.avlogistics.model.SaveBookingInOutScanRequest;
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

public class OutScanBulkTabFragment extends Fragment {

    View rootView;
    Activity activity;

    /**
     * systemInfo is filled by getCurrentDateTime(). The all-zero mrouteID default does not last:
     * mainmethod() overwrites it with the "Id" login preference, which is "" when that key is
     * missing, and the value is sent as UserId.
     */
    private String systemInfo = "", mrouteID = "00000000-0000-0000-0000-000000000000", pagerPostion = "";
    private String deviceId = "";
    private String mName = "", mAppId;
    private EditText edtDate, edtmanifestno, edtAWD;
    private SharedPreferences login;
    private TextView txtName;
    private Button btnmanifestScan, btnAWDScan, btnSave, btnReset, btnaddbulkInscan, btncreatemanifest;
    private ImageView imgviewCalender, imgaddawb;
    private Context mcontext;
    private CalendarView simpleCalendarView;
    private String datetime, mdate, mID, customerId = "00000000-0000-0000-0000-000000000000", manifestNo, backactivity;
    private CustomDialog loadingProgressDialog;
    /**
     * 0 means no scan has been started, 1 means a manifest-number scan and 2 means an AWB scan. It
     * is written to and read back from the saved instance state so a recreated fragment still
     * routes the scanner result.
     */
    private int scanMode = 0;
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    private InOutScanBulkAWBResponse inOutScanBulkAWBResponse;
    /**
     * Rebuilt by savebulk() from the out-scan table. The same list object is handed to
     * ModuleItemListAdapter, so deletions in the list dialog also remove entries here, and reset()
     * empties it.
     */
    private ArrayList<SaveBookingInOutScanRequest> lstInOutScanResponse;
    /**
     * Holds only the AWB numbers, in the same order as lstInOutScanResponse, and is what
     * sendRequest turns into the AWBList array.
     */
    private ArrayList<AWB> lstAWB;
    private SaveInOutScanDBManager dbInScanManager;
    private DatabaseHelper dbInScanHelper;
    Cursor cursor;
    /**
     * Filled together in one cursor pass, so the same index in every list refers to the same
     * database row.
     */
    private ArrayList<String> ID_Array, BookingDate_Array, AWB_Array, Manifest_Array, SystemInfo_Array, UserId_Array;
    Boolean IsDateValid, IsPincode = false, IsWeightValid, IsAWB, IsCustomer;
    private StringBuilder strbul = null;
    private int curPostion;
    private PreferenceDRSHelper preferenceDRSHelper;
    private String urlEncoded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the scan mode before the views are built, because the scanner result can arrive
        // after the fragment has been recreated.
        if (savedInstanceState != null) {
            scanMode = savedInstanceState.getInt("scanMode");
        }
        rootView = inflater.inflate(R.layout.fragment_outscan, container, false);
        // Replaces the handler for uncaught exceptions on every thread in the process, not just
        // for this fragment.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(getActivity()));
        findViewById(rootView);
        btnmanifestScan.setOnClickListener(manifestscan);
        btnAWDScan.setOnClickListener(awdscan);
        imgviewCalender.setOnClickListener(calender);
        imgaddawb.setOnClickListener(addawb);
        btncreatemanifest.setOnClickListener(createmanifest);
        // The listener stored in the field named view is the one that shows the stored rows in a
        // dialog.
        btnaddbulkInscan.setOnClickListener(view);
        btnSave.setOnClickListener(Save);
        btnReset.setOnClickListener(Reset);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mainmethod() writes into the EditTexts, so it has to run after findViewById() has bound
        // them in onCreateView.
        mainmethod();
        activity.setTitle("OutScan");
    }

    private void mainmethod() {
        // activity has to be set before Camerapermission() runs, because that method checks and
        // requests the permission through it.
        activity = getActivity();
        mcontext = getActivity().getApplicationContext();
        Camerapermission();
        loadingProgressDialog = new CustomDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        loadingProgressDialog.setCancelable(false);
        login = getActivity().getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
        // Leaves mrouteID as "" when the preference is missing, replacing the all-zero default.
        mrouteID = login.getString("Id", "");
        mName = login.getString("FirstName", "");
        mAppId = login.getString("ApplicationId", "");
        Bundle mBundle = getActivity().getIntent().getExtras();
        if (mBundle != null) {
            manifestNo = mBundle.getString("ManifestNo");
            pagerPostion = mBundle.getString("Position");
        }
        if (manifestNo != null) {
            // The manifest number from the intent is shown only when Position is "2", the same
            // value that createmanifest passes as Position.
            if (pagerPostion.equalsIgnoreCase("2"))
                edtmanifestno.setText(manifestNo);
        }
        txtName.setText(mName);
        getCurrentDateTime();
        edtmanifestno.requestFocus();
    }

    private void findViewById(View rootview) {
        edtDate = (EditText) rootview.findViewById(R.id.edtdate);
        edtmanifestno = (EditText) rootview.findViewById(R.id.edtmanifestno);
        edtAWD = (EditText) rootview.findViewById(R.id.edtAWDscan);
        txtName = (TextView) rootview.findViewById(R.id.txtwelcomeval);
        btnmanifestScan = (Button) rootview.findViewById(R.id.btnmanifestscan);
        btnAWDScan = (Button) rootview.findViewById(R.id.btnAWDscan);
        btnSave = (Button) rootview.findViewById(R.id.btnSave);
        btnReset = (Button) rootview.findViewById(R.id.btnReset);
        btnaddbulkInscan = (Button) rootview.findViewById(R.id.btnaddbulkInscan);
        btncreatemanifest = (Button) rootview.findViewById(R.id.btncreatemanifest);
        imgviewCalender = (ImageView) rootview.findViewById(R.id.imgviewCalender);
        imgaddawb = (ImageView) rootview.findViewById(R.id.imgaddawb);
        // The input type for the AWB field comes from ConstantValue rather than from the layout.
        edtAWD.setInputType(ConstantValue.Inputtypevalue);
    }

    public void getCurrentDateTime() {
        deviceId = android.provider.Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Joins six values with commas: Android ID, model, brand, serial, SDK level and release.
        // Each added AWB and each bulk request carries this string.
        systemInfo = deviceId + "," + Build.MODEL + "," + Build.BRAND + "," + Build.SERIAL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
        SimpleDateFormat mtime = new SimpleDateFormat("HH:mm:ss");
        Calendar c = Calendar.getInstance();
        String strTime = mtime.format(c.getTime());
        Date mDate = Calendar.getInstance().getTime();
        SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd-yyyy");
        // The format zero-pads the month and day, so the first day of month one shows as "01-01-"
        // followed by the year. Dates chosen in the calendar dialog are not padded.
        mdate = mDateFormat.format(mDate);
        edtDate.setText(mdate);
        // Time is appended straight after the date with no separator, giving the form
        // MM-dd-yyyyHH:mm:ss.
        datetime = mdate + "" + strTime;
    }

    private void savebulk() {
        // A new manager is opened on every call. The manager is closed on both branches below
        // before the cursor is closed.
        dbInScanManager = new SaveInOutScanDBManager(mcontext);
        dbInScanHelper = new DatabaseHelper(mcontext);
        dbInScanManager.open();
        cursor = dbInScanManager.fetchAllValuesOutScan();
        // When the table is empty, lstInOutScanResponse is not reassigned and keeps whatever list
        // it last held. Only reset() or adapter deletions shrink it.
        if (cursor != null && cursor.getCount() > 0) {
            ID_Array = new ArrayList<String>();
            BookingDate_Array = new ArrayList<String>();
            AWB_Array = new ArrayList<String>();
            Manifest_Array = new ArrayList<String>();
            SystemInfo_Array = new ArrayList<String>();
            UserId_Array = new ArrayList<String>();
            if (cursor.moveToFirst()) {
                do {
                    ID_Array.add(cursor.getString(cursor.getColumnIndex("_id")));
                    BookingDate_Array.add(cursor.getString(cursor.getColumnIndex("BookingDate")));
                    AWB_Array.add(cursor.getString(cursor.getColumnIndex("AWB")));
                    Manifest_Array.add(cursor.getString(cursor.getColumnIndex("Manifest")));
                    SystemInfo_Array.add(cursor.getString(cursor.getColumnIndex("SystemInfo")));
                    UserId_Array.add(cursor.getString(cursor.getColumnIndex("UserId")));
                } while (cursor.moveToNext());
            }
            // The manager is closed here after all rows have been copied out of the cursor, or
            // below when it has none; the cursor is closed after both.
            dbInScanManager.close();
            // Index j of every column list becomes one request object at position j, so the order
            // follows the cursor order.
            lstInOutScanResponse = new ArrayList<SaveBookingInOutScanRequest>();
            if (ID_Array != null) {
                for (int j = 0; j < ID_Array.size(); j++) {
                    SaveBookingInOutScanRequest inOUtScan = new SaveBookingInOutScanRequest();
                    inOUtScan.setId(ID_Array.get(j));
                    inOUtScan.setBookingDate(BookingDate_Array.get(j));
                    inOUtScan.setAWB(AWB_Array.get(j));
                    inOUtScan.setManifest(Manifest_Array.get(j));
                    inOUtScan.setSystemInfo(SystemInfo_Array.get(j));
                    inOUtScan.setUserId(UserId_Array.get(j));
                    lstInOutScanResponse.add(j, inOUtScan);
                }
            }
        } else {
            dbInScanManager.close();
        }
        if (cursor != null) {
            cursor.close();
        }
        lstAWB = new ArrayList<AWB>();
        inOutScanBulkAWBResponse = new InOutScanBulkAWBResponse();
        // lstAWB is rebuilt on every call, and the AWB field is cleared only when there are rows
        // to copy.
        if (lstInOutScanResponse != null && lstInOutScanResponse.size() > 0) {
            edtAWD.setText("");
            for (int j = 0; j < lstInOutScanResponse.size(); j++) {
                AWB aWB = new AWB();
                aWB.setAWB(lstInOutScanResponse.get(j).getAWB());
                lstAWB.add(j, aWB);
            }
        }
    }


    private View.OnClickListener awdscan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            scanMode = 2;
            // forSupportFragment sends the scanner result to this fragment's onActivityResult,
            // where scanMode 2 treats it as an AWB.
            IntentIntegrator.forSupportFragment(OutScanBulkTabFragment.this).setPrompt("AWB OutScan Bulk").initiateScan();
        }
    };

    private View.OnClickListener manifestscan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            scanMode = 1;
            IntentIntegrator scanIntegrator = new IntentIntegrator(activity);
            scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            scanIntegrator.setPrompt("Manifest Number Scan");
            scanIntegrator.setCameraId(0);
            scanIntegrator.setBeepEnabled(true);
            scanIntegrator.setBarcodeImageEnabled(false);
            // This call starts the scan, through the fragment, with the "Manifest Number OutScan
            // Bulk" prompt.
            IntentIntegrator.forSupportFragment(OutScanBulkTabFragment.this).setPrompt("Manifest Number OutScan Bulk").initiateScan();
        }
    };

    private void reset() {
        // Recomputes today's date and systemInfo, so a date picked in the calendar dialog is
        // replaced by today's date.
        getCurrentDateTime();
        edtAWD.setText("");
        edtmanifestno.setText("");
        if (lstInOutScanResponse != null) {
            // Clearing changes the list in place, so any adapter still holding this list sees it
            // empty too.
            lstInOutScanResponse.clear();
        }
    }

    private View.OnClickListener Save = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Connectivity is checked before the database is read, so with no network the pending
            // rows are left untouched.
            NetworkInfo netInfo = ShowAlertDialog.shownetwork(activity);
            if (netInfo != null && netInfo.isConnected()) {
                savebulk();
                // sendRequest reads the first element of this list, so it is only called when the
                // list has at least one row.
                if (lstInOutScanResponse != null && lstInOutScanResponse.size() > 0) {
                    sendRequest(Config.OUTSCAN_BULKDETAILED_URL);
                } else {
                    ShowAlertDialog.ShowMessage(activity, "No AWB  Records", false);
                }
            } else {
                ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
            }
        }
    };
    private View.OnClickListener Reset = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            reset();
        }
    };

    private View.OnClickListener view = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadingProgressDialog.show();
            savebulk();
            if (lstInOutScanResponse != null && lstInOutScanResponse.size() > 0) {
                // The progress dialog is hidden before the list dialog is built, so both buttons'
                // hide() calls act on a dialog that is already hidden.
                loadingProgressDialog.hide();
                View views = getLayoutInflater().inflate(R.layout.inoutscan_listview, null);
                ListView lv = (ListView) views.findViewById(R.id.mylistview);
                // The adapter gets the fragment's own list rather than a copy, so rows deleted in
                // the dialog are also gone from the batch that Save would send.
                lv.setAdapter(new ModuleItemListAdapter(getContext(), R.layout.searchlist_items, lstInOutScanResponse));
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Info");
                builder.setView(views);
                builder.setCancelable(false);
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        loadingProgressDialog.hide();
                        Toast.makeText(getContext(), "Cancel clicked", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        loadingProgressDialog.hide();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                loadingProgressDialog.hide();
                ShowAlertDialog.ShowMessage(activity, "AWB Not Found", true);
            }
        }
    };
    private View.OnClickListener createmanifest = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent create = new Intent(getContext(), CreateManifestActivity.class);
            // Two extras are passed to CreateManifestActivity: which screen launched it, and "2",
            // the position value that mainmethod() later checks for.
            create.putExtra("OutScanCreateManifest", "OutScanBulk");
            create.putExtra("Position", "2");
            startActivity(create);
        }
    };

    /**
     * Binds each pending row to a list item showing booking date, AWB and manifest number, with a
     * delete icon per row.
     */
    class ModuleItemListAdapter extends BaseAdapter {
        final LayoutInflater l_Inflater;
        ArrayList<SaveBookingInOutScanRequest> InOutScanResponse;
        Context contxt;

        /**
         * adapterItem is not used here; the item layout is fixed to searchlist_itemsbulk in
         * getView.
         */
        public ModuleItemListAdapter(Context contexts, int adapterItem, ArrayList<SaveBookingInOutScanRequest> lstModuleName) {
            this.contxt = contexts;
            this.InOutScanResponse = lstModuleName;
            l_Inflater = LayoutInflater.from(contexts);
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views found on first inflation are cached in the ViewHolder tag, so recycled rows
            // skip the findViewById lookups.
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
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (InOutScanResponse != null) {
                holder.txttitle.setText("Booking Date:");
                holder.distitle.setText(InOutScanResponse.get(position).getBookingDate());
                holder.txtcountry.setText("AWB:");
                holder.discountry.setText(InOutScanResponse.get(position).getAWB());
                holder.txtlanguage.setText("Manifest No:");
                holder.dislanguage.setText(InOutScanResponse.get(position).getManifest());
                // The item layout has three more label and value pairs that this screen does not
                // use, so they are hidden on every bind.
                holder.txtdate.setVisibility(View.GONE);
                holder.disdate.setVisibility(View.GONE);
                holder.txtprogtype.setVisibility(View.GONE);
                holder.disprogtype.setVisibility(View.GONE);
                holder.txtlength.setVisibility(View.GONE);
                holder.dislength.setVisibility(View.GONE);
            }
            holder.imgarrow.setBackgroundResource(R.drawable.deleteicon);
            // position is captured when the row is bound. notifyDataSetChanged() rebinds every
            // visible row, so after a delete each listener again refers to its current index.
            holder.imgarrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Assigns the fragment's shared dbInScanManager field, replacing whatever
                    // manager it held before.
                    dbInScanManager = new SaveInOutScanDBManager(contxt);
                    dbInScanManager.open();
                    dbInScanManager.deleteOutScan(InOutScanResponse.get(position).getId());
                    dbInScanManager.close();
                    // The database row is deleted by its _id first, and then the entry is removed
                    // from the list the fragment and adapter share.
                    InOutScanResponse.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView txttitle, distitle, txtcountry, discountry, txtlanguage, dislanguage, txtdate, disdate, txtlength, dislength, txtprogtype, disprogtype;
            ImageView imgarrow;

        }
    }

    private View.OnClickListener calender = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            View views = getLayoutInflater().inflate(R.layout.calenderview, null);
            simpleCalendarView = (CalendarView) views.findViewById(R.id.simpleCalendarView);
            simpleCalendarView.setFocusedMonthDateColor(Color.RED);
            simpleCalendarView.setUnfocusedMonthDateColor(Color.BLUE);
            simpleCalendarView.setSelectedWeekBackgroundColor(Color.RED);
            simpleCalendarView.setWeekSeparatorLineColor(Color.GREEN);

            simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                    // CalendarView months are zero-based, so 1 is added. For month 0 and day 5 the
                    // text becomes "1-5-" followed by the year, with no zero padding, unlike the
                    // MM-dd-yyyy form getCurrentDateTime() writes.
                    String date = String.valueOf(month + 1);
                    edtDate.setText(date + "-" + dayOfMonth + "-" + year);
                    // Only mdate and the date field are updated here; datetime and systemInfo keep
                    // the values set by getCurrentDateTime().
                    mdate = date + "-" + dayOfMonth + "-" + year;

                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("OutScan AWB");
            builder.setView(views);
            builder.setCancelable(false);
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(getContext(), "Cancel clicked", Toast.LENGTH_SHORT).show();
                }
            });
            builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The date has already been written while the user picks it, so Done only
                    // hides the progress dialog.
                    loadingProgressDialog.hide();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    private View.OnClickListener addawb = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            strbul = new StringBuilder();
            // Both fields are checked in separate statements, so an empty date and an empty AWB
            // get their error messages at the same time.
            IsDateValid = IsTextValid(edtDate);
            IsAWB = IsTextValid(edtAWD);
            if (IsDateValid && IsAWB) {
                loadingProgressDialog.show();
                edtDate.setError(null);
                edtAWD.setError(null);
                preferenceDRSHelper = new PreferenceDRSHelper(mcontext);
                SaveBookingInOutScanRequest AddAWBOutscan = new SaveBookingInOutScanRequest();
                AddAWBOutscan.setBookingDate(edtDate.getText().toString());
                AddAWBOutscan.setAWB(edtAWD.getText().toString());
                // The manifest number is not validated and can be stored empty.
                AddAWBOutscan.setManifest(edtmanifestno.getText().toString());
                AddAWBOutscan.setSystemInfo(systemInfo);
                AddAWBOutscan.setUserId(mrouteID);
                // Each accepted AWB is handed to PreferenceDRSHelper as one row. The AWB field is
                // then cleared so the next number can be entered.
                preferenceDRSHelper.InsertSaveOutScanBulkPreference(AddAWBOutscan);
                edtAWD.setText("");
                loadingProgressDialog.hide();
                Toast.makeText(getContext(), "AWD Added Successfully", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Returns false for empty text. It sets an error message only for the AWB and date fields and
     * leaves any other EditText without one.
     */
    private Boolean IsTextValid(EditText editText) {
        Boolean IsValid = true;
        if (editText.getText().toString().length() == 0) {
            IsValid = false;
        }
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

    /**
     * Expects lstInOutScanResponse to be non-empty and lstAWB to be built from it by the same
     * savebulk() call; the Save listener guarantees both.
     */
    private void sendRequest(String url) {
        JSONArray jsonArray = new JSONArray();
        JSONObject obj = new JSONObject();
        // A JSONException for one AWB is printed, and that entry is left out of the array while
        // the loop goes on.
        for (int i = 0; i < lstAWB.size(); i++) {
            JSONObject pResult = null;
            try {
                pResult = new JSONObject();
                pResult.put("AWB", lstAWB.get(i).getAWB().toString());
                jsonArray.put(pResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // The whole batch uses the first row's booking date and manifest number. If row 0 has
            // manifest A and row 1 has manifest B, only A is sent.
            obj.put("BookingDate", lstInOutScanResponse.get(0).getBookingDate());
            obj.put("AWBList", jsonArray);
            obj.put("Manifeast", lstInOutScanResponse.get(0).getManifest());
            // SystemInfo and UserId come from the fragment's current fields, not from the stored
            // rows.
            obj.put("SystemInfo", systemInfo);
            obj.put("UserId", mrouteID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The pending rows are deleted only when the response code is "200", and only those sent.
        final ArrayList<SaveBookingInOutScanRequest> sent = new ArrayList<SaveBookingInOutScanRequest>(lstInOutScanResponse);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                String code = "", description = "";
                String msg = "";
                loadingProgressDialog.hide();
                // The progress dialog is hidden before this check, but nothing that needs the
                // fragment attached, such as alerts or resources, runs once it is detached.
                if (!isAdded()) return;
                try {
                    // If "code" is missing, the JSONException leaves all three strings as "", and
                    // the response falls to the else branch and shows an empty description.
                    code = result.getString("code");
                    description = result.getString("description");
                    msg = result.getString("Message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (code.equalsIgnoreCase("200")) {
                    // reset() runs before the delete loop, which is why the loop iterates the sent
                    // copy rather than the cleared list.
                    reset();
                    dbInScanManager = new SaveInOutScanDBManager(mcontext);
                    dbInScanManager.open();
                    // Rows added while the request was out are kept for the next Save.
                    for (SaveBookingInOutScanRequest row : sent) {
                        dbInScanManager.deleteOutScan(row.getId());
                    }
                    dbInScanManager.close();
                    ShowAlertDialog.ShowMessage(activity, "Save Successfully -" + msg, false);
                } else {
                    ShowAlertDialog.ShowMessage(activity, description, false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressDialog.hide();
                if (!isAdded()) return;
                // Each Volley error type is mapped to a string resource. Server and timeout errors
                // share the timeout message, and errors matching none of the branches show
                // nothing.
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
        // A 20000 ms socket timeout with 0 retries means the POST is sent only once, and the batch
        // stays in the table until the user presses Save again.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The app's one request queue sends it.
        ApplicationController.getRequestQueue(activity).add(request);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult gives null for results that are not from the scanner, and those go
        // straight to super.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            // scanMode picks the target field because both scans share this one callback.
            if (scanMode == 1) {
                if (scanningResult.getContents() == null) {
                    Toast.makeText(activity, "Cancelled", Toast.LENGTH_LONG).show();
                } else {
                    edtmanifestno.setText(scanningResult.getContents().toString());
                }
            } else if (scanMode == 2) {
                if (scanningResult.getContents() == null) {
                    Toast.makeText(activity, "Cancelled", Toast.LENGTH_LONG).show();
                } else {
                    // Works like addawb but skips IsTextValid and the progress dialog, so the
                    // scanned AWB is stored even if the date or manifest field is empty.
                    edtAWD.setText(scanningResult.getContents().toString());
                    preferenceDRSHelper = new PreferenceDRSHelper(mcontext);
                    SaveBookingInOutScanRequest AddAWBOutscan = new SaveBookingInOutScanRequest();
                    AddAWBOutscan.setBookingDate(edtDate.getText().toString());
                    AddAWBOutscan.setAWB(edtAWD.getText().toString());
                    AddAWBOutscan.setManifest(edtmanifestno.getText().toString());
                    AddAWBOutscan.setSystemInfo(systemInfo);
                    AddAWBOutscan.setUserId(mrouteID);
                    preferenceDRSHelper.InsertSaveOutScanBulkPreference(AddAWBOutscan);
                    edtAWD.setText("");
                    Toast.makeText(activity, "AWB Add Successfully", Toast.LENGTH_LONG).show();
                }
            }
        }
        // super is called for every result, including the scanner results handled above.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void Camerapermission() {
        if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            // The permission is requested only when Android advises no rationale. When a rationale
            // should be shown, nothing is requested and nothing is explained.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);
        // Saved so onCreateView can restore which field the pending scanner result is for.
        saveInstanceState.putInt("scanMode", scanMode);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant, mainmethod() runs again: it rereads the preferences and intent,
                    // resets the date and replaces loadingProgressDialog with a new instance,
                    // which is then hidden.
                    mainmethod();
                    loadingProgressDialog.hide();
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed here so the dialog does not outlive the view it was shown over.
        loadingProgressDialog.dismiss();
        if (rootView != null) {
            // Removing every child from the old parent detaches rootView so that it can be
            // inflated and added again later.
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
