/*
 * Starts a Bluetooth scan from the device dialog and reveals the "Other Available Devices" label.
 * It then hides the button itself and shows the progress bar, so each dialog offers one scan.
 */
package com.printer;

import android.view.View;
import android.widget.TextView;

final class ScanButtonListener implements View.OnClickListener
{
	private TextView label;

	private DeviceDiscovery discovery;

	ScanButtonListener(DeviceDiscovery deviceDiscovery, TextView textView)
	{
		discovery = deviceDiscovery;
		label = textView;
	}

	@Override
	public final void onClick(View view)
	{
		discovery.startDiscovery(label);

		view.setVisibility(View.GONE);
		BluetoothPrinter.INSTANCE.ui.progressBar.setVisibility(View.VISIBLE);
	}
}
