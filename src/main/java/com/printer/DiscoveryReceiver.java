/*
 * Handles the broadcasts registered by showDeviceDialog. A found device that is unbonded and
 * carries a supported printer name is appended to the new-device list with its address. The end of
 * discovery adds a placeholder when nothing was found. A completed bond starts a connection when a
 * new-device click asked for one.
 */
package com.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

final class DiscoveryReceiver extends BroadcastReceiver
{
    private DeviceDiscovery discovery;

    DiscoveryReceiver(DeviceDiscovery deviceDiscovery)
    {
        discovery = deviceDiscovery;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        BluetoothDevice device;
        if (BluetoothDevice.ACTION_FOUND.equals(action))
        {
            device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            // Bonded devices are left to the paired list.
            if (device.getBondState() != BluetoothDevice.BOND_BONDED && BluetoothPrinter.isSupportedPrinterName(device.getName()))
            {
                // Deduplicates by address, so printers sharing a name are each listed once.
                if (!discovery.newDeviceAddresses.contains(device.getAddress()))
                {
                    Log.i("NGX", "Position: " + discovery.newDevicesAdapter.getPosition(device.getName()));
                    if (DebugLog.isDebugMode())
                    {
                        discovery.newDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
                    }
                    else
                    {
                        discovery.newDevicesAdapter.add(device.getName());
                    }

                    discovery.newDeviceAddresses.add(device.getAddress());
                }
            }
        }
        else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
        {
            // The progress bar is hidden only in this empty case; when devices were found it stays
            // as it is.
            if (discovery.newDevicesAdapter.getCount() == 0)
            {
                discovery.newDevicesAdapter.add("No devices found");
                BluetoothPrinter.INSTANCE.ui.progressBar.setVisibility(View.GONE);
            }
        }
        else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action))
        {
            device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (device.getBondState() == BluetoothDevice.BOND_BONDED)
            {
                Log.i("NGX", "bConnectingToNewDevice in receiver: " + BluetoothPrinter.INSTANCE.keepConnected);

                // keepConnected is set by NewDeviceClickListener before pairing, so only a bond
                // that follows a new-device click connects.
                if (BluetoothPrinter.INSTANCE.keepConnected)
                {
                    Log.i("NGX", "connect calling");
                    BluetoothPrinter.INSTANCE.connectToDevice(device);
                }

                // Cleared after any completed bond so a later bond does not connect again.
                BluetoothPrinter.INSTANCE.keepConnected = false;
            }
        }
    }
}
