/*
 * Builds and drives the printer picker dialog. showDeviceDialog creates the view tree and
 * registers one receiver for found-device, bond-change and discovery-finished broadcasts. It then
 * fills the paired list from bonded devices that advertise the serial port UUID or carry a
 * supported printer name. The scan button calls startDiscovery, the receiver fills the second
 * list, and the click listeners read each list's address list by row position. Both rows and
 * addresses are appended together, so row i maps to address i, except placeholder rows, which have
 * no address. Cancelling the dialog runs stop, which ends discovery and unregisters the receiver.
 */
package com.printer;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

enum DeviceDiscovery
{
	INSTANCE;

	private ArrayAdapter pairedAdapter;
	ArrayAdapter newDevicesAdapter;

	AlertDialog dialog;

	BluetoothAdapter bluetoothAdapter;

	/**
	 * Address lists parallel to the rows of pairedAdapter and newDevicesAdapter; showDeviceDialog
	 * replaces both with empty lists each time it runs.
	 */
	List pairedDeviceAddresses;
	List newDeviceAddresses;

	private final BroadcastReceiver receiver = new DiscoveryReceiver(this);

	private AdapterView.OnItemClickListener pairedClickListener = new PairedDeviceClickListener(this);
	private AdapterView.OnItemClickListener newDeviceClickListener = new NewDeviceClickListener(this);

	void checkBTPermissions(Activity activity)
	{
		// Runtime permission requests exist only from API 23 onward, the first level above
		// LOLLIPOP_MR1; older versions grant permissions at install time.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
		{
			// Any permission not granted makes the sum non-zero
			if (activity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION")
					+ activity.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION")
					+ activity.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE")
					+ activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0)
			{
				activity.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION",
						"android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE",
						"android.permission.READ_EXTERNAL_STORAGE"}, 1001);
			}
			return;
		}
		Log.d("NGX", "checkBTPermissions: No need to check permissions. SDK version < LOLLIPOP.");
	}

	/**
	 * Relies on bluetoothAdapter having been set by showDeviceDialog; a scan already running is
	 * cancelled and restarted, and its results arrive through the receiver registered there.
	 */
	void startDiscovery(TextView label)
	{
		((Activity) BluetoothPrinter.INSTANCE.ui.activity).setProgressBarIndeterminateVisibility(true);
		label.setVisibility(View.VISIBLE);

		if (bluetoothAdapter.isDiscovering())
		{
			bluetoothAdapter.cancelDiscovery();
		}
		bluetoothAdapter.startDiscovery();
	}

	/**
	 * True when any advertised UUID equals the serial port UUID the printer connects with; a
	 * device with no cached UUIDs counts as no match.
	 */
	private static boolean hasPrinterUuid(ParcelUuid[] uuids)
	{
		if(uuids == null)
		{
			return false;
		}
		for (ParcelUuid uuid : uuids)
		{
			if (uuid.getUuid().equals(BluetoothPrinter.SPP_UUID))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Before ICE_CREAM_SANDWICH_MR1, getUuids is not public API and is reached by reflection; any
	 * reflection failure returns null, which hasPrinterUuid treats as no match.
	 */
	private static ParcelUuid[] getDeviceUuids(BluetoothDevice device)
	{
		DebugLog.logTrace("address : " + device.getAddress());
		ParcelUuid[] uuids;
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		{
			try
			{
				Method method = BluetoothDevice.class.getDeclaredMethod("getUuids");
				method.setAccessible(true);
				uuids = (ParcelUuid[]) method.invoke(device);
				if (uuids != null)
				{
					return uuids;
				}
			}
			catch (IllegalAccessException | IllegalArgumentException | NoSuchMethodException | InvocationTargetException e)
			{
				DebugLog.logException("getUUID", e);
			}

			return null;
		}
		uuids = device.getUuids();
		if (uuids == null)
		{
			DebugLog.logTrace("UUIDs are null : " + device.getName());
		}
		else
		{
			int k = 0;

			int count;
			// Only logs each cached UUID; the array returned is the one fetched above.
			for (count = uuids.length; k < count; k++)
			{
				DebugLog.logTrace(String.valueOf(k) + " : " + device.getUuids()[k].getUuid().toString() + "\n");
			}
		}
		return uuids;
	}

	public final void showDeviceDialog(Activity activity)
	{
		DebugLog.logTrace();
		newDeviceAddresses = new ArrayList();
		pairedDeviceAddresses = new ArrayList();
		AlertDialog.Builder builder;

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			builder = new AlertDialog.Builder(activity);
		}
		else
		{
			builder = new AlertDialog.Builder(activity);
		}

		builder.setTitle("List of devices");

		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// Shared by every child view.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		linearLayout.setLayoutParams(layoutParams);

		pairedAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1);
		newDevicesAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1);

		ListView pairedListView = new ListView(activity);

		pairedListView.setLayoutParams(layoutParams);
		pairedListView.setAdapter(pairedAdapter);
		pairedListView.setOnItemClickListener(pairedClickListener);
		pairedListView.setPadding(10, 3, 10, 0);

		ListView newListView = new ListView(activity);

		newListView.setLayoutParams(layoutParams);
		newListView.setAdapter(newDevicesAdapter);
		newListView.setOnItemClickListener(newDeviceClickListener);
		newListView.setPadding(10, 3, 10, 0);

		int textColor = activity.getResources().getColor(android.R.color.background_dark);

		TextView pairedDeviceHeader = new TextView(activity);
		pairedDeviceHeader.setTextColor(textColor);
		pairedDeviceHeader.setText("Paired Devices");
		pairedDeviceHeader.setPadding(10, 10, 10, 0);

		TextView availableDeviceText = new TextView(activity);

		availableDeviceText.setTextColor(textColor);
		availableDeviceText.setText("Other Available Devices");
		// Hidden until a scan starts; startDiscovery makes it visible.
		availableDeviceText.setVisibility(View.GONE);
		availableDeviceText.setPadding(10, 10, 10, 0);

		Button discoveryButton = new Button(activity);
		discoveryButton.setLayoutParams(layoutParams);
		discoveryButton.setText("scan devices");
		discoveryButton.setOnClickListener(new ScanButtonListener(this, availableDeviceText));

		// Stored on the printer's UI holder so the receiver and the scan button can show and hide
		// it.
		BluetoothPrinter.INSTANCE.ui.progressBar = new ProgressBar(activity);

		BluetoothPrinter.INSTANCE.ui.progressBar.setIndeterminate(true);
		BluetoothPrinter.INSTANCE.ui.progressBar.setVisibility(View.INVISIBLE);

		BluetoothPrinter.INSTANCE.ui.progressBar.setLayoutParams(layoutParams);

		linearLayout.addView(pairedDeviceHeader, 0);
		linearLayout.addView(pairedListView, 1);
		linearLayout.addView(availableDeviceText, 2);
		linearLayout.addView(newListView, 3);
		linearLayout.addView(BluetoothPrinter.INSTANCE.ui.progressBar, 4);
		linearLayout.addView(discoveryButton, 5);

		builder.setView(linearLayout);

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

		// Registered before the dialog is shown, so stop must unregister it when the dialog is
		// cancelled.
		activity.registerReceiver(receiver, filter);

		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

		activity.registerReceiver(receiver, filter);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		Set pairedDevices = bluetoothAdapter.getBondedDevices();

		BluetoothDevice[] devices = new BluetoothDevice[pairedDevices.size()];
		pairedDevices.toArray(devices);

		// A placeholder row is added only when nothing is bonded; if bonded devices exist but none
		// passes the filter, the list stays empty.
		if (devices.length > 0)
		{
			for (BluetoothDevice bluetoothDevice : devices)
			{
				ParcelUuid[] uuids = getDeviceUuids(bluetoothDevice);
				if(hasPrinterUuid(uuids) || BluetoothPrinter.isSupportedPrinterName(bluetoothDevice.getName()))
				{
					if (DebugLog.isDebugMode())
					{
						// In debug mode the row also shows the address; either way exactly one
						// address is appended per row, so clicks map by position.
						pairedAdapter.add(bluetoothDevice.getName() + "\n" + bluetoothDevice.getAddress());
					}
					else
					{
						pairedAdapter.add(bluetoothDevice.getName());
					}

					pairedDeviceAddresses.add(bluetoothDevice.getAddress());
				}
			}
		}
		else
		{
			pairedAdapter.add("No paired devices found");
		}

		DiscoveryCancelListener cancelListener = new DiscoveryCancelListener(this);

		builder.setOnCancelListener(cancelListener);

		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Reached through DiscoveryCancelListener whenever the dialog is cancelled, including after a
	 * row click.
	 */
	public final void stop()
	{
		DebugLog.logTrace();

		BluetoothPrinter.resetConnectionStatus(false);

		if (bluetoothAdapter != null)
		{
			bluetoothAdapter.cancelDiscovery();
		}

		if (BluetoothPrinter.INSTANCE.ui.context != null)
		{
			try
			{
				// While keepConnected is true, a new device is being paired, so the receiver stays
				// registered to see the bond complete; unregistering a receiver that is not
				// registered throws IllegalArgumentException, which is ignored.
				if (!BluetoothPrinter.INSTANCE.keepConnected)
				{
					BluetoothPrinter.INSTANCE.ui.context.unregisterReceiver(receiver);
				}
			}
			catch (IllegalArgumentException ignored)
			{
			}
		}
	}
}
