/*
 * Fragment behind a customer booking form. When the view is created it asks for camera permission,
 * reads the signed-in user from the "LoginPref" preferences, fills in today's date and the payment
 * options, and, if online, fetches the customer list and the load types in parallel. Save checks
 * the required fields and posts one JSON booking built from every field plus state kept in fields:
 * customerId, loadTypeId/loadTypeID and mpaymentOption. The item, text and spinner listeners keep
 * that state current. The scan button fills the AWB from a ZXing barcode scan, and the calendar
 * dialog rewrites the booking date.
 */
package com.mobile.avlogistics.fragment;

import android.Manifest;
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

public class CustomerBookingFragment extends Fragment {
    View rootView;
    private TextView txtName;
    private EditText edtAWD, edtDate,edtPiece,edtPincode,edtconsignee,edtActualWeight,edtBillableWeight,edtaddress1,edtaddress3,
            edtArea,edtContactNumber,edtValue,edtInvoiceNumber,edtReference,edtairwaybillno,edtAdditionalinfo,edtCustPhoneNumber;
    private Spinner sprloadtype;
    private CalendarView simpleCalendarView;
    /**
     * Save assigns the flags it checks just before reading them. Only IsPaymentOption starts as
     * false; the others are null until they are assigned.
     */
    Boolean IsDateValid,IsAWB,IsPices,IsConsignee,IsLoadType, IsActualWeight,IsCustomer,IsArea, IsBillableWeight,
            IsPincode,IsWeightValid,IsValue,IsReference,Isaddress1,Isaddress2,Isaddress3,IsPaymentOption = false,IsInvoiceNumber,
            IsCustContactNumber,IsContactNumber, IsCustomerName;
    private CustomDialog loadingProgressDialog;
    Activity activity;
    private SharedPreferences login;
    private Button btnScan, btnSave,btnReset,btnbookinglist;
    private String backactivity;
    public static final int MY_PERMISSIONS_REQUEST_SCAN = 9;
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    /**
     * loadTypeId is the selected load-type spinner position. Position 0 is the "Select LoadType"
     * placeholder, so position n maps to loadTypeResponse index n-1.
     */
    private int curPostion, consigneeId = 0, loadTypeId = 0;
    private List<Consignee> consigneeResponse = null;
    private List<LoadType> loadTypeResponse = null;
    private List<Customer> customerResponse = null;
    private ArrayList<Customer> lstcustomerResponse = null;
    /**
     * mrouteID is replaced by the preference "Id" in mainmethod. systemInfo and datetime are
     * rebuilt on each getCurrentDateTime call.
     */
    private String systemInfo = "", mrouteID = "00000000-0000-0000-0000-000000000000", datetime = "", deviceId = "", mName = "",Consignee = "";
    /**
     * These ids go into the booking JSON unchanged. reset() puts each one back to the initial
     * value shown here.
     */
    private String customerId = "00000000-0000-0000-0000-000000000000", consigneeIdval = "00000000-0000-0000-0000-000000000000", loadTypeID = "00000000-0000-0000-0000-000000000000";
    /**
     * mpaymentOption holds the two-letter code picked in the payment spinner, not the label that
     * is shown.
     */
    private String mpaymentOption = "", madditionalInfo = "", mairwayBillNo = "";
    private int customerID = 0;
    /**
     * Save creates a new builder on each click, before the load-type check appends its message to
     * it.
     */
    private StringBuilder strbul = null;
    private List<String> consigneeType;
    private List<String> loadTypeName;
    private String mAppId;
    private CustomerAdapter customerAdapter;
    ArrayList<String> arrayList;
    ArrayAdapter<String> arrayAdapter;
    private Spinner sprpaymentOption;
    /**
     * Holds "MM-dd-yyyy" from getCurrentDateTime, or the unpadded "M-d-yyyy" text written by the
     * calendar dialog.
     */
    private String mdate;
    AutoCompleteTextView actv;
    private Double longitude;
    private Double latitude;
    private String mID;
    private String urlEncoded;
    private TextView txtcustomer;
    private ImageView imgviewCalender;


    /**
     * Views must be bound by findViewById before any listener is attached; every listener field is
     * dereferenced here.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_customerbooking, container, false);
        // Replaces the process-wide default handler for uncaught exceptions, not only for this
        // fragment, each time the view is created.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(getActivity()));
        findViewById(rootView);
        btnScan.setOnClickListener(scan);
        imgviewCalender.setOnClickListener(calender);
        actv.setOnItemClickListener(customer);
        actv.addTextChangedListener(customerText);
        btnSave.setOnClickListener(Save);
        btnReset.setOnClickListener(Reset);
        btnbookinglist.setOnClickListener(BookingList);
        sprloadtype.setOnItemSelectedListener(loadtypespr);
        sprpaymentOption.setOnItemSelectedListener(paymentoption);
        return  rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // mainmethod runs next and sets the title again, so the title that stays on screen is
        // "CUSTOMER BOOKING".
        getActivity().setTitle("Booking");
        mainmethod();

    }

    /**
     * Caches every form control in a field. The validators and listeners later compare these
     * controls by their view ids.
     */
    private void findViewById(View v) {
        edtDate = (EditText) v.findViewById(R.id.edtdate);
        edtAWD = (EditText) v.findViewById(R.id.edtAWDbooking);
        edtPiece = (EditText) v.findViewById(R.id.edtNoofpcs);
        edtPincode= (EditText) v.findViewById(R.id.edtPincode);
        edtconsignee= (EditText) v.findViewById(R.id.edtconsignee);
        txtName = (TextView) v.findViewById(R.id.txtwelcomeval);
        actv =(AutoCompleteTextView) v.findViewById(R.id.actv);
        edtActualWeight= (EditText) v.findViewById(R.id.edtActualWeight);
        edtBillableWeight= (EditText) v.findViewById(R.id.edtBillableWeight);
        edtaddress1= (EditText) v.findViewById(R.id.edtaddress1);
        edtaddress3= (EditText) v.findViewById(R.id.edtaddress3);
        edtArea= (EditText) v.findViewById(R.id.edtArea);
        edtContactNumber= (EditText) v.findViewById(R.id.edtContactNumber);
        edtValue= (EditText) v.findViewById(R.id.edtValue);
        edtInvoiceNumber= (EditText) v.findViewById(R.id.edtInvoiceNumber);
        edtReference= (EditText) v.findViewById(R.id.edtReference);
        edtairwaybillno= (EditText) v.findViewById(R.id.edtairwaybillno);
        edtAdditionalinfo= (EditText) v.findViewById(R.id.edtAdditionalinfo);
        sprpaymentOption = (Spinner) v.findViewById(R.id.sprpaymentOption);
        sprloadtype= (Spinner) v.findViewById(R.id.sprloadtype);
        edtCustPhoneNumber = (EditText) v.findViewById(R.id.edtCustPhoneNumber);
        btnScan = (Button) v.findViewById(R.id.btnscan);
        btnSave = (Button) v.findViewById(R.id.btnSave);
        btnReset= (Button) v.findViewById(R.id.btnReset);
        btnbookinglist= (Button) v.findViewById(R.id.btnbookinglist);
        imgviewCalender= (ImageView) v.findViewById(R.id.imgviewCalender);
        // Only the AWB field gets an input type from ConstantValue; the other fields keep the type
        // set in the layout.
        edtAWD.setInputType(ConstantValue.Inputtypevalue);
    }


    /**
     * Also runs again from onRequestPermissionsResult after a camera grant. Each run creates a new
     * progress dialog, rereads the preferences and starts the network fetches again.
     */
    private void mainmethod() {
        activity = getActivity();
        activity.setTitle("CUSTOMER BOOKING");
        // The permission request is asynchronous, so the rest of this method runs at once without
        // waiting for the user's answer.
        Camerapermission();

        // The dialog must exist before getCurrentDateTime shows it. It cannot be cancelled, so it
        // stays up until a response or error handler hides it.
        loadingProgressDialog = new CustomDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        loadingProgressDialog.setCancelable(false);
        login =activity.getSharedPreferences("LoginPref",activity.MODE_PRIVATE);
        // A missing preference gives "", in which case the customer URL ends with "UserId=" and no
        // value.
        mrouteID = login.getString("Id", "");
        mName = login.getString("FirstName", "");
        mAppId = login.getString("ApplicationId", "");
        txtName.setText(mName);

        getCurrentDateTime();

    }

    // Get Current Date Time and All System Information
    public void getCurrentDateTime() {
        /*--- Get system informations ---*/
        deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Builds a comma-separated system string of six values: Android ID, model, brand, serial,
        // SDK level and release. It then stamps the current date, rebuilds the payment spinner
        // and, when online, starts the two list fetches. reset() calls this as well.
        systemInfo = deviceId + "," + android.os.Build.MODEL + "," + android.os.Build.BRAND + "," + Build.SERIAL + "," + android.os.Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
        /*--- Get Date time ---*/
        Calendar c = Calendar.getInstance();
        // Uses the device's default time zone and locale for both the time and the date patterns.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");

        String formattedDate = df.format(c.getTime());
        Date date = Calendar.getInstance().getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        String formattedDate1 = sdf.format(date);
        edtDate.setText(formattedDate1);
        mdate = formattedDate1;
        // Date and time are joined with no separator, for example "03-05-" plus the year, followed
        // directly by "14:07:09".
        datetime = mdate + formattedDate;
        // The list is rebuilt on every call. Its labels must match the strings that the
        // paymentoption listener compares against.
        arrayList = new ArrayList<String>();
        arrayList.add("Monthly Invoice");
        arrayList.add("To Pay");
        arrayList.add("Case Paid");
        arrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, arrayList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Setting a new adapter puts the spinner back at its first entry, "Monthly Invoice".
        sprpaymentOption.setAdapter(arrayAdapter);
        //Here we call the service to check availability of service
        NetworkInfo netInfo = ShowAlertDialog.shownetwork(activity);
        if (netInfo != null && netInfo.isConnected()) {
            // Both requests below share this one dialog. Each handler hides it, so the first
            // response or error to arrive closes it even if the other request is still pending.
            loadingProgressDialog.show();
            sendRequestCustomer(Config.CUSTOMER_URL + "UserId=" + mrouteID);
            sendRequestLoadType(Config.LOADTYPE);

        } else {
            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet),true);
        }
    }

    //Calling Consignee web service to get Consignee values
    private void sendRequestConsignee(String url) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        loadingProgressDialog.hide();

                        IService objService = CourierFactory.getConsignee();
                        consigneeResponse = objService.executeConsigneeResponse(response);
                        if (consigneeResponse != null && consigneeResponse.size() > 0) {
                            consigneeType = new ArrayList<>();

                            consigneeType.add("Select");
                            for (int i = 0; i < consigneeResponse.size(); i++) {
                                consigneeType.add(consigneeResponse.get(i).getName().toString());
                            }

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });

                        }
                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //This code is executed if there is an error.
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;
                        if (error instanceof NetworkError) {

                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet),true);
                        } else if (error instanceof ServerError) {
                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                        } else if (error instanceof AuthFailureError) {

                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
                        } else if (error instanceof ParseError) {

                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
                        } else if (error instanceof TimeoutError
                                || error instanceof NoConnectionError) {
                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                        }
                    }
                });
        RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    //Method to bind list values to a spinner
    protected void BindSpinnerbyListArray(Spinner spinner, List<String> Records) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, Records);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    //Calling LoadType web service to get LoadType values
    private void sendRequestLoadType(String url) {

        // Uses Volley's default retry policy, unlike the customer and booking requests, which set
        // a single 20-second attempt.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        loadingProgressDialog.hide();
                        // getResources and UI work need an attached fragment. The dialog is hidden
                        // before this check so it never stays up after the fragment is detached.
                        if (!isAdded()) return;

                        IService objService = CourierFactory.getLoadType();
                        // Parsing is done by the service from CourierFactory. A null or empty
                        // result takes the else branch and disables the spinner.
                        loadTypeResponse = objService.executeLoadTypeResponse(response);
                        if (loadTypeResponse != null && loadTypeResponse.size() > 0) {
                            loadTypeName = new ArrayList<>();

                            // The placeholder at index 0 is the reason every position read from
                            // this spinner is offset by one against loadTypeResponse.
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

                            // Save's load-type check enables the spinner again when it flags a
                            // missing selection.
                            sprloadtype.setEnabled(false);
                            ShowAlertDialog.ShowError(activity, "No LoadType", false);
                        }
                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //This code is executed if there is an error.
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;
                        // Maps Volley error classes to messages. Volley's NoConnectionError
                        // extends NetworkError, so a no-connection failure takes the first branch.
                        // ServerError uses the same message as a timeout.
                        if (error instanceof NetworkError) {

                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet),true);
                        } else if (error instanceof ServerError) {
                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                        } else if (error instanceof AuthFailureError) {

                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
                        } else if (error instanceof ParseError) {

                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
                        } else if (error instanceof TimeoutError
                                || error instanceof NoConnectionError) {
                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                        }
                    }
                });
        RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    // Spinner Consignee Adapter
    private AdapterView.OnItemSelectedListener consigneespr = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> adapterView, View view,
                                   int pos, long id) {
        }

        public void onNothingSelected(AdapterView<?> arg0) {

        }

    };

    // Spinner Loadtype Adapter
    private AdapterView.OnItemSelectedListener loadtypespr = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> adapterView, View view,
                                   int pos, long id) {
            // Stores the position only. Save turns it into an id through loadTypeResponse at
            // position minus one.
            loadTypeId = sprloadtype.getSelectedItemPosition();
        }

        public void onNothingSelected(AdapterView<?> arg0) {

        }

    };

    //Spinner PaymentOption Adapter
    private AdapterView.OnItemSelectedListener paymentoption = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> adapterView, View view,
                                   int pos, long id) {
            // Compares labels without regard to case. A label outside the three known ones leaves
            // the previous code in place.
            String val = adapterView.getSelectedItem().toString();
            if (val.equalsIgnoreCase("Monthly Invoice")) {
                mpaymentOption = "MI";
            } else if (val.equalsIgnoreCase("To Pay")) {
                mpaymentOption = "TP";
            } else if (val.equalsIgnoreCase("Case Paid")) {
                mpaymentOption = "CP";
            }
        }

        public void onNothingSelected(AdapterView<?> arg0) {

        }

    };

    //Spinner consignee,LoadType,PaymentOption Validation
    private Boolean IssprlanguageTextValid(Spinner txtspLangageRead) {
        Boolean ret = true;
        switch (txtspLangageRead.getId()) {

            case R.id.sprconsignee:

                if (!ret) {

                    strbul.append("Select Exiting Consignee \n");

                }

            case R.id.sprpaymentOption:

                if (!ret) {

                    strbul.append("Select Payment Option \n");

                }


            case R.id.sprloadtype:

                if (!ret) {

                    strbul.append("Select LoadType \n");

                }


        }
        return ret;
    }

    //Spinner LoadType Validation
    private Boolean IssprlanguageTextValidload(Spinner txtspLangageRead) {
        // Reads loadTypeId, not the spinner passed in, so the result reflects the last selection
        // event recorded by loadtypespr.
        Boolean ret = true;

        // A position of 0 or less means the placeholder is still selected. getChildAt(0) is the
        // view showing the current selection and is recoloured red to flag it; it is null when
        // the spinner has no rows (no load types loaded).
        if (loadTypeId <= 0) {

            sprloadtype.setEnabled(true);
            String selectedvalue = (String) txtspLangageRead.getItemAtPosition(0);
            TextView errorTextView = (TextView) sprloadtype.getChildAt(0);
            if (errorTextView != null) errorTextView.setTextColor(Color.RED);
            ret = false;
        }
        // strbul must already be non-null here; Save creates it before calling this method.
        switch (txtspLangageRead.getId()) {
            case R.id.sprloadtype:
                if (!ret) {
                    strbul.append("Select LoadType \n");
                }

        }
        return ret;
    }

    //EditText validation
    private Boolean IsTextValid(EditText txtRead) {
        // Only an empty string fails. Text made of spaces counts as filled.
        Boolean ret = true;

        if ((txtRead.getText().toString().length() == 0))
            ret = false;

        // Only these four ids get an error message. Any other field still returns the empty check
        // without a visible error. Each break stops the case from falling into the next one.
        switch (txtRead.getId()) {
            case R.id.edtAWDbooking:

                if (!ret) {
                    edtAWD.setError("Enter AWB");
                }
                break;

            case R.id.edtdate:

                if (!ret) {
                    edtDate.setError("Choose Date");
                }
                break;

            case R.id.edtActualWeight:

                if (!ret) {
                    edtActualWeight.setError("Enter Actual Weight");
                }
                break;

            case R.id.edtNoofpcs:

                if (!ret) {
                    edtPiece.setError("Enter No. of Piece");
                }
                break;

        }
        return ret;
    }

    //EditText consignee, address, area and customer phone validation
    private Boolean IsTextNextValid(EditText txtRead) {
        // Same empty check as IsTextValid, for the second group of fields that Save requires only
        // when the customer or pincode data is incomplete.
        Boolean ret = true;

        if ((txtRead.getText().toString().length() == 0))
            ret = false;

        switch (txtRead.getId()) {
            case R.id.edtconsignee:

                if (!ret) {
                    edtconsignee.setError("Enter Consignee");
                }
                break;

            case R.id.edtaddress1:

                if (!ret) {
                    edtaddress1.setError("Enter Address1");
                }
                break;

            case R.id.edtArea:

                if (!ret) {
                    edtArea.setError("Enter Area");
                }
                break;

            case R.id.edtCustPhoneNumber:

                if (!ret) {
                    edtCustPhoneNumber.setError("Enter Customer Phone Number");
                }
                break;


        }
        return ret;
    }

    //call reset function after the record added
    private void reset() {
        // Runs first, so a reset while online also refetches customers and load types, restores
        // today's date and rebuilds the payment spinner.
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
        // Clearing actv below fires customerText, which resets customerId anyway. This assignment
        // also covers the case where the text was already empty.
        customerId = "00000000-0000-0000-0000-000000000000";
        consigneeIdval = "00000000-0000-0000-0000-000000000000";
        loadTypeID = "00000000-0000-0000-0000-000000000000";
        Consignee = "";
        mpaymentOption = "";
        edtconsignee.setText("");
        actv.setText("");
        edtCustPhoneNumber.setText("");


    }

    //Calling Customer web service to get Customer values
    private void sendRequestCustomer(String url) {

        // Called from getCurrentDateTime, so every reset issues it again and replaces the
        // autocomplete adapter.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        loadingProgressDialog.hide();
                        // The dialog is hidden before the attach check so that a detached fragment
                        // does not leave it on screen.
                        if (!isAdded()) return;

                        IService objService = CourierFactory.getCustomer();
                        customerResponse = objService.executeCustomerResponse(response);
                        if (customerResponse != null && customerResponse.size() > 0) {
                            // The adapter gets its own ArrayList copy of the parsed customers,
                            // which CustomerAdapter's constructor requires.
                            lstcustomerResponse = new ArrayList<>();
                            lstcustomerResponse.addAll(customerResponse);

                            customerAdapter = new CustomerAdapter(getActivity(),R.layout.custom_autotext, lstcustomerResponse);
                            actv.setAdapter(customerAdapter);

                        } else {
                            ShowAlertDialog.ShowError(activity, "No Customer", false);
                        }
                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //This code is executed if there is an error.
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;
                        if (error instanceof NetworkError) {

                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet),true);
                        } else if (error instanceof ServerError) {
                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                        } else if (error instanceof AuthFailureError) {

                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
                        } else if (error instanceof ParseError) {

                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
                        } else if (error instanceof TimeoutError
                                || error instanceof NoConnectionError) {
                            ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                        }
                    }
                });
        // One attempt with a 20-second timeout: zero retries means a slow request is not sent
        // again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    /**
     * Method to add data to autocomplete textview
     */
    protected void BindSpinnerbyListArray(AutoCompleteTextView spinner, List<String> Records) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, Records);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    //Spinner Customer Adapter
    private AdapterView.OnItemClickListener customer =new AdapterView.OnItemClickListener(){
        public void onItemClick(AdapterView<?>parent, View view,int pos,long id)
        {
            // The cast holds because actv's adapter is the CustomerAdapter set in
            // sendRequestCustomer, which supplies Customer items.
            final Customer selection = (Customer) parent.getItemAtPosition(pos);
            // customerId changes only when a suggestion is tapped; any later edit of the text puts
            // back the all-zero GUID (customerText).
            customerId = selection.getID();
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

    //Save button click: validates the form and posts the booking to the web service.
    private View.OnClickListener Save = new View.OnClickListener() {
        // The network check comes first; when offline nothing is validated and only the
        // no-internet error is shown.
        public void onClick(View v) {
            NetworkInfo netInfo = ShowAlertDialog.shownetwork(activity);

            if (netInfo != null && netInfo.isConnected())
            {
                // A new builder per click keeps messages from earlier attempts out of this one.
                strbul = new StringBuilder();

                // All five checks run before the combined test, so every empty required field
                // shows its error at the same time rather than only the first one.
                IsDateValid= IsTextValid(edtDate);
                IsActualWeight= IsTextValid(edtActualWeight);
                IsPices = IsTextValid(edtPiece);
                IsAWB= IsTextValid(edtAWD);
                IsLoadType= IssprlanguageTextValidload(sprloadtype);



                // The error markers are cleared only when all five checks pass. A partly fixed
                // form keeps its old markers until then.
                if (IsDateValid && IsActualWeight && IsPices && IsAWB &&  IsLoadType) {

                    edtAWD.setError(null);
                    edtDate.setError(null);
                    edtActualWeight.setError(null);
                    edtPiece.setError(null);

                    if (consigneeId != 0)
                    {
                        consigneeIdval = consigneeResponse.get(consigneeId -1).getID();
                        Consignee = consigneeResponse.get(consigneeId - 1).getName();
                    }
                    // Position p maps to loadTypeResponse index p-1. With position 3, for example,
                    // the id comes from index 2. Position 0 never reaches here because the
                    // load-type check has already failed.
                    if (loadTypeId != 0) {

                        loadTypeID = loadTypeResponse.get(loadTypeId - 1).getID();
                    }

                    // Trimmed copies are used only for the blank tests below; sendRequest sends
                    // the untrimmed field text.
                    String cus =  actv.getText().toString().trim();
                    String pin = edtPincode.getText().toString().trim();
                    String con = edtconsignee.getText().toString().trim();

                    // If any of these values is blank, or the customer text is not a picked
                    // suggestion (customerId still the all-zero GUID), consignee, address1, area
                    // and customer phone all become required. Otherwise the booking is sent
                    // without checking them. consigneeIdval starts as the all-zero GUID, so it
                    // reads as blank only if it was set to "".
                    if (cus.equalsIgnoreCase("")|| customerId.equals("00000000-0000-0000-0000-000000000000") || pin.equalsIgnoreCase("")||consigneeIdval.equalsIgnoreCase("")) {

                        // As in the first group, all four checks run before they are combined, so
                        // each empty field is marked at once.
                        IsCustContactNumber = IsTextNextValid(edtCustPhoneNumber);
                        Isaddress1 = IsTextNextValid(edtaddress1);
                        IsArea = IsTextNextValid(edtArea);
                        IsConsignee= IsTextNextValid(edtconsignee);

                        if (Isaddress1 && IsArea && IsConsignee &&IsCustContactNumber)
                        {
                            edtCustPhoneNumber.setError(null);
                            edtconsignee.setError(null);
                            edtaddress1.setError(null);
                            edtArea.setError(null);

                            sendRequest(Config.BOOKINGDETAILED);
                        }
                    } else {
                        // For example, a tapped customer with pincode "560001" is posted without
                        // checking consignee, address1, area or customer phone.
                        sendRequest(Config.BOOKINGDETAILED);
                    }

                }



            } else {

                ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet),true);
            }


        }
    };

    //Reset Button Click Event Class
    private View.OnClickListener Reset = new View.OnClickListener() {
        public void onClick(View v) {
            reset();
        }
    };

    //Booking List Button Click Event Class
    private View.OnClickListener BookingList = new View.OnClickListener() {
        public void onClick(View v) {
            //Button Goto Booking List
            Intent iSubmit = new Intent(getContext(), BookingListActivity.class);
            // The extra uses "CustomerBooking" as both key and value when opening the booking
            // list.
            iSubmit.putExtra("CustomerBooking", "CustomerBooking");

            startActivity(iSubmit);

        }
    };

    //WebService Calling to Create a new Customer Booking
    private void sendRequest(String url) {
        // Every value comes from the form text or fields set by the listeners. The date is sent as
        // shown in edtDate, in the format of whichever source wrote it last.
        JSONObject json = new JSONObject();

        try {
            json.put("BookingDate", edtDate.getText().toString());
            json.put("AWB", edtAWD.getText().toString());
            json.put("SystemInfo", systemInfo);
            json.put("UserId", mrouteID);
            json.put("ActualWeight", edtActualWeight.getText().toString());
            json.put("BillableWeight", edtBillableWeight.getText().toString());
            json.put("NoOfPcs", edtPiece.getText().toString());
            // customerId is from the last tapped suggestion, or its reset value if the text
            // changed after that tap.
            json.put("CustomerId", customerId);
            // CustomerName and Address2 are always sent empty; the customer is identified only by
            // CustomerId.
            json.put("CustomerName", "");
            json.put("CustomerPhone", edtCustPhoneNumber.getText().toString());
            json.put("Consignee", edtconsignee.getText().toString());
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
            json.put("AdditionalInfo", edtAdditionalinfo.getText().toString());
            json.put("LoadTypeId", loadTypeID);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Request a jsonObjectrequest to post Json object request to the server
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, json,
                new Response.Listener<JSONObject>() {
                    // No dialog is shown before this request, so the hide here has no effect
                    // unless an earlier fetch left the dialog up.
                    @Override
                    public void onResponse(JSONObject response) {
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;

                        String description = null;
                        String Code = null;
                        try {
                            // If either key is missing, the exception leaves Code or description
                            // null. A null Code fails the "200" test without an exception because
                            // the literal is the receiver.
                            Code = response.getString("code");
                            description = response.getString("description");


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The code is compared as a string, so a response whose "code" is the text
                        // "200" counts as saved.
                        if ("200".equalsIgnoreCase(Code)) {

                            ShowAlertDialog.ShowError(activity, "Save Successfully", false);
                            // Only a saved booking clears the form; a rejected one keeps the
                            // entered data for another try.
                            reset();

                        }
                        else {
                            // The service's description is shown as it is; after a parse failure
                            // it may be null.
                            ShowAlertDialog.ShowError(activity, description, false);

                        }
                    }
                }, new Response.ErrorListener()

        {
            @Override
            public void onErrorResponse(VolleyError error) {
                //This code is executed if there is an error.
                loadingProgressDialog.hide();
                if (!isAdded()) return;
                if (error instanceof NetworkError) {

                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet),true);
                } else if (error instanceof ServerError) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                } else if (error instanceof AuthFailureError) {

                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
                } else if (error instanceof ParseError) {

                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
                } else if (error instanceof TimeoutError
                        || error instanceof NoConnectionError) {
                    ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
                }
            }
        });
        // Zero retries means a timed-out booking POST is not sent a second time by Volley.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
        requestQueue.add(jsonObjectRequest);
    }

    //Barcode scan data passed to EditText
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for request codes that do not belong to the scanner, so
        // other results pass straight to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (result != null) {
            // Null contents means the scan was backed out of; the AWB field keeps its old text.
            if (result.getContents() == null) {
                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_LONG).show();
            } else
                edtAWD.setText(result.getContents().toString());
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    //Barcode scan Button Click Event Class
    private View.OnClickListener scan = new View.OnClickListener() {
        public void onClick(View v) {
            // forSupportFragment routes the scan result back to this fragment's onActivityResult
            // instead of only to the host activity.
            IntentIntegrator integrator = IntentIntegrator.forSupportFragment(CustomerBookingFragment.this);
            integrator.setPrompt("AWB Booking Detailed scan");
            integrator.initiateScan();
        }
    };

    //Calender Button Click Event Class
    private View.OnClickListener calender = new View.OnClickListener() {
        public void onClick(View v) {
            // A new calendar view and dialog are built on every click; nothing from a previous
            // dialog is reused.
            View calenderview = getLayoutInflater().inflate(R.layout.calenderview, null);
            simpleCalendarView = (CalendarView) calenderview.findViewById(R.id.simpleCalendarView); // get the reference of CalendarView
            simpleCalendarView.setFocusedMonthDateColor(Color.RED);
            simpleCalendarView.setUnfocusedMonthDateColor(Color.BLUE);
            simpleCalendarView.setSelectedWeekBackgroundColor(Color.RED);
            simpleCalendarView.setWeekSeparatorLineColor(Color.GREEN);
            simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                    // CalendarView months start at 0, hence the +1.
                    month = month + 1;
                    String mnth = String.valueOf(month);
                    // Day and month are not zero-padded. Month index 2, day 7 gives "3-7-" plus
                    // the year, while getCurrentDateTime would write "03-07-".
                    edtDate.setText(mnth + "-" + dayOfMonth + "-" + year);
                    mdate = mnth + "-" + dayOfMonth + "-" + year;
                }
            });

            AlertDialog.Builder adbuilder = new AlertDialog.Builder(activity);
            adbuilder.setTitle("Info");
            adbuilder.setView(calenderview);
            adbuilder.setCancelable(false);
            // The date field is already updated by the change listener, so Cancel does not undo a
            // picked date; it only shows a toast.
            adbuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {

                    Toast.makeText(getContext(), "Cancel clicked", Toast.LENGTH_SHORT).show();
                }
            });
            // Done only closes the dialog; the picked date was applied when it was selected.
            adbuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {

                }
            });
            AlertDialog ad = adbuilder.create();
            ad.show();

        }
    };

    //Camera enable into app
    private void Camerapermission() {
        // Does nothing when the permission is already granted. Otherwise it asks the user unless
        // Android reports that a rationale should be shown first.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.CAMERA)) {

                // No request is made when a rationale should be shown.

            } else {

                // Code 0 is the one onRequestPermissionsResult below switches on. The request goes
                // through the activity, so the result arrives where that activity delivers it.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Other request codes, and a denial or cancelled request, fall through with no action.
        switch (requestCode) {

            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // A grant reruns the whole setup, including a new dialog and fresh fetches
                    // when online.
                    mainmethod();
                    // Hides the dialog that mainmethod just showed, while the fetches it started
                    // may still be running.
                    loadingProgressDialog.hide();

                }
                return;
            }

        }
    }
}
