/*
 * Lists the delivery and return records saved on the device and uploads them to the server in one
 * POST when the user taps sync. onCreateView builds the layout, creates empty per-column lists and
 * shows a loading dialog. onViewCreated checks the network, then fetchvalues fills those lists and
 * lstDRSRequest from the local table, and ModuleItemListAdapter shows lstDRSRequest. The sync
 * listener calls sendRequest, which turns the same lists into a JSON array; on a "200" answer the
 * local table is emptied. The lists, lstDRSRequest, dbManager and loadingProgressDialog are shared
 * by all these steps.
 */
package com.mobile.avlogistics.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import com.android.volley.toolbox.JsonArrayRequest;
import com.mobile.avlogistics.ApplicationController;
import com.mobile.avlogistics.R;
import com.mobile.avlogistics.config.Config;
import com.mobile.avlogistics.db.DBManager;
import com.mobile.avlogistics.db.DatabaseHelper;
import com.mobile.avlogistics.db.PreferenceDRSHelper;
import com.mobile.avlogistics.db.SaveDRSDeliveryReturnDBManager;
import com.mobile.avlogistics.model.DeliverySyncDataResponse;
import com.mobile.avlogistics.model.SaveDRSRequest;
import com.mobile.avlogistics.utils.CustomDialog;
import com.mobile.avlogistics.utils.ShowAlertDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment loads its data once, when its view is created; the sync button only sends what was
 * loaded then.
 */
public class SyncFragment extends Fragment {

    View rootView;
    private static final String TAG = "MainActivity";
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 2;
    private static final int REQUEST_CHECK_SETTINGS_GPS = 1;
    private Double latitude, longitude;
    /**
     * Built by fetchvalues and shown by the adapter; the adapter's constructor also assigns this
     * field, so both read the same list. It stays null when the table has no rows.
     */
    private ArrayList<SaveDRSRequest> lstDRSRequest;
    private SaveDRSDeliveryReturnDBManager dbManager;
    private DatabaseHelper dbHelper;
    /**
     * Parallel lists, one per table column: index i in every list belongs to the same stored row.
     * sendRequest reads these lists, not lstDRSRequest, so they must stay aligned.
     */
    ArrayList<String> ID_Array, DeliveryDate_Array, ReceivedBy_Array, Time_Array, SMS_Array, DRSNo_Array, RTOReasonId_Array, DelTypeId_Array, AWB_Array, Type_Array;
    ArrayList<String> SystemInfo_Array, UserId_Array, Idproof_Array, POD_Array, DRSSign_Array, MobSign_Array;
    Cursor cursor;
    JSONArray array = null;
    AlertDialog.Builder adb;
    private PreferenceDRSHelper preferenceDRSHelper;
    private SharedPreferences login;
    private Button btndrs;
    private ListView lstDRSView;
    private Button btnsync;
    private Button btndeliveryreturn;
    DeliverySyncDataResponse appSyncdrsResponse;
    Activity activity = getActivity();
    private TextView txtName;
    private String mName;
    private String deviceId;
    private String datetime;
    private String systemInfo;
    private TextView txterrormsg;
    private CustomDialog loadingProgressDialog;
    private DBManager GetDBManager;
    private String mrouteID = "00000000-0000-0000-0000-000000000000";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Android calls this before onViewCreated, so the lists and views set up here already
        // exist when the data is loaded.
        rootView = inflater.inflate(R.layout.fragment_sync, container, false);
        appSyncdrsResponse = new DeliverySyncDataResponse();
        ID_Array = new ArrayList<String>();
        DeliveryDate_Array = new ArrayList<String>();
        ReceivedBy_Array = new ArrayList<String>();
        Time_Array = new ArrayList<String>();
        SMS_Array = new ArrayList<String>();
        DRSNo_Array = new ArrayList<String>();
        RTOReasonId_Array = new ArrayList<String>();
        DelTypeId_Array = new ArrayList<String>();
        AWB_Array = new ArrayList<String>();
        Type_Array = new ArrayList<String>();
        SystemInfo_Array = new ArrayList<String>();
        UserId_Array = new ArrayList<String>();
        Idproof_Array = new ArrayList<String>();
        POD_Array = new ArrayList<String>();
        DRSSign_Array = new ArrayList<String>();
        MobSign_Array = new ArrayList<String>();
        lstDRSView = (ListView) rootView.findViewById(R.id.lstDRSView);
        btnsync = (Button) rootView.findViewById(R.id.btnsync);
        txterrormsg = (TextView) rootView.findViewById(R.id.txterrormsg);
        // Loading Dialog Instance
        loadingProgressDialog = new CustomDialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        loadingProgressDialog.setCancelable(false);
        // The dialog shows from the start and is hidden either in fetchvalues when rows were found
        // or in onViewCreated's empty and offline branches.
        loadingProgressDialog.show();
        btnsync.setOnClickListener(sync);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The local rows are read only when a connection is present, since without one there is
        // nothing to do but show the network message.
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Sync");
        NetworkInfo info = ShowAlertDialog.shownetwork(getActivity());
        if (info != null && info.isConnected()) {
            fetchvalues();
            // A null list means fetchvalues found no rows; a non-empty one means there is
            // something to upload, so the list and sync button are shown.
            if (lstDRSRequest != null && lstDRSRequest.size() > 0) {
                btnsync.setVisibility(View.VISIBLE);
                lstDRSView.setVisibility(View.VISIBLE);
                txterrormsg.setVisibility(View.GONE);
                lstDRSView.setAdapter(new ModuleItemListAdapter(getContext(), lstDRSRequest));
            } else {
                // fetchvalues hides the dialog only when it found rows, so this branch has to hide
                // it for the empty case.
                loadingProgressDialog.hide();
                btnsync.setVisibility(View.GONE);
                lstDRSView.setVisibility(View.GONE);
                txterrormsg.setVisibility(View.VISIBLE);
                txterrormsg.setText("There is no available sync data");
            }
        } else {
            loadingProgressDialog.hide();
            btnsync.setVisibility(View.GONE);
            lstDRSView.setVisibility(View.GONE);
            txterrormsg.setVisibility(View.VISIBLE);
            txterrormsg.setText(getResources().getString(R.string.check_network));
        }
    }

    /**
     * Reads every stored delivery or return row into sixteen parallel lists, one per column, then
     * builds a SaveDRSRequest per row. The lists are only appended to, so calling this twice on
     * the same fragment would duplicate rows.
     */
    private void fetchvalues() {
        // Reads every stored row column by column through getColumnIndex, so each named column
        // must exist in the table's schema.
        dbHelper = new DatabaseHelper(getContext());
        dbManager = new SaveDRSDeliveryReturnDBManager(getContext());
        dbManager.open();
        cursor = dbManager.fetchAllValues();
        // With a null or empty cursor nothing is added, lstDRSRequest stays null and the dialog
        // stays up for the caller to hide.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    ID_Array.add(cursor.getString(cursor.getColumnIndex("_id")));
                    DeliveryDate_Array.add(cursor.getString(cursor.getColumnIndex("DeliveryDate")));
                    ReceivedBy_Array.add(cursor.getString(cursor.getColumnIndex("ReceivedBy")));
                    Time_Array.add(cursor.getString(cursor.getColumnIndex("Time")));
                    SMS_Array.add(cursor.getString(cursor.getColumnIndex("SMS")));
                    DRSNo_Array.add(cursor.getString(cursor.getColumnIndex("DRSNo")));
                    RTOReasonId_Array.add(cursor.getString(cursor.getColumnIndex("RTOReasonId")));
                    DelTypeId_Array.add(cursor.getString(cursor.getColumnIndex("DelTypeId")));
                    AWB_Array.add(cursor.getString(cursor.getColumnIndex("AWB")));
                    Type_Array.add(cursor.getString(cursor.getColumnIndex("Type")));
                    SystemInfo_Array.add(cursor.getString(cursor.getColumnIndex("SystemInfo")));
                    UserId_Array.add(cursor.getString(cursor.getColumnIndex("UserId")));
                    Idproof_Array.add(cursor.getString(cursor.getColumnIndex("IdProof")));
                    POD_Array.add(cursor.getString(cursor.getColumnIndex("POD")));
                    DRSSign_Array.add(cursor.getString(cursor.getColumnIndex("DRSSign")));
                    MobSign_Array.add(cursor.getString(cursor.getColumnIndex("MobSign")));
                } while (cursor.moveToNext());
            }
            // The database is closed here, after the cursor has been fully read, because the rows
            // are copied into the lists first.
            dbManager.close();
            lstDRSRequest = new ArrayList<SaveDRSRequest>();
            // Each row's values are read back at the same index i from every list; for example,
            // with 3 rows, i runs 0 to 2 and each SaveDRSRequest holds the row at that position.
            if (ID_Array != null) {
                for (int i = 0; i < ID_Array.size(); i++) {
                    SaveDRSRequest syncModel = new SaveDRSRequest();
                    syncModel.setAWB(AWB_Array.get(i));
                    syncModel.setDeliveryDate(DeliveryDate_Array.get(i));
                    syncModel.setDelTypeId(DelTypeId_Array.get(i));
                    syncModel.setDRSNo(DRSNo_Array.get(i));
                    syncModel.setDRSSign(DRSSign_Array.get(i));
                    syncModel.setIdproof(Idproof_Array.get(i));
                    syncModel.setPOD(POD_Array.get(i));
                    syncModel.setReceivedBy(ReceivedBy_Array.get(i));
                    syncModel.setRTOReasonId(RTOReasonId_Array.get(i));
                    syncModel.setSMS(SMS_Array.get(i));
                    syncModel.setSystemInfo(SystemInfo_Array.get(i));
                    syncModel.setTime(Time_Array.get(i));
                    syncModel.setType(Type_Array.get(i));
                    syncModel.setUserId(UserId_Array.get(i));
                    syncModel.setMobSign(MobSign_Array.get(i));
                    // Inserting at i while i counts up from zero is the same as appending, so
                    // models keep the cursor's row order.
                    lstDRSRequest.add(i, syncModel);
                }
            }
            // The list is also stored on appSyncdrsResponse as its data.
            appSyncdrsResponse.setData(lstDRSRequest);
            loadingProgressDialog.hide();
        }
    }

    protected void sendRequest(String url) {
        // Builds one JSON object per stored row from the parallel lists, in the table's row order,
        // and posts the whole array to the given url.
        JSONObject object = null;
        array = new JSONArray();
        if (ID_Array != null) {
            for (int i = 0; i < ID_Array.size(); i++) {
                object = new JSONObject();
                try {
                    // With org.json, putting a null value removes the key, so a column that is
                    // NULL in the database is left out of that row's object instead of being sent
                    // as null.
                    object.put("DeliveryDate", DeliveryDate_Array.get(i));
                    object.put("ReceivedBy", ReceivedBy_Array.get(i));
                    object.put("Time", Time_Array.get(i));
                    object.put("SMS", SMS_Array.get(i));
                    object.put("DRSNo", DRSNo_Array.get(i));
                    object.put("RTOReasonId", RTOReasonId_Array.get(i));
                    object.put("DelTypeId", DelTypeId_Array.get(i));
                    object.put("AWB", AWB_Array.get(i));
                    object.put("Type", Type_Array.get(i));
                    object.put("SystemInfo", SystemInfo_Array.get(i));
                    object.put("UserId", UserId_Array.get(i));
                    object.put("Idproof", Idproof_Array.get(i));
                    object.put("POD", POD_Array.get(i));
                    object.put("DRSSign", DRSSign_Array.get(i));
                    object.put("MobSign", MobSign_Array.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The object is added even if a put threw, so the array always holds one entry per
                // row, possibly with some keys missing.
                array.put(object);
            }
        }
        // Volley calls both listeners on the main thread, which is why they can change views
        // directly.
        final JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url, array, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The dialog is hidden before the isAdded check so it is cleared even when the
                // fragment is already detached; the views and resources are touched only while it
                // is attached.
                loadingProgressDialog.hide();
                if (!isAdded()) return;
                // An empty ID_Array means nothing was loaded, so the answer is not read and a
                // no-data message is shown instead.
                if (ID_Array.size() > 0) {
                    ArrayList<String> values = new ArrayList<String>();
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj = response.getJSONObject(i);
                            // Worked example for two response objects: after i = 0 the list is
                            // [d0, c0]; for i = 1, c1 goes to index 2, then d1 is inserted at
                            // index 2, giving [d0, c0, d1, c1].
                            values.add(2 * i, obj.getString("code"));
                            values.add(2 * i, obj.getString("description"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        values.clear();
                    }
                    // Each response object adds its pair at 2 * i, "description" before "code", so
                    // index 0 holds the first object's description and index 1 its code. An empty or
                    // malformed answer leaves no pair and counts as a failure.
                    String code = values.size() > 1 ? values.get(1) : null;
                    if ("200".equalsIgnoreCase(code)) {
                        // On success every local row is deleted, not just the ones that were sent;
                        // the list was read when the view was created, so rows saved since then
                        // would also be removed.
                        dbManager = new SaveDRSDeliveryReturnDBManager(getContext());
                        dbHelper = new DatabaseHelper(getContext());
                        dbManager.open();
                        dbManager.deleteAll();
                        dbManager.close();
                        ShowAlertDialog.ShowError(getContext(), "Save Successfully", false);
                        // Hiding the sync button keeps the in-memory lists, which still hold the
                        // sent rows, from being posted a second time.
                        btnsync.setVisibility(View.GONE);
                        lstDRSView.setVisibility(View.GONE);
                        txterrormsg.setVisibility(View.VISIBLE);
                        txterrormsg.setText("There is no available sync data");
                    } else {
                        // On a non-200 code, the description from the server (or, with none, an
                        // unknown error) is shown and the local rows are kept for a later retry.
                        ShowAlertDialog.ShowError(getContext(), values.size() > 1 ? values.get(0).toString() : getResources().getString(R.string.error_msg_unknown), false);
                    }
                } else {
                    // With no loaded rows the answer from the server is ignored.
                    ShowAlertDialog.ShowError(getContext(), "There is no available sync data", false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressDialog.hide();
                if (!isAdded()) return;
                // In Volley, NoConnectionError extends NetworkError, so a lost connection matches
                // this first branch and shows the no-internet message. An error of a type not
                // tested here shows no message, though the dialog is still hidden.
                if (error instanceof NetworkError) {
                    ShowAlertDialog.ShowError(getContext(), getResources().getString(R.string.error_msg_no_internet), true);
                } else if (error instanceof ServerError) {
                    ShowAlertDialog.ShowError(getContext(), getResources().getString(R.string.error_msg_timeout), false);
                } else if (error instanceof AuthFailureError) {
                    ShowAlertDialog.ShowError(getContext(), getResources().getString(R.string.error_msg_unknown), false);
                } else if (error instanceof ParseError) {
                    ShowAlertDialog.ShowError(getContext(), getResources().getString(R.string.error_msg_unknown), false);
                } else if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    ShowAlertDialog.ShowError(getContext(), getResources().getString(R.string.error_msg_timeout), false);
                }
            }
        });
        // A 20000 ms timeout with 0 retries means the POST is sent once per tap; after a timeout
        // the error listener runs, the rows stay on the device and the user can tap sync again.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each sync tap uses the app's one request queue.
        RequestQueue requestQueue = ApplicationController.getRequestQueue(getContext());
        requestQueue.add(jsonArrayRequest);
    }

    private View.OnClickListener sync = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog stays up until one of the two listeners in sendRequest hides it.
            loadingProgressDialog.show();
            sendRequest(Config.BULKDELIVERYSTATUS_URL);
        }
    };

    /**
     * Inner adapter that reads the enclosing fragment's lstDRSRequest; one list row is shown per
     * stored delivery or return record.
     */
    public class ModuleItemListAdapter extends BaseAdapter {

        private LayoutInflater l_Inflater;
        private String[] data = null;

        /**
         * Assigning the argument to the fragment's field means the adapter and fetchvalues share
         * one list.
         */
        public ModuleItemListAdapter(Context c, ArrayList<SaveDRSRequest> lst_DRSRequest) {
            lstDRSRequest = lst_DRSRequest;
            l_Inflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            // Called only after onViewCreated has confirmed the list is non-empty, since the
            // adapter is set only in that case.
            return lstDRSRequest.size();
        }

        @Override
        public Object getItem(int position) {
            return lstDRSRequest.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because rows are not reordered while the adapter is
            // in use.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already holds a ViewHolder in its tag, so the view lookups run only
            // for newly inflated rows.
            if (convertView == null) {
                convertView = l_Inflater.inflate(R.layout.searchlist_items, null);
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
            // Every time a row is shown or reused, its labels and values are set again from the
            // record at this position, so a recycled row never keeps another record's text.
            if (lstDRSRequest != null) {
                holder.txttitle.setText("AWB:");
                holder.distitle.setText(lstDRSRequest.get(position).getAWB());
                holder.txtcountry.setText("Customer Name:");
                holder.discountry.setText(lstDRSRequest.get(position).getDRSNo());
                holder.txtlanguage.setText("Received By:");
                holder.dislanguage.setText(lstDRSRequest.get(position).getReceivedBy());
                holder.txtdate.setText("Date:");
                holder.disdate.setText(lstDRSRequest.get(position).getDeliveryDate());
                holder.txtprogtype.setText("Time:");
                holder.disprogtype.setText(lstDRSRequest.get(position).getTime());
                // The sixth label and value pair of the item layout is not used for sync rows;
                // INVISIBLE keeps its space in the layout.
                holder.txtlength.setVisibility(View.INVISIBLE);
                holder.dislength.setVisibility(View.INVISIBLE);
            }
            // The arrow is hidden for every row, whether new or recycled.
            holder.imgarrow.setVisibility(View.GONE);
            return convertView;
        }

        /**
         * Caches the views of one inflated row so that getView can skip findViewById on reuse.
         */
        class ViewHolder {
            TextView disprogtype, dislanguage, discountry, distitle, dislength, disdate;
            TextView txttitle, txtcountry, txtlanguage, txtdate, txtlength, txtprogtype;
            ImageView imgarrow;
        }
    }

    /**
     * Clears the DRS response held on the application object by setting it to null.
     */
    private void ReleaseApplicationValues() {
        ((ApplicationController) activity.getApplication()).setDrsResponse(null);
    }
}
