/*
 * Handles a tap on a discovered device: it stops the scan, looks up the tapped row's address, and
 * saves and connects to it with keepConnected set. It then cancels the dialog, which runs stop.
 */
package com.printer;

import android.view.View;
import android.widget.AdapterView;

final class NewDeviceClickListener implements AdapterView.OnItemClickListener
{
    private DeviceDiscovery discovery;

    NewDeviceClickListener(DeviceDiscovery deviceDiscovery)
    {
        discovery = deviceDiscovery;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long l)
    {
        DebugLog.logTrace("New Device OnItemClick");
        discovery.bluetoothAdapter.cancelDiscovery();
        try
        {
            // The "No devices found" placeholder has no address, so tapping it throws
            // IndexOutOfBoundsException, which is logged.
            String address = (String) discovery.newDeviceAddresses.get(i);
            DebugLog.logTrace("New Device Address : " + address);
            // Set before connecting so the bond broadcast triggers connectToDevice, and so stop,
            // reached through dialog.cancel below, keeps the receiver registered.
            BluetoothPrinter.INSTANCE.keepConnected = true;
            BluetoothPrinter.INSTANCE.savePreferredPrinterAndConnect(address);
        }
        catch (IndexOutOfBoundsException e)
        {
            DebugLog.logException("ERROR in New Device", e);
            DebugLog.logException(e);
        }
        catch (Exception e)
        {
            DebugLog.logException("ERROR in New Device", e);
            DebugLog.logException(e);
        }
        BluetoothPrinter.resetConnectionStatus(false);

        discovery.dialog.cancel();
    }
}
