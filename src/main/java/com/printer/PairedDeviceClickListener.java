/*
 * Handles a tap on a paired device: it stops any scan, saves and connects to the row's address,
 * then cancels the dialog. keepConnected is not touched here, so stop unregisters the receiver
 * unless a new-device pairing is pending.
 */
package com.printer;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class PairedDeviceClickListener implements AdapterView.OnItemClickListener
{
    private DeviceDiscovery discovery;

    PairedDeviceClickListener(DeviceDiscovery deviceDiscovery)
    {
        discovery = deviceDiscovery;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long l)
    {
        DebugLog.logTrace("Paired Device OnItemClick");
        discovery.bluetoothAdapter.cancelDiscovery();

        try
        {
            // Any failure here, including a tap on the address-less "No paired devices found" row,
            // is silently ignored.
            String address = (String) discovery.pairedDeviceAddresses.get(i);
            Log.i("NGX", "Paired Device Address : " + address);
            DebugLog.logTrace("Paired Device Address : " + address);
            BluetoothPrinter.INSTANCE.savePreferredPrinterAndConnect(address);
        }
        catch (Exception E)
        {
        }

        BluetoothPrinter.resetConnectionStatus(false);

        discovery.dialog.cancel();
    }
}
