/*
 * Implements the booking-entry form: it binds the form's views, loads the signed-in user from the
 * "LoginPref" preferences, and fetches that user's customers and the load types over Volley.
 * Picking a customer suggestion stores its id and fetches its consignees into a spinner. Save
 * validates the fields, turns spinner positions into server ids and posts the booking as JSON; a
 * "200" reply resets the form, and the reset fetches the lists again. Listeners and response
 * callbacks share state through fields: spinner positions, the id strings that go into the
 * request, and one loading dialog. The views must be bound before mainmethod runs.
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
 * Every listener and Volley callback here reads and writes the same instance fields, and Volley
 * delivers its responses on the main thread, so these fields are only touched from the UI thread.
 */
public class BookingDetailedFragment extends Fragment {

    View rootView ;

    /**
     * Save reads these fields' text as typed and sendRequest copies it into the booking JSON
     * without conversion.
     */
    private EditText edtDate,edtAWD,edtPiece,edtPincode,edtconsignee,edtActualWeight,edtBillableWeight,
            edtaddress1,edtaddress3,edtArea,edtContactNumber,edtValue,edtInvoiceNumber,edtReference;

    private EditText edtairwaybillno,edtAdditionalinfo;

    /**
     * The consignee and load type spinners get a placeholder row at position 0. The payment
     * spinner has no placeholder, so its first row is a real option.
     */
    private Spinner sprconsignee,sprloadtype,sprpaymentOption;

    private Button btnScan,btnSave,btnReset,btnbookinglist;

    /**
     * These are spinner positions, not server ids. 0 is the placeholder, and position p maps to
     * index p - 1 of the matching response list.
     */
    private int consigneeId = 0,loadTypeId=0;
    /**
     * Each list is replaced by the parsed body of the latest response, and the spinner positions
     * above index into the current list.
     */
    private List<Consignee> consigneeResponse = null;
    private List<LoadType> loadTypeResponse = null;
    private List<Customer> customerResponse = null;
     ArrayList<String> arrayList;
    ArrayAdapter<String> arrayAdapter ;

    private String backactivity;

   private TextView txtName,  txtcustomer;

    private String urlEncoded;

    private CustomDialog loadingProgressDialog;
    Activity activity;

    AutoCompleteTextView actv;
    /**
     * Label lists for the spinners: the placeholder comes first, then one name per entry in the
     * same order as the response list.
     */
    private List<String> consigneeType,loadTypeName,customerType = null;
    private SharedPreferences login;
    /**
     * mrouteID is replaced by the stored user id in mainmethod. customerId, consigneeIdval and
     * loadTypeID are the server ids sent with a booking, and the all-zero id is the value Save
     * compares against to mean that no consignee is chosen.
     */
    private String systemInfo = "",mrouteID = "00000000-0000-0000-0000-000000000000",datetime = "", deviceId = "",
            mName = "",mID,Consignee = "",customerId = "00000000-0000-0000-0000-000000000000",consigneeIdval = "00000000-0000-0000-0000-000000000000",
            loadTypeID = "00000000-0000-0000-0000-000000000000",mAppId,mpaymentOption="",madditionalInfo="",
            mairwayBillNo="";
    /**
     * mdate follows the shown date, but sendRequest reads the date from edtDate's text rather than
     * from this field.
     */
    private String mdate;

    private EditText edtCustName,edtCustPhoneNumber;

    private ImageView imgviewCalender;

    private CalendarView simpleCalendarView;

    private int curPostion;
    private Double latitude;
    private Double longitude;

    private CustomerAdapter customerAdapter;
    private ArrayList<Customer> lstcustomerResponse = null;
    private int customerID = 0;
    /**
     * Each Save overwrites these with the latest validation results.
     */
    Boolean IsPaymentOption=false,IsDateValid,IsCustomerName,IsCustomer,IsReference,IsInvoiceNumber,IsAWB,Isaddress1,Isaddress2,Isaddress3,IsPices,IsActualWeight,IsBillableWeight,
            IsPincode,IsArea,IsContactNumber,IsConsignee,IsCustContactNumber,IsWeightValid,IsValue,IsLoadType;

    /**
     * Collects spinner validation messages. Save creates a new builder before any check appends to
     * it.
     */
    private StringBuilder strbul = null;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_bookingdetailed, container, false);
        // This sets the handler for the whole process, not just this fragment, and it is set again
        // each time the view is created.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(getActivity()));

        // The listeners below are attached to these fields, so binding has to come first or they
        // would still be null.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mainmethod sets the title again right after this, so the title from mainmethod is the
        // one that shows.
        getActivity().setTitle("Booking");
        mainmethod();
    }

    private void findViewById(View rootView) {

        edtDate = (EditText)   rootView.findViewById(R.id.edtdate);
        edtAWD = (EditText)   rootView.findViewById(R.id.edtAWDbooking);
        edtPiece = (EditText)   rootView.findViewById(R.id.edtNoofpcs);
        edtPincode = (EditText)   rootView.findViewById(R.id.edtPincode);
        edtconsignee = (EditText)   rootView.findViewById(R.id.edtconsignee);
        txtName    = (TextView)    rootView.findViewById(R.id.txtwelcomeval);
        actv = (AutoCompleteTextView)rootView.findViewById(R.id.actv);

        edtActualWeight = (EditText)   rootView.findViewById(R.id.edtActualWeight);
        edtBillableWeight = (EditText)   rootView.findViewById(R.id.edtBillableWeight);
        edtaddress1 = (EditText)   rootView.findViewById(R.id.edtaddress1);
        edtaddress3 = (EditText)   rootView.findViewById(R.id.edtaddress3);
        edtArea = (EditText)   rootView.findViewById(R.id.edtArea);
        edtContactNumber = (EditText)   rootView.findViewById(R.id.edtContactNumber);
        edtValue = (EditText)   rootView.findViewById(R.id.edtValue);
        edtInvoiceNumber = (EditText)   rootView.findViewById(R.id.edtInvoiceNumber);
        edtReference = (EditText)   rootView.findViewById(R.id.edtReference);
        edtairwaybillno = (EditText)   rootView.findViewById(R.id.edtairwaybillno);
        edtAdditionalinfo = (EditText)   rootView.findViewById(R.id.edtAdditionalinfo);

        sprconsignee = (Spinner)   rootView.findViewById(R.id.sprconsignee);
        sprpaymentOption = (Spinner)   rootView.findViewById(R.id.sprpaymentOption);
        sprloadtype = (Spinner)   rootView.findViewById(R.id.sprloadtype);

        edtCustPhoneNumber = (EditText)   rootView.findViewById(R.id.edtCustPhoneNumber);
        edtCustName = (EditText)   rootView.findViewById(R.id.edtCustName);

        btnScan = (Button)rootView.findViewById(R.id.btnscan);
        btnSave = (Button)rootView.findViewById(R.id.btnSave);
        btnReset = (Button)rootView.findViewById(R.id.btnReset);
        btnbookinglist = (Button)rootView.findViewById(R.id.btnbookinglist);

        imgviewCalender = (ImageView)rootView.findViewById(R.id.imgviewCalender);

        edtAWD.setInputType(ConstantValue.Inputtypevalue);

    }

    /**
     * Runs the startup sequence: ask for camera permission, create the shared loading dialog, read
     * the login preferences, then fill the form and start the list requests.
     * onRequestPermissionsResult runs it again once the camera is granted.
     */
    private void mainmethod(){

        activity = getActivity();
        activity.setTitle("BOOKING DETAILED");
        Camerapermission();

        // One dialog serves every request. When two requests are in flight, the first reply to
        // arrive hides it.
        loadingProgressDialog = new CustomDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        loadingProgressDialog.setCancelable(false);

        login = activity.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
        // These become empty strings when the keys are missing. mrouteID then goes into the
        // customer URL and into the booking's UserId as an empty value.
        mrouteID = login.getString("Id", "");
        mName = login.getString("FirstName", "");
        mAppId = login.getString("ApplicationId","");
        txtName.setText(mName);

        // Besides setting the date, this rebuilds the payment spinner and starts the customer and
        // load type requests.
        getCurrentDateTime();

    }

    // Get System Date Time
    public void getCurrentDateTime(){

        deviceId =  Settings.Secure.getString(getActivity().getContentResolver(),Settings.Secure.ANDROID_ID);
        // Joins the device id, model, brand, serial, SDK level and release with commas into the
        // SystemInfo value of the booking.
        systemInfo = deviceId + ',' + android.os.Build.MODEL + ',' + android.os.Build.BRAND +
                ',' + android.os.Build.SERIAL+ ',' +  android.os.Build.VERSION.SDK_INT+ ',' +  android.os.Build.VERSION.RELEASE;

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        String formattedDate = df.format(c.getTime());

        Date c1 = Calendar.getInstance().getTime();

        SimpleDateFormat df1 = new SimpleDateFormat("MM-dd-yyyy");
        String formattedDate1 = df1.format(c1);
        // The form starts on today's date in month-day-year order with zero padding.
        edtDate.setText(formattedDate1);

        mdate = formattedDate1;
        // The date is followed directly by the HH:mm:ss time, with no separator between them.
        datetime = mdate + formattedDate;

       // The consignee spinner stays disabled until a picked customer's consignees arrive.
       sprconsignee.setEnabled(false);

        arrayList=new ArrayList<String>();;
        // The paymentoption listener matches these labels by text to pick a code, so renaming a
        // label here requires changing that mapping too.
        arrayList.add("Monthly Invoice");
        arrayList.add("To Pay");
        arrayList.add("Case Paid");
         arrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, arrayList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // A new adapter puts the selection on the first row. The selection callback then sets
        // mpaymentOption to "MI", so a default code is present even if the user never touches this
        // spinner.
        sprpaymentOption.setAdapter(arrayAdapter);

        NetworkInfo networkInfo = ShowAlertDialog.shownetwork(activity);
        // When offline, only the error is shown, and the customer and load type lists stay as they
        // were.
        if (networkInfo != null && networkInfo.isConnected()) {
            loadingProgressDialog.show();

            // The user id is appended directly after the base URL as the UserId parameter.
            sendRequestCustomer(Config.CUSTOMER_URL + "UserId=" + mrouteID);
            sendRequestLoadType(Config.LOADTYPE);
        }
        else {
            ShowAlertDialog.ShowError(activity,getResources().getString(R.string.error_msg_no_internet),true);
        }
    }

    // Get consignees using rest api
    private void sendRequestConsignee(String url) {
        StringRequest stringRequest = new StringRequest( Request.Method.GET , url ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingProgressDialog.hide();
                        // The dialog is hidden first so it cannot stay on screen. After that, the
                        // fragment touches no UI or resources if it is no longer attached.
                        if (!isAdded()) return;
                        IService consigneeService = CourierFactory.getConsignee();
                        consigneeResponse = consigneeService.executeConsigneeResponse(response);
                        // A position chosen in the previous list means nothing in this one.
                        consigneeId = 0;
                        if(consigneeResponse != null && consigneeResponse.size() > 0) {
                            consigneeType = new ArrayList<String>();
                            // This placeholder is what makes spinner position p map to
                            // consigneeResponse index p - 1 in Save.
                            consigneeType.add("Select");
                            for (int i = 0; i < consigneeResponse.size(); i++) {
                                consigneeType.add(consigneeResponse.get(i).getName().toString());
                            }

                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    sprconsignee.setEnabled(true);
                                    BindSpinnerbyListArray(sprconsignee, consigneeType);
                                }
                            });
                        }
                        else {
                            // With no consignees, consigneeId stays 0, so Save treats the booking
                            // as having no consignee and requires the manual consignee and address
                            // fields.
                            sprconsignee.setEnabled(false);
                            ShowAlertDialog.ShowError(activity,  "No Consignee",false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;

                        // NetworkError shows the no-internet message with the flag set to true.
                        // ServerError, timeouts and no-connection errors show the timeout text,
                        // auth and parse failures show the unknown-error text, and any other error
                        // type shows nothing.
                        if (error instanceof NetworkError) {
                            ShowAlertDialog.ShowError(activity,getResources().getString(R.string.error_msg_no_internet),true);
                        } else if (error instanceof ServerError) {
                            ShowAlertDialog.ShowError(activity,getResources().getString(R.string.error_msg_timeout),false);
                        } else if (error instanceof AuthFailureError) {
                            ShowAlertDialog.ShowError(activity,getResources().getString(R.string.error_msg_unknown),false);
                        } else if (error instanceof ParseError) {
                            ShowAlertDialog.ShowError(activity,getResources().getString(R.string.error_msg_unknown),false);
                        } else if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            ShowAlertDialog.ShowError(activity,getResources().getString(R.string.error_msg_timeout),false);
                        }
                    }
                });
        // The app's one queue, whose dispatcher threads every request shares.
        RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    /**
     * Each call builds a fresh adapter. Setting it moves the selection to position 0, so the
     * selection listener sets the stored position back to 0.
     */
    protected void BindSpinnerbyListArray(Spinner spinner, List<String> arrList) {
        ArrayAdapter<String> locadapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arrList);
        locadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(locadapter);
    }

    /**
     * Fetches the load types, like the consignee request. The list binds to the load type spinner
     * under a "Select LoadType" placeholder, which Save's check rejects.
     */
    private void sendRequestLoadType (String url) {
        StringRequest stringRequest = new StringRequest( Request.Method.GET , url ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;
                        IService loadTyeService = CourierFactory.getLoadType();
                        loadTypeResponse = loadTyeService.executeLoadTypeResponse(response);
                        if(loadTypeResponse != null && loadTypeResponse.size() > 0) {
                            loadTypeName = new ArrayList<String>();
                            loadTypeName.add("Select LoadType");
                            for (int i = 0; i < loadTypeResponse.size(); i++) {
                                loadTypeName.add(loadTypeResponse.get(i).getName().toString());
                            }

                            activity.runOnUiThread(new Runnable() {
                                public void run() {

                                    sprloadtype.setEnabled(true);
                                    BindSpinnerbyListArray(sprloadtype, loadTypeName);

                                }
                            });
                        }
                        else {
                            // While loadTypeId is 0, Save's load type check fails, so no booking
                            // can be sent.
                            sprloadtype.setEnabled(false);
                            ShowAlertDialog.ShowError(activity,  "No LoadType",false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;

                        if (error instanceof NetworkError) {
                            ShowAlertDialog.ShowError(activity,getResources().getString(R.string.error_msg_no_internet),true);
                        } else if (error instanceof ServerError) {
                            ShowAlertDialog.ShowError(activity,getResources().getString(R.string.error_msg_timeout),false);
                        } else if (error instanceof AuthFailureError) {
                            ShowAlertDialog.ShowError(activity,getResources().getString(R.string.error_msg_unknown),false);
                        } else if (error instanceof ParseError) {
                            ShowAlertDialog.ShowError(activity,getResources().getString(R.string.error_msg_unknown),false);
                        } else if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            ShowAlertDialog.ShowError(activity,getResources().getString(R.string.error_msg_timeout),false);
                        }
                    }
                });
        RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
        requestQueue.add(stringRequest);
    }


    private View.OnClickListener BookingList = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Opens the booking list and passes an extra that marks this screen as the caller.
            Intent myIntent = new Intent(getContext(), BookingListActivity.class);
            myIntent.putExtra("BookingDetailed","BookingDetailed");
            startActivity(myIntent);
        }
    };


    private View.OnClickListener Reset = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            reset();
        }
    };

    /**
     * Clears the form after a successful save or a Reset click. getCurrentDateTime runs first,
     * which sets today's date, rebuilds the payment spinner and, when online, fetches customers
     * and load types again.
     */
    private void reset() {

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
        loadTypeID = "00000000-0000-0000-0000-000000000000";
        // The consignee spinner is not rebound here, so its position is cleared too; loadTypeId
        // goes back to 0 when the load type spinner is rebound.
        consigneeId = 0;
        // mpaymentOption is cleared here, but the rebuilt payment spinner's selection callback
        // normally sets it to "MI" again after layout.
        Consignee = "";
        mpaymentOption="";
        edtconsignee.setText("");
        actv.setText("");
        edtCustPhoneNumber.setText("");
        edtCustName.setText("");
    }

    /**
     * Runs the validation and sends the booking. Date, actual weight, pieces, AWB and a load type
     * are required every time; the customer, phone, consignee, address and area fields are needed
     * only in the case described below.
     */
    private View.OnClickListener Save = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            NetworkInfo networkInfo = ShowAlertDialog.shownetwork(activity);
            if (networkInfo != null && networkInfo.isConnected()) {

                strbul = new StringBuilder();
                // Every check runs before the results are combined, so each empty field gets its
                // own error marker in the same pass.
                IsDateValid = IsTextValid(edtDate);
                IsActualWeight = IsTextValid(edtActualWeight);
                IsPices = IsTextValid(edtPiece);
                IsAWB = IsTextValid(edtAWD);
                IsLoadType = IssprlanguageTextValidload(sprloadtype);

                if (IsDateValid  && IsActualWeight && IsPices && IsAWB && IsLoadType) {


                    edtAWD.setError(null);
                    edtDate.setError(null);
                    edtActualWeight.setError(null);
                    edtPiece.setError(null);

                    // The id is worked out again on every save, so a consignee from an earlier
                    // booking is not reused once the spinner is back on its placeholder.
                    consigneeIdval = "00000000-0000-0000-0000-000000000000";
                    if (consigneeId != 0) {
                        // Subtracting one skips the placeholder. Position 2 selects
                        // consigneeResponse index 1, the second consignee returned.
                        consigneeIdval = consigneeResponse.get(consigneeId - 1).getID();
                        Consignee = consigneeResponse.get(consigneeId - 1).getName();
                    }

                    // The load type check above passed, so loadTypeId is at least 1 here and
                    // loadTypeID always gets the selected entry's id.
                    if (loadTypeId != 0) {
                        loadTypeID = loadTypeResponse.get(loadTypeId - 1).getID();
                    }

                    String CustName = actv.getText().toString().trim();
                    String Custpicode = edtPincode.getText().toString().trim();
                    String txtConsignee = edtconsignee.getText().toString().trim();

                    // The extra customer, consignee, address and area fields are required only
                    // when the customer text or pincode is empty, or no consignee is chosen
                    // (consigneeIdval left the all-zero id above).
                    if (CustName.equalsIgnoreCase("") || Custpicode.equalsIgnoreCase("") || consigneeIdval.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {


                        // As above, all five checks run, so every missing manual field is marked
                        // at once. If any of them fails, nothing is sent.
                        IsCustomerName = IsTextNextValid(edtCustName);
                        IsCustContactNumber = IsTextNextValid(edtCustPhoneNumber);
                        Isaddress1 = IsTextNextValid(edtaddress1);
                        IsArea = IsTextNextValid(edtArea);
                        IsConsignee = IsTextNextValid(edtconsignee);

                        if (Isaddress1 && IsArea && IsConsignee &&
                                IsCustContactNumber && IsCustomerName) {


                            edtCustPhoneNumber.setError(null);
                            edtCustName.setError(null);
                            edtconsignee.setError(null);
                            edtaddress1.setError(null);
                            edtArea.setError(null);

                            // Nothing in this handler shows the loading dialog, though the
                            // response callbacks hide it.
                            sendRequest(Config.BOOKINGDETAILED);

                        }
                    } else {

                        sendRequest(Config.BOOKINGDETAILED);
                    }

                }
            }
            else {
                ShowAlertDialog.ShowError(activity,getResources().getString(R.string.error_msg_no_internet),true);
            }
        }
    };

    private Boolean IssprlanguageTextValid(Spinner spr) {

        Boolean flag=true;

        if(consigneeId<=0)
        {
            sprconsignee.setEnabled(true);
            String firstItem = (String) spr.getItemAtPosition(0);
            TextView tv=(TextView) sprconsignee.getChildAt(0);

            tv.setTextColor(Color.RED);
            flag = false;
        }


        switch(spr.getId())
        {
            case R.id.sprconsignee:
                if (!flag) {
                    strbul.append("Select Exiting Consignee \n");
                }
            case R.id.sprpaymentOption:
                if (!flag) {
                    strbul.append("Select Payment Option \n");
                }

            case R.id.sprloadtype:

                if (!flag) {
                    strbul.append("Select LoadType \n");
                }
            break;
        }

        return flag;
    }

    /**
     * Fails while no real load type row is selected (loadTypeId 0). It marks the spinner and
     * appends a message to strbul, so strbul has to be created before this is called, as Save
     * does.
     */
    private Boolean IssprlanguageTextValidload(Spinner spr) {

        Boolean flag=true;

        if(loadTypeId<=0)
        {
            sprloadtype.setEnabled(true);
            String firstItem = (String) spr.getItemAtPosition(0);
            // This colours the shown placeholder row red to mark a missing load type. The child
            // view is null when the spinner has no rows (no load types loaded).
            TextView tv=(TextView) sprloadtype.getChildAt(0);

            if (tv != null) tv.setTextColor(Color.RED);
            flag = false;
        }


        // Only the load type spinner's id adds a message. For any other spinner, the result is
        // returned without one.
        switch(spr.getId())
        {

            case R.id.sprloadtype:

                if (!flag) {
                    strbul.append("Select LoadType \n");
                }
                break;
        }

        return flag;
    }

    /**
     * Counts a field as filled when its text has any length, so a field holding only spaces
     * passes. The error goes on the field whose id matches, and a field outside these four ids
     * fails without a message.
     */
    private Boolean IsTextValid(EditText et) {

        Boolean flag=true;

        if (et.getText().toString().length() == 0) {

            flag = false;
        }

        switch(et.getId())
        {
            case R.id.edtActualWeight:
                if (!flag) {
                    edtActualWeight.setError("Enter Actual Weight");
                }
                break;

            case R.id.edtNoofpcs:
                if (!flag) {
                    edtPiece.setError("Enter No. of Piece");
                }
                break;

            case R.id.edtAWDbooking:
                if (!flag) {
                    edtAWD.setError("Enter AWB");
                }
                break;

            case R.id.edtdate:
                if (!flag) {
                    edtDate.setError("Choose Date");
                }
                break;
        }

        return flag;
    }


    /**
     * Same rule as IsTextValid for the five fields that are only required in the manual-entry case
     * of Save.
     */
    private Boolean IsTextNextValid(EditText et) {

        Boolean flag=true;

        if (et.getText().toString().length() == 0) {

            flag = false;
        }

        switch(et.getId())
        {
            case R.id.edtCustPhoneNumber:
                if (!flag) {
                    edtCustPhoneNumber.setError("Enter Customer Phone Number");
                }
                break;

            case R.id.edtCustName:
                if (!flag) {
                    edtCustName.setError("Enter Customer Name");
                }
                break;

            case R.id.edtconsignee:
                if (!flag) {
                    edtconsignee.setError("Enter Consignee");
                }
                break;

            case R.id.edtaddress1:
                if (!flag) {
                    edtaddress1.setError("Enter Address1");
                }
                break;

            case R.id.edtArea:
                if (!flag) {
                    edtArea.setError("Enter Area");
                }
                break;

        }
        return flag;
    }

    /**
     * Shows a CalendarView in a dialog. Tapping a day writes that date into the form at once, and
     * both buttons just close the dialog.
     */
    private View.OnClickListener calender = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            View layout = getLayoutInflater().inflate(R.layout.calenderview, null);
            simpleCalendarView = (CalendarView)layout.findViewById(R.id.simpleCalendarView); // get the reference of CalendarView
            simpleCalendarView.setFocusedMonthDateColor(Color.RED);
            simpleCalendarView.setUnfocusedMonthDateColor(Color.BLUE);

            simpleCalendarView.setSelectedWeekBackgroundColor(Color.RED);
            simpleCalendarView.setWeekSeparatorLineColor(Color.GREEN);

            simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {

                   // CalendarView months start at 0, hence the +1. Nothing is zero-padded: month 2
                   // with day 5 becomes "3-5-" followed by the year, unlike the padded startup
                   // format.
                   String myMonth = String.valueOf(month +1);
                    edtDate.setText(myMonth+"-"+dayOfMonth+"-"+year);
                    mdate = myMonth+"-"+dayOfMonth+"-"+year;
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Info");
            builder.setView(layout);
            builder
                    .setCancelable(false)
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // Cancel leaves whatever day was last tapped in edtDate.
                                    Toast.makeText(getContext(), "Cancel clicked", Toast.LENGTH_SHORT).show();
                                }
                            });
            builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    };


    /**
     * The request code passed with the camera permission request and matched in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA  = 0;
    public static final int MY_PERMISSIONS_REQUEST_SCAN  = 9;
    private View.OnClickListener scan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Starting the scan through the fragment sends the scanner's result to this fragment's
            // onActivityResult, which fills the AWB field.
            IntentIntegrator.forSupportFragment(BookingDetailedFragment.this)
                    .setPrompt("AWB Booking Detailed scan")
                    .initiateScan();
        }
    };

    private AdapterView.OnItemSelectedListener consigneespr = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The raw position is stored, so 0 means the placeholder row.
            consigneeId = sprconsignee.getSelectedItemPosition();
        }

        public void onNothingSelected(AdapterView<?> arg0) {}
    };

    private AdapterView.OnItemSelectedListener loadtypespr = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            loadTypeId = sprloadtype.getSelectedItemPosition();
        }

        public void onNothingSelected(AdapterView<?> arg0) {}
    };

    private AdapterView.OnItemSelectedListener paymentoption = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


            // Maps the shown label to its code, for example "To Pay" becomes "TP". A label that
            // matches none of the three leaves the previous code in place.
            final String itemText = parent.getSelectedItem().toString();

            if(itemText.equalsIgnoreCase("Monthly Invoice")){
                mpaymentOption="MI";
            }

            if(itemText.equalsIgnoreCase("To Pay")){
                mpaymentOption="TP";
            }

            if(itemText.equalsIgnoreCase("Case Paid")){
                mpaymentOption="CP";
            }



        }

        public void onNothingSelected(AdapterView<?> arg0) {}
    };

    private AdapterView.OnItemClickListener customer = new AdapterView.OnItemClickListener()  {
        @Override
        public void onItemClick(AdapterView<?> parent, View arg1,
                                int pos, long id) {

            // The adapter items are Customer objects, so picking a suggestion sets customerId and
            // loads that customer's consignees. Text typed without picking leaves the zero
            // customerId (customerText).
            Customer customer = (Customer) parent.getItemAtPosition(pos);
            // This string id is sent as CustomerId and used to fetch this customer's consignees.
            customerId  = customer.getID();
            NetworkInfo networkInfo = ShowAlertDialog.shownetwork(activity);
            if (networkInfo != null && networkInfo.isConnected()) {
                loadingProgressDialog.show();
                // The consignee spinner stays disabled until this reply enables it.
                sendRequestConsignee( Config.CONSIGNEE+"CustomerId=" + customerId);

            }
            else {
                ShowAlertDialog.ShowError(activity,getResources().getString(R.string.error_msg_no_internet),true);
            }



        }
    };

    /**
     * Any edit of the customer text drops the picked customer and the consignee chosen for it; a
     * pick sets the customer again right after its own edit.
     */
    private TextWatcher customerText = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            customerId = "00000000-0000-0000-0000-000000000000";
            consigneeId = 0;
        }
        public void afterTextChanged(Editable s) {}
    };

    // Get Customer using rest api
    private void sendRequestCustomer(String url) {
        StringRequest stringRequest = new StringRequest( Request.Method.GET , url ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;
                        IService customerService = CourierFactory.getCustomer();
                        customerResponse = customerService.executeCustomerResponse(response);
                        if(customerResponse != null && customerResponse.size() > 0) {

                            lstcustomerResponse = new ArrayList<Customer>();
                            // The adapter gets its own copy of the parsed list rather than the
                            // service's list.
                            lstcustomerResponse.addAll(customerResponse);
                            customerAdapter = new CustomerAdapter(getActivity(), R.layout.custom_autotext, lstcustomerResponse);
                            actv.setAdapter(customerAdapter);
                        }
                        else {
                            ShowAlertDialog.ShowError(activity,  "No Customer",false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;

                        if (error instanceof NetworkError) {
                            ShowAlertDialog.ShowError(activity,getResources().getString(R.string.error_msg_no_internet),true);
                        } else if (error instanceof ServerError) {
                            ShowAlertDialog.ShowError(activity,getResources().getString(R.string.error_msg_timeout),false);
                        } else if (error instanceof AuthFailureError) {
                            ShowAlertDialog.ShowError(activity,getResources().getString(R.string.error_msg_unknown),false);
                        } else if (error instanceof ParseError) {
                            ShowAlertDialog.ShowError(activity,getResources().getString(R.string.error_msg_unknown),false);
                        } else if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            ShowAlertDialog.ShowError(activity,getResources().getString(R.string.error_msg_timeout),false);
                        }
                    }
                });
        // Adding request to volley request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy set above waits 20 seconds for a reply and makes no retry.
        RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    protected void BindSpinnerbyListArray(AutoCompleteTextView spinner, List<String> arrList) {
        ArrayAdapter<String> locadapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, arrList);
        locadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(locadapter);
    }


    // Save booking using Rest Api
    private void sendRequest (String url) {

        JSONObject postparams = new JSONObject();
        try {
            // The date text is sent as shown, either in the padded startup format or the unpadded
            // calendar format.
            postparams.put("BookingDate",edtDate.getText().toString());
            postparams.put("AWB",edtAWD.getText().toString());
            postparams.put("SystemInfo",systemInfo);
            postparams.put("UserId",mrouteID);
            postparams.put("ActualWeight",edtActualWeight.getText().toString());
            postparams.put("BillableWeight",edtBillableWeight.getText().toString());
            postparams.put("NoOfPcs",edtPiece.getText().toString());
            // This is still the all-zero id when the customer was typed rather than picked from
            // the suggestions.
            postparams.put("CustomerId",customerId);
            postparams.put("CustomerName",edtCustName.getText().toString());
            postparams.put("CustomerPhone",edtCustPhoneNumber.getText().toString());
            postparams.put("Consignee",edtconsignee.getText().toString());
            postparams.put("ConsigneeId",consigneeIdval);
            postparams.put("Address1",edtaddress1.getText().toString());
            // Address2 is always sent as an empty string, since the form has no field for it.
            postparams.put("Address2","");
            postparams.put("Address3",edtaddress3.getText().toString());
            postparams.put("PinCode",edtPincode.getText().toString());
            postparams.put("Area",edtArea.getText().toString());
            postparams.put("ContactNumber",edtContactNumber.getText().toString());
            postparams.put("Value",edtValue.getText().toString());
            postparams.put("InvoiceNumber",edtInvoiceNumber.getText().toString());
            postparams.put("Reference",edtReference.getText().toString());
            postparams.put("PaymentOption",mpaymentOption);
            postparams.put("AirwayBillNo",edtairwaybillno.getText().toString());
            postparams.put("AdditionalInfo",edtAdditionalinfo.getText().toString());
            postparams.put("LoadTypeId",loadTypeID);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,postparams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;
                        String code=null;String description = null;
                        try {
                            code=response.getString("code");
                            description = response.getString("description");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The code is compared as a string. A reply without "code" leaves it null,
                        // so the else branch runs and shows the description, or null if that is
                        // missing too.
                        if ("200".equalsIgnoreCase(code)) {

                            ShowAlertDialog.ShowError(activity,"Save Successfully",false);
                            reset();

                        } else {
                            // The form keeps a rejected booking's data for another try.
                            ShowAlertDialog.ShowError(activity,description,false);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressDialog.hide();
                if (!isAdded()) return;

                if (error instanceof NetworkError) {
                    ShowAlertDialog.ShowError(activity,getResources().getString(R.string.error_msg_no_internet),true);
                } else if (error instanceof ServerError) {
                    ShowAlertDialog.ShowError(activity,getResources().getString(R.string.error_msg_timeout),false);
                } else if (error instanceof AuthFailureError) {
                    ShowAlertDialog.ShowError(activity,getResources().getString(R.string.error_msg_unknown),false);
                } else if (error instanceof ParseError) {
                    ShowAlertDialog.ShowError(activity,getResources().getString(R.string.error_msg_unknown),false);
                } else if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    ShowAlertDialog.ShowError(activity,getResources().getString(R.string.error_msg_timeout),false);
                }
            }
        });

        // 20 seconds with zero retries, so Volley does not post a timed-out booking a second time.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = ApplicationController.getRequestQueue(activity);
        requestQueue.add(jsonObjReq);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result means the request code did not come from the scanner, and only super
        // handles it.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Contents are null when the scan was cancelled without reading a code.
            if (result.getContents() == null) {
                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                edtAWD.setText(result.getContents().toString());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks for the camera at startup when it is not yet granted. When a rationale would be due, no
     * request is made and nothing is shown.
     */
    private void Camerapermission() {

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request only when no rationale has to be shown
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // On a grant, the whole startup sequence runs again: a new dialog is created and, if
            // online, shown, the preferences are reread and the list requests are sent again.
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mainmethod();
                    // This hides the dialog that the rerun just showed, even though the new
                    // requests are still in flight.
                    loadingProgressDialog.hide();
                }
            }
        }
    }




}
