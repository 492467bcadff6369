/*
 * Opens an outgoing RFCOMM connection to one Bluetooth device on a background thread, then hands
 * the connected socket to the printer. The constructor only creates the socket. run performs the
 * blocking connect and reports the result: success goes to onConnectionEstablished, and failure
 * goes to onConnectionFailed followed by BluetoothPrinter.INSTANCE.start(). cancel may be called
 * from another thread to close the socket, which aborts a connect that is still in progress.
 */
package com.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

final class ConnectThread extends Thread
{
    private BluetoothPrinter printer;

	private final BluetoothDevice device;
	private final BluetoothSocket socket;

	public ConnectThread(BluetoothPrinter bluetoothPrinter, BluetoothDevice bluetoothDevice)
	{
		super();
        printer = bluetoothPrinter;
        device = bluetoothDevice;
        // Stays null if socket creation fails; run then reports a failed connect.
        BluetoothSocket socket = null;
		try
		{
			socket = bluetoothDevice.createInsecureRfcommSocketToServiceRecord(BluetoothPrinter.SPP_UUID);
		}
		catch (IOException e)
		{
            DebugLog.logException("create() failed", e);
		}
		this.socket = socket;
	}

	public final void cancel()
	{
		DebugLog.logTrace();
		try
		{
			if (socket != null)
			{
				socket.close();
			}
			return;
		}
		catch (IOException e)
		{
            DebugLog.logException("close() of connect socket failed", e);
		}
	}

	@Override
	public final void run()
	{
		setName("ConnectThread");
		// Discovery is cancelled first because an active scan slows down or disrupts an RFCOMM
		// connection attempt.
		printer.bluetoothAdapter.cancelDiscovery();
		if (socket == null)
		{
			printer.onConnectionFailed();
			BluetoothPrinter.INSTANCE.start();
			return;
		}
		try
		{
			// Blocks until the link is up or fails; closing the socket through cancel makes this
			// throw and take the failure path below.
			socket.connect();
		}
		catch (IOException e)
		{
			DebugLog.logTrace("*** Connect IOE - 1 ***");
            DebugLog.logTrace("Error " + e.getMessage());
            printer.onConnectionFailed();
			try
			{
				socket.close();
			}
			catch (IOException e1)
			{
                DebugLog.logTrace("*** Connect IOE - 2 ***");
			}
            BluetoothPrinter.INSTANCE.start();
			return;
		}
		// The printer's reference to this thread is cleared while holding the printer singleton's
		// lock, before the socket is handed over.
		synchronized (BluetoothPrinter.INSTANCE)
		{
			printer.connectThread = null;
		}
        printer.onConnectionEstablished(socket, device);
	}
}
