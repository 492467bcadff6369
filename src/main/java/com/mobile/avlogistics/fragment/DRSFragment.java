/*
 * Lets a signed-in user pick a date, fetch that day's DRS records for their route and store them
 * through PreferenceDRSHelper; it can also open the DRS list screen and empty the local database.
 * onCreateView inflates the layout and wires the buttons, then onViewCreated reads the route id
 * and name from the "LoginPref" preferences, puts today's date in place and builds the loading
 * dialog that Get needs. The calendar dialog and Get share mdate. Get builds the URL and hands it
 * to sendRequest, whose Volley callbacks parse the reply, store the records and report the outcome
 * in an alert.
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
import com.mobile.avlogistics.DRSListActivity;
import com.mobile.avlogistics.R;
import com.mobile.avlogistics.config.Config;
import com.mobile.avlogistics.db.DBManager;
import com.mobile.avlogistics.db.PreferenceDRSHelper;
import com.mobile.avlogistics.model.DRSResponse;
import com.mobile.avlogistics.service.CourierFactory;
import com.mobile.avlogistics.service.IService;
import com.mobile.avlogistics.utils.CustomDialog;
import com.mobile.avlogistics.utils.DefaultExceptionHandler;
import com.mobile.avlogistics.utils.ShowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DRSFragment extends Fragment {
    private Button btnGet, btnView, btncleardata;
    View rootView;
    private ImageView imgviewCalender;
    /**
     * mdate is the month-day-year text sent as dt. onViewCreated sets it to today and the calendar
     * overwrites it. mrouteID is the "Id" login preference, which is empty when that preference is
     * absent.
     */
    private String urlEncoded, mdate, mName, mrouteID;
    private TextView txtName;
    private DRSResponse drsResponse;
    private EditText edtDate;
    private CalendarView simpleCalendarView;
    private SharedPreferences login;
    private DBManager dbManager;
    private CustomDialog loadingProgressDialog;
    private PreferenceDRSHelper preferenceDRSHelper;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_drs, container, false);
        // Sets the process-wide handler for uncaught exceptions on every thread, and sets it again
        // each time this view is created.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(getActivity()));
        // Must run before the listener calls below, because it assigns the button and image fields
        // they dereference.
        findViewById(rootView);
        btnGet.setOnClickListener(Get);
        btnView.setOnClickListener(View);
        btncleardata.setOnClickListener(ClearData);
        imgviewCalender.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The calendar is inflated again on every tap and is never preset from mdate or
                // edtDate, so it does not open on the date already chosen.
                View dialogView = getLayoutInflater().inflate(R.layout.calenderview, null);
                simpleCalendarView = (CalendarView) dialogView.findViewById(R.id.simpleCalendarView); // get the reference of CalendarView
                simpleCalendarView.setFocusedMonthDateColor(Color.RED); // set the red color for the dates of  focused month
                simpleCalendarView.setUnfocusedMonthDateColor(Color.BLUE); // set the blue color for the   dates of an unfocused month
                simpleCalendarView.setSelectedWeekBackgroundColor(Color.RED); // red color for the selected week
                simpleCalendarView.setWeekSeparatorLineColor(Color.GREEN); // green color for the week separator line

// perform setOnDateChangeListener event on CalendarView
                simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                    @Override
                    public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                        // CalendarView months start at 0, hence the +1. Nothing is zero-padded, so
                        // month 0, day 5 becomes "1-5-" plus the year, while the default from
                        // onViewCreated writes "01-05-" for the same day.
                        String monthNew = String.valueOf(month+1);
                        edtDate.setText(monthNew + "-" + dayOfMonth + "-" + year);
                        // The date reaches mdate as soon as a day is tapped, before Done. Cancel
                        // therefore keeps the picked date, and neither button needs code of its
                        // own.
                        mdate = monthNew + "-" + dayOfMonth + "-" + year;
                    }
                });
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

                dialogBuilder.setTitle("Calender");
                dialogBuilder.setView(dialogView);
                // Because the dialog is not cancelable, it closes only through Cancel or Done,
                // relying on AlertDialog's usual dismiss after a button click.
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
    /**
     * The spinner shows before the connectivity check, and the offline path hides it again. The
     * query is plain concatenation, so route id 7 gives GETDRS_URL followed by "routeid=7&dt=" and
     * the mdate text.
     */
    private View.OnClickListener Get = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadingProgressDialog.show();
            NetworkInfo networkInfo = ShowAlertDialog.shownetwork(getActivity());
            if (networkInfo != null && networkInfo.isConnected()) {
                urlEncoded = String.format(Config.GETDRS_URL + "routeid=" + mrouteID + "&dt=" + mdate);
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

    /**
     * Opens DRSListActivity with the extra "DRS" set to "DRS". No fetched records are put on the
     * intent.
     */
    private View.OnClickListener View = new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            Intent mIntent = new Intent(getContext(),
                    DRSListActivity.class);
            mIntent.putExtra("DRS","DRS");
            startActivity(mIntent);
        }
    };
    /**
     * Each tap opens a new DBManager, calls deleteAll and closes it again, with no confirmation
     * and no message afterwards.
     */
    private View.OnClickListener ClearData = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dbManager=new DBManager(getActivity());
            dbManager.open();
            dbManager.deleteAll();
            dbManager.close();
        }
    };
    /**
     * Volley runs the GET off the main thread and delivers both callbacks on the main thread, so
     * they can touch views and dialogs directly.
     */
    private void sendRequest(String urlEncoded) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlEncoded,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The spinner is hidden before the isAdded check, so it closes even after
                        // the fragment has left its activity. In that case no message follows,
                        // because getActivity and getResources need an attached fragment.
                        IService service = CourierFactory.getDRS();
                        drsResponse = service.executeDRSResponse(response);
                        loadingProgressDialog.hide();
                        if (!isAdded()) return;
                        if (drsResponse != null) {
                            // The status code is compared as text; a missing code counts as a
                            // failure.
                            if ("200".equalsIgnoreCase(drsResponse.getCode())) {
                                // Records are stored only for code "200" with a non-empty list. An
                                // empty or null list shows the same "No DRSData available" text as
                                // an unparseable reply.
                                if (drsResponse.getData() != null && drsResponse.getData().size() > 0) {
                                    preferenceDRSHelper = new PreferenceDRSHelper(getActivity());
                                    preferenceDRSHelper.InsertDRSPreference(drsResponse.getData());

                                    String msg = "DRS data successfully retrived.";
                                    ShowAlertDialog.ShowError(
                                            getActivity(), msg,
                                            false
                                    );
                                } else {
                                    String msg = "No DRSData available";
                                    ShowAlertDialog.ShowError(
                                            getActivity(), msg,
                                            false
                                    );

                                }
                            } else {
                                // For any code other than "200", the server's own description is
                                // the message shown.
                                ShowAlertDialog.ShowError(
                                        getActivity(), String.valueOf(drsResponse.getDescription()),
                                        false
                                );

                            }
                        } else {
                            String msg = "No DRSData available";
                            ShowAlertDialog.ShowError(
                                    getActivity(), msg,
                                    false
                            );

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressDialog.hide();
                if (!isAdded()) return;
                // In Volley, NoConnectionError is a subclass of NetworkError, so it is caught
                // here, and the last branch is reached only by TimeoutError. Any VolleyError type
                // not listed just hides the spinner. Only this branch passes true to ShowError.
                if (error instanceof NetworkError) {
                    String msg = getResources().getString(R.string.error_msg_no_internet);
                    ShowAlertDialog.ShowError(getActivity(), msg, true);
                } else if (error instanceof ServerError) {
                    // A server error shows the timeout text, not a message of its own.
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
        // Every fetch uses the app's one request queue.
        RequestQueue queue = ApplicationController.getRequestQueue(getActivity());
        queue.add(stringRequest);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading dialog is created here rather than in onCreateView. Get calls show and hide
        // on it, so it must exist before any button press.
        getActivity().setTitle("DRS");
        loadingProgressDialog = new CustomDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        loadingProgressDialog.setCancelable(false);

        login = getActivity().getSharedPreferences("LoginPref", getContext().MODE_PRIVATE);
        mrouteID = login.getString("Id", "");
        mName = login.getString("FirstName", "");
        txtName.setText(mName);

        // The default date uses the zero-padded "MM-dd-yyyy" pattern and the device's default time
        // zone, so it is the local calendar day.
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        String responseDate = sdf.format(currentTime);
        edtDate.setText(responseDate);
        mdate = responseDate;

        // Connectivity is checked once per view creation. A Get button hidden while offline stays
        // hidden until the view is rebuilt, even if the network comes back, and Get checks again
        // when pressed.
        NetworkInfo networkInfo = ShowAlertDialog.shownetwork(getActivity());
        if (networkInfo != null && networkInfo.isConnected()) {
            btnGet.setVisibility(android.view.View.VISIBLE);
        } else {
            btnGet.setVisibility(android.view.View.GONE);
        }
    }
    /**
     * Only the superclass teardown runs. A request still in the queue can answer later, and the
     * isAdded checks in sendRequest's callbacks handle that case.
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
