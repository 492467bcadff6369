/*
 * Collects air waybill numbers for a pickup, either scanned with the camera or typed, and stores
 * each one locally before posting them to the server as one batch. A pickup number is first
 * requested from the server with a POST carrying the user id. Each AWB is then stored through
 * PreferenceDRSHelper together with the date field, the pickup number field, a device description
 * string and the user id. Both Save and the list button call savebulk, which reads every pickup
 * scan back from the local database into lstInOutScanResponse and lstAWB. What is sent or listed
 * therefore follows the database, not what was typed on screen. Only a server code of "200" clears
 * the stored rows and resets the form.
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
import android.view.View.OnClickListener;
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
import com.android.volley.RetryPolicy;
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
 * The view fields are filled in onCreateView, while activity, the loading dialog and the login
 * values are filled by mainmethod from onViewCreated. Every click handler assumes both of these
 * steps have already run.
 */
public class PickupTakenBulkFragment extends Fragment {
    /**
     * Request code passed with the camera permission request and matched again in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    View rootView;
    Activity activity;
    private Context mcontext;

    private EditText edtDate, edtDRSno, edtAWD;
    private TextView txtName;
    private Button btnDRSNo, btnAWDScan, btnSave, btnReset, btnaddbulkInscan;
    private ImageView imgaddawb, imgviewCalender;
    private CalendarView simpleCalendarView;

    private CustomDialog loadingProgressDialog;
    private String urlEncoded;
    /**
     * mrouteID is the user id sent in each request and stored in each row. mainmethod overwrites
     * its initial value with the "Id" login preference, or with an empty string when that key is
     * absent. getCurrentDateTime rebuilds systemInfo, deviceId and datetime.
     */
    private String mAppId, systemInfo = "", mName = "", mID, mrouteID = "00000000-0000-0000-0000-000000000000",
            datetime = "", deviceId = "", customerId = "00000000-0000-0000-0000-000000000000";
    private SharedPreferences login;

    private String backactivity, mdate;
    private String mDRSNo = "", mPkrNo = "";

    private int scanMode = 0;

    /**
     * IsDateValid and IsAWB are assigned only in the add-AWB handler, right before they are read.
     * They are boxed Booleans, so they stay null until the first add.
     */
    Boolean IsDateValid, IsAWB, IsPincode = false, IsCustomer, IsWeightValid;
    private Cursor cursor;
    private SaveInOutScanDBManager dbInScanManager;
    private DatabaseHelper dbInScanHelper;
    private int curPostion;
    private StringBuilder strbul = null;
    /**
     * Holds one AWB object per stored row, in row order, each carrying only the AWB string.
     * savebulk rebuilds it, and sendRequest turns it into the AWBList array.
     */
    private ArrayList<AWB> lstAWB;

    InOutScanBulkAWBResponse inOutScanBulkAWBResponse;
    /**
     * savebulk fills these parallel lists together in one cursor pass, so index i in each list
     * refers to the same database row.
     */
    private ArrayList<String> ID_Array;
    private ArrayList<String> BookingDate_Array;
    private ArrayList<String> AWB_Array;
    private ArrayList<String> PkrNo_Array;
    private ArrayList<String> SystemInfo_Array;
    private ArrayList<String> UserId_Array;

    TakenScanResponse takenScanResponse;
    /**
     * Holds the rows last read by savebulk. The list dialog's adapter is given this same list
     * object, so deleting a row in the dialog also removes it here.
     */
    private ArrayList<SaveBookingInOutScanRequest> lstInOutScanResponse;
    PreferenceDRSHelper preferenceDRSHelper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound and listeners attached here. The handlers also use activity and
        // loadingProgressDialog, which only exist after mainmethod runs in onViewCreated.
        rootView = inflater.inflate(R.layout.fragment_taken, container, false);
        // Sets the default handler for uncaught exceptions on every thread of the process, and
        // does so again each time this view is created.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(getActivity()));
        findViewById(rootView);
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
        // mainmethod must run before setTitle, because the activity field stays null until
        // mainmethod assigns it.
        mainmethod();
        activity.setTitle("Pickup");
    }

    private void findViewById(View view) {
        edtDate = view.findViewById(R.id.edtdate);
        edtDRSno = view.findViewById(R.id.edtDRSno);
        edtAWD = view.findViewById(R.id.edtAWDscan);
        txtName = view.findViewById(R.id.txtwelcomeval);
        imgaddawb = view.findViewById(R.id.imgaddawb);
        btnDRSNo = view.findViewById(R.id.btnDRSNo);
        btnAWDScan = view.findViewById(R.id.btnAWDscan);
        btnSave = view.findViewById(R.id.btnSave);
        btnReset = view.findViewById(R.id.btnReset);
        btnaddbulkInscan = view.findViewById(R.id.btnaddbulkInscan);
        imgviewCalender = view.findViewById(R.id.imgviewCalender);
        // The AWB field takes its input type from ConstantValue instead of from the layout.
        edtAWD.setInputType(ConstantValue.Inputtypevalue);
        edtDRSno.setHint("Pickup No");
        btnDRSNo.setText("Pickup No");
    }

    private void mainmethod() {
        // mcontext holds the application context rather than the activity. The database manager
        // and the preference helper are built with it.
        activity = getActivity();
        mcontext = getActivity().getApplicationContext();
        // This runs before the loading dialog exists. When a camera grant arrives,
        // onRequestPermissionsResult calls this whole method again.
        Camerapermission();
        loadingProgressDialog = new CustomDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        loadingProgressDialog.setCancelable(false);
        // Login values are read once per call. "Id" becomes the user id put into requests and
        // rows, and "FirstName" is shown in the greeting field.
        login = getActivity().getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
        mrouteID = login.getString("Id", "");
        mName = login.getString("FirstName", "");
        mAppId = login.getString("ApplicationId", "");
        txtName.setText(mName);
        // Fills the date field with today's date and builds systemInfo before any AWB can be
        // added, because both values are copied into every stored row.
        getCurrentDateTime();
        edtDRSno.requestFocus();
    }

    public void getCurrentDateTime() {
        // ANDROID_ID is read again on each call. systemInfo joins it with model, brand, serial,
        // SDK level and release, separated by commas, six fields in all.
        deviceId = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        systemInfo = deviceId + "," + Build.MODEL + "," + Build.BRAND + "," + Build.SERIAL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
        Calendar mcurrentTime = Calendar.getInstance();
        // The time is formatted separately so that datetime is the date followed directly by the
        // time with no separator, in the form MM-dd-yyyyHH:mm:ss.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String time = sdf.format(mcurrentTime.getTime());
        Date curDate = Calendar.getInstance().getTime();
        // Here month and day are written with two digits each. The calendar picker writes them
        // without zero padding, so the date field can hold either form.
        sdf = new SimpleDateFormat("MM-dd-yyyy");
        String date = sdf.format(curDate);
        edtDate.setText(date);
        // The calendar also sets mdate, but stored rows read the date from the text of edtDate,
        // not from mdate.
        mdate = date;
        datetime = mdate + time;
    }

    private Boolean IsTextValid(EditText txt) {
        // Any empty text is invalid, whichever field it comes from. Only the AWB and date fields
        // get an error message; other ids pass through the switch without one. Text made only of
        // spaces counts as filled.
        Boolean IsvalStr = true;
        if (txt.getText().toString().length() == 0)
            IsvalStr = false;
        switch (txt.getId()) {
            case R.id.edtAWDscan:
                if (!IsvalStr)
                    edtAWD.setError("Enter AWB");
                break;
            case R.id.edtdate:
                if (!IsvalStr)
                    edtDate.setError("Choose Date");
                break;
        }
        return IsvalStr;
    }

    private OnClickListener DRSNo = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The network is checked first, so nothing is queued while offline. The loading dialog
            // is shown only on the connected path, and the callbacks of sendDRSNoRequest hide it.
            NetworkInfo networkInfo = ShowAlertDialog.shownetwork(activity);
            if (networkInfo != null && networkInfo.isConnected()) {
                loadingProgressDialog.show();
                // The user id travels in the query string and the POST has no body. The whole
                // concatenated URL is passed to String.format as the format string.
                urlEncoded = String.format(Config.CREATEPKR_URL + "userId=" + mrouteID);
                sendDRSNoRequest(urlEncoded);
            } else {
                ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
            }
        }
    };

    private OnClickListener awdscan = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // forSupportFragment makes the scan result come back to this fragment's
            // onActivityResult. That method stores the scanned code at once, without the add
            // button.
            IntentIntegrator integrator = IntentIntegrator.forSupportFragment(PickupTakenBulkFragment.this);
            integrator.setPrompt("Pickup AWB Scan Bulk");
            integrator.initiateScan();
        }
    };

    private OnClickListener calender = new OnClickListener() {
        @Override
        public void onClick(View v) {
            LayoutInflater li = getLayoutInflater();
            // A new calendar view is inflated on each tap, so it opens on its own default date
            // rather than the date in the field.
            View promptsView = li.inflate(R.layout.calenderview, null);
            simpleCalendarView = (CalendarView) promptsView.findViewById(R.id.simpleCalendarView);
            simpleCalendarView.setFocusedMonthDateColor(Color.RED);
            simpleCalendarView.setUnfocusedMonthDateColor(Color.BLUE);
            simpleCalendarView.setSelectedWeekBackgroundColor(Color.RED);
            simpleCalendarView.setWeekSeparatorLineColor(Color.GREEN);
            simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {

                @Override
                public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                    String year1 = String.valueOf(year);
                    String month1 = String.valueOf(month + 1);
                    edtDate.setText(month1 + "-" + dayOfMonth + "-" + year1);
                    mdate = month1 + "-" + dayOfMonth + "-" + year1;
                }
            });
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    activity);

            alertDialogBuilder.setTitle("Info");
            alertDialogBuilder.setView(promptsView);
            alertDialogBuilder.setCancelable(false);
            // Cancel only shows a toast. Either button closes the dialog, as AlertDialog buttons
            // do by default.
            alertDialogBuilder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Toast.makeText(getContext(), "Cancel clicked", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });

            alertDialogBuilder.setPositiveButton("Done",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            loadingProgressDialog.hide();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    };

    private OnClickListener Save = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The loading dialog is shown before the network check, so each branch below,
            // including the offline one, has to hide it.
            loadingProgressDialog.show();
            NetworkInfo networkInfo = ShowAlertDialog.shownetwork(activity);
            if (networkInfo != null && networkInfo.isConnected()) {
                // The list is rebuilt from the database just before sending. The batch therefore
                // holds every stored pickup scan, including rows added before this screen opened
                // and leaving out rows deleted in the list dialog.
                savebulk();
                if (lstInOutScanResponse != null && lstInOutScanResponse.size() > 0)
                    sendRequest(Config.TAKENPICK_URL);
                else {
                    loadingProgressDialog.hide();
                    ShowAlertDialog.ShowError(activity, "No AWB Records", false);
                }
            } else {
                loadingProgressDialog.hide();
                ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
            }
        }
    };

    private OnClickListener Reset = new OnClickListener() {
        @Override
        public void onClick(View v) {
            reset();
        }
    };

    private OnClickListener addawb = new OnClickListener() {
        @Override
        public void onClick(View v) {
            strbul = new StringBuilder();
            // Both checks run before the if, so both fields can show their errors together. The
            // pickup number field is not checked, so a row may be stored with an empty pickup
            // number.
            IsDateValid = IsTextValid(edtDate);
            IsAWB = IsTextValid(edtAWD);
            if (IsDateValid && IsAWB) {
                loadingProgressDialog.show();
                edtDate.setError(null);
                edtAWD.setError(null);
                // Each row takes the date and pickup number as they are typed at that moment. If
                // either is changed between adds, rows end up with different values, and
                // sendRequest uses only the first row's date and pickup number for the whole
                // batch.
                preferenceDRSHelper = new PreferenceDRSHelper(mcontext);
                SaveBookingInOutScanRequest pickupScanRequest = new SaveBookingInOutScanRequest();
                pickupScanRequest.setBookingDate(edtDate.getText().toString());
                pickupScanRequest.setAWB(edtAWD.getText().toString());
                pickupScanRequest.setPkrNo(edtDRSno.getText().toString());
                pickupScanRequest.setSystemInfo(systemInfo);
                pickupScanRequest.setUserId(mrouteID);
                preferenceDRSHelper.InsertSavePickupTakenScanBulkPreference(pickupScanRequest);
                // Only the AWB field is cleared, so the date and pickup number stay in place for
                // the next entry.
                edtAWD.setText("");
                loadingProgressDialog.hide();
                Toast.makeText(getContext(), "AWD Added Successfully", Toast.LENGTH_LONG).show();
            }
        }
    };

    private OnClickListener view = new OnClickListener() {
        @Override
        public void onClick(View v) {
            loadingProgressDialog.show();
            LayoutInflater li = getLayoutInflater();
            View promptsView = li.inflate(R.layout.inoutscan_listview, null);
            ListView menulistview = (ListView) promptsView.findViewById(R.id.mylistview);
            // savebulk runs before the list is built, so the dialog shows the database contents
            // and not only the entries added since the screen opened.
            savebulk();
            if (lstInOutScanResponse != null && lstInOutScanResponse.size() > 0) {
                loadingProgressDialog.hide();
                // The adapter is given the fragment's own list. A delete in the dialog therefore
                // removes the row from the database and from lstInOutScanResponse together.
                ModuleItemListAdapter mainadapter = new ModuleItemListAdapter(getContext(), R.layout.searchlist_items, lstInOutScanResponse);
                menulistview.setAdapter(mainadapter);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        activity);

                alertDialogBuilder.setTitle("Pickup AWB");
                alertDialogBuilder.setView(promptsView);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                loadingProgressDialog.hide();
                                Toast.makeText(getContext(), "Cancel clicked", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });

                alertDialogBuilder.setPositiveButton("Done",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                loadingProgressDialog.hide();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {
                loadingProgressDialog.hide();
                ShowAlertDialog.ShowMessage(activity, "No AWB Available", false);
            }
        }
    };

    private void reset() {
        // Clears the form and the in-memory list only; the stored rows stay in the database, so
        // the next Save or list view loads them again. The rows are removed from the database only
        // on the success path of sendRequest.
        getCurrentDateTime();
        edtAWD.setText("");
        edtDRSno.setText("");
        if (lstInOutScanResponse != null)
            lstInOutScanResponse.clear();
    }

    // Loads the locally stored pickup scans and builds the AWB list sent on save.
    private void savebulk() {
        // A new manager is opened on every call and closed on both branches below.
        dbInScanManager = new SaveInOutScanDBManager(mcontext);
        dbInScanHelper = new DatabaseHelper(mcontext);
        dbInScanManager.open();
        cursor = dbInScanManager.fetchAllValuesPickupTakenScan();
        // A null or empty cursor skips the copy, and lstInOutScanResponse is replaced only when at
        // least one row exists.
        if (cursor != null && cursor.getCount() > 0) {
            ID_Array = new ArrayList<>();
            BookingDate_Array = new ArrayList<>();
            AWB_Array = new ArrayList<>();
            PkrNo_Array = new ArrayList<>();
            SystemInfo_Array = new ArrayList<>();
            UserId_Array = new ArrayList<>();
            // Columns are read by name on every row, so their order in the query does not matter.
            if (cursor.moveToFirst()) {
                do {
                    ID_Array.add(cursor.getString(cursor
                            .getColumnIndex("_id")));
                    BookingDate_Array.add(cursor.getString(cursor.getColumnIndex("BookingDate")));
                    AWB_Array.add(cursor.getString(cursor.getColumnIndex("AWB")));
                    PkrNo_Array.add(cursor.getString(cursor.getColumnIndex("PkrNO")));
                    SystemInfo_Array.add(cursor.getString(cursor.getColumnIndex("SystemInfo")));
                    UserId_Array.add(cursor
                            .getString(cursor.getColumnIndex("UserId")));

                } while (cursor.moveToNext());
            }
            // The cursor and the manager are closed once the cursor has been fully read.
            cursor.close();
            dbInScanManager.close();
            // A new list object is created here. An adapter built on an earlier call keeps the old
            // list it was given.
            lstInOutScanResponse = new ArrayList<>();
            SaveBookingInOutScanRequest inOutScanResponse;
            if (ID_Array != null) {
                for (int i = 0; i < ID_Array.size(); i++) {
                    inOutScanResponse = new SaveBookingInOutScanRequest();
                    inOutScanResponse.setId(ID_Array.get(i));
                    inOutScanResponse.setBookingDate(BookingDate_Array.get(i));
                    inOutScanResponse.setAWB(AWB_Array.get(i));
                    inOutScanResponse.setPkrNo(PkrNo_Array.get(i));
                    inOutScanResponse.setSystemInfo(SystemInfo_Array.get(i));
                    inOutScanResponse.setUserId(UserId_Array.get(i));
                    // Because i always equals the current size, add(i, …) appends, and row order
                    // follows cursor order.
                    lstInOutScanResponse.add(i, inOutScanResponse);
                }
            }
        } else {
            if (cursor != null) cursor.close();
            dbInScanManager.close();
        }
        // lstAWB and the bulk response object are recreated on every call, even when no rows were
        // read.
        lstAWB = new ArrayList<>();
        inOutScanBulkAWBResponse = new InOutScanBulkAWBResponse();

        if (lstInOutScanResponse != null && lstInOutScanResponse.size() > 0) {
            // The AWB field is cleared whenever rows exist, so any text typed there but not yet
            // added is lost on Save or on the list view.
            edtAWD.setText("");
            for (int i = 0; i < lstInOutScanResponse.size(); i++) {
                AWB awb = new AWB();
                // Each AWB object carries only the number. For rows "A1" and "B2", lstAWB holds
                // two objects with those values in that order.
                awb.setAWB(lstInOutScanResponse.get(i).getAWB());
                lstAWB.add(i, awb);
            }
        }
    }

    /**
     * Shows stored pickup rows in the list dialog. Tapping a row's icon deletes that row from the
     * database and from the backing list.
     */
    class ModuleItemListAdapter extends BaseAdapter {
        ArrayList<SaveBookingInOutScanRequest> InOutScanResponse;
        Context contxt;
        final LayoutInflater l_Inflater;

        public ModuleItemListAdapter(Context context, int textViewResourceId,
                                     ArrayList<SaveBookingInOutScanRequest> InOutScanResponse) {
            // The list reference is kept as given and not copied, so removals made here change the
            // caller's list.
            this.contxt = context;
            this.InOutScanResponse = InOutScanResponse;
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
            // The position also serves as the item id, so ids shift after a delete.
            return position;
        }

        class ViewHolder {
            TextView txttitle, txtcountry, txtlanguage, txtdate, txtprogtype, txtlength, distitle, discountry, dislanguage, disdate, disprogtype, dislength;
            ImageView imgarrow;
        }

        @Override
        public View getView(final int position, View convertview, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a view is inflated and its children looked up only when no old
            // view is offered. The holder is kept in the view's tag so later binds can reuse it.
            if (convertview == null) {
                convertview = l_Inflater.inflate(R.layout.searchlist_itemsbulk, null);
                holder = new ViewHolder();
                holder.txttitle = (TextView) convertview.findViewById(R.id.txttitle);
                holder.distitle = (TextView) convertview.findViewById(R.id.distitle);
                holder.imgarrow = (ImageView) convertview.findViewById(R.id.imgarrow);
                holder.txtcountry = (TextView) convertview.findViewById(R.id.txtcountry);
                holder.discountry = (TextView) convertview.findViewById(R.id.discountry);
                holder.txtlanguage = (TextView) convertview.findViewById(R.id.txtlanguage);
                holder.dislanguage = (TextView) convertview.findViewById(R.id.dislanguage);
                holder.txtdate = (TextView) convertview.findViewById(R.id.txtdate);
                holder.disdate = (TextView) convertview.findViewById(R.id.disdate);
                holder.txtprogtype = (TextView) convertview.findViewById(R.id.txtprogtype);
                holder.disprogtype = (TextView) convertview.findViewById(R.id.disprogtype);
                holder.txtlength = (TextView) convertview.findViewById(R.id.txtlength);
                holder.dislength = (TextView) convertview.findViewById(R.id.dislength);
                convertview.setTag(holder);
            } else {
                holder = (ViewHolder) convertview.getTag();
            }
            // Only booking date, AWB and pickup number are shown. The other three label and value
            // pairs are hidden on every bind.
            if (InOutScanResponse != null) {
                holder.txttitle.setText("Booking Date:");
                holder.distitle.setText(InOutScanResponse.get(position).getBookingDate());
                holder.txtcountry.setText("AWB:");
                holder.discountry.setText(InOutScanResponse.get(position).getAWB());
                holder.txtlanguage.setText("Pickup No:");
                holder.dislanguage.setText(InOutScanResponse.get(position).getPkrNo());
                holder.txtdate.setVisibility(View.GONE);
                holder.disdate.setVisibility(View.GONE);
                holder.txtprogtype.setVisibility(View.GONE);
                holder.disprogtype.setVisibility(View.GONE);
                holder.txtlength.setVisibility(View.GONE);
                holder.dislength.setVisibility(View.GONE);
            }
            holder.imgarrow.setBackgroundResource(R.drawable.deleteicon);
            // The listener is set again on every bind, so it captures the row's current position
            // and not the position the recycled view had before.
            holder.imgarrow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is deleted from the database by its stored _id and then removed from
                    // the list. After notifyDataSetChanged, each later row's index is one lower.
                    dbInScanManager = new SaveInOutScanDBManager(contxt);
                    dbInScanManager.open();
                    dbInScanManager.deletePickupTaken(InOutScanResponse.get(position).getId());
                    dbInScanManager.close();
                    InOutScanResponse.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertview;
        }
    }

    private void sendDRSNoRequest(String url) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The pickup service from CourierFactory parses the raw response string. A
                        // null result is reported as no records.
                        IService service = CourierFactory.getPickup();
                        takenScanResponse = service.executeGetTakenScanResponse(response);
                        loadingProgressDialog.hide();
                        if (takenScanResponse != null) {
                            // Only code "200" counts as success. Any other code, or none, shows the
                            // server description instead.
                            if ("200".equalsIgnoreCase(takenScanResponse.getCode())) {
                                edtDRSno.setText(takenScanResponse.getPkrNo().toString());
                                // The rows stored after this take the number from the field.
                                mPkrNo = takenScanResponse.getPkrNo().toString();
                            } else {
                                ShowAlertDialog.ShowError(activity, String.valueOf(takenScanResponse.getDescription()), false);
                            }
                        } else {
                            ShowAlertDialog.ShowError(activity, "No Records Found", false);
                        }
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is hidden before the isAdded check, so it does not stay up
                        // after the fragment is detached. getResources below needs the fragment to
                        // be attached.
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;
                        // In Volley, NoConnectionError extends NetworkError, so it takes this
                        // first branch, and the last branch is reached through TimeoutError.
                        // ServerError shows the timeout text. Error types not listed here show no
                        // message.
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

                }
        );
        // The request waits 20 seconds per attempt with zero retries, so Volley sends the POST
        // once and never repeats it. With no retries, the backoff multiplier has no effect.
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        postRequest.setRetryPolicy(policy);
        // The request goes on the shared queue from ApplicationController.
        RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
        requestQueue.add(postRequest);
    }

    private void sendRequest(String url) {
        // Expects savebulk to have just filled lstAWB and a non-empty lstInOutScanResponse, which
        // the Save handler makes sure of. The get(0) calls below need at least one row.
        JSONArray array = new JSONArray();
        JSONObject jsonBody = new JSONObject();
        // Each AWB becomes its own object in the array, so rows "A1" and "B2" give AWBList
        // [{"AWB":"A1"},{"AWB":"B2"}].
        for (int i = 0; i < lstAWB.size(); i++) {
            try {
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("AWB", lstAWB.get(i).getAWB().toString());
                array.put(jsonobj);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        try {
            jsonBody.put("BookingDate", lstInOutScanResponse.get(0).getBookingDate());
            jsonBody.put("AWBList", array);
            // Like the date, the batch takes the pickup number stored with the first row.
            jsonBody.put("PkrNo", lstInOutScanResponse.get(0).getPkrNo());
            // SystemInfo and UserId are taken from the current fields, not from the values stored
            // with each row.
            jsonBody.put("SystemInfo", systemInfo);
            jsonBody.put("UserId", mrouteID);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.POST, url, jsonBody,
                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;
                        // If "code" is missing, getString throws before "description" is read.
                        // Both values then stay null, and the else branch shows a null
                        // description.
                        String mcode = null, mdescrip = null;
                        try {
                            mcode = response.getString("code");
                            mdescrip = response.getString("description");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Local rows are wiped only on success. On any other code, or none, they
                        // remain so the batch can be sent again.
                        if ("200".equalsIgnoreCase(mcode)) {
                            // reset runs first to clear the form and the in-memory list, and then
                            // every stored pickup scan row is deleted.
                            reset();
                            dbInScanManager = new SaveInOutScanDBManager(mcontext);
                            dbInScanManager.open();
                            dbInScanManager.deleteAllPickupTakenScan();
                            dbInScanManager.close();
                            ShowAlertDialog.ShowError(activity, "Save Successfully", false);
                        } else {
                            ShowAlertDialog.ShowError(activity, mdescrip, false);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressDialog.hide();
                // The same check as in sendDRSNoRequest, with the same mapping from Volley error
                // types to messages below.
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

        // Same single-attempt policy as the pickup number request: 20 seconds and no retries.
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsObjRequest.setRetryPolicy(policy);
        RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
        requestQueue.add(jsObjRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those go only to super.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            // Null contents means the user backed out of the scan without reading a code.
            if (scanResult.getContents() == null) {
                Toast toast = Toast.makeText(activity, "Cancelled", Toast.LENGTH_LONG);
                toast.show();
            } else {
                // The scanned text is put into edtAWD and read back, then stored the same way
                // addawb does. Here the date field is not checked for emptiness first.
                edtAWD.setText(scanResult.getContents().toString());
                preferenceDRSHelper = new PreferenceDRSHelper(mcontext);
                SaveBookingInOutScanRequest pickupScanRequest = new SaveBookingInOutScanRequest();
                pickupScanRequest.setBookingDate(edtDate.getText().toString());
                pickupScanRequest.setAWB(edtAWD.getText().toString());
                pickupScanRequest.setPkrNo(edtDRSno.getText().toString());
                pickupScanRequest.setSystemInfo(systemInfo);
                pickupScanRequest.setUserId(mrouteID);
                preferenceDRSHelper.InsertSavePickupTakenScanBulkPreference(pickupScanRequest);
                edtAWD.setText("");
                Toast toast = Toast.makeText(activity, "AWB Added", Toast.LENGTH_LONG);
                toast.show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void Camerapermission() {
        // Permission is requested only when the camera is not yet granted and the system says no
        // rationale is due. When a rationale is due, nothing is requested or shown.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // scanMode is written to the state bundle under the key "scanMode".
        savedInstanceState.putInt("scanMode", this.scanMode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // A grant reruns all of mainmethod, which builds a new loading dialog, re-reads
                // the login values and resets the date field; the new dialog is then hidden.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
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
        // When the view is destroyed, every child is removed from the container that held
        // rootView. rootView is null only if onCreateView never ran.
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeAllViews();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        // The activity field is not set here; mainmethod assigns it later, from onViewCreated.
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
