/*
 * Drives a booking form. Setup reads the logged-in user's id and name from the "LoginPref"
 * preferences, fills in today's date and fetches that user's customers into the autocomplete
 * field. The user scans or types an AWB, picks a date in a calendar dialog, picks a customer from
 * the suggestions and presses Save. IsTextValid checks six fields, then sendRequest posts the form
 * as JSON and clears it when the server answers with code "200". The shared customerId field links
 * the customer pick, the text watcher, validation and the request body, and both network calls
 * hide the blocking progress dialog when they return.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mobile.avlogistics.ApplicationController;
import com.mobile.avlogistics.BookingListActivity;
import com.mobile.avlogistics.R;
import com.mobile.avlogistics.adapter.CustomerAdapter;
import com.mobile.avlogistics.config.Config;
import com.mobile.avlogistics.model.Customer;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are looked up in onCreateView, but mainmethod runs later in onViewCreated, so activity,
 * login and loadingProgressDialog are set only after every view exists.
 */
public class BookingFragment extends Fragment {

    View rootView;
    private SharedPreferences login;
    /**
     * mrouteID is replaced in mainmethod by the stored "Id" value, or an empty string if none is
     * stored, and is sent as UserId by both requests.
     */
    private String mrouteID = "00000000-0000-0000-0000-000000000000", mName = "", mAppId, mID;
    Activity activity;
    private CustomDialog loadingProgressDialog;
    private TextView txtName;
    /**
     * Holds the date followed directly by the time with no separator, in the pattern
     * MM-dd-yyyyHH:mm:ss.
     */
    private String datetime = "";
    /**
     * mdate is zero-padded MM-dd-yyyy when set by getCurrentDateTime but unpadded M-d-yyyy when
     * set by the calendar; the booking request sends edtDate's text, not this field.
     */
    private String mdate, urlEncoded;
    private CalendarView simpleCalendarView;

    private EditText edtAWD, edtWeight, edtDate, edtPiece, edtPincode, edtconsignee;
    private ImageView imgviewCalender;
    private TextView txtcustomer;
    AutoCompleteTextView actv;
    private String deviceId = "";
    private String systemInfo = "";
    private List<Customer> customerResponse = null;

    private List<String> customerType;
    private int curPostion;
    /**
     * A fresh copy of customerResponse is built on each non-empty customer fetch and handed to the
     * adapter.
     */
    private ArrayList<Customer> lstcustomerResponse = null;
    private CustomerAdapter customerAdapter;
    /**
     * Holds the id picked from the autocomplete list; reset() and any edit of the text put it back
     * to this value, and Save refuses the customer text while it holds it.
     */
    private String customerId = "00000000-0000-0000-0000-000000000000";
    private int customerID = 0;

    /**
     * Save assigns all six flags before the combined check reads them, so their starting values
     * are never used.
     */
    Boolean IsDateValid, IsWeightValid, IsAWB, IsCustomer, IsPincode, IsConsignee = false;

    private EditText edtArea;

    private EditText edtPhone;

    public BookingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_booking, container, false);
        // Replaces the process-wide default handler for uncaught exceptions on all threads, every
        // time this view is created.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(getActivity()));
        // Must run before the listener wiring below, because the buttons and fields are null until
        // it assigns them.
        findViewById(rootView);

        btnScan.setOnClickListener(scan);
        imgviewCalender.setOnClickListener(calender);
        actv.setOnItemClickListener(customer);
        actv.addTextChangedListener(customerText);
        btnSave.setOnClickListener(Save);
        btnReset.setOnClickListener(Reset);
        btnbookinglist.setOnClickListener(BookingList);


        return rootView;
    }

    /**
     * Assigned in findViewById and wired to their listeners in onCreateView.
     */
    private Button btnScan, btnSave, btnReset, btnbookinglist;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Booking");
        // Needs the fragment attached, since mainmethod uses getActivity(); it also sets the title
        // again, to "BOOKING", replacing the one set just above.
        mainmethod();
    }

    private void findViewById(View rootView) {
        edtDate = (EditText) rootView.findViewById(R.id.edtdate);
        edtWeight = (EditText) rootView.findViewById(R.id.edtWeight);
        edtAWD = (EditText) rootView.findViewById(R.id.edtAWDbooking);
        edtPiece = (EditText) rootView.findViewById(R.id.edtNoofpcs);
        edtPincode = (EditText) rootView.findViewById(R.id.edtPincode);
        edtconsignee = (EditText) rootView.findViewById(R.id.edtconsignee);
        txtName = (TextView) rootView.findViewById(R.id.txtwelcomeval);
        actv = (AutoCompleteTextView) rootView.findViewById(R.id.actv);
        edtArea = (EditText) rootView.findViewById(R.id.edtArea);
        edtPhone = (EditText) rootView.findViewById(R.id.edtPhone);
        btnScan = (Button) rootView.findViewById(R.id.btnscan);
        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnReset = (Button) rootView.findViewById(R.id.btnReset);
        btnbookinglist = (Button) rootView.findViewById(R.id.btnbookinglist);
        imgviewCalender = (ImageView) rootView.findViewById(R.id.imgviewCalender);
        rootView.findViewById(R.id.sprCustomer).setVisibility(View.GONE); // never filled here: actv picks the customer
        edtAWD.setInputType(ConstantValue.Inputtypevalue);

    }

    private void mainmethod() {
        activity = getActivity();
        activity.setTitle("BOOKING");
        // Runs first; if the user grants the camera later, onRequestPermissionsResult runs this
        // whole setup again.
        Camerapermission();
        loadingProgressDialog = new CustomDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        loadingProgressDialog.setCancelable(false);

        login = activity.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
        mrouteID = login.getString("Id", "");
        mName = login.getString("FirstName", "");
        mAppId = login.getString("ApplicationId", "");
        txtName.setText(mName);
        // Must come after the dialog and mrouteID are set, because it shows the dialog and builds
        // the customer URL from mrouteID.
        getCurrentDateTime();


        edtWeight.requestFocus();
    }

    public void getCurrentDateTime() {

        deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Comma-joined device details in this order: ANDROID_ID, model, brand, serial, SDK level
        // and release name. The booking request sends them as SystemInfo.
        systemInfo = deviceId + "," + Build.MODEL + "," + Build.BRAND + "," + Build.SERIAL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
        Calendar now = Calendar.getInstance();
        SimpleDateFormat formatterTime = new SimpleDateFormat("HH:mm:ss");
        String currentTime = formatterTime.format(now.getTime());

        Date cureentDate = Calendar.getInstance().getTime();
        // Zero-padded, so the 7th of March gives "03-07-" followed by the four-digit year.
        SimpleDateFormat formatterDate = new SimpleDateFormat("MM-dd-yyyy");
        String today = formatterDate.format(cureentDate);
        edtDate.setText(today);
        mdate = today;
        datetime = mdate + currentTime;


        NetworkInfo info = ShowAlertDialog.shownetwork(activity);
        // Without a connection only the error is shown and no customers load, so Save's customer
        // check cannot pass until reset() or a new view fetches them again.
        if (info == null || !info.isConnected()) {
            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
        } else {
            loadingProgressDialog.show();
            // The user id is appended without URL encoding.
            sendRequestCustomer(Config.CUSTOMER_URL + "UserId=" + mrouteID);
        }

    }

    private View.OnClickListener scan = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // forSupportFragment sends the scan result back to this fragment's onActivityResult
            // rather than to the activity's.
            IntentIntegrator integrator = IntentIntegrator.forSupportFragment(BookingFragment.this);
            integrator.setPrompt("AWB Booking scan");
            integrator.initiateScan();
        }
    };


    private View.OnClickListener calender = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LayoutInflater li = getLayoutInflater();
            // A new calendar view is inflated on each click, and simpleCalendarView is pointed at
            // the newest one.
            View promptsView = li.inflate(R.layout.calenderview, null);
            simpleCalendarView = (CalendarView) promptsView.findViewById(R.id.simpleCalendarView); // get the reference of CalendarView
            simpleCalendarView.setFocusedMonthDateColor(Color.RED);
            simpleCalendarView.setUnfocusedMonthDateColor(Color.BLUE);
            simpleCalendarView.setSelectedWeekBackgroundColor(Color.RED);
            simpleCalendarView.setWeekSeparatorLineColor(Color.GREEN);
            simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                    // CalendarView months start at 0, hence the +1, and nothing is padded: the 7th
                    // of March gives "3-7-" plus the year. The field is updated on every tap, so
                    // choosing Cancel afterwards does not undo it.
                    mdate = String.valueOf(month + 1) + "-" + String.valueOf(dayOfMonth) + "-" + String.valueOf(year);
                    edtDate.setText(mdate);
                    mdate = String.valueOf(month + 1) + "-" + String.valueOf(dayOfMonth) + "-" + String.valueOf(year);
                }
            });
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setTitle("Info");
            alertDialogBuilder.setView(promptsView);
            // Cancel only shows a toast; any date tapped before it stays in edtDate.
            alertDialogBuilder.setCancelable(false).setNegativeButton(("Cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(getContext(), "Cancel clicked", Toast.LENGTH_SHORT).show();

                }
            }).setPositiveButton(("Done"), new DialogInterface.OnClickListener() {
                // Done just closes the dialog, because the date was already written when it was
                // tapped.
                @Override
                public void onClick(DialogInterface dialog, int id) {


                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    };

    private AdapterView.OnItemClickListener customer = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only choosing a suggestion sets customerId; editing the text afterwards clears it.
            Customer posval = (Customer) parent.getItemAtPosition(position);
            // This id is what sendRequest later sends as CustomerId.
            customerId = posval.getID();

        }
    };

    /**
     * Any edit of the customer text drops the picked customer; a pick sets it again right after
     * its own edit.
     */
    private TextWatcher customerText = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            customerId = "00000000-0000-0000-0000-000000000000";
        }
        public void afterTextChanged(Editable s) {}
    };

    private View.OnClickListener Save = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NetworkInfo info = ShowAlertDialog.shownetwork(activity);
            if (info == null || !info.isConnected()) {
                ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
            } else {
                strbul = new StringBuilder();

                // All six checks run separately, with no short-circuit, so every empty field gets
                // its error mark in the same pass.
                IsDateValid = IsTextValid(edtDate);
                IsWeightValid = IsTextValid(edtWeight);
                IsAWB = IsTextValid(edtAWD);
                IsPincode = IsTextValid(edtPincode);
                IsCustomer = IsTextValid(actv);
                IsConsignee = IsTextValid(edtconsignee);


                // Piece count, area and phone are not checked and can be sent as empty strings.
                if (IsDateValid && IsWeightValid && IsAWB && IsCustomer && IsPincode && IsConsignee) {

                    loadingProgressDialog.show();
                    // IsTextValid only ever sets errors, so they are cleared here, once all six
                    // fields have passed.
                    edtDate.setError(null);
                    edtWeight.setError(null);
                    edtPincode.setError(null);
                    edtAWD.setError(null);
                    edtconsignee.setError(null);
                    actv.setError(null);
                    sendRequest(Config.BOOKING_URL);

                }

            }


        }
    };

    private StringBuilder strbul = null;

    /**
     * Counts only zero length as empty, so a single space passes. It then marks the error for the
     * view with that id, and any id not listed returns just the emptiness result.
     */
    private Boolean IsTextValid(EditText etText) {
        Boolean IsValid = true;
        if (etText.getText().toString().length() == 0) {
            IsValid = false;
        }
        switch (etText.getId()) {
            // actv is an AutoCompleteTextView, which extends EditText, so it can be passed here.
            // Its text counts only as a picked suggestion, which sets customerId.
            case R.id.actv:
                // Typing a full name without choosing a suggestion leaves customerId at its reset
                // value, so the field fails even though it holds text.
                if (!IsValid || customerId.equals("00000000-0000-0000-0000-000000000000")) {
                    actv.setError("Enter Customer");
                    IsValid = false;
                }
                break;
            case R.id.edtdate:
                if (!IsValid) {
                    edtDate.setError("Choose Date");
                }
                break;

            case R.id.edtPincode:
                if (!IsValid) {
                    edtPincode.setError("Enter Pincode");
                }
                break;

            case R.id.edtWeight:
                if (!IsValid) {
                    edtWeight.setError("Enter Weight");
                }
                break;
            case R.id.edtconsignee:
                if (!IsValid) {
                    edtconsignee.setError("Enter Consignee");
                }
                break;
            case R.id.edtAWDbooking:
                if (!IsValid) {
                    edtAWD.setError("Enter AWB");
                }
                break;
            default:
                break;
        }

        return IsValid;
    }

    private View.OnClickListener Reset = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reset();
        }
    };

    private void reset() {
        // Refills today's date and fetches the customer list again behind the progress dialog, on
        // both the Reset button and a successful save.
        getCurrentDateTime();
        edtWeight.setText("");
        edtPincode.setText("");
        edtPiece.setText("");
        edtAWD.setText("");
        edtconsignee.setText("");
        // setText("") just below also fires the text watcher, which writes the same value.
        customerId = "00000000-0000-0000-0000-000000000000";
        actv.setText("");
        edtArea.setText("");
        edtPhone.setText("");

    }

    private View.OnClickListener BookingList = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), BookingListActivity.class);
            // BookingListActivity receives the extra "Booking" with the value "Booking".
            intent.putExtra("Booking", "Booking");
            startActivity(intent);
        }
    };


    /**
     * Each call goes through the app's one RequestQueue, and the 20-second timeout with 0 retries
     * means one attempt per call.
     */
    private void sendRequestCustomer(String URL) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is hidden before the isAdded check, so it is dismissed even
                        // if the fragment has been detached.
                        loadingProgressDialog.hide();
                        // getActivity() and the resources used below need the fragment to be
                        // attached.
                        if (!isAdded()) return;
                        IService service = CourierFactory.getCustomer();
                        // Parsing is left to the IService that CourierFactory.getCustomer()
                        // returns.
                        customerResponse = service.executeCustomerResponse(response);
                        if (customerResponse != null && customerResponse.size() > 0) {
                            lstcustomerResponse = new ArrayList<Customer>();

                            lstcustomerResponse.addAll(customerResponse);
                            customerAdapter = new CustomerAdapter(getActivity(), R.layout.custom_autotext, lstcustomerResponse);
                            actv.setAdapter(customerAdapter);
                        } else {
                            // On a null or empty list the adapter from any earlier fetch stays in
                            // place.
                            ShowAlertDialog.ShowError(activity, "No Records Found", false);
                        }

                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;
                        // In Volley, NoConnectionError extends NetworkError, so a missing
                        // connection shows the no-internet message here. Any error type not listed
                        // below shows no message at all.
                        if (volleyError instanceof NetworkError) {
                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
                        } else if (volleyError instanceof ServerError) {
                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                        } else if (volleyError instanceof AuthFailureError) {
                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
                        } else if (volleyError instanceof ParseError) {
                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
                        } else if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                        }
                    }
                }

        );

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
        requestQueue.add(stringRequest);
    }


    /**
     * Binds a plain string list to an autocomplete field, using the platform's simple row and
     * dropdown layouts.
     */
    protected void BindSpinnerbyListArray(AutoCompleteTextView ddlist, List<String> list) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ddlist.setAdapter(adapter);
    }

    private void sendRequest(String Url) {

        // Field values go into the body as raw text. If a put throws, the stack trace is printed
        // and the request still sends whatever keys were added before it.
        JSONObject obj = new JSONObject();

        try {
            // The date format depends on where it came from: "MM-dd-yyyy" from getCurrentDateTime
            // or unpadded "M-d-yyyy" from the calendar.
            obj.put("BookingDate", edtDate.getText().toString());
            obj.put("AWB", edtAWD.getText().toString());
            obj.put("SystemInfo", systemInfo);
            obj.put("UserId", mrouteID);
            obj.put("Weight", edtWeight.getText().toString());
            // NoOfPcs, Area and CustomerPhone are not validated and may be sent as empty strings.
            obj.put("NoOfPcs", edtPiece.getText().toString());
            obj.put("PinCode", edtPincode.getText().toString());
            // The picked suggestion's id: Save refuses the customer text without one.
            obj.put("CustomerId", customerId);
            obj.put("Consignee", edtconsignee.getText().toString());
            obj.put("Area", edtArea.getText().toString());
            obj.put("CustomerPhone", edtPhone.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same single-attempt, 20-second policy and the same queue as the customer request.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, Url, obj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                loadingProgressDialog.hide();
                if (!isAdded()) return;
                String code = null;
                String description = null;
                try {
                    // Expects both "code" and "description"; if "code" is missing it stays null
                    // and the check below takes the failure branch.
                    code = response.getString("code");
                    description = response.getString("description");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("200".equalsIgnoreCase(code)) {
                    // reset() clears the form and starts a new customer fetch before the success
                    // message is shown.
                    reset();
                    ShowAlertDialog.ShowError(activity, "Save Successfully", false);

                } else {
                    // The form keeps a rejected booking's entries for another try.
                    ShowAlertDialog.ShowError(activity, description, false);

                }

            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingProgressDialog.hide();
                if (!isAdded()) return;
                // The same error mapping as the customer request, so NoConnectionError also gets
                // the no-internet message here.
                if (volleyError instanceof NetworkError) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
                } else if (volleyError instanceof ServerError) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                } else if (volleyError instanceof AuthFailureError) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
                } else if (volleyError instanceof ParseError) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
                } else if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                }
            }

        });


        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
        requestQueue.add(jsObjRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for request codes that did not come from the scanner;
        // those are left to super below.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() == null) {
                // A null content means the scan ended without a result.
                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                // A scanned code replaces whatever was typed in the AWB field.
                edtAWD.setText(result.getContents().toString());
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * This is the request code that onRequestPermissionsResult matches.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 1;
    public static final int MY_PERMISSIONS_REQUEST_SCAN = 9;

    private void Camerapermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                // No rationale is shown and no request is made.
            } else {
                // Requested through the activity, so the result goes to the activity's callback;
                // this fragment's handler runs only if that result reaches it.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Any other request code is ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Runs the whole setup again: a new progress dialog, the preferences, today's
                    // date and a new customer fetch.
                    mainmethod();
                    // Hides the dialog that the new fetch just showed; the fetch's own response
                    // handler hides it again when it returns.
                    loadingProgressDialog.hide();
                }
                return;
            }
        }
    }


}
