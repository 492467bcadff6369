/*
 * Reads a position once, when the object is built. It asks the GPS provider and then the network
 * provider for their last known location, and keeps the first one found. It also records whether
 * either provider is enabled. Callers check canGetLocation, read latitude and longitude, and can
 * offer the location settings dialog when neither provider is on.
 */
package com.mobile.avlogistics.backgroundservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

/**
 * The device's last known position, from the GPS or the network provider, whichever is enabled.
 */
public class GPSTracker {

	/**
	 * Used only to build the settings dialog and to start the settings screen from its button.
	 */
	private final Context context;
	private Location location;
	private boolean canGetLocation;

	@SuppressLint("MissingPermission")
	public GPSTracker(Context context) {
		this.context = context;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// GPS is asked first, so its location wins when both providers have one; the network
		// location is kept only when GPS gave none.
		for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			if (manager.isProviderEnabled(provider)) {
				canGetLocation = true;
				try {
					Location last = manager.getLastKnownLocation(provider);
					if (last != null && location == null) {
						location = last;
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		// With no location from either provider, both coordinates read as 0, even when
		// canGetLocation is true.
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0;
	}

	/** GPS and network are both off: offers the location settings. */
	public void showSettingsAlert() {
		new AlertDialog.Builder(context)
				.setTitle("GPS settings")
				.setMessage("GPS is not enabled. Do you want to go to the settings menu?")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
	}
}
