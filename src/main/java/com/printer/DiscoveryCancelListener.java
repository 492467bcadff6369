/*
 * Forwards cancellation of the device dialog, whether by the user or by a row click calling
 * cancel, to DeviceDiscovery.stop.
 */
package com.printer;

import android.content.DialogInterface;

final class DiscoveryCancelListener implements DialogInterface.OnCancelListener
{
    private DeviceDiscovery discovery;

    DiscoveryCancelListener(DeviceDiscovery deviceDiscovery)
    {
        discovery = deviceDiscovery;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface)
    {
        discovery.stop();
    }
}
