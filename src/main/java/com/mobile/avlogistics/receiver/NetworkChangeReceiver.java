/*
 * Reacts to connectivity broadcasts by showing the status text. When the status is anything other
 * than the not-connected message, it posts Network.activityname on the default EventBus.
 */
package com.mobile.avlogistics.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

public class NetworkChangeReceiver extends BroadcastReceiver {
	static EventBus bus = EventBus.getDefault();

	@Override
	public void onReceive(final Context context, final Intent intent) {
		String status = NetworkUtil.getConnectivityStatusString(context);
		Toast.makeText(context, status, Toast.LENGTH_SHORT).show();

		if (status != null) {
			// Only this exact string counts as offline; any other non-null status, however worded,
			// is treated as connected.
			if (!status.equals("Not connected to Internet")) {
				Toast.makeText(context, "connected", Toast.LENGTH_SHORT).show();
				try {
					bus.post(Network.activityname);
					Log.w("-------", "connect ");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
