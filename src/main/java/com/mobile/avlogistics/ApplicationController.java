package com.mobile.avlogistics;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.mobile.avlogistics.model.DRSResponse;
import com.mobile.avlogistics.receiver.NetworkChangeReceiver;

/**
 * The application: holds the run sheet shared between screens and listens for connectivity
 * changes for the whole app.
 */
public class ApplicationController extends Application {

	private DRSResponse drsResponse;

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void setDrsResponse(DRSResponse drsResponse) {
		this.drsResponse = drsResponse;
	}
}
