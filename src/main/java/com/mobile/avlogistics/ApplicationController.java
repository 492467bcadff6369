package com.mobile.avlogistics;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mobile.avlogistics.model.DRSResponse;
import com.mobile.avlogistics.receiver.NetworkChangeReceiver;

/**
 * The application: holds the run sheet shared between screens and the one request queue of every
 * screen, and listens for connectivity changes for the whole app.
 */
public class ApplicationController extends Application {

	/**
	 * Set through setDrsResponse and held as long as the process lives, so screens can hand the
	 * run sheet to each other.
	 */
	private DRSResponse drsResponse;
	private RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered on the application, so one receiver serves every screen for the life of the
		// process. Nothing here unregisters it.
		registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** The app's request queue, started once, so its dispatcher threads don't pile up per request. */
	public static RequestQueue getRequestQueue(Context context) {
		// Throws ClassCastException if the application context is not an ApplicationController.
		ApplicationController app = (ApplicationController) context.getApplicationContext();
		if (app.requestQueue == null) {
			// Built on the application context, so the queue does not hold on to the screen that
			// first asked for it.
			app.requestQueue = Volley.newRequestQueue(app);
		}
		return app.requestQueue;
	}

	public void setDrsResponse(DRSResponse drsResponse) {
		this.drsResponse = drsResponse;
	}
}
