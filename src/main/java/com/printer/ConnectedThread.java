/*
 * Owns an established printer socket: run loops on the reading side, while write sends bytes for
 * callers. Incoming bytes either acknowledge queued commands or are collected in the printer's
 * buffer until 4 or 8 bytes form a status frame. That frame is matched as hex text and turned into
 * toasts, status messages, a print-finished notice or a disconnect. The printer's commandQueue,
 * buffer and bufferOffset are state shared with BluetoothPrinter. An I/O failure on either side
 * ends the session through disconnectFromPrinter.
 */
package com.printer;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

final class ConnectedThread extends Thread
{
	private BluetoothPrinter printer;

	/**
	 * Set by cancel and checked only at the top of each loop pass; a read that is already running
	 * ends instead through the IOException raised when cancel closes the socket.
	 */
	private boolean cancelled = false;

    private final BluetoothSocket socket;
    private final InputStream inputStream;
    private final OutputStream outputStream;

    public ConnectedThread(BluetoothPrinter bluetoothPrinter, BluetoothSocket bluetoothSocket)
    {
        super();
        printer = bluetoothPrinter;
        socket = bluetoothSocket;
        // These stay null if the socket cannot supply its streams.
        InputStream tmpIn = null;
        OutputStream tmpOut = null;

        try
        {
            tmpIn = this.socket.getInputStream();
            tmpOut = this.socket.getOutputStream();
        }
        catch (IOException e)
        {
            DebugLog.logException("temp sockets not created", e);
        }
        inputStream = tmpIn;
        outputStream = tmpOut;
    }

    public final void cancel()
    {
		cancelled = true;
        try
        {
            if (socket != null)
            {
                socket.close();
            }
        }
        catch (Exception ignored)
        {
        }
    }

    @Override
    public final void run()
    {
        // Each read takes at most 32 bytes; offset is this thread's write position in
        // printer.buffer and moves in step with printer.bufferOffset.
        byte[] rawBluetoothData = new byte[32];
        int offset = 0;

		while (true)
		{
			if(cancelled)
			{
				return;
			}
            try
            {
                // available() is polled instead of blocking in read, so the loop spins while the
                // printer sends nothing.
                int bytesAvailable = inputStream.available();
                // While nothing is waiting to be read and a command is queued, one queued command
                // is removed per pass.
                if (bytesAvailable == 0 && printer.commandQueue.peek() != null)
                {
                    printer.commandQueue.take();
                }

                if (bytesAvailable == 0)
                {
                    continue;
                }
                int bytesRead = inputStream.read(rawBluetoothData);

                // A single byte of 0xAA acknowledges one pending command, if any is left, and is not
                // stored in the frame.
                if(bytesRead == 1 && rawBluetoothData[0] == -86)
                {
                    printer.commandQueue.poll();
                    continue;
                }

                for (int j = 0; j < bytesRead; j++)
                {
                    try
                    {
                        // Marker bytes are not stored in the frame buffer
                        if (rawBluetoothData[j] == 96 || rawBluetoothData[j] == -8 || rawBluetoothData[0] == 36)
                        {
                            continue;
                        }
                        // A write past the end of the buffer lands in the catch below, which
                        // discards the partly collected frame and the rest of this read.
                        printer.buffer[offset++] = rawBluetoothData[j];
                        printer.bufferOffset++;
                    }
                    catch (ArrayIndexOutOfBoundsException e)
                    {
                        printer.bufferOffset = 0;
                        Arrays.fill(printer.buffer, (byte) 0);
                        offset = 0;
                        break;
                    }
                }

                // Dispatch happens only when the stored count is exactly 4 or 8; a read that jumps
                // past these, e.g. from 3 to 5, keeps accumulating until the count lands on 8 or
                // the buffer overflows and is reset.
                if (printer.bufferOffset != 4 && printer.bufferOffset != 8)
                {
                    continue;
                }
                // The hex text covers the whole buffer, not only the bytes of this frame, so each
                // case compares against the full buffer contents.
                String frame = DebugLog.bytesToHex(printer.buffer);

                // Both counters restart at zero for the next frame; the buffer bytes stay in place
                // and are overwritten from the start.
                printer.bufferOffset = 0;
                offset = 0;

                switch (frame)
                {
                    case "1B 00 66 00 ":
                        printer.showConnectionToast("PAPER OUT");
                        printer.sendStatusMessage(BluetoothPrinter.PRINTER_PAPER_OUT, "PAPER OUT");
                        break;
                    case "1B 00 67 00 ":
                        printer.showConnectionToast("PAPER IN");
                        printer.sendStatusMessage(BluetoothPrinter.PRINTER_PAPER_IN, "PAPER IN");
                        break;
                    case "1B 00 68 00 ":
                        printer.notifyPrintFinished("PRINTING FINISH");
                        break;
                    case "1B 00 55 00 ":
                        printer.showConnectionToast("Bluetooth Printer is Switched Off");
                        printer.sendStatusMessage(BluetoothPrinter.PRINTER_SWITCHED_OFF, "Bluetooth Printer is Switched Off");
                        // A switch-off report also tears the connection down.
                        printer.disconnectFromPrinter();
                        break;
                    default:
                        // Battery level report
                        if (!frame.startsWith("1B 42 "))
                        {
                            if (frame.startsWith("1B 45 "))
                            {
                                String[] bytes = frame.split(" ");
                                String dataLength = bytes[2] + bytes[3];
                                Integer.decode("0x" + dataLength);
                            }
                            break;
                        }

                        String[] bytes = frame.split(" ");
                        // The third hex pair is the level, e.g. the frame "1B 42 5A 00 " gives
                        // 0x5A = 90 and the toast "Battery level: 90%".
                        int value = Integer.decode("0x" + bytes[2]);
                        printer.showConnectionToast("Battery level: " + String.valueOf(value) + '%');
                        printer.sendStatusMessage(BluetoothPrinter.BATTERY_CHARGE_LEVEL, String.valueOf(value));
                        break;
                }
            }
            catch (IOException e)
            {
                DebugLog.logException("disconnected", e);
                printer.disconnectFromPrinter();
                return;
            }
            catch (InterruptedException e)
            {
                // An interrupt while taking from the queue is only printed, and the loop carries
                // on.
                e.printStackTrace();
            }
        }
    }

	/**
	 * Called from other threads while run is reading; a failed write disconnects the printer and
	 * nothing is reported to the caller.
	 */
	public final void write(byte[] toWrite)
    {
        try
        {
            outputStream.write(toWrite);
        }
        catch (IOException e)
        {
            printer.disconnectFromPrinter();
        }
    }
}
