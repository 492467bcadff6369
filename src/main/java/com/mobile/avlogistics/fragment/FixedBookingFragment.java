/*
 * Runs a fixed-booking form inside a fragment. When the view is created it reads the signed-in
 * user from preferences and fetches customers into an autocomplete and load types into a spinner;
 * picking a customer then fetches that customer's consignees into a second spinner. The spinner
 * listeners store only positions (consigneeId, loadTypeId), and Save maps them back to server ids
 * before it validates the fields and posts the whole form as JSON. A barcode scan can fill the AWB
 * field, with the result coming back through onActivityResult. Views must be bound before
 * listeners are attached, and mainmethod must set activity, the dialog and the login values before
 * any request callback uses them.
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
import android.widget.Spinner;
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
import com.mobile.avlogistics.BookingListActivity;
import com.mobile.avlogistics.R;
import com.mobile.avlogistics.adapter.CustomerAdapter;
import com.mobile.avlogistics.config.Config;
import com.mobile.avlogistics.model.Consignee;
import com.mobile.avlogistics.model.Customer;
import com.mobile.avlogistics.model.LoadType;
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
 * Holds the form state as fields shared by the listeners, the Volley callbacks and the validators,
 * so a value set by one callback is read later by Save or reset.
 */
public class FixedBookingFragment extends Fragment {
    View rootView;
    /**
     * Save stores its per-field check results here, reassigning the ones it reads on each press
     * before testing them.
     */
    Boolean IsDateValid,IsCustomer,IsConsignee,IsContactNumber;
    Boolean IsAWB,IsLoadType,IsCustomerName,IsPincode,IsArea;
    Boolean IsActualWeight,IsBillableWeight,IsCustContactNumber;
    Boolean Isaddress1,Isaddress2,Isaddress3;
    Boolean IsValue,IsInvoiceNumber,IsReference;

    /**
     * Request code passed to requestPermissions in Camerapermission and matched again in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    public static final int MY_PERMISSIONS_REQUEST_SCAN = 9;

    private SharedPreferences login;
    private Double latitude, longitude;
    /**
     * Shown before the customer, load type and consignee requests and hidden in every success and
     * error callback; it is made non-cancelable in mainmethod so the form can't be used while it
     * is up.
     */
    private CustomDialog loadingProgressDialog;
    private CalendarView simpleCalendarView;
    private Spinner sprloadtype, sprconsignee, sprpaymentOption;
    /**
     * The consignee and load type label lists put a placeholder at index 0 and then the names in
     * response order, which is what makes spinner position N match response index N-1.
     */
    private List<String> customerType, consigneeType, loadTypeName;

    /**
     * Only IsPaymentOption starts as false; IsPices stays null until the first Save assigns it.
     */
    Boolean IsPices, IsPaymentOption = false;
    /**
     * mdate starts as the MM-dd-yyyy text and is replaced by the calendar dialog's unpadded
     * month-day-year text when a day is picked.
     */
    private String mdate, mAppId;
    private TextView txtName;
    Activity activity;
    ArrayAdapter<String> arrayAdapter;
    ArrayList<String> arrayList;
    AutoCompleteTextView actv;

    /**
     * Parsed server lists kept so Save can turn a spinner position back into an id; each is
     * replaced whole when its request returns.
     */
    private List<Consignee> consigneeResponse = null;
    private List<LoadType> loadTypeResponse = null;
    private List<Customer> customerResponse = null;
    private ArrayList<Customer> lstcustomerResponse = null;

    private String systemInfo = "";
    /**
     * mrouteID keeps this default only until mainmethod reads "Id" from the login preferences,
     * which gives "" when the key is missing.
     */
    private String mrouteID = "00000000-0000-0000-0000-000000000000", datetime = "", deviceId = "", mID, mName = "", backactivity, Consignee = "";
    /**
     * customerId, consigneeIdval and loadTypeID hold the server ids sent in the booking; Save and
     * reset put them back to this initial value when nothing is chosen.
     */
    private String customerId = "00000000-0000-0000-0000-000000000000", consigneeIdval = "00000000-0000-0000-0000-000000000000", loadTypeID = "00000000-0000-0000-0000-000000000000", mpaymentOption = "";
    private String madditionalInfo = "", mairwayBillNo = "", urlEncoded;
    /**
     * consigneeId and loadTypeId are spinner positions, not ids; 0 is the placeholder row, so any
     * value above 0 means a real pick.
     */
    private int customerID = 0, consigneeId = 0, loadTypeId = 0, curPostion;
    private CustomerAdapter customerAdapter;

    private Button btnScan, btnReset, btnSave, btnbookinglist;
    private EditText edtDate, edtAWD, edtPiece, edtBillableWeight,
            edtPincode,edtActualWeight, edtaddress1, edtaddress3, edtArea, edtContactNumber, edtValue,
            edtInvoiceNumber, edtReference, edtairwaybillno, edtAdditionalinfo,edtCustPhoneNumber;
    private ImageView imgviewCalender;
    /**
     * Created fresh on each Save; the spinner validators append their messages to it.
     */
    private StringBuilder strbul=null;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fixedbooking, container, false);
        // Replaces the default handler for every thread in the process, and it is set again each
        // time this view is created.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(getActivity()));
        // Must run before the listener calls below, which would otherwise act on null view fields.
        findViewById(rootView);
        btnScan.setOnClickListener(scan);
        imgviewCalender.setOnClickListener(calender);
        actv.setOnItemClickListener(customer);
        actv.addTextChangedListener(customerText);
        btnSave.setOnClickListener(Save);
        btnReset.setOnClickListener(Reset);
        btnbookinglist.setOnClickListener(BookingList);
        sprconsignee.setOnItemSelectedListener(consigneespr);
        sprloadtype.setOnItemSelectedListener(loadtypespr);
        sprpaymentOption.setOnItemSelectedListener(paymentoption);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mainmethod sets the title again right after this, so "FIXED BOOKING" is what stays
        // shown.
        getActivity().setTitle("Booking");
        mainmethod();
    }

    /**
     * Looks up each form view once and keeps it in a field; the casts assume the layout ids point
     * at these widget types.
     */
    private void findViewById(View view) {
        edtDate = (EditText) view.findViewById(R.id.edtdate);
        edtAWD = (EditText) view.findViewById(R.id.edtAWDbooking);
        edtPiece = (EditText) view.findViewById(R.id.edtNoofpcs);
        edtPincode = (EditText) view.findViewById(R.id.edtPincode);
        txtName = (TextView) view.findViewById(R.id.txtwelcomeval);
        actv = (AutoCompleteTextView) view.findViewById(R.id.actv);
        edtActualWeight = (EditText) view.findViewById(R.id.edtActualWeight);
        edtBillableWeight = (EditText) view.findViewById(R.id.edtBillableWeight);
        edtaddress1 = (EditText) view.findViewById(R.id.edtaddress1);
        edtaddress3 = (EditText) view.findViewById(R.id.edtaddress3);
        edtArea = (EditText) view.findViewById(R.id.edtArea);
        edtContactNumber = (EditText) view.findViewById(R.id.edtContactNumber);
        edtValue = (EditText) view.findViewById(R.id.edtValue);
        edtInvoiceNumber = (EditText) view.findViewById(R.id.edtInvoiceNumber);
        edtReference = (EditText) view.findViewById(R.id.edtReference);
        edtairwaybillno = (EditText) view.findViewById(R.id.edtairwaybillno);
        edtAdditionalinfo = (EditText) view.findViewById(R.id.edtAdditionalinfo);
        sprconsignee = (Spinner) view.findViewById(R.id.sprconsignee);
        sprpaymentOption = (Spinner) view.findViewById(R.id.sprpaymentOption);
        sprloadtype = (Spinner) view.findViewById(R.id.sprloadtype);
        edtCustPhoneNumber = (EditText) view.findViewById(R.id.edtCustPhoneNumber);
        btnScan = (Button) view.findViewById(R.id.btnscan);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnReset = (Button) view.findViewById(R.id.btnReset);
        btnbookinglist = (Button) view.findViewById(R.id.btnbookinglist);
        imgviewCalender = (ImageView) view.findViewById(R.id.imgviewCalender);
        // The AWB field's input type comes from a shared constant rather than the layout.
        edtAWD.setInputType(ConstantValue.Inputtypevalue);
    }

    private void mainmethod() {
        // activity has to be set first, as the dialog, the preferences and every request callback
        // after this use it.
        activity = getActivity();
        activity.setTitle("FIXED BOOKING");
        Camerapermission();
        loadingProgressDialog = new CustomDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        loadingProgressDialog.setCancelable(false);
        // The route id, first name and application id all come from the "LoginPref" file; mrouteID
        // is later sent as UserId in both the customer query and the booking.
        login = activity.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
        mrouteID = login.getString("Id", "");
        mName = login.getString("FirstName", "");
        mAppId = login.getString("ApplicationId", "");
        txtName.setText(mName);
        // Also starts the network loads, so each call of mainmethod (including the one after a
        // camera grant) fetches the lists again.
        getCurrentDateTime();
    }

    /**
     * Besides filling today's date, builds systemInfo, rebinds the payment spinner, disables the
     * consignee spinner and starts the customer and load type requests; reset calls it too, so a
     * reset reloads both lists.
     */
    public void getCurrentDateTime() {
        deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // systemInfo joins the device id, model, brand, serial, SDK level and release with commas,
        // in that order, and is sent as SystemInfo with each booking.
        systemInfo = deviceId + "," + Build.MODEL + "," + Build.BRAND + ","
                + Build.SERIAL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
        Calendar c = Calendar.getInstance();
        SimpleDateFormat times = new SimpleDateFormat("HH:mm:ss");
        String times1 = times.format(c.getTime());
        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat date = new SimpleDateFormat("MM-dd-yyyy");
        String date1 = date.format(today);
        edtDate.setText(date1);
        mdate = date1;
        // datetime is the date and time joined with no separator, so it reads as MM-dd-yyyy
        // followed directly by HH:mm:ss.
        datetime = mdate + times1;
        // Stays disabled until a customer is picked and that customer's consignees arrive.
        sprconsignee.setEnabled(false);
        arrayList = new ArrayList<>();
        arrayList.add("Monthly Invoice");
        arrayList.add("To Pay");
        arrayList.add("Case Paid");
        // Binding the adapter puts row 0, "Monthly Invoice", in the spinner, and its selection
        // listener then sets mpaymentOption to "MI".
        arrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, arrayList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sprpaymentOption.setAdapter(arrayAdapter);
        // With no connection nothing is requested, so the customer list and load type spinner stay
        // empty.
        NetworkInfo netInfo = ShowAlertDialog.shownetwork(activity);
        if (netInfo != null && netInfo.isConnected()) {
            // Both requests below share this one dialog, so the first reply to arrive hides it
            // while the other may still be running.
            loadingProgressDialog.show();
            // The user id is appended directly to the configured URL as a query value.
            sendRequestCustomer(Config.CUSTOMER_URL + "UserId=" + mrouteID);
            sendRequestLoadType(Config.LOADTYPE);
        } else {
            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
        }
    }

    /**
     * Keeps the selected position only; Save turns it into a consignee id through
     * consigneeResponse.
     */
    private AdapterView.OnItemSelectedListener consigneespr = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            consigneeId = sprconsignee.getSelectedItemPosition();
            //SELECT CONSIGNEE
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * GETs the consignees of the chosen customer, parses them through the consignee service and
     * rebinds the spinner with "Select" first.
     */
    private void sendRequestConsignee(String url) {
        StringRequest sentmsg = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingProgressDialog.hide();
                        // The dialog is hidden first so it never stays up; after that, a fragment
                        // no longer attached stops here, as getResources and the views need an
                        // attached fragment.
                        if (!isAdded()) return;
                        IService service = CourierFactory.getConsignee();
                        consigneeResponse = service.executeConsigneeResponse(response);
                        // A position chosen in the previous list means nothing in this one.
                        consigneeId = 0;
                        if (consigneeResponse != null && consigneeResponse.size() > 0) {
                            consigneeType = new ArrayList<String>();
                            consigneeType.add("Select");
                            for (int i = 0; i < consigneeResponse.size(); i++) {
                                consigneeType.add(consigneeResponse.get(i).getName().toString());
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sprconsignee.setEnabled(true);
                                    // A new adapter puts the spinner back on "Select", which the
                                    // selection listener records as position 0.
                                    BindSpinnerbyListArray(sprconsignee, consigneeType);
                                }
                            });

                        } else {
                            // An empty or unparsable reply leaves consigneeResponse null or empty,
                            // and since consigneeId was set to 0 above, Save never indexes into
                            // it.
                            sprconsignee.setEnabled(false);
                            ShowAlertDialog.ShowError(activity, "No Consignee", false);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressDialog.hide();
                if (!isAdded()) return;
                // Only a network error shows the no-internet message with the true flag; a server
                // error gets the timeout text, auth and parse errors the unknown text, and an
                // error matching none of these shows nothing beyond hiding the dialog.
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
        // Each call goes through the app's one Volley queue.
        RequestQueue queue = ApplicationController.getRequestQueue(activity);
        queue.add(sentmsg);
    }

    /**
     * Builds a fresh ArrayAdapter each time, so the spinner always shows the given list from its
     * first row.
     */
    protected void BindSpinnerbyListArray(Spinner spinnerName, List<String> list) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerName.setAdapter(dataAdapter);
    }

    //.LOADTYPE SPINNER...............................................................
    private AdapterView.OnItemSelectedListener loadtypespr = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            loadTypeId = sprloadtype.getSelectedItemPosition();
            //SELECT LOADTYPE
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Sets no retry policy, so this request runs with Volley's default timeout and retry count,
     * unlike the customer and booking requests.
     */
    private void sendRequestLoadType(String url) {
        StringRequest sentmsg = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;
                        IService service = CourierFactory.getLoadType();
                        loadTypeResponse = service.executeLoadTypeResponse(response);
                        // The placeholder "Select LoadType" is row 0, so a spinner position of N
                        // matches loadTypeResponse index N-1.
                        if (loadTypeResponse != null && loadTypeResponse.size() > 0) {
                            loadTypeName = new ArrayList<String>();
                            loadTypeName.add("Select LoadType");
                            for (int i = 0; i < loadTypeResponse.size(); i++) {
                                loadTypeName.add(loadTypeResponse.get(i).getName().toString());
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sprloadtype.setEnabled(true);
                                    BindSpinnerbyListArray(sprloadtype, loadTypeName);
                                }
                            });
                        } else {
                            // With no load types the spinner is disabled and Save's load type
                            // check keeps failing, so no booking can be sent.
                            sprloadtype.setEnabled(false);
                            ShowAlertDialog.ShowError(activity, "No LoadType", false);
                        }
                    }

                },
                new Response.ErrorListener() {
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
                        } else if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                        }
                    }
                });
        RequestQueue queue = ApplicationController.getRequestQueue(activity);
        queue.add(sentmsg);
    }

    //.paymentoption-----------------------------------------------------------------
    private AdapterView.OnItemSelectedListener paymentoption = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            String strpaymentoption = parent.getSelectedItem().toString();
            if (strpaymentoption.equalsIgnoreCase("Monthly Invoice")) {
                mpaymentOption = "MI";
            } else if (strpaymentoption.equalsIgnoreCase("To Pay")) {
                mpaymentOption = "TP";
            } else if (strpaymentoption.equalsIgnoreCase("Case Paid")) {
                mpaymentOption = "CP";
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    //Scan.............................................................
    private View.OnClickListener scan = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Starting the scan through forSupportFragment sends the result back to this
            // fragment's onActivityResult, where it fills the AWB field.
            IntentIntegrator.forSupportFragment(FixedBookingFragment.this).setPrompt("AWB Fixed Booking Detailed scan").initiateScan();
        }
    };

    //Calender.............................................................
    private View.OnClickListener calender = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A new calendar view and dialog are built on every click.
            final View dialogView = getLayoutInflater().inflate(R.layout.calenderview, null);
            simpleCalendarView = (CalendarView) dialogView.findViewById(R.id.simpleCalendarView); // get the reference of CalendarView
            simpleCalendarView.setFocusedMonthDateColor(Color.RED); // set the red color for the dates of  focused month
            simpleCalendarView.setUnfocusedMonthDateColor(Color.BLUE); // set the blue color for the dates of an unfocused month
            simpleCalendarView.setSelectedWeekBackgroundColor(Color.RED); // red color for the selected week
            simpleCalendarView.setWeekSeparatorLineColor(Color.GREEN); // green color for the week separator line
            // The date is written to the field as soon as a day is tapped, so Cancel does not undo
            // a pick and Done does nothing further.
            simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() { // perform setOnDateChangeListener event on CalendarView
                @Override
                public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                    // CalendarView months are zero-based, so adding 1 gives the calendar month; a
                    // zero-based month of 2 becomes 3.
                    month = month + 1;
                    // Unlike the MM-dd-yyyy text set at start, month and day are not zero-padded
                    // here, so a single-digit month or day gives a shorter string; this field text
                    // is what is sent as BookingDate.
                    String date = String.valueOf(month) + "-" + dayOfMonth + "-" + year;
                    edtDate.setText(date);
                    mdate = String.valueOf(month) + "-" + dayOfMonth + "-" + year;
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Info");
            builder.setView(dialogView);
            builder.setCancelable(false);
            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(getContext(), "Cancel clicked", Toast.LENGTH_SHORT).show();
                        }
                    });
            builder.setPositiveButton("Done",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    };

    //.CUSTOMER-AUTOTEXT
    private AdapterView.OnItemClickListener customer = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from CustomerAdapter, so it is cast straight to a Customer.
            Customer customer = (Customer) parent.getItemAtPosition(position);
            // Picking a customer replaces customerId; the consignee position from an earlier
            // customer is cleared when this customer's list arrives.
            customerId = customer.getID();
            NetworkInfo netInfo = ShowAlertDialog.shownetwork(activity);
            if (netInfo != null && netInfo.isConnected()) {
                loadingProgressDialog.show();
                // The customer id is appended to the configured consignee URL; the reply rebinds
                // the consignee spinner and sets consigneeId back to 0.
                sendRequestConsignee(Config.CONSIGNEE + "CustomerId=" + customerId);
            } else {
                ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
            }
        }
    };

    /**
     * Any edit of the customer text drops the picked customer and the consignee chosen for it; a
     * pick sets the customer again right after its own edit.
     */
    private TextWatcher customerText = new TextWatcher() {
        // Only onTextChanged acts; the other two callbacks are required by the interface and do
        // nothing.
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            customerId = "00000000-0000-0000-0000-000000000000";
            consigneeId = 0;
        }
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Runs the required-field checks, turns the chosen spinner positions into ids, decides whether
     * the address fields are needed and then posts the booking.
     */
    private View.OnClickListener Save = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NetworkInfo netInfo = ShowAlertDialog.shownetwork(activity);
            if (netInfo != null && netInfo.isConnected()) {
                strbul=new StringBuilder();
                // All five checks run one after another rather than in one short-circuit test, so
                // every empty field gets its own error at once.
                IsDateValid=IsTextValid(edtDate);
                IsActualWeight=IsTextValid(edtActualWeight);
                IsPices=IsTextValid(edtPiece);
                IsAWB=IsTextValid(edtAWD);
                IsLoadType=IssprlanguageTextValidload(sprloadtype);

                if(IsDateValid && IsActualWeight && IsPices && IsAWB && IsLoadType){
                    // Errors are cleared only when all five checks pass; a failed check leaves the
                    // earlier errors shown.
                    edtAWD.setError(null);edtDate.setError(null);edtActualWeight.setError(null);edtPiece.setError(null);

                    // Starts from the initial id each time, so a consignee chosen before a later
                    // clear does not carry into this booking.
                    consigneeIdval = "00000000-0000-0000-0000-000000000000";
                    if(consigneeId!=0) {
                        // consigneeId is a spinner position and row 0 is the "Select" placeholder,
                        // so position N maps to consigneeResponse index N-1. For example, picking
                        // the third row (position 2) reads consigneeResponse.get(1). A position of
                        // 0 leaves consigneeIdval the all-zero id.
                        consigneeIdval = consigneeResponse.get(consigneeId - 1).getID();
                        Consignee = consigneeResponse.get(consigneeId - 1).getName();
                    }
                    // Inside this block loadTypeId is above 0, as the load type check fails
                    // otherwise, so loadTypeResponse always has the matching entry at loadTypeId -
                    // 1.
                    if(loadTypeId!=0){loadTypeID = loadTypeResponse.get(loadTypeId - 1).getID();}

                    String custName=actv.getText().toString().trim();
                    String pincode=edtPincode.getText().toString().trim();
                    // Without customer, pincode or consignee (consigneeIdval still the all-zero id)
                    // the address fields become mandatory
                    if(custName.equalsIgnoreCase("") || pincode.equalsIgnoreCase("") || consigneeIdval.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")){
                        // Each of the three fields is checked on its own so each missing one shows
                        // its error; if any fails, nothing is sent.
                        IsCustContactNumber=IsTextNextValid(edtCustPhoneNumber);
                        Isaddress1=IsTextNextValid(edtaddress1);
                        IsArea=IsTextNextValid(edtArea);
                        if(Isaddress1 && IsArea && IsCustContactNumber) {
                            edtCustPhoneNumber.setError(null);edtaddress1.setError(null);edtArea.setError(null);
                            sendRequest(Config.BOOKINGDETAILED);
                        }
                    }else{
                        sendRequest(Config.BOOKINGDETAILED);
                    }
                }
            } else {
                ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
            }
        }
    };

    //Reset.............................................................
    private View.OnClickListener Reset = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            reset();
        }
    };

    //BookingList.............................................................
    private View.OnClickListener BookingList = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(), BookingListActivity.class);
            intent.putExtra("FixedBooking", "FixedBooking");
            startActivity(intent);
        }
    };

    /**
     * Clears the form and restores the all-zero IDs. consigneeId is cleared too, as the consignee
     * spinner is not rebound; rebinding the load type spinner returns loadTypeId to row 0.
     */
    private void reset() {
        // Resets the date and reloads the customer and load type lists, which also rebinds the
        // payment and load type spinners.
        getCurrentDateTime();
        edtActualWeight.setText("");
        edtBillableWeight.setText("");
        edtPincode.setText("");
        edtPiece.setText("");
        edtAWD.setText("");
        edtaddress1.setText("");
        edtaddress3.setText("");
        edtArea.setText("");
        edtContactNumber.setText("");
        edtValue.setText("");
        edtInvoiceNumber.setText("");
        edtReference.setText("");
        edtairwaybillno.setText("");
        edtAdditionalinfo.setText("");
        customerId = "00000000-0000-0000-0000-000000000000";
        consigneeIdval = "00000000-0000-0000-0000-000000000000";
        consigneeId = 0;
        loadTypeID = "00000000-0000-0000-0000-000000000000";
        Consignee = "";
        mpaymentOption = "";
        // Clearing the text fires the customer TextWatcher, which sets customerId and consigneeId
        // to their initial values once more.
        actv.setText("");
        edtCustPhoneNumber.setText("");
    }

    //.CUSTOMER-AUTOTEXT..............................................................
    private void sendRequestCustomer(String url) {
        StringRequest sentmsg = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;
                        IService service = CourierFactory.getCustomer();
                        customerResponse = service.executeCustomerResponse(response);
                        if (customerResponse != null && customerResponse.size() > 0) {
                            lstcustomerResponse = new ArrayList<Customer>();
                            lstcustomerResponse.addAll(customerResponse);
                            customerAdapter = new CustomerAdapter(FixedBookingFragment.this.getActivity(), R.layout.custom_autotext, lstcustomerResponse);
                            actv.setAdapter(customerAdapter);
                        } else {
                            ShowAlertDialog.ShowError(activity, "No Customer", false);
                        }
                    }

                },
                new Response.ErrorListener() {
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
                        } else if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                        }
                    }
                });
        // A 20000 ms timeout with 0 retries gives one attempt; the backoff multiplier has no
        // effect without retries.
        sentmsg.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = ApplicationController.getRequestQueue(activity);
        queue.add(sentmsg);
    }
    protected void BindSpinnerbyListArray(AutoCompleteTextView spinnerName, List<String> list) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerName.setAdapter(dataAdapter);
    }

    /**
     * Builds the booking JSON from the current field text and stored ids, then POSTs it; text
     * fields go as strings, and CustomerName, Consignee and Address2 go as empty strings.
     */
    private void sendRequest(String url) {
        JSONObject json = new JSONObject();
        try {
            json.put("BookingDate",edtDate.getText().toString());
            json.put("AWB",edtAWD.getText().toString());
            json.put("SystemInfo", systemInfo);
            json.put("UserId", mrouteID);
            json.put("ActualWeight", edtActualWeight.getText().toString());
            json.put("BillableWeight", edtBillableWeight.getText().toString());
            json.put("NoOfPcs",edtPiece.getText().toString());
            // customerId holds a value only when a customer was picked from the list and its text
            // was not edited after that.
            json.put("CustomerId",customerId);
            json.put("CustomerName","");
            json.put("CustomerPhone",edtCustPhoneNumber.getText().toString());
            json.put("Consignee",  "");
            json.put("ConsigneeId", consigneeIdval);
            json.put("Address1", edtaddress1.getText().toString());
            json.put("Address2", "");
            json.put("Address3", edtaddress3.getText().toString());
            json.put("PinCode", edtPincode.getText().toString());
            json.put("Area", edtArea.getText().toString());
            json.put("ContactNumber", edtContactNumber.getText().toString());
            json.put("Value", edtValue.getText().toString());
            json.put("InvoiceNumber", edtInvoiceNumber.getText().toString());
            json.put("Reference", edtReference.getText().toString());
            json.put("PaymentOption", mpaymentOption);
            json.put("AirwayBillNo", edtairwaybillno.getText().toString());
            json.put("AdditionalInfo",edtAdditionalinfo.getText().toString());
            json.put("LoadTypeId",loadTypeID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest sentmsg = new JsonObjectRequest(Request.Method.POST, url, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingProgressDialog.hide();
                if (!isAdded()) return;
                // The code and description are read in one try, so a missing "code" also skips
                // reading "description" and leaves it null for the error dialog.
                String strCode=null,strdescription=null;
                try {
                    strCode=response.getString("code");
                    strdescription=response.getString("description");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only a "200" code counts as success. If "code" is missing, strCode stays null
                // and the equalsIgnoreCase call on the literal returns false instead of throwing.
                // Only a saved booking resets the form; a rejected one keeps the data for another
                // try.
                if("200".equalsIgnoreCase(strCode)){
                    ShowAlertDialog.ShowError(activity, "Save Successfully", false);
                    // reset also starts the reloads in getCurrentDateTime, so a saved booking
                    // refreshes the customer and load type lists.
                    reset();
                }else {
                    ShowAlertDialog.ShowError(activity, strdescription, false);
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
                } else if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                }
            }
        });
        // One attempt with a 20000 ms timeout, as for the customer request.
        sentmsg.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = ApplicationController.getRequestQueue(activity);
        queue.add(sentmsg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult gives null for results not started by IntentIntegrator, so those
        // pass through to the superclass untouched.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            // Null contents means the scan was closed without a code.
            if (result.getContents() == null) {
                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                edtAWD.setText(result.getContents().toString());
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Asks for the camera only when it is not granted and no rationale is due; when Android wants
     * a rationale shown, nothing is requested here.
     */
    private void Camerapermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant runs mainmethod again, which builds a new dialog and refetches the
                    // lists; hiding it right after means the reload runs without the overlay.
                    mainmethod();
                    loadingProgressDialog.hide();
                }
                break;
            }
        }
    }

    //Consignee
    private Boolean IssprlanguageTextValid(Spinner spinner) {
        Boolean valid = true;
        if (consigneeId <= 0) {
            sprconsignee.setEnabled(true);
            String someText = (String) spinner.getItemAtPosition(0);
            ((TextView)sprconsignee.getChildAt(0)).setTextColor(Color.RED);
            valid = false;
        }
        switch (spinner.getId()) {
            case R.id.sprconsignee:
                if(!valid) {strbul.append("Select Exiting Consignee \n");}
            case R.id.sprpaymentOption:
                if(!valid) {strbul.append("Select Payment Option \n");}
            case R.id.sprloadtype:
                if(!valid) {strbul.append("Select LoadType \n");}
                break;
            default:
                break;
        }
        return valid;
    }
    //Spinner
    private Boolean IssprlanguageTextValidload(Spinner spinner) {
        Boolean valid = true;
        // Fails while the placeholder row is selected. It colours the first visible child red,
        // if the spinner has one (it has none when no load types loaded).
        if (loadTypeId <= 0) {
            sprloadtype.setEnabled(true);
            String someText = (String) spinner.getItemAtPosition(0);
            TextView errorTextView = (TextView) sprloadtype.getChildAt(0);
            if (errorTextView != null) errorTextView.setTextColor(Color.RED);
            valid = false;
        }
        // Only the load type spinner id adds a message to strbul; any other spinner just returns
        // the result.
        switch (spinner.getId()) {
            case R.id.sprloadtype:
                if(!valid) {strbul.append("Select LoadType \n");}
                break;
            default:
                break;
        }
        return valid;
    }

    ///...............EditText Validation..................................................................................................................
    private Boolean IsTextValid(EditText etxt){
        Boolean valid = true;
        if(etxt.getText().toString().length() == 0){
            valid=false;
        }
        // Maps the view id to its message; an id not listed here still returns the result but
        // shows no error.
        switch (etxt.getId()) {
            case R.id.edtAWDbooking:
                if(!valid){edtAWD.setError("Enter AWB");}
                break;
            case R.id.edtNoofpcs:
                if(!valid){edtPiece.setError("Enter No. of Piece");}
                break;
            case R.id.edtActualWeight:
                if(!valid){edtActualWeight.setError("Enter Actual Weight");}
                break;
            case R.id.edtdate:
                if(!valid){edtDate.setError("Choose Date");}
                break;
            default:
                break;
        }
        return valid;
    }


    /**
     * Same empty-text check as IsTextValid, for the customer phone, address line and area fields
     * needed when customer, pincode or consignee is missing.
     */
    private Boolean IsTextNextValid(EditText etxt){
        Boolean valid = true;
        if(etxt.getText().toString().length() == 0){
            valid=false;
        }
        // An id not listed returns the result with no error shown.
        switch (etxt.getId()) {
            case R.id.edtArea:
                if(!valid){edtArea.setError("Enter Area");}
                break;
            case R.id.edtaddress1:
                if(!valid){edtaddress1.setError("Enter Address1");}
                break;
            case R.id.edtCustPhoneNumber:
                if(!valid){edtCustPhoneNumber.setError("Enter Customer Phone Number");}
                break;

            default:
                break;
        }
        return valid;
    }
}
