package com.printer;

/**
 * Thrown by initService when the device has no Bluetooth adapter.
 */
public class BluetoothNotSupportedException extends Exception {
    /**
     * Takes no arguments: the message is always the same.
     */
    public BluetoothNotSupportedException() {
        super("Bluetooth is not supported on this device");
    }
}
