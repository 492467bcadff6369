/*
 * Lets the user create a manifest for a chosen hub, using two requests. onCreate reads the
 * out-scan tab position from the intent and the user id from "LoginPref", then fetches the user's
 * hubs. Their names fill the spinner and enable the create button. A tap posts the selected hub id
 * with the user id, and a "200" reply sends the new manifest number back to
 * NavigationMainActivity. One loading dialog covers each request and is hidden in every response
 * and error path.
 */
package com.mobile.avlogistics;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mobile.avlogistics.config.Config;
import com.mobile.avlogistics.model.Hub;
import com.mobile.avlogistics.service.CourierFactory;
import com.mobile.avlogistics.utils.CustomDialog;
import com.mobile.avlogistics.utils.ShowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a manifest for the out-scan tabs: the user picks the hub it goes to, the number comes
 * from Config.CREATEMANIFEST_URL, and the out-scan tabs open again with it as "ManifestNo" and
 * the "Position" this screen was started with.
 */
public class CreateManifestActivity extends AppCompatActivity {

    private Spinner sprHub;
    private Button btnCreate;
    private List<Hub> hubResponse;
    /**
     * mrouteID is the "Id" that LoginActivity saved at login, or "" if none; pagerPostion is the
     * string "Position" extra, passed back unchanged and possibly null.
     */
    private String mrouteID, pagerPostion;
    private CustomDialog loadingProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createmanifest);
        setTitle("Create Manifest");
        sprHub = findViewById(R.id.sprHub);
        btnCreate = findViewById(R.id.btncreatemanifest);
        btnCreate.setOnClickListener(create);
        // Disabled until hubs load, so a tap never indexes a null or empty hub list.
        btnCreate.setEnabled(false);
        pagerPostion = getIntent().getStringExtra("Position");
        mrouteID = getSharedPreferences("LoginPref", MODE_PRIVATE).getString("Id", "");
        loadingProgressDialog = new CustomDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        // Not cancelable, so the user cannot act on the screen while a request is out.
        loadingProgressDialog.setCancelable(false);
        NetworkInfo info = ShowAlertDialog.shownetwork(this);
        if (info != null && info.isConnected()) {
            loadingProgressDialog.show();
            sendHubRequest(Config.HUB_URL + "userId=" + mrouteID);
        } else {
            // With no connection no hub request is made, and the button stays disabled.
            ShowAlertDialog.ShowError(this, getResources().getString(R.string.error_msg_no_internet), true);
        }
    }

    private View.OnClickListener create = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadingProgressDialog.show();
            // The spinner position indexes hubResponse directly, because the names were added in
            // list order.
            sendRequest(Config.CREATEMANIFEST_URL, hubResponse.get(sprHub.getSelectedItemPosition()).getID());
        }
    };

    private void sendHubRequest(String url) {
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingProgressDialog.hide();
                // Each response replaces the hub list, and the spinner entries are rebuilt from it
                // in the same order.
                hubResponse = CourierFactory.getHub().executeHubResponse(response);
                if (hubResponse != null && hubResponse.size() > 0) {
                    List<String> names = new ArrayList<String>();
                    for (Hub hub : hubResponse) {
                        names.add(hub.getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(CreateManifestActivity.this,
                            android.R.layout.simple_spinner_item, names);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sprHub.setAdapter(adapter);
                    btnCreate.setEnabled(true);
                } else {
                    // An empty or unparsable reply leaves the button disabled.
                    ShowAlertDialog.ShowError(CreateManifestActivity.this, "No Records Found", false);
                }
            }
        }, errorListener);
        // 20 s timeout with zero retries, so a slow request fails once instead of being sent
        // again.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(this).add(request);
    }

    private void sendRequest(String url, String hubId) {
        JSONObject obj = new JSONObject();
        // The body is {"HubId": hubId, "UserId": mrouteID}.
        try {
            obj.put("HubId", hubId);
            obj.put("UserId", mrouteID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingProgressDialog.hide();
                // A missing "code" reads as "", which counts as failure, and then the server's
                // "description" is shown.
                if ("200".equalsIgnoreCase(response.optString("code"))) {
                    // Back to the out-scan tabs, which read the new number and the tab to show
                    // from their host's intent.
                    Intent intent = new Intent(CreateManifestActivity.this, NavigationMainActivity.class);
                    intent.putExtra("Landing", "outscan");
                    // A missing "ManifestNo" is passed on as "".
                    intent.putExtra("ManifestNo", response.optString("ManifestNo"));
                    intent.putExtra("Position", pagerPostion);
                    // CLEAR_TOP removes screens above an existing host in the back stack; this
                    // screen then finishes, so back does not return to it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    ShowAlertDialog.ShowError(CreateManifestActivity.this, response.optString("description"), false);
                }
            }
        }, errorListener);
        // The same single-attempt policy applies: a POST that times out is not resent, so one tap
        // posts once.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(this).add(request);
    }

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            loadingProgressDialog.hide();
            // Errors map to three messages, and only the no-internet one passes true; other error
            // types only hide the dialog.
            if (error instanceof NetworkError) {
                ShowAlertDialog.ShowError(CreateManifestActivity.this, getResources().getString(R.string.error_msg_no_internet), true);
            } else if (error instanceof ServerError || error instanceof TimeoutError) {
                ShowAlertDialog.ShowError(CreateManifestActivity.this, getResources().getString(R.string.error_msg_timeout), false);
            } else if (error instanceof AuthFailureError || error instanceof ParseError) {
                ShowAlertDialog.ShowError(CreateManifestActivity.this, getResources().getString(R.string.error_msg_unknown), false);
            }
        }
    };
}
