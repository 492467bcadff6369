/*
 * Runs a one-shot Bluetooth server for BluetoothPrinter. The constructor opens an insecure RFCOMM
 * listening socket under the printer's SPP UUID, and run blocks on accept. A socket accepted while
 * the printer's state is LISTEN or CONNECTING goes to onConnectionEstablished, and then the thread
 * ends. cancel closes the server socket, which makes a blocked accept throw so that run returns.
 * The printer's own lock guards the state check and the handover.
 */
package com.printer;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

/**
 * The listening (server) side: waits for a printer to open an RFCOMM link to this device and
 * hands it over as the connection, while the printer service is listening or connecting.
 */
final class AcceptThread extends Thread
{
    private BluetoothPrinter printer;

    /**
     * Null when listen failed; run then returns at once, and cancel does nothing.
     */
    private final BluetoothServerSocket serverSocket;

    public AcceptThread(BluetoothPrinter bluetoothPrinter)
    {
        super();
        printer = bluetoothPrinter;
        BluetoothServerSocket tmp = null;
        try
        {
            tmp = printer.bluetoothAdapter.listenUsingInsecureRfcommWithServiceRecord("BluetoothPrinter", BluetoothPrinter.SPP_UUID);
        }
        catch (Exception e)
        {
            DebugLog.logException("listen() failed", e);
        }
        serverSocket = tmp;
    }

    public final void cancel()
    {
        DebugLog.logTrace();
        try
        {
            if (serverSocket != null)
            {
                serverSocket.close();
            }
        }
        catch (IOException e)
        {
            DebugLog.logException("close() of server socket failed", e);
        }
    }

    @Override
    public final void run()
    {
        setName("AcceptThread");
        if (serverSocket == null)
        {
            return;
        }
        // getState is read without the lock only to end the loop. The check that decides the
        // handover is repeated under the lock below, because the state can change between accept
        // and handover.
        while (printer.getState() != BluetoothPrinter.STATE_CONNECTED)
        {
            BluetoothSocket socket;
            try
            {
                socket = serverSocket.accept();
            }
            catch (IOException e)
            {
                DebugLog.logTrace("accept() ended: " + e.getMessage());
                return;
            }
            synchronized (printer)
            {
                if (printer.state == BluetoothPrinter.STATE_LISTEN || printer.state == BluetoothPrinter.STATE_CONNECTING)
                {
                    printer.onConnectionEstablished(socket, socket.getRemoteDevice());
                    return;
                }
                try
                {
                    // Not waiting for a link, or already connected: the new one is dropped.
                    socket.close();
                }
                catch (IOException e)
                {
                    DebugLog.logException("close() of unwanted socket failed", e);
                }
            }
        }
    }
}
