package com.mobile.avlogistics.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.mobile.avlogistics.R;

/**
 * Shows messages to the user and reads the network state. The boolean argument marks a
 * network-related (warning) message.
 */
public class ShowAlertDialog {

	/** An alert with an OK button; a warning gets the alert icon. */
	public static void ShowError(Context context, String message, boolean warning) {
		// context must be able to show a window, such as an Activity. The OK button only closes
		// the alert.
		new AlertDialog.Builder(context)
				.setTitle(R.string.msg)
				.setIcon(warning ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info)
				.setMessage(message)
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	/** A toast; a warning stays longer. */
	public static void ShowMessage(Context context, String message, boolean warning) {
		// The platform's fixed durations: LENGTH_LONG is about 3.5 seconds, LENGTH_SHORT about 2.
		Toast.makeText(context, message, warning ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static NetworkInfo shownetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, so callers must check before reading it.
		return cm.getActiveNetworkInfo();
	}
}
