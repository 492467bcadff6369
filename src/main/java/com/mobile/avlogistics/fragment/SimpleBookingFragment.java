/*
 * Runs a form for entering a single shipment booking, checks the required fields and posts the
 * booking to a server as JSON through Volley. onCreateView inflates the layout, collects the
 * widgets and attaches the click listeners. onViewCreated then calls mainmethod, which reads the
 * login preferences, asks for camera permission and fills in today's date. The Save listener
 * checks the network and validates the fields in two tiers before calling sendRequest, and a reply
 * with code "200" resets the form. The scan button starts a barcode scan whose result comes back
 * through onActivityResult and fills the AWB field.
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

public class SimpleBookingFragment extends Fragment {
    /**
     * Inflated layout; findViewById reads every widget reference out of it.
     */
    View rootView;

    /**
     * Built in mainmethod with a translucent theme and made non-cancelable; every network callback
     * hides it first, before any other handling.
     */
    private CustomDialog loadingProgressDialog;
    private CalendarView simpleCalendarView;
    private ImageView imgviewCalender;
    private Button btnSave, btnReset,btnScan, btnbookinglist;
    private Spinner sprpaymentOption, sprloadtype;
    private EditText edtCustPhoneNumber, edtCustName, edtDate,edtAWD, edtPiece, edtPincode, edtconsignee, edtActualWeight, edtBillableWeight;
    private EditText   edtaddress1,edtaddress3, edtArea, edtContactNumber, edtValue, edtInvoiceNumber, edtReference, edtairwaybillno, edtAdditionalinfo;
    /**
     * One-based index into consigneeResponse, where 0 means no consignee chosen; Save subtracts
     * one before reading the list.
     */
    private int consigneeId = 0;
    /**
     * Spinner position of the chosen load type; position 0 holds the "Select LoadType"
     * placeholder, so only values above 0 count as a real choice.
     */
    private int loadTypeId = 0;
    private List<Consignee> consigneeResponse = null;

    private List<LoadType> loadTypeResponse = null;
    private List<Customer> customerResponse = null;
    private ArrayList<Customer> lstcustomerResponse = null;
    private CustomerAdapter customerAdapter;
    private TextView txtName, txtcustomer;
    private List<String> consigneeType, customerType;

    private String urlEncoded;
    private int curPostion;
    private List<String> loadTypeName;
    Activity activity;
    /**
     * Consignee name is filled from consigneeResponse by Save when a consignee index is set.
     */
    private String mName = "", Consignee = "";
    private String datetime = "";
    private String systemInfo = "";
    private String deviceId = "";
    /**
     * mdate holds the booking date text; getCurrentDateTime writes it zero-padded as MM-dd-yyyy,
     * while the calendar dialog writes it unpadded.
     */
    private String mID, mAppId, mdate;
    /**
     * mrouteID is replaced in mainmethod by the "Id" login preference, and consigneeIdval is
     * replaced only when Save finds a consignee index.
     */
    private String  mrouteID = "00000000-0000-0000-0000-000000000000", customerId = "00000000-0000-0000-0000-000000000000", consigneeIdval = "00000000-0000-0000-0000-000000000000"
            , loadTypeID = "00000000-0000-0000-0000-000000000000";
    /**
     * Two-letter payment code set by the paymentoption listener; it keeps its previous value when
     * an unknown label is selected.
     */
    private String mpaymentOption = "", madditionalInfo = "", mairwayBillNo = "",backactivity;
    private int customerID = 0;
    private Double latitude, longitude;
    private SharedPreferences login;
    /**
     * Results of the most recent Save validation; Save assigns each flag it reads just before
     * testing it, so the initial null values are never unboxed.
     */
    Boolean IsCustomerName, IsCustomer, IsCustContactNumber, IsDateValid,IsWeightValid, IsPices, IsActualWeight,
            IsBillableWeight, IsPincode, IsConsignee, Isaddress1, Isaddress2,Isaddress3,
            IsArea, IsContactNumber, IsValue, IsInvoiceNumber, IsReference,
            IsAWB, IsLoadType;
    Boolean IsPaymentOption = false;
    public static final int MY_PERMISSIONS_REQUEST_SCAN = 9;
    /**
     * Request code passed to requestPermissions for the camera and matched in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    /**
     * Save creates a fresh builder each time, and IssprlanguageTextValidload appends to it, so
     * that method needs Save to have run first.
     */
    private StringBuilder strbul = null;


    /**
     * Records only the selected position; the mapping back to a LoadType is index minus one,
     * because of the placeholder entry.
     */
    private AdapterView.OnItemSelectedListener loadtypespr = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                   long arg3) {
            loadTypeId = sprloadtype.getSelectedItemPosition();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };
    /**
     * Maps the visible payment label to a code, ignoring case; for example, selecting "to pay"
     * sets mpaymentOption to "TP".
     */
    private AdapterView.OnItemSelectedListener paymentoption = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                   long arg3) {
            String myString = arg0.getSelectedItem().toString();
            if(myString.equalsIgnoreCase("Monthly Invoice")){
                mpaymentOption="MI";
            }else if(myString.equalsIgnoreCase("To Pay")){
                mpaymentOption="TP";
            }else if(myString.equalsIgnoreCase("Case Paid")){
                mpaymentOption="CP";
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };
    private View.OnClickListener scan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // forSupportFragment makes the scanner result come back to this fragment's
            // onActivityResult instead of the host activity's.
            IntentIntegrator.forSupportFragment(SimpleBookingFragment.this)
                    .setPrompt("AWB Simple Booking Scan")
                    .initiateScan();

        }
    };
    /**
     * Opens a non-cancelable dialog holding a CalendarView; each tapped day is written at once
     * into edtDate and mdate.
     */
    private View.OnClickListener calender = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LayoutInflater inflater = getLayoutInflater();
            View alertLayout = inflater.inflate(R.layout.calenderview, null);
            simpleCalendarView = (CalendarView) alertLayout.findViewById(R.id.simpleCalendarView); // get the reference of CalendarView
            simpleCalendarView.setFocusedMonthDateColor(Color.RED); // set the red color for the dates of  focused month
            simpleCalendarView.setUnfocusedMonthDateColor(Color.BLUE); // set the blue color for the dates of an unfocused month
            simpleCalendarView.setSelectedWeekBackgroundColor(Color.RED); // red color for the selected week
            simpleCalendarView.setWeekSeparatorLineColor(Color.GREEN); // green color for the week separator line

            simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                    // set this date in TextView for Display
                    edtDate.setText((month + 1) + "-" + dayOfMonth + "-" + year);
                    mdate =(month + 1) + "-" + dayOfMonth + "-" + year;


                }
            });

            // activity is set in mainmethod during onViewCreated, so it is present before any
            // click can reach this listener.
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setTitle("Info");
            // this is set the view from XML inside AlertDialog
            alert.setView(alertLayout);
            // disallow cancel of AlertDialog on click of back button and outside touch
            alert.setCancelable(false);
            // Cancel only shows a toast; a day already tapped stays in the date field because the
            // change listener has already written it.
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(getContext(), "Cancel clicked", Toast.LENGTH_SHORT).show();
                }
            });

            // Done just closes the dialog, since the date was already stored when the day was
            // tapped.
            alert.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            AlertDialog dialog = alert.create();
            dialog.show();

        }
    };
    /**
     * Validates the form in two tiers and sends the booking only when the required fields for the
     * chosen path are filled.
     */
    private View.OnClickListener Save = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The check runs before any validation, so with no connection the fields are not
            // marked and only the no-internet dialog appears.
            NetworkInfo networkInfo = ShowAlertDialog.shownetwork(activity);
            if (networkInfo != null && networkInfo.isConnected()) {
                strbul = new StringBuilder();
                // All four checks run before they are combined, so every empty required field gets
                // its own error marker in a single pass instead of only the first one.
                IsDateValid = IsTextValid(edtDate);
                IsActualWeight = IsTextValid(edtActualWeight);
                IsPices = IsTextValid(edtPiece);
                IsAWB = IsTextValid(edtAWD);
                if (IsDateValid  && IsActualWeight
                        && IsPices && IsAWB)
                {
                    // Clears any markers left by an earlier failed attempt once the four basic
                    // fields are filled.
                    edtAWD.setError(null);
                    edtDate.setError(null);
                    edtActualWeight.setError(null);
                    edtPiece.setError(null);
                    // consigneeId is one-based, so an index of 2 reads consigneeResponse.get(1).
                    if (consigneeId != 0) {
                        consigneeIdval = consigneeResponse.get(consigneeId - 1).getID();
                        Consignee = consigneeResponse.get(consigneeId - 1).getName();
                    }
                    String Pincode = edtPincode.getText().toString().trim();
                    edtconsignee.getText().toString().trim();
                    // A filled pincode with a non-empty consignee ID is enough to send; otherwise
                    // the customer and address fields also become required.
                    if( !Pincode.equalsIgnoreCase("") && !consigneeIdval.equalsIgnoreCase("") )
                    {
                        sendRequest(Config.BOOKINGDETAILED);
                    }else
                    {
                        // As in the first tier, each field is checked separately so that all
                        // missing ones are marked together.
                        IsCustomerName = IsTextNextValid(edtCustName);
                        IsCustContactNumber = IsTextNextValid(edtCustPhoneNumber);
                        Isaddress1 = IsTextNextValid(edtaddress1);
                        IsArea = IsTextNextValid(edtArea);
                        IsConsignee = IsTextNextValid(edtconsignee);
                        if (Isaddress1 && IsArea
                            && IsConsignee && IsCustContactNumber
                            && IsCustomerName)
                        {
                            edtCustPhoneNumber.setError(null);
                            edtCustName.setError(null);
                            edtconsignee.setError(null);
                            edtaddress1.setError(null);
                            edtArea.setError(null);
                            // Error markers are cleared before sending, and the form stays as it
                            // is until the server reply arrives.
                            sendRequest(Config.BOOKINGDETAILED);
                        }

                    }
                }

            } else {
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

    private View.OnClickListener BookingList = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the booking list screen, tagging the intent with a "SimpleBooking" extra that
            // the list screen can read.
            Intent intent = new Intent(getContext(), BookingListActivity.class);
            intent.putExtra("SimpleBooking", "SimpleBooking");
            startActivity(intent);

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_simplebooking, container, false);
        // Replaces the process-wide default handler for uncaught exceptions, which affects every
        // thread, each time the view is created.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(getActivity()));
        // Widget references must be filled before the listener calls below, or those calls would
        // fail on null fields.
        findViewById(rootView);
        btnScan.setOnClickListener(scan);
        imgviewCalender.setOnClickListener(calender);
        btnSave.setOnClickListener(Save);
        btnReset.setOnClickListener(Reset);
        btnbookinglist.setOnClickListener(BookingList);

        return rootView;
    }

    /**
     * Private helper, separate from View.findViewById, that stores every widget of the inflated
     * layout in its field.
     */
    private void findViewById(View rootView)
    {
        edtDate = rootView.findViewById(R.id.edtdate);
        edtAWD = rootView.findViewById(R.id.edtAWDbooking);
        edtPiece = rootView.findViewById(R.id.edtNoofpcs);
        edtPincode = rootView.findViewById(R.id.edtPincode);
        edtconsignee = rootView.findViewById(R.id.edtconsignee);
        txtName = rootView.findViewById(R.id.txtwelcomeval);
        edtActualWeight = rootView.findViewById(R.id.edtActualWeight);
        edtBillableWeight = rootView.findViewById(R.id.edtBillableWeight);
        edtaddress1 = rootView.findViewById(R.id.edtaddress1);
        edtaddress3 = rootView.findViewById(R.id.edtaddress3);
        edtArea = rootView.findViewById(R.id.edtArea);
        edtContactNumber = rootView.findViewById(R.id.edtContactNumber);
        edtValue = rootView.findViewById(R.id.edtValue);
        edtInvoiceNumber = rootView.findViewById(R.id.edtInvoiceNumber);
        edtReference = rootView.findViewById(R.id.edtReference);
        edtairwaybillno = rootView.findViewById(R.id.edtairwaybillno);
        edtAdditionalinfo = rootView.findViewById(R.id.edtAdditionalinfo);
        sprpaymentOption = rootView.findViewById(R.id.sprpaymentOption);
        sprloadtype = rootView.findViewById(R.id.sprloadtype);
        edtCustPhoneNumber = (EditText)rootView.findViewById(R.id.edtCustPhoneNumber);
        edtCustName = (EditText)rootView.findViewById(R.id.edtCustName);
        btnScan = rootView.findViewById(R.id.btnscan);
        btnSave = rootView.findViewById(R.id.btnSave);
        btnReset = rootView.findViewById(R.id.btnReset);
        btnbookinglist=rootView.findViewById(R.id.btnbookinglist);
        imgviewCalender = rootView.findViewById(R.id.imgviewCalender);
        // The AWB field takes its input type from ConstantValue, so typed and scanned AWB values
        // share the same keyboard rules.
        edtAWD.setInputType(ConstantValue.Inputtypevalue);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This title is replaced at once by mainmethod, which sets "SIMPLE BOOKING".
        getActivity().setTitle("Booking");
        mainmethod();
    }

    /**
     * Also called again from onRequestPermissionsResult after a camera grant, which rebuilds the
     * dialog, re-reads the preferences and resets the date field each time.
     */
    private void mainmethod()
    {
        activity = getActivity();
        activity.setTitle("SIMPLE BOOKING");
        // Needs activity, which is assigned on the line above.
        Camerapermission();
        loadingProgressDialog = new CustomDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        loadingProgressDialog.setCancelable(false);
        // Missing preference keys come back as empty strings, so mrouteID, mName and mAppId are
        // never null after this.
        login = activity.getSharedPreferences(
                "LoginPref", Context.MODE_PRIVATE);
        mrouteID = login.getString("Id", "");
        mName = login.getString("FirstName", "");
        mAppId = login.getString("ApplicationId", "");
        txtName.setText(mName);
        getCurrentDateTime();
    }

    /**
     * Builds systemInfo from the device ID and Build fields, then sets the date field and mdate to
     * today.
     */
    public void getCurrentDateTime()
    {
        deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Comma-joined device description that sendRequest sends as SystemInfo.
        systemInfo = deviceId + "," + Build.MODEL + "," + Build.BRAND + ","
                + Build.SERIAL + "," + Build.VERSION.SDK_INT + ","
                + Build.VERSION.RELEASE;
        Calendar c = Calendar.getInstance();
        // No locale is passed, so the formatter uses the device's default locale and time zone.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        String formattedTime = df.format(c.getTime());

        Date c1 = Calendar.getInstance().getTime();
        SimpleDateFormat df1 = new SimpleDateFormat("MM-dd-yyyy");
        String formattedDate1 = df1.format(c1);
        edtDate.setText(formattedDate1);
        mdate = formattedDate1;
        // Date and time are joined with no separator, so ten date characters are followed directly
        // by eight time characters.
        datetime = formattedDate1 + formattedTime;
    }



    /**
     * Binds a plain list of labels to a Spinner, using the standard platform row and drop-down
     * layouts.
     */
    protected void BindSpinnerbyListArray(final Spinner spinner,
                                          List<String> data) {
		/*
		 * The ArrayAdapter(Context context, int textViewResourceId, List<T>
		 * objects) Constructor --> Parameters Context: The current context.
		 * This value cannot be null. Resource: The resource ID for a layout
		 * file containing a TextView to use when instantiating views. Objects:
		 * The objects to represent in the ListView.
		 */
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item, data);

        // Drop down layout style - list view with radio button
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
    }

    /**
     * Fetches load types with a GET, parses them through the CourierFactory service and fills the
     * load-type spinner behind a placeholder entry.
     */
    private void sendRequestLoadType(String url) {
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is hidden before parsing, so it also clears when the list
                        // comes back empty.
                        loadingProgressDialog.hide();
                        IService loadTypeService = CourierFactory.getLoadType();
                        loadTypeResponse = loadTypeService.executeLoadTypeResponse(response);
                        if (loadTypeResponse != null && loadTypeResponse.size() > 0) {
                            loadTypeName = new ArrayList<String>();
                            // The placeholder takes position 0, so three load types give four
                            // spinner entries, and position i stands for loadTypeResponse.get(i -
                            // 1).
                            loadTypeName.add("Select LoadType");

                            for (int i = 0; i < loadTypeResponse.size(); i++) {
                                loadTypeName.add(loadTypeResponse.get(i).getName().toString());
                            }
                            // Enabling the spinner and setting its adapter are posted to the UI
                            // thread as one step.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sprloadtype.setEnabled(true);
                                    BindSpinnerbyListArray(sprloadtype, loadTypeName);
                                }
                            });

                        } else {
                            // A null or empty parse result disables the spinner and shows an
                            // error.
                            sprloadtype.setEnabled(false);
                            ShowAlertDialog.ShowError(activity, "No LoadType", false);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Maps Volley error types to messages: a network error gives the
                        // no-internet text, a server error or timeout gives the timeout text, and
                        // an auth or parse error gives the unknown text.
                        loadingProgressDialog.hide();
                        String message = "";
                        // NoConnectionError extends NetworkError in Volley, so a lost connection
                        // takes this branch rather than the later one.
                        if (error instanceof NetworkError) {
                            message = getResources().getString(
                                    R.string.error_msg_no_internet);
                            ShowAlertDialog.ShowError(activity, message, true);
                        } else if (error instanceof ServerError) {
                            message = getResources().getString(
                                    R.string.error_msg_timeout);
                            ShowAlertDialog.ShowError(activity, message, false);
                        } else if (error instanceof AuthFailureError) {
                            message = getResources().getString(
                                    R.string.error_msg_unknown);
                            ShowAlertDialog.ShowError(activity, message, false);
                        } else if (error instanceof ParseError) {
                            message = getResources().getString(
                                    R.string.error_msg_unknown);
                            ShowAlertDialog.ShowError(activity, message, false);
                        } else if (error instanceof TimeoutError
                                || error instanceof NoConnectionError) {
                            message = getResources().getString(
                                    R.string.error_msg_timeout);
                            ShowAlertDialog.ShowError(activity, message, false);
                        }
                    }
                }
        );
        // As in sendRequest, the app's one queue.
        RequestQueue queue = ApplicationController.getRequestQueue(activity);
        queue.add(postRequest);
    }

    private Boolean IssprlanguageTextValid(Spinner sprLanguage) {
        Boolean valid = true;
        switch (sprLanguage.getId()) {
            case R.id.sprpaymentOption:

                break;

        }
        return valid;
    }
    /**
     * Returns true only when a real load type, position above 0, is selected; otherwise it marks
     * the spinner and adds a message to strbul.
     */
    private Boolean IssprlanguageTextValidload(Spinner sprLanguage) {
        Boolean valid = true;

        if (loadTypeId > 0) {

        } else {
            valid = false;
            // On failure the spinner is re-enabled so the user can choose, and the displayed first
            // child turns red, which needs the spinner to have an adapter bound.
            sprloadtype.setEnabled(true);
            String selectedItem = (String) sprLanguage.getItemAtPosition(0);
            // change the color of TextView
            ((TextView) sprloadtype.getChildAt(0)).setTextColor(Color.RED);
        }
        // The message is appended only when the spinner passed in is the load-type spinner.
        if (sprLanguage.getId() == R.id.sprloadtype) {
            if (!valid) {
                strbul.append("Select LoadType \n");
            }

        }
        return valid;
    }
    /**
     * A field counts as empty only at zero length; whitespace is not trimmed, so a single space
     * passes.
     */
    private Boolean IsTextValid(EditText option) {
        Boolean valid = true;
        if (option.getText().toString().length() == 0) {
            valid = false;
        }

        // Only the date, AWB, actual-weight and piece fields get error markers here; any other
        // field just returns its result.
        switch (option.getId()) {

            case R.id.edtdate:
                if (!valid) {
                    edtDate.setError("Choose Date");

                }
                break;
            case R.id.edtAWDbooking:
                if (!valid) {
                    edtAWD.setError("Enter AWB");
                }
                break;
            case R.id.edtActualWeight:
                if (!valid) {
                    edtActualWeight.setError("Enter Actual Weight");
                }
                break;
            case R.id.edtNoofpcs:
                if (!valid) {
                    edtPiece.setError("Enter No. of Piece");
                }
                break;
        }
        return valid;
    }
    /**
     * Same emptiness rule as IsTextValid, but marks the customer, consignee and address fields
     * used by Save's second tier.
     */
    private Boolean IsTextNextValid(EditText option) {
        Boolean valid = true;
        if (option.getText().toString().length() == 0) {
            valid = false;
        }

        switch (option.getId()) {
            case R.id.edtCustName:
                if (!valid) {
                    edtCustName.setError("Enter Customer Name");

                }
                break;
            case R.id.edtCustPhoneNumber:
                if (!valid) {
                    edtCustPhoneNumber.setError("Enter Customer Phone Number");
                }
                break;
            case R.id.edtconsignee:
                if (!valid) {
                    edtconsignee.setError("Enter Consignee");
                }
                break;
            case R.id.edtaddress1:
                if (!valid) {
                    edtaddress1.setError("Enter Address1");
                }
                break;
            case R.id.edtArea:
                if (!valid) {
                    edtArea.setError("Enter Area");
                }
                break;
        }
        return valid;
    }
    /**
     * Called by the Reset button and after a successful save; it refreshes the date and systemInfo
     * and empties every text field.
     */
    private void reset() {
        // Restores today's date in both edtDate and mdate, replacing any date picked in the
        // calendar.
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
        edtconsignee.setText("");
        edtCustPhoneNumber.setText("");
        edtCustName.setText("");
    }
    /**
     * Overload for AutoCompleteTextView that shows suggestions using simple_list_item_1 rows.
     */
    protected void BindSpinnerbyListArray(final AutoCompleteTextView spinner,
                                          List<String> data) {

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_list_item_1, data);

        // Drop down layout style - list view with radio button
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
    }
    /**
     * Builds the booking JSON from the current, untrimmed field text and POSTs it; the reply
     * decides whether the form is cleared.
     */
    private void sendRequest(String url) {
        JSONObject jsonObject = new JSONObject();
        try {
            // BookingDate comes from the date field text rather than mdate, so a date typed into
            // the field is what gets sent.
            jsonObject.put("BookingDate", edtDate.getText().toString());
            jsonObject.put("AWB", edtAWD.getText().toString());
            jsonObject.put("SystemInfo", systemInfo);
            // UserId carries the "Id" value read from the login preferences in mainmethod.
            jsonObject.put("UserId", mrouteID);
            jsonObject.put("ActualWeight", edtActualWeight.getText().toString());
            jsonObject.put("BillableWeight", edtBillableWeight.getText().toString());
            jsonObject.put("NoOfPcs", edtPiece.getText().toString());
            jsonObject.put("CustomerId", "");
            jsonObject.put("CustomerName", edtCustName.getText().toString());
            jsonObject.put("CustomerPhone", edtCustPhoneNumber.getText().toString());
            jsonObject.put("Consignee", edtconsignee.getText().toString());
            jsonObject.put("ConsigneeId","");
            jsonObject.put("Address1", edtaddress1.getText().toString());
            jsonObject.put("Address2","");
            jsonObject.put("Address3", edtaddress3.getText().toString());
            jsonObject.put("PinCode", edtPincode.getText().toString());
            jsonObject.put("Area", edtArea.getText().toString());
            jsonObject.put("ContactNumber", edtContactNumber.getText().toString());
            jsonObject.put("Value", edtValue.getText().toString());
            jsonObject.put("InvoiceNumber", edtInvoiceNumber.getText().toString());
            jsonObject.put("Reference", edtReference.getText().toString());

            jsonObject.put("PaymentOption","");
            jsonObject.put("AirwayBillNo", edtairwaybillno.getText().toString());
            jsonObject.put("AdditionalInfo", edtAdditionalinfo.getText().toString());
            jsonObject.put("LoadTypeId","");


        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent with whatever keys were
            // added before it.
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is hidden before the attachment check, so it clears even if the
                // fragment has left its activity.
                loadingProgressDialog.hide();
                // Once detached, the fragment can no longer safely reach activity resources, so
                // the reply is dropped.
                if (!isAdded()) return;
                // Both stay null if the reply lacks "code" or "description"; a missing code takes
                // the failure branch below.
                String mcode = null, mdescription = null;
                try {
                    mcode = response.getString("code");
                    mdescription = response.getString("description");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only a saved booking clears the form; a rejected one keeps the data for another
                // try.
                if ("200".equalsIgnoreCase(mcode)) {
                    ShowAlertDialog.ShowError(activity, "Save Successfully", false);
                    reset();

                } else {
                    // mdescription is null when the reply has no "description" key, and that null
                    // is passed straight to the dialog.
                    ShowAlertDialog.ShowError(activity, mdescription, false);

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressDialog.hide();
                // Same detachment guard as the success path; getResources below needs an attached
                // fragment.
                if (!isAdded()) return;
                String message = "";
                // Same mapping from error type to message as in sendRequestLoadType.
                if (error instanceof NetworkError) {
                    message = getResources().getString(
                            R.string.error_msg_no_internet);
                    ShowAlertDialog.ShowError(activity, message, true);
                } else if (error instanceof ServerError) {
                    message = getResources().getString(
                            R.string.error_msg_timeout);
                    ShowAlertDialog.ShowError(activity, message, false);
                } else if (error instanceof AuthFailureError) {
                    message = getResources().getString(
                            R.string.error_msg_unknown);
                    ShowAlertDialog.ShowError(activity, message, false);
                } else if (error instanceof ParseError) {
                    message = getResources().getString(
                            R.string.error_msg_unknown);
                    ShowAlertDialog.ShowError(activity, message, false);
                } else if (error instanceof TimeoutError
                        || error instanceof NoConnectionError) {
                    message = getResources().getString(
                            R.string.error_msg_timeout);
                    ShowAlertDialog.ShowError(activity, message, false);
                }
            }
        });
        // 20 s timeout, no retries
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Saves go through the app's one queue.
        RequestQueue queue = ApplicationController.getRequestQueue(activity);
        queue.add(jsonObjRequest);

    }

    /**
     * parseActivityResult returns null for results that are not from the scanner, so those results
     * only pass on to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //retrieve scan result
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // A scanner result whose contents are null means the scan was backed out, which shows the
        // "Cancelled" toast.
        if (result != null) {
            //we have a result
            if(result.getContents() == null) {
                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                // The scanned text replaces whatever was typed in the AWB field.
                edtAWD.setText(result.getContents().toString());
            }

        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Requests CAMERA only when it is not yet granted and no rationale is due; when a rationale is
     * due, nothing happens.
     */
    private void Camerapermission() {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.CAMERA)) {

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }
    }

    /**
     * On a camera grant, mainmethod runs again and the new dialog is hidden; an empty result
     * array, meaning the request was cancelled, changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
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
}
