/*
 * Signs the user in. The button listener checks for empty fields and a connection, and sendRequest
 * sends the encoded name and password as a GET. On a "200" ErrorCode the user's fields are stored
 * in "LoginPref". storeMasters then starts fetches of the delivery types and reasons on the
 * application context, and the screen finishes and opens LandingActivity. Every failure path hides
 * the loading dialog and shows one error dialog.
 */
package com.mobile.avlogistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mobile.avlogistics.config.Config;
import com.mobile.avlogistics.db.PreferenceDRSHelper;
import com.mobile.avlogistics.model.LoginNodes;
import com.mobile.avlogistics.service.CourierFactory;
import com.mobile.avlogistics.utils.CustomDialog;
import com.mobile.avlogistics.utils.DefaultExceptionHandler;
import com.mobile.avlogistics.utils.ShowAlertDialog;

/**
 * The launcher. Validates the user name and password with the server, keeps the user in
 * "LoginPref" for every other screen, then opens LandingActivity.
 */
public class LoginActivity extends AppCompatActivity {

	private EditText edtUserName, edtPassword;
	private Button btnLogin;
	private CustomDialog loadingProgressDialog;
	Activity activity;

	private OnClickListener login = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the user name is trimmed; the password is sent exactly as typed, spaces
			// included.
			String userName = edtUserName.getText().toString().trim();
			String password = edtPassword.getText().toString();
			// A blank field stops here without touching the network.
			if (userName.length() == 0 || password.length() == 0) {
				ShowAlertDialog.ShowError(activity, getResources().getString(R.string.login_empty), false);
				return;
			}
			NetworkInfo info = ShowAlertDialog.shownetwork(activity);
			if (info != null && info.isConnected()) {
				loadingProgressDialog.show();
				sendRequest(userName, password);
			} else {
				ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = LoginActivity.this;
		// From here on, any thread without its own handler reports uncaught exceptions to this
		// handler.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(activity));
		setContentView(R.layout.activity_login);
		edtUserName = findViewById(R.id.edtUserName);
		edtPassword = findViewById(R.id.edtPassword);
		btnLogin = findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(login);
		loadingProgressDialog = new CustomDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		// Not cancelable, so another tap cannot start a second login while one is out.
		loadingProgressDialog.setCancelable(false);
	}

	private void sendRequest(final String userName, final String password) {
		// Uri.encode escapes reserved characters, e.g. a password "a&b" becomes "a%26b" and cannot
		// split into another parameter.
		String url = Config.LOGIN_URL + "UserName=" + Uri.encode(userName) + "&Password=" + Uri.encode(password);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						loadingProgressDialog.hide();
						LoginNodes nodes = CourierFactory.getLogin().executeLoginResponse(response);
						if (nodes != null && "200".equals(nodes.ErrorCode)) {
							// commit writes synchronously, so the values are stored before
							// LandingActivity or any later screen reads them.
							SharedPreferences settings = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
							settings.edit()
									.putString("Id", nodes.ID)
									.putString("UserName", userName)
									.putString("Password", password)
									.putString("ApplicationId", nodes.ApplicationId)
									.putString("FirstName", nodes.FirstName)
									.putString("Role", nodes.Role).commit();
							// Runs before finish; its requests use the application context, so
							// they can still complete after this screen closes.
							storeMasters();
							finish();
							startActivity(new Intent(activity, LandingActivity.class));
						} else {
							// A parsed failure shows the server's Status; an unparsable reply
							// shows the unknown-error text.
							ShowAlertDialog.ShowError(activity, nodes != null ? nodes.Status
									: getResources().getString(R.string.error_msg_unknown), false);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingProgressDialog.hide();
				// NetworkError offers the no-internet dialog; server errors and timeouts share the
				// timeout message; anything else is unknown.
				if (error instanceof NetworkError) {
					ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_no_internet), true);
				} else if (error instanceof ServerError || error instanceof TimeoutError) {
					ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_timeout), false);
				} else {
					ShowAlertDialog.ShowError(activity, getResources().getString(R.string.error_msg_unknown), false);
				}
			}
		});
		Volley.newRequestQueue(activity).add(stringRequest);
	}

	/**
	 * The delivery types and reasons, kept in SQLite for the delivery and pickup forms to use
	 * offline: fetched while none are stored.
	 */
	private void storeMasters() {
		final PreferenceDRSHelper helper = new PreferenceDRSHelper(getApplicationContext());
		RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
		// Fetched only while none are stored, so later logins skip the request; with no error
		// listener a failed fetch leaves the table empty, and the next login tries again.
		if (helper.FetchDeliveryTypes() == null) {
			queue.add(new StringRequest(Request.Method.GET, Config.DELIVARY_URL, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					helper.InsertDeliveryPreference(CourierFactory.getDelivaryTypes().executeDelivaryTypesResponse(response));
				}
			}, null));
		}
		// Reasons follow the same rule, independently of the delivery types.
		if (helper.FetchRTOReason() == null) {
			queue.add(new StringRequest(Request.Method.GET, Config.REASON_URL, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					helper.InsertRTOPreference(CourierFactory.getReason().executeReasonResponse(response));
				}
			}, null));
		}
	}
}
