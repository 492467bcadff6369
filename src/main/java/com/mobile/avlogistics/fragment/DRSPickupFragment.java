/*
 * Fetches the pickups for the signed-in user's route on a chosen date, stores them through
 * PreferenceDRSHelper and keeps the parsed reply in pickupResponse so View can pass it to
 * DRSPickupListActivity. It reuses the DRS layout and follows the same flow: onCreateView wires
 * the buttons and the calendar, onViewCreated fills in the route id, name, today's date and the
 * loading dialog, and Get calls sendRequest. The order matters because View works only after a Get
 * whose reply held pickups. Any failure or empty reply in the response listener sets
 * pickupResponse back to null. ClearData empties the local database.
 */
package com.mobile.avlogistics.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mobile.avlogistics.ApplicationController;
import com.mobile.avlogistics.DRSPickupListActivity;
import com.mobile.avlogistics.R;
import com.mobile.avlogistics.config.Config;
import com.mobile.avlogistics.db.DBManager;
import com.mobile.avlogistics.db.PreferenceDRSHelper;
import com.mobile.avlogistics.model.PickupResponse;
import com.mobile.avlogistics.service.CourierFactory;
import com.mobile.avlogistics.service.IService;
import com.mobile.avlogistics.utils.CustomDialog;
import com.mobile.avlogistics.utils.DefaultExceptionHandler;
import com.mobile.avlogistics.utils.ShowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DRSPickupFragment extends Fragment {
    private Button btnGet, btnView, btncleardata;
    View rootView;
    private ImageView imgviewCalender;
    /**
     * mdate is the month-day-year text sent as dt, today's date until a day is tapped in the
     * calendar. mrouteID comes from the "Id" entry of "LoginPref" and is empty when that entry is
     * absent.
     */
    private String urlEncoded, mdate, mName, mrouteID;
    private TextView txtName;
    private EditText edtDate;
    private CalendarView simpleCalendarView;
    private CustomDialog loadingProgressDialog;
    private PreferenceDRSHelper preferenceDRSHelper;
    private SharedPreferences login;
    private DBManager dbManager;
    /**
     * The only state shared between sendRequest and View. It holds the last reply with code "200"
     * and a non-empty pickup list; otherwise it is null.
     */
    private PickupResponse pickupResponse;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_drs, the same layout DRSFragment uses, so findViewById below looks up
        // the same ids.
        rootView = inflater.inflate(R.layout.fragment_drs, container, false);
        // Replaces the default uncaught-exception handler for the whole process each time the view
        // is built.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(getActivity()));
        findViewById(rootView);
        btnGet.setOnClickListener(Get);
        btnView.setOnClickListener(View);
        btncleardata.setOnClickListener(ClearData);
        imgviewCalender.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View view) {
                // A new calendar is inflated per tap and is not preset from mdate, so it does not
                // open on the previously chosen day.
                android.view.View dialogView = getLayoutInflater().inflate(R.layout.calenderview, null);
                simpleCalendarView = (CalendarView) dialogView.findViewById(R.id.simpleCalendarView); // get the reference of CalendarView
                simpleCalendarView.setFocusedMonthDateColor(Color.RED); // set the red color for the dates of  focused month
                simpleCalendarView.setUnfocusedMonthDateColor(Color.BLUE); // set the blue color for the   dates of an unfocused month
                simpleCalendarView.setSelectedWeekBackgroundColor(Color.RED); // red color for the selected week
                simpleCalendarView.setWeekSeparatorLineColor(Color.GREEN); // green color for the week separator line

//perform setOnDateChangeListener event on CalendarView
                simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                    @Override
                    public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                        // CalendarView months count from 0. Month 0, day 5 gives "1-5-" plus the
                        // year, unpadded, unlike the "01-05-" form onViewCreated writes. Choosing
                        // a new date does not clear pickupResponse, so View still opens the last
                        // fetch until a new Get replaces it.
                        String monthNew= String.valueOf(month+1);
                        edtDate.setText(monthNew + "-" + dayOfMonth + "-" + year);
                        mdate = monthNew + "-" + dayOfMonth + "-" + year;
                    }
                });
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

                dialogBuilder.setTitle("Calender");
                dialogBuilder.setView(dialogView);
                // Not cancelable, so only Cancel or Done closes it. Both rely on AlertDialog's
                // default dismiss, and the date already chosen stays in mdate either way.
                dialogBuilder.setCancelable(false);
                dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                dialogBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog b = dialogBuilder.create();
                b.show();
            }
        });
        return rootView;
    }
    private void findViewById(View rootView) {
        edtDate = rootView.findViewById(R.id.edtdate);
        btnGet = rootView.findViewById(R.id.btnget);
        btnView = rootView.findViewById(R.id.btnView);
        imgviewCalender = rootView.findViewById(R.id.imgviewCalender);
        txtName = rootView.findViewById(R.id.txtwelcomeval);
        btncleardata = rootView.findViewById(R.id.btncleardata);
    }
    private View.OnClickListener Get = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The spinner appears before the network check; without a connection it is hidden
            // again and the check_network text is shown. With route id 7, the URL is GETPKR_URL
            // followed by "routeid=7&dt=" and the mdate text.
            loadingProgressDialog.show();
            NetworkInfo networkInfo = ShowAlertDialog.shownetwork(getActivity());
            if (networkInfo != null && networkInfo.isConnected()) {
                urlEncoded = String.format(Config.GETPKR_URL + "routeid=" + mrouteID + "&dt=" + mdate);
                sendRequest(urlEncoded);
            } else {
                loadingProgressDialog.hide();
                String msg = getResources().getString(
                        R.string.check_network);
                ShowAlertDialog
                        .ShowError(getActivity(), msg, true);
            }
        }
    };
    private View.OnClickListener View = new View.OnClickListener() {
        // The intent is kept in a field of the listener and replaced on each successful tap.
        Intent mIntent;
        @Override
        public void onClick(android.view.View v) {
            // pickupResponse is kept only for a reply with pickups, so a failed or empty fetch
            // asks for a new Get.
            if (pickupResponse!=null) {
                 mIntent = new Intent(getContext(),
                        DRSPickupListActivity.class);
                // putExtra with this object compiles only if PickupResponse is Serializable or
                // Parcelable. The list screen receives the whole reply, not the stored
                // preferences.
                mIntent.putExtra("PICKUPResponse", pickupResponse);
                mIntent.putExtra("PickupList", "PickupList");
                startActivity(mIntent);
            }
            else {
                String msg = "Please Get the Pickup Data";
                ShowAlertDialog.ShowError(
                        getActivity(), msg,
                        false
                );

            }
        }
    };
    private View.OnClickListener ClearData = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens a fresh DBManager, runs deleteAll and closes it, with no confirmation.
            // pickupResponse is left as it was, so View still works after clearing.
            dbManager=new DBManager(getActivity());
            dbManager.open();
            dbManager.deleteAll();
            dbManager.close();
        }
    };
    /**
     * Volley runs the GET in the background and calls the listeners on the main thread, where the
     * field and the dialogs are touched.
     */
    private void sendRequest(String urlEncoded) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlEncoded,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        IService service = CourierFactory.getDRS();
                        // The response is stored here and dropped below unless it holds pickups.
                        // View depends on this field being non-null.
                        pickupResponse = service.executePickupResponse(response);
                        // The field is assigned before the isAdded check, so a reply arriving
                        // after the fragment left its activity still replaces pickupResponse, even
                        // with an empty or failed reply. The spinner is hidden first for the same
                        // reason, and no alert follows.
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;
                        if (pickupResponse != null) {
                            // The code is compared as text; a missing code takes the failure branch.
                            if ("200".equalsIgnoreCase(pickupResponse.getCode())) {
                                // Only this path keeps pickupResponse. The list is also written
                                // through InsertPickupPreference before the success alert.
                                if (pickupResponse.getData() != null && pickupResponse.getData().size() > 0) {
                                    preferenceDRSHelper = new PreferenceDRSHelper(getActivity());
                                    preferenceDRSHelper.InsertPickupPreference(pickupResponse.getData());

                                    String msg = "Pickup data successfully retrived.";
                                    ShowAlertDialog.ShowError(
                                            getActivity(), msg,
                                            false
                                    );
                                } else {
                                    // Cleared so View reports "Please Get the Pickup Data" instead
                                    // of opening an empty list.
                                    pickupResponse = null;
                                    String msg = "No PickupData available";
                                    ShowAlertDialog.ShowError(
                                            getActivity(), msg,
                                            false
                                    );

                                }
                            } else {
                                // The description is read before the field is cleared on the next
                                // line; clearing it first would throw.
                                ShowAlertDialog.ShowError(
                                        getActivity(), String.valueOf(pickupResponse.getDescription()),
                                        false
                                );
                                pickupResponse = null;

                            }
                        } else {
                            // A null parse already left pickupResponse null, so nothing needs
                            // clearing here.
                            String msg = "No PickupData available";
                            ShowAlertDialog.ShowError(
                                    getActivity(), msg,
                                    false
                            );

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path does not touch pickupResponse, so a failed Get leaves the
                // previous successful reply available to View.
                loadingProgressDialog.hide();
                if (!isAdded()) return;
                // Volley's NoConnectionError extends NetworkError and lands here, leaving the
                // final branch for TimeoutError alone. Error types not listed only hide the
                // spinner.
                if (error instanceof NetworkError) {
                    String msg = getResources().getString(R.string.error_msg_no_internet);
                    ShowAlertDialog.ShowError(getActivity(), msg, true);
                } else if (error instanceof ServerError) {
                    // A server error shows the timeout text.
                    String msg = getResources().getString(R.string.error_msg_timeout);
                    ShowAlertDialog.ShowError(getActivity(), msg, false);
                } else if (error instanceof AuthFailureError) {
                    String msg = getResources().getString(R.string.error_msg_unknown);
                    ShowAlertDialog.ShowError(getActivity(), msg, false);
                } else if (error instanceof ParseError) {
                    String msg = getResources().getString(R.string.error_msg_unknown);
                    ShowAlertDialog.ShowError(getActivity(), msg, false);
                } else if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    String msg = getResources().getString(R.string.error_msg_timeout);
                    ShowAlertDialog.ShowError(getActivity(), msg, false);
                }
            }
        }

        );
        // The app's one request queue takes the request.
        RequestQueue queue = ApplicationController.getRequestQueue(getActivity());
        queue.add(stringRequest);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Pickup List");
        // Get depends on this dialog, so it must be created before any button press; it cannot be
        // cancelled by the user.
        loadingProgressDialog = new CustomDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        loadingProgressDialog.setCancelable(false);

        login = getActivity().getSharedPreferences("LoginPref", getContext().MODE_PRIVATE);
        mrouteID = login.getString("Id", "");
        mName = login.getString("FirstName", "");
        txtName.setText(mName);
        // The default date is today in the device's time zone, formatted zero-padded as
        // "MM-dd-yyyy".
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        String responseDate = sdf.format(currentTime);
        edtDate.setText(responseDate);
        mdate = responseDate;

        // Checked once per view creation. Get stays hidden if the device was offline at that
        // moment, and Get rechecks the connection itself.
        NetworkInfo networkInfo = ShowAlertDialog.shownetwork(getActivity());
        if (networkInfo != null && networkInfo.isConnected()) {
            btnGet.setVisibility(android.view.View.VISIBLE);
        } else {
            btnGet.setVisibility(android.view.View.GONE);
        }
    }
    /**
     * Only the superclass runs. A queued request can still answer, and its callbacks stop at the
     * isAdded checks.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
