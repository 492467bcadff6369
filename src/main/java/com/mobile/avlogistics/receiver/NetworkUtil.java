/*
 * Turns the active network, as ShowAlertDialog.shownetwork reports it, into one of three status
 * strings.
 */
package com.mobile.avlogistics.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mobile.avlogistics.utils.ShowAlertDialog;

public class NetworkUtil {

	public static String getConnectivityStatusString(Context context) {
		NetworkInfo info = ShowAlertDialog.shownetwork(context);
		if (info == null || !info.isConnected()) {
			return "Not connected to Internet";
		}
		// Any connected type other than Wi-Fi is reported as mobile data, not only a mobile
		// network.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "Wifi enabled" : "Mobile data enabled";
	}
}
