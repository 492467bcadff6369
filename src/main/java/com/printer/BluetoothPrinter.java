/*
 * Drives a Bluetooth thermal printer through a single enum instance that owns the connection
 * threads, the connection state and a pending print job. initService loads the saved printer MAC
 * and makes sure Bluetooth is on; connectToPrinter or setPreferredPrinter may then start a
 * ConnectThread, and its success hands the socket to onConnectionEstablished and a ConnectedThread
 * that every write goes through. State changes pass through setState, which toggles the progress
 * dialog and posts MESSAGE_STATE_CHANGE to the optional handler. The add calls turn text, images
 * and barcodes into bytes queued in pendingBytes until print(), while the print calls send at
 * once; both paths end in printImage(byte[]), which frames the data line by line. The host
 * activity must forward its onActivity callbacks here so the connection follows its lifecycle.
 */
package com.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Layout.Alignment;
import android.text.TextPaint;
import android.util.Log;
import android.widget.Toast;

import com.printer.Enums.NGXBarcodeCommands;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

import lombok.SneakyThrows;

/**
 * This is the main class which exposes APIs to interact with Bluetooth
 * Thermal Printer
 *
 */
@SuppressWarnings("deprecation")
public enum BluetoothPrinter {

    // Singleton instance of this class
    INSTANCE;

    /**
     * Message sent to the Handler when the connection state changes
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * Values for the what field of messages posted to the handler. MESSAGE_DEVICE_NAME carries
     * DEVICE_NAME and DEVICE_MACID in its bundle, MESSAGE_STATUS carries STATUS_TEXT and
     * PRINT_FINISH carries PRINT_STATUS.
     */
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_STATUS = 5;
    public static final int BATTERY_CHARGE_LEVEL = 6;
    public static final int BATTERY_ADC = 12;
    public static final int PRINTER_PAPER_OUT = 7;
    public static final int PRINTER_PAPER_IN = 8;
    public static final int PRINTER_SWITCHED_OFF = 9;
    public static final int PRINT_FINISH = 10;

    /**
     * Connection states travel as arg1 of a MESSAGE_STATE_CHANGE message rather than as the what
     * field, so STATE_LISTEN sharing the value 1 with MESSAGE_STATE_CHANGE causes no clash.
     */
    public static final int STATE_LISTEN = 1; // Listening for incoming connections
    public static final int STICKER_FEEDS = 11;
    // Key names sent to the application Handler
    public static final String DEVICE_NAME = "device_name";
    public static final String DEVICE_MACID = "device_macid";
    public static final String ADC_VALUE = "adc_value";
    public static final String STATUS_TEXT = "status_text";
    public static final String PRINT_STATUS = "print_status";
    // Serial port profile UUID
    static final UUID SPP_UUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * STATE_CONNECT_EXCEPTION is transient: onConnectionFailed sets it and stop() then moves
     * straight on to STATE_NONE.
     */
    public static final int STATE_NONE = 0; // We're doing nothing
    public static final int STATE_CONNECTING = 2; // Initiating an outgoing connection
    public static final int STATE_CONNECTED = 3; // Connected to a remote device
    public static final int STATE_CONNECT_EXCEPTION = 4; // Connection Failed
    /**
     * setPrintAckStart clears this and notifyPrintFinished sets it; getPrintFinishStatus reads it.
     * Because it is static, resetFields leaves it alone.
     */
    static boolean printFinished = false;
    /**
     * showDeviceList and resetConnectionStatus set this, and closeService reads it to decide
     * whether discovery must be stopped; resetFields clears it.
     */
    static boolean deviceListShown = false;
    /**
     * Each printer command is ESC (0x1b) followed by one command byte, and each is sent as is
     * through write, which drops it when no connection is up.
     */
    private static byte[] CMD_DISABLE_AUTO_SWITCH_OFF = {0x1b, 0x41};

    private static byte[] CMD_BATTERY_STATUS = {0x1b, 0x42};
    private static byte[] CMD_PAPER_STATUS = {0x1b, 0x43};
    private static byte[] CMD_PRINT_ACK_START = {0x1b, 0x25};
    private static byte[] CMD_PRINT_ACK_STOP = {0x1b, 0x26};
    private static byte[] CMD_STICKER_PRINT_POSITION = {0x1b, 0x47};
    //Sticker print Commands
    private static byte[] CMD_STICKER_PRINT_COMPLETE = {0x1b, 0x49};
    private static byte[] CMD_STICKER_SPACING = {0x1b, 0x48};
    private static byte[] CMD_FIND_STICKER_FEED = {0x1b, 0x45};
    /**
     * When true, printImage(byte[]) wraps every job in the ack start and stop commands. It is
     * static and resetFields does not clear it.
     */
    private static boolean printFinishStatusEnabled = false;
    /**
     * Bytes per printed line; printImage(byte[]) slices data into chunks of this size.
     * setPrinterWidth keeps it paired with the pixel width, 48 with 384 and 72 with 576, each
     * pixel width being eight times the byte count.
     */
    private int width = 48;
    byte[] buffer = new byte[4];
    int bufferOffset = 0;
    /**
     * Current connection state. It is written through setState, or directly in initService and
     * resetFields; getState and write read it under the instance lock.
     */
    int state;
    // Member fields
    BluetoothAdapter bluetoothAdapter = null;
    /**
     * Optional receiver of status messages. Every send path checks it for null, so the service
     * also runs without one.
     */
    Handler handler = null;
    // Thread to connect to a remote device.
    ConnectThread connectThread;
    /**
     * MAC address of the preferred printer, persisted under the preference key mBtpDevice; an
     * empty string means none is saved.
     */
    private String btp_device = "";
    /**
     * 0 until Bluetooth is known to be on, then 1. connectToSavedPrinter accepts only 1,
     * initService skips setup while it is non-zero, and closeService stops the threads only when
     * it is positive.
     */
    private int mPrinterStatus = 0;
    private DeviceDiscovery deviceListHelper = DeviceDiscovery.INSTANCE;
    // Threads to listen to incoming connections
    private AcceptThread acceptThread;
    private String statusMessage;
    // Thread to keep the connection to other device alive and to data
    // communication
    private ConnectedThread connectedThread;
    /**
     * Created only in initService, black at size 16. printUnicodeText(String) passes it on, so
     * that call needs initService to have run.
     */
    private TextPaint defaultPaint;
    /**
     * Preference store for the saved MAC, set by initService or setSharePreference and nulled by
     * resetFields. savePreferredPrinterAndConnect and clearPreferredPrinter dereference it.
     */
    private SharedPreferences system;
    public PrinterUi ui = new PrinterUi(this);
    /**
     * Job buffer: the add calls append converted bytes, and print() sends them and empties it.
     * print() cuts the whole buffer into width-byte lines no matter where one item ends, so an
     * item starts on a fresh line only if the items before it total a multiple of width.
     */
    private List<Byte> pendingBytes;
    /**
     * True from the moment initService asks the user to turn Bluetooth on until the next
     * onActivityResume. While it is set, onActivityPause does not disconnect and onActivityResume
     * does not start listening.
     */
    private boolean enableRequested = false;
    ArrayBlockingQueue<String> commandQueue = new ArrayBlockingQueue<String>(1);

    /**
     * Runs once, when the enum constant is created. Field initializers, ui among them, run before
     * this body, so resetFields can already clear ui.context. pendingBytes is created here and
     * resetFields never replaces it.
     */
    BluetoothPrinter() {
        this.resetFields();
        pendingBytes = new ArrayList<Byte>();
    }

    /**
     * Checks sizes before rendering. Width must be from 1 up to getMaxImgPrintWidth, so 400 fails
     * against 384. Height must be from 1 up to that maximum for QR codes, and from 1 to 255 for
     * other formats. The upper width bound is tested first, so a width of 0 passes it and fails
     * the later test. The renderer's result may be null, and callers turn that into an exception.
     */
    private Bitmap createBarcodeBitmap(final String data, NGXBarcodeCommands ngxBarcodeCommands, final int height, final int width, final Alignment alignment, final boolean printBarCodeText) throws Exception {
        if (width > getMaxImgPrintWidth()) {
            throw new Exception("QR Code width should be less than " + getMaxImgPrintWidth() + "1, but got " + width);
        }

        if (ngxBarcodeCommands == NGXBarcodeCommands.QRCode) {
            if (height <= 0 || height > getMaxImgPrintWidth()) {
                throw new Exception("QR Code height should be between 1 and  " + getMaxImgPrintWidth() + ", but got " + height);
            }
        } else {
            if (height <= 0 || height > 255) {
                Toast.makeText(ui.context, "Barcode Height should be between 1 and 255, but got " + height, Toast.LENGTH_LONG).show();
                throw new Exception("Barcode Height should be between 1 and 255, but got " + height);
            }
        }

        if (width <= 0) {
            Toast.makeText(ui.context, "\"Minimum Barcode Width should be 1, but got" + width, Toast.LENGTH_SHORT).show();
            throw new Exception("Minimum Barcode/QRcode Width should be 1, but got " + width);
        }

        return PrinterUi.renderBarcode(data, ngxBarcodeCommands, width, height, alignment, printBarCodeText);
    }

    /**
     * Returns the service to its uninitialised state: threads, handler, context, preferences,
     * saved MAC and mPrinterStatus are all dropped, so initService must run again. Thread
     * references are nulled without being cancelled; closeService calls stop() beforehand when
     * mPrinterStatus is positive. pendingBytes, width, defaultPaint, enableRequested and the
     * static flags other than deviceListShown keep their values.
     */
    private void resetFields() {
        DebugLog.logTrace("initClassMembers");
        bluetoothAdapter = null;
        handler = null;
        acceptThread = null;
        connectThread = null;
        connectedThread = null;
        state = STATE_NONE;
        ui.context = null;
        ui.setCurrentContext(null);
        system = null;
        btp_device = "";
        mPrinterStatus = 0;
        statusMessage = "";
        deviceListShown = false;
        keepConnected = false;
    }

    /**
     * Replaces any pending or live connection with a new outgoing attempt. An existing
     * ConnectThread is cancelled only while the state is CONNECTING, a ConnectedThread is always
     * cancelled, and an AcceptThread is left running until onConnectionEstablished cancels it.
     * setState then shows the progress dialog.
     */
    synchronized void connectToDevice(BluetoothDevice device) {

        if (state == STATE_CONNECTING) {
            if (connectThread != null) {
                connectThread.cancel();
                connectThread = null;
            }
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        connectThread = new ConnectThread(this,device);
        connectThread.start();

        setState(STATE_CONNECTING);
    }

    /**
     * Start the ConnectedThread to begin managing a Bluetooth connection
     *
     * @param socket The BluetoothSocket on which the connection was made
     * @param device The BluetoothDevice that has been connected
     */
    synchronized final void onConnectionEstablished(BluetoothSocket socket,
                                                    BluetoothDevice device) {
        DebugLog.logTrace("bluetooth connection established to : "
                + device.getAddress());
        // All three thread slots are cleared before the new ConnectedThread starts, so exactly one
        // connection thread is left holding the printer.
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        // Cancel any thread currently running a connection
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        if (acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }

        // Start thread to manage the connection and perform transmissions
        connectedThread = new ConnectedThread(this,socket);
        connectedThread.start();

        // The device name and MAC are posted before setState(STATE_CONNECTED), so a handler learns
        // which device it is before the connected state arrives.
        if (handler != null) {
            Message msg = handler.obtainMessage(MESSAGE_DEVICE_NAME);
            Bundle bundle = new Bundle();
            bundle.putString(DEVICE_NAME, device.getName());
            bundle.putString(DEVICE_MACID, device.getAddress());
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        setState(STATE_CONNECTED);
    }

    // Sends a status text with the given message code to the application handler
    void sendStatusMessage(int what, String text) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what);
            Bundle bundle = new Bundle();
            bundle.putString(STATUS_TEXT, text);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * The text is stored for getPrinterStatusMessage even when no handler is set; with a handler
     * it is also posted as MESSAGE_STATUS.
     */
    private void notifyStatus(String message) {
        // Sets the current status message and sends to the application handler
        statusMessage = message;
        if (handler != null) {
            Message msg = handler.obtainMessage(BluetoothPrinter.MESSAGE_STATUS);
            Bundle bundle = new Bundle();
            bundle.putString(BluetoothPrinter.STATUS_TEXT, message);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * Requires mPrinterStatus to be 1 and a MAC to be saved. An unbonded device only gets a
     * pairing request in this call, with no connection attempt, while a bonded or bonding device
     * goes to connectToDevice. With no saved MAC it only logs, so connectToPrinter then returns
     * with neither a connection nor an error.
     */
    private void connectToSavedPrinter() throws Exception {
        // Connects to the bluetooth printer selected by the user previously.
        if (!(mPrinterStatus == 1)) {
            throw new Exception("Bluetooth is turn off");
        }

        
        if (this.btp_device.length() > 0) {
            DebugLog.logTrace("Saved Bluetooth Device : " + btp_device);
            BluetoothDevice device = bluetoothAdapter
                    .getRemoteDevice(btp_device);
            if (device == null) {
                DebugLog.logTrace("Null device");
            }
            else {
                if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                    try {
                        device.createBond();
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                } else {
                    connectToDevice(device);
                }
            }
        } else {
            DebugLog.logTrace("No Saved Bluetooth Device");
        }
    }

    // Reports the print finish status to the application handler
    void notifyPrintFinished(String status) {
        if (handler != null) {
            Message msg = handler.obtainMessage(PRINT_FINISH);
            Bundle bundle = new Bundle();
            bundle.putString(PRINT_STATUS, status);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
        // Set even when there is no handler, so getPrintFinishStatus still reports completion.
        printFinished = true;
    }

    // Shows a printer report (paper, power, battery) as a toast; it arrives on the reader thread
    void showConnectionToast(final String text) {
        // Posting to the main looper lets the toast be shown from the reader thread. The context
        // is checked when the post runs, because closeService may have cleared it by then.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ui.context != null) {
                    Toast.makeText(ui.context, text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Marks the device list as open or closed, the flag closeService tests
    static void resetConnectionStatus(boolean shown) {
        deviceListShown = shown;
    }

    /**
     * Case-insensitive prefix test against BTP, NDP and SAPP; a null name returns false.
     * unPairBluetoothPrinters uses it to choose which bonded devices to unpair.
     */
    static boolean isSupportedPrinterName(String name) {
        return (null != name && (name.toUpperCase(Locale.getDefault()).startsWith("BTP")
                || name.toUpperCase(Locale.getDefault()).startsWith("NDP")
                || name.toUpperCase(Locale.getDefault()).startsWith("SAPP")));
    }

    /**
     * Dismisses the dialog through STATE_CONNECT_EXCEPTION, then stop() cancels every thread and
     * sets STATE_NONE, so a handler receives state 4 followed by state 0.
     */
    void onConnectionFailed() {
        DebugLog.logTrace("Bluetooth connection failed");
        setState(STATE_CONNECT_EXCEPTION);
        stop();
    }

    /**
     * The new state goes out as arg1 of MESSAGE_STATE_CHANGE, with arg2 set to -1. STATE_NONE
     * matches no case and leaves the dialog as it is.
     */
    final synchronized void setState(int state) {
        DebugLog.logTrace("conn state " + this.state + " -> " + state);
        this.state = state;

        switch (state) {
            case STATE_CONNECTING:
            case STATE_LISTEN:
                ui.progressDialog.show();
                break;
            case STATE_CONNECTED:
                ui.progressDialog.dismiss();
                break;
            case STATE_CONNECT_EXCEPTION:
                ui.progressDialog.dismiss();
                break;
        }

        if (handler != null) {
            handler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1)
                    .sendToTarget();
        }
    }

    /**
     * Starts AcceptThread to begin a session in listening (server) mode.
     * Called from onActivityResume()
     */
    final synchronized void start() {
        // Drops any outgoing or live connection but keeps an existing AcceptThread instead of
        // creating a second one, then reports STATE_LISTEN, which shows the progress dialog.
        DebugLog.logTrace();
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        if (acceptThread == null) {
            acceptThread = new AcceptThread(this);
            acceptThread.start();
        }
        setState(STATE_LISTEN);
    }

    /**
     * Stop all threads
     */
    final synchronized void stop() {
        DebugLog.logTrace();
        // Any exception from cancelling is swallowed; setState(STATE_NONE) sits inside the same
        // try, so it is skipped when that happens.
        try {
            if (connectThread != null) {
                connectThread.cancel();
                connectThread = null;
            }

            if (connectedThread != null) {
                connectedThread.cancel();
                connectedThread = null;
            }

            if (acceptThread != null) {
                acceptThread.cancel();
                acceptThread = null;
            }

            setState(STATE_NONE);
        } catch (Exception e) {
        }
    }

    /**
     * connectedThread is copied under the lock and written outside it, so a long transfer does not
     * hold up state changes. When not connected the bytes are dropped with no message or
     * exception; FeedLine and the sticker commands have no check of their own, so they quietly do
     * nothing then.
     */
    private void write(byte... out) {
        // Write out the given bytes to the printer
        Log.i("BtPrinter","write: bytes "+out.length);

        // Synchronize a copy of the ConnectedThread
        ConnectedThread r;
        synchronized (this) {
            if (state != STATE_CONNECTED){
                return;
            }
            r = connectedThread;
        }

        // Perform the write unsynchronized
        r.write(out);
    }

    public final void FeedLine() {
        write((byte) 0xa);
    }

    /**
     * Sends one line-feed byte per line as separate writes; a count of zero or less sends nothing.
     */
    public final void FeedLine(final int aLines) {
        for (int i = 0; i < aLines; i++) {
            this.FeedLine();
        }
    }

    public final void FindStickerFeedCount() {

        this.write(CMD_FIND_STICKER_FEED);
    }

    /**
     * The return value only says whether the request went out while connected; it carries no
     * battery reading.
     */
    public final boolean GetBatteryStatus() {
        DebugLog.logTrace();
        if (getState() == STATE_CONNECTED) {
            this.write(CMD_BATTERY_STATUS);
            notifyStatus("Battery Status Command Sent");
            return true;
        } else {
            notifyStatus("Not connected to any bluetooth printer");
            return false;
        }
    }

    /**
     * As with the battery request, true means only that the command was written, not that paper is
     * present.
     */
    public final boolean GetPaperStatus() {
        DebugLog.logTrace();
        if (getState() == STATE_CONNECTED) {
            this.write(CMD_PAPER_STATUS);
            notifyStatus("Paper Status Command Sent");
            return true;
        } else {
            notifyStatus("Not connected to any bluetooth printer");
            return false;
        }
    }

    public final void GetStickerSpacing() {

        this.write(CMD_STICKER_SPACING);
    }

    public final void SetStickerPrintComplete() {

        this.write(CMD_STICKER_PRINT_COMPLETE);
    }

    public final void SetStickerPrintPosition() {

        this.write(CMD_STICKER_PRINT_POSITION);
    }

    /**
     * Add Given Barcode data to print in the format specified
     *
     * @param data            - Barcode data to print
     * @param ngxBarcodeCommand - Barcode format to be used for printing the given barcode data
     * @param height
     * @param width           - Width of the Barcode
     * @param printBarCodeText
     * @throws Exception
     */
    public final void addBarcode(final String data, final NGXBarcodeCommands ngxBarcodeCommand, final int height, final int width, Alignment alignment, boolean printBarCodeText) throws Exception {
        // Null or empty data only shows a toast. The bitmap is turned into pendingBytes by
        // addImage, which also requires a connection, and is recycled once that succeeds.
        if (data != null && data.length() != 0) {
            Bitmap barcodeBitmap = this.createBarcodeBitmap(data, ngxBarcodeCommand, height, width, alignment, printBarCodeText);
            if (barcodeBitmap != null) {
                this.addImage(barcodeBitmap);
                barcodeBitmap.recycle();
            } else {
                throw new Exception("Exception during Barcode generation.");
            }
        } else {
            Toast.makeText(ui.context, "No barcode to add", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * @param data          - Barcode data to print
     * @param barcodeFormat - Barcode format to be used for printing the given barcode data
     * @param width         - Width of the Barcode
     * @throws Exception
     */

    public final void addBarcode(final String data, final NGXBarcodeCommands barcodeFormat, final int height, final int width, boolean printBarCodeData) throws Exception {
        // Adds given data to print in the format specified
        if (data != null && data.length() != 0) {
            // Delegates with ALIGN_NORMAL; the overload repeats the data check itself.
            this.addBarcode(data, barcodeFormat, height, width, Alignment.ALIGN_NORMAL, printBarCodeData);
        } else {
            Toast.makeText(ui.context, "No barcode to add", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Add a given bitmap to be printed next
     *
     * @param img the picture to print
     */
    public final void addImage(final Bitmap img) throws Exception {
        // Adds a given bitmap to be printed next
        if (img == null) {
            throw new Exception("Given bitmap is null");
        } else if (!(this.getState() == STATE_CONNECTED)) {
            notifyStatus("Not connected to any bluetooth printer");
            throw new Exception("Printer is not connected");
        }

        // If conversion fails, the whole job buffer is cleared, discarding items added earlier,
        // and the exception is rethrown.
        try {
            for (byte b : PrinterImage.toMonochromeBytes(img)) {
                pendingBytes.add(b);
            }
        } catch (Exception ex) {
            pendingBytes.clear();
            throw ex;
        }
    }

    /**
     * Unlike the Bitmap overload, a missing path, no connection or an image that cannot be found
     * is reported by toast or status message, never thrown.
     */
    public final void addImage(final String filePath) {
        if (filePath == null || filePath.length() == 0) {
            Toast.makeText(ui.context, "Image Path is not provided.", Toast.LENGTH_LONG).show();
        } else if (this.getState() != BluetoothPrinter.STATE_CONNECTED) {
            notifyStatus("Not connected to any bluetooth printer");
            return;
        } else {
            Bitmap bitmap = PrinterImage.decodeScaledBitmap(filePath);
            if (bitmap == null) {
                Toast.makeText(ui.context, "Image is not present in given path", Toast.LENGTH_LONG).show();
            } else {
                for (byte b : PrinterImage.toMonochromeBytes(bitmap)) {
                    pendingBytes.add(b);
                }
            }
        }
    }

    /**
     * Add given text to be printed next
     *
     * @param message text to print
     */
    public final void addText(final String message) {
        // Uses a fresh TextPaint of size 24 rather than defaultPaint, so text queued here renders
        // larger than printUnicodeText(String) output at size 16.
        if (message != null && message.length() != 0) {
            if (this.getState() != STATE_CONNECTED) {
                notifyStatus("Not connected to any bluetooth printer");
            } else {
                TextPaint textPaint = new TextPaint();
                textPaint.setTextSize(24);
                addText(message, Alignment.ALIGN_NORMAL, textPaint);
            }
        } else {
            Toast.makeText(ui.context, "Not text to add", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Add given text to be printed next with additional style info
     *
     * @param message   text to print
     * @param alignment style of justification of the text
     * @param textPaint text attributes like font, size, weight, color, etc
     */
    public final void addText(final String message, Alignment alignment,
                              TextPaint textPaint) {
        // Text is drawn to a bitmap and converted with toRasterBytes, the same converter
        // printTextImage uses, while queued images go through toMonochromeBytes.
        if (message != null && message.length() != 0) {
            if (this.getState() != STATE_CONNECTED) {
                notifyStatus("Not connected to any bluetooth printer");
            } else {
                Bitmap bmp = PrinterImage.renderText(message, alignment, textPaint);
                for (byte b : PrinterImage.toRasterBytes(bmp)) {
                    pendingBytes.add(b);
                }
            }
        } else {
            Toast.makeText(ui.context, "No text to add", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Order matters: the MAC is set in memory, the current connection is stopped, the preference
     * is written, and only then is a connection tried. If Bluetooth is off, connectToSavedPrinter
     * throws after the new MAC has already been saved.
     */
    protected final void savePreferredPrinterAndConnect(String macId) throws Exception {
        DebugLog.logTrace();
        this.btp_device = macId;
        this.disconnectFromPrinter();
        SharedPreferences.Editor editor = this.system.edit();
        editor.putString("mBtpDevice", this.btp_device);
        editor.apply();
        this.connectToSavedPrinter();
    }

    /**
     * Saving an empty MAC makes later connectToSavedPrinter calls only log, and makes
     * onActivityResult show the device list; system must be non-null here.
     */
    public final void clearPreferredPrinter() {
        DebugLog.logTrace();
        btp_device = "";
        SharedPreferences.Editor editor = this.system.edit();
        editor.putString("mBtpDevice", this.btp_device);
        editor.apply();
        this.disconnectFromPrinter();
    }

    /**
     * Discovery is stopped only if the device list was opened. resetFields then clears
     * mPrinterStatus among the rest, which lets a later initService run its full setup again.
     */
    public final void closeService() {
        DebugLog.logTrace();
        if (mPrinterStatus > 0) {
            stop();
        }

        if (deviceListShown) {
            deviceListHelper.stop();
        }

        this.resetFields();
    }

    /**
     * The context is recorded for the UI helper before connecting; with no saved MAC this returns
     * without error.
     */
    public final void connectToPrinter(Context context) throws Exception {
        ui.setCurrentContext(context);
        // Connects to the saved bluetooth printer
        this.connectToSavedPrinter();
    }

    public final boolean disableAutoSwitchOff() {
        DebugLog.logTrace();
        if (getState() == STATE_CONNECTED) {
            this.write(CMD_DISABLE_AUTO_SWITCH_OFF);
            notifyStatus("Disabled Autoswitch off");
            return true;
        } else {
            notifyStatus("Not connected to any bluetooth printer");
            return false;
        }
    }

    public final void disconnectFromPrinter() {
        DebugLog.logTrace();
        this.stop();
    }

    public final int getMaxImgPrintWidth() {
        return PrinterImage.getMaxImgPrintWidth();
    }

    public final boolean getPrintFinishStatus() {
        // Returns true if the print finished successfully
        return printFinished;
    }

    /**
     * Returns a fixed string held in this class; the printer itself is not asked.
     */
    public final String getPrinterFirmwareVersion() {
        DebugLog.logTrace();
        return "1.0.10";
    }

    public final int getPrinterStatus() {
        // Get the current printer connectivity status
        DebugLog.logTrace();
        return mPrinterStatus;
    }

    /**
     * @return the last message from printer saved internally
     */
    public final String getPrinterStatusMessage() {
        // Get the last message set by the printer
        DebugLog.logTrace();
        return statusMessage;
    }

    /**
     * Synchronized with setState, so callers on other threads see the last state written.
     */
    public final synchronized int getState() {
        // Return the current connection state.
        DebugLog.logTrace();
        return state;
    }

    /**
     * Echoes its argument; nothing is read from the printer.
     */
    public final boolean getStatus(boolean returnStatus) {
        // Returns the given status unchanged
        return returnStatus;
    }

    /**
     * Only posts a status if mPrinterStatus is already non-zero. Otherwise it needs a non-null
     * context and a Bluetooth adapter, loads the saved MAC and runs the permission check with the
     * context cast to Activity, where errors are only printed. If Bluetooth is off it asks the
     * user to enable it with REQUEST_ENABLE_BT; that cast sits outside any try, so the context
     * must then be an Activity, and the answer must reach onActivityResult.
     */
    public final boolean initService(Context context)
            throws BluetoothNotSupportedException {
        DebugLog.logTrace();
        if (mPrinterStatus != 0) {
            notifyStatus("Bluetooth Printer is already initialized - "
                    + mPrinterStatus);
            return true;
        } else if (context == null) {
            throw new IllegalArgumentException("Context cannot be Null");
        } else {
            ui.context = context;
            // Bluetooth
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                throw new BluetoothNotSupportedException();
            }

            // Stays 0 here; it becomes 1 just below if Bluetooth is already on, or later in
            // onActivityResult.
            mPrinterStatus = 0;
            system = PreferenceManager.getDefaultSharedPreferences(context);
            btp_device = system.getString("mBtpDevice", "");

            // Device Discovery step
            state = STATE_NONE;
            try {
                deviceListHelper.checkBTPermissions((Activity) context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            notifyStatus("Bluetooth Printer is initialized OK");

            // Starting the system enable dialog pauses the activity, and enableRequested keeps
            // that pause from disconnecting and the next resume from starting to listen.
            if (!bluetoothAdapter.isEnabled()) {
                enableRequested = true;
                Intent enableIntent = new Intent(
                        "android.bluetooth.adapter.action.REQUEST_ENABLE");
                ((Activity) context).startActivityForResult(enableIntent,
                        REQUEST_ENABLE_BT);
            } else {
                mPrinterStatus = 1;
            }

            defaultPaint = new TextPaint();
            defaultPaint.setColor(Color.BLACK);
            defaultPaint.setTextSize(16);

            return true;
        }
    }

    /**
     * The handler is replaced even when the service is already initialised, because it is set
     * before initService(Context) checks mPrinterStatus.
     */
    public final boolean initService(Context context, Handler handler)
            throws BluetoothNotSupportedException {
        DebugLog.logTrace();
        if (handler == null) {
            throw new IllegalArgumentException("Handler cannot be Null");
        } else {
            this.handler = handler;
        }

        return this.initService(context);
    }

    public final void onActivityDestroy() {
        // Service lifecycle callback
        DebugLog.logTrace();
        this.closeService();
    }

    /**
     * Disconnects on pause unless keepConnected is set or an enable request is still outstanding.
     */
    public final void onActivityPause() {
        // Service lifecycle callback
        DebugLog.logTrace();
        if (!keepConnected && !enableRequested) {
            this.disconnectFromPrinter();
        }
    }

    /**
     * Only REQUEST_ENABLE_BT results are handled. On success the status becomes 1 and the saved
     * printer is connected; if none is saved, the device list is shown using the given activity,
     * and exceptions from either step are only printed. On refusal the status goes back to 0.
     */
    public final void onActivityResult(int requestCode, int resultCode,
                                       Activity activity) {
        // Service lifecycle callback
        DebugLog.logTrace();
        if (requestCode == REQUEST_ENABLE_BT) {
            // With no saved printer, the device list is shown instead.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    mPrinterStatus = 1;
                    if (btp_device.length() > 0) {
                        connectToSavedPrinter();
                    } else {
                        showDeviceList(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mPrinterStatus = 0;
                notifyStatus("Bluetooth not enabled");
            }
        }
    }

    /**
     * Listening starts only from STATE_NONE with Bluetooth on, and never on the resume right after
     * an enable request, whose flag is cleared here.
     */
    public final void onActivityResume() {
        DebugLog.logTrace();
        DebugLog.logTrace("mPrinterStatus : " + mPrinterStatus
                + "; state : " + this.getState());

        if (!keepConnected && !enableRequested) {
            if ((this.mPrinterStatus > 0) && (this.getState() == STATE_NONE)) {
                this.start();
            }
        }
        if (enableRequested) {
            enableRequested = false;
        }
    }

    /**
     * Prints all the text and images added to the current print job
     */
    @SneakyThrows
    public final void print() {
        // @SneakyThrows lets these checked exceptions leave a method that declares none. A missing
        // connection or an empty job throws before anything is sent.
        if (this.getState() != STATE_CONNECTED) {
            notifyStatus("Not connected to any bluetooth printer");
            throw new Exception("Printer not connected");
        } else if (this.pendingBytes.size() <= 0) {
            notifyStatus("No text to print");
            throw new Exception("Nothing to print");
        }

        // The buffer is emptied in finally, so a failed send also discards the job, and it must be
        // filled again before a retry.
        try {
            byte[] finalBytes = new byte[pendingBytes.size()];
            int i = 0;
            for (byte b : pendingBytes) {
                finalBytes[i] = b;
                i++;
            }

            // printImage(byte[]) has no connection check of its own; the check above covers it.
            this.printImage(finalBytes);

        } finally {
            pendingBytes.clear();
        }
    }

    /**
     * Sends ESC 0x11 followed by the text in the platform default charset; for example ABC becomes
     * 1b 11 41 42 43. The 12 limit counts characters, not encoded bytes.
     */
    public final void printBarCodeText(final String data) throws Exception {
        if (data == null || data.length() == 0) {
            notifyStatus("No text to print");
            throw new Exception("No text to print Barcode");
        } else if (data.length() > 12) {
            throw new Exception("Barcode Text should not be greater than 12 characters");
        } else if (this.getState() != STATE_CONNECTED) {
            notifyStatus("Not connected to any bluetooth printer");
            throw new Exception("Printer is not connected");
        } else {
            try {
                byte[] dataBytes = data.getBytes();
                byte[] nbytes = new byte[]{0x1b, 0x11};
                byte[] bytes = new byte[dataBytes.length + 2];
                bytes[0] = nbytes[0];
                bytes[1] = nbytes[1];
                System.arraycopy(dataBytes, 0, bytes, 2, dataBytes.length);
                this.write(bytes);
            } catch (Exception ex) {
                throw ex;
            }
        }
    }

    /**
     * @param data          - Barcode data to print
     * @param barcodeFormat - Barcode format to be used for printing the given barcode data
     * @param width         - Width of the Barcode
     * @throws Exception
     */
    public final void printBarcode(final String data, final NGXBarcodeCommands barcodeFormat, final int height, final int width, boolean printBarCodeData) throws Exception {
        this.printBarcode(data, barcodeFormat, height, width, Alignment.ALIGN_NORMAL, printBarCodeData);
    }

    /**
     * Unlike addBarcode, the barcode is sent at once instead of queued, and there is no empty-data
     * check here.
     */
    public final void printBarcode(final String data, NGXBarcodeCommands ngxBarcodeCommands, final int height, final int width, Alignment alignment, boolean printBarcodeData) throws Exception {
        if (this.getState() != STATE_CONNECTED) {
            notifyStatus("Not connected to any bluetooth printer");
            throw new Exception("Not connected to any bluetooth printer");
        } else {
            Bitmap barcodeBitmap = this.createBarcodeBitmap(data, ngxBarcodeCommands, height, width, alignment, printBarcodeData);
            if (barcodeBitmap != null) {
                this.printImage(barcodeBitmap);
                barcodeBitmap.recycle();
            } else {
                throw new Exception("Exception during Barcode generation.");
            }
        }
    }

    /**
     * Prints a given bitmap immediately
     *
     * @param bitmap the image to print
     */
    public final void printImage(final Bitmap bitmap) throws Exception {
        // Prints a given bitmap to the printer immediately

        Log.i("BtPrinter","Width (org): "+bitmap.getWidth());
        // bitmap.getWidth() is read for the log line before any check, so bitmap must be non-null.
        if (this.getState() != STATE_CONNECTED) {
            notifyStatus("Not connected to any bluetooth printer");
            throw new Exception("Not connected to any bluetooth printer");
        } else {
            printImage(PrinterImage.toMonochromeBytes(bitmap));
        }
    }

    public final void printImage(final String file) {
        // Prints a given file(bitmap) to the printer immediately; a file that gives no image is
        // reported and nothing is sent
        Log.i("BtPrinter", "file: " + file);
        byte[] bytes = PrinterImage.decodeFileToBytes(file);
        if (bytes == null) {
            notifyStatus("Image is not present in given path");
        } else {
            this.printImage(bytes);
        }
    }

    /**
     * Frames raw image bytes: each width-byte slice becomes ESC 0x31, a two-byte length with the
     * low byte first, and the slice minus its trailing zero bytes. A short final slice is framed
     * the same way, and ESC 0x32 ends the stream. The whole stream is dumped to a file and sent in
     * one write, wrapped in the ack commands when printFinishStatusEnabled is set.
     */
    public final void printImage(final byte[] bytes) {
        // Prints a given image to the printer immediately
        if (printFinishStatusEnabled) {
            setPrintAckStart();
        }

        // Bytes 0 and 1 hold the command, bytes 2 and 3 the length, and byte 4 onward one line of
        // data.
        byte[] wbuf = new byte[4 + width]; // command, 2 length bytes, line data
        
        List<Byte> temp = new ArrayList<Byte>();

        wbuf[0] = 0x1b;
        wbuf[1] = 0x31;

        int len = 0;

        // With width 48 and 100 bytes, cycles is 2 full lines and the remainder is 4 bytes, taken
        // from offset 96 because the loop leaves i at 2.
        int cycles = bytes.length / width;
        int i = 0;
        for (i = 0; i < cycles; i++) {
            System.arraycopy(bytes, width * i, wbuf, 4, width);
            // Trailing zero bytes are dropped. If the last non-zero data byte is at wbuf index 13,
            // len is 14 and the length value is 10; an all-zero line gives len 4, a length of 0
            // and no data bytes. wbuf is reused, but each arraycopy overwrites all width data
            // bytes, so nothing carries over between lines.
            len = getTrimmedLength(wbuf);
            byte[] hdr = buildLengthHeader(len);
            // buildLengthHeader returns the MSB first, so taking hdr[1] and then hdr[0] puts the
            // low byte first on the wire; for length 10, wbuf[2] is 10 and wbuf[3] is 0.
            wbuf[2] = hdr[1];
            wbuf[3] = hdr[0];
            
            for (int n = 0; n < len; n++) {
                temp.add(wbuf[n]);
            }
        }
        int remainder = bytes.length % width;
        
        if (remainder != 0) {
            wbuf = new byte[4 + remainder];
            wbuf[0] = 0x1b;
            wbuf[1] = 0x31;
            // i equals cycles after the loop, so width * i is the offset just past the last full
            // line.
            System.arraycopy(bytes, width * i, wbuf, 4, remainder);
            len = getTrimmedLength(wbuf);
            byte[] hdr = buildLengthHeader(len);
            wbuf[2] = hdr[1];
            wbuf[3] = hdr[0];
            
            for (int n = 0; n < len; n++) {
                temp.add(wbuf[n]);
            }
        }
        // ESC 0x32 closes the stream after every line, including when there was no remainder.
        temp.add((byte) 0x1b);
        temp.add((byte) 0x32);
        byte[] copyData = new byte[temp.size()];
        i = 0;
        for (byte val : temp) {
            copyData[i] = val;
            i++;
        }
        // Every job is also written to a dump file before it is sent.
        saveBinaryDump(copyData);
        this.write(copyData);
        
        if (printFinishStatusEnabled) {
            setPrintAckStop();
        }
    }

    /**
     * Fits the image to the printable width: wider images are scaled to the size fitSize returns,
     * and narrower ones are centred on a white full-width canvas of the original height. With a
     * maximum of 384, a 200-pixel image is drawn at x = 92. There is no connection check, so when
     * disconnected, write drops the bytes without error.
     */
    public final void printPicLogoImage(Bitmap bitmap) throws Exception {
        if (bitmap == null) {
            Toast.makeText(ui.context, "Given bitmap is null", Toast.LENGTH_LONG).show();
            throw new Exception("Given bitmap is null");
        }
        
        Bitmap fittedBitmap;

        if (bitmap.getWidth() > getMaxImgPrintWidth()) {
            Point aSize = PrinterImage.fitSize(bitmap.getWidth(),
                    bitmap.getHeight());
            fittedBitmap = Bitmap.createScaledBitmap(bitmap, aSize.x, aSize.y,
                    false);
        } else {
            fittedBitmap = Bitmap.createBitmap(getMaxImgPrintWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(fittedBitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap,
                    (getMaxImgPrintWidth() - bitmap.getWidth()) / 2.0f, 0.0f,
                    null);
        }
        printImage(PrinterImage.toMonochromeBytes(fittedBitmap));
    }

    /**
     * Uses the dithered converter, whereas the other print paths use toMonochromeBytes or
     * toRasterBytes.
     */
    public final void printRasterImage(Bitmap bitmap) throws Exception {
        // Prints a given raster (monochrome) bitmap to the printer
        // immediately
        if (bitmap == null) {
            throw new Exception("Given bitmap is null");
        } else if (this.getState() != STATE_CONNECTED) {
            notifyStatus("Not connected to any bluetooth printer");
            throw new Exception("Not connected to any bluetooth printer");
        } else {
            printImage(PrinterImage.toDitheredBytes(bitmap));
        }
    }

    /**
     * No null check here, unlike the overload that takes a width.
     */
    public final void printTextImage(final Bitmap bitmap)
            throws Exception {
        // Prints a given text bitmap to the printer immediately
        if (this.getState() != STATE_CONNECTED) {
            notifyStatus("Not connected to any bluetooth printer");
            throw new Exception("Not connected to any bluetooth printer");
        } else {
            printImage(PrinterImage.toRasterBytes(bitmap));
        }
    }

    /**
     * The width parameter goes to toRasterBytes and hides the line-byte field of the same name,
     * which printImage still uses for slicing.
     */
    public final void printTextImage(final Bitmap bitmap, int width)
            throws Exception {
        if (bitmap == null) {
            throw new Exception("Given bitmap is null");
        } else if (this.getState() != STATE_CONNECTED) {
            notifyStatus("Not connected to any bluetooth printer");
            throw new Exception("Not connected to any bluetooth printer");
        } else {
            printImage(PrinterImage.toRasterBytes(bitmap, width));
        }
    }

    /**
     * defaultPaint is created by initService, so that call must have run first.
     */
    public final void printUnicodeText(final String text) throws Exception {
        this.printUnicodeText(text, Alignment.ALIGN_NORMAL, defaultPaint);
    }

    /**
     * The text is drawn to a bitmap, converted with toRasterBytes and sent at once, and the bitmap
     * is recycled after sending.
     */
    public final void printUnicodeText(String text, Alignment alignment, TextPaint textPaint) throws Exception {
        DebugLog.logTrace();
        if (text == null || text.length() == 0) {
            notifyStatus("No text to print");
            throw new Exception("No Text to print");
        } else if (this.getState() != STATE_CONNECTED) {
            notifyStatus("Not connected to any bluetooth printer");
            throw new Exception("Printer is not connected");
        } else {
            Bitmap imageBitmap = PrinterImage.renderText(text, alignment, textPaint);
            this.printImage(PrinterImage.toRasterBytes(imageBitmap));
            imageBitmap.recycle();
        }
    }

    /**
     * Builds bytes 27 and 64, then the time as four big-endian bytes, then a flag byte that is
     * 0x1b when set is true and 0 otherwise; 300 seconds gives 00 00 01 2c. The same array is sent
     * again with byte 1 changed to 70, so two commands go out with the same time and flag.
     */
    public final boolean setAutoSwitchOffTime(final int aTimeInSecs,
                                              final boolean set) {
        // Sets the autoswitch off time at the given value.
        DebugLog.logTrace();
        if (getState() == STATE_CONNECTED) {
            int time = aTimeInSecs;
            int flag = set ? '\u001b' : 0;
            byte[] command = new byte[]{27, 64, (byte) (time >> 24),
                    (byte) (time >> 16), (byte) (time >> 8), (byte) time,
                    (byte) flag};
            DebugLog.logTrace(DebugLog.bytesToHex(command));
            this.write(command);
            command[1] = 70;
            DebugLog.logTrace(DebugLog.bytesToHex(command));
            this.write(command);
            notifyStatus("Set Autoswitch off Time OK");
            return true;
        } else {
            notifyStatus("Not connected to any bluetooth printer");
            return false;
        }
    }

    public final void setDebugService(final boolean enabled) {
        DebugLog.setDebugMode(enabled);
        DebugLog.logTrace(enabled ? "Bluetooth Printer Service Debug - ON"
                : "Bluetooth Printer Service Debug - OFF");
    }

    /**
     * May be null; every send path checks for that.
     */
    public final void setHandler(final Handler handler) {
        // Sets a given handler to receive messages from the printer service
        this.handler = handler;
    }

    /**
     * The context is recorded first; savePreferredPrinterAndConnect then stops the old link, saves
     * the MAC and connects.
     */
    public final void setPreferredPrinter(String macId, Context context)
            throws Exception {
        ui.setCurrentContext(context);
        this.savePreferredPrinterAndConnect(macId);
    }

    /**
     * Writes and dumps ESC 0x25 and clears printFinished, which only notifyPrintFinished sets
     * again.
     */
    public final void setPrintAckStart() {

        this.saveBinaryDump(CMD_PRINT_ACK_START);
        this.write(CMD_PRINT_ACK_START);
        printFinished = false;
    }

    public final void setPrintAckStop() {

        this.saveBinaryDump(CMD_PRINT_ACK_STOP);
        this.write(CMD_PRINT_ACK_STOP);
    }

    /**
     * Enable print complete status if required for a print job
     *
     * @param enable - enable/disable (print finish status)
     */
    public final void setPrintFinishStatus(boolean enable) {
        // Static, so the setting applies to every later printImage(byte[]) call until changed
        // again.
        printFinishStatusEnabled = enable;
    }

    /**
     * Set device print width
     *
     * @param width - Refer {@link PrinterWidth}
     * @return true if successfull
     */
    @SuppressWarnings("jdoc")
    public final boolean setPrinterWidth(PrinterWidth width) {
        int maxImgPrintWidth;
        // A value that matches neither case returns false and leaves both widths unchanged.
        switch (width) {
            case PRINT_WIDTH_48MM:
                this.width = 48;
                maxImgPrintWidth = 384;
                break;
            case PRINT_WIDTH_72MM:
                this.width = 72;
                maxImgPrintWidth = 576;
                break;
            default:
                return false;
        }
        PrinterImage.setMaxPrintWidth(maxImgPrintWidth);
        return true;
    }

    /**
     * Lets clearPreferredPrinter and savePreferredPrinterAndConnect work without initService,
     * which otherwise sets this store.
     */
    public final void setSharePreference(Context context) {
        this.system = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Opening the list first discards the saved printer, which also disconnects; deviceListShown
     * then tells closeService to stop discovery.
     */
    public final void showDeviceList(Activity context) throws Exception {
        DebugLog.logTrace();
        if (context == null) {
            throw new Exception("Activity should not be null");
        }

        if (this.btp_device.length() > 0) {
            this.clearPreferredPrinter();
        }

        deviceListShown = true;
        ui.setCurrentContext(context);
        deviceListHelper.showDeviceDialog(context);
    }

    /**
     * removeBond is looked up by reflection and invoked on each bonded device whose name passes
     * isSupportedPrinterName. If at least one is unpaired, the link is stopped and the saved MAC
     * cleared. Any exception returns false, possibly after some devices were already unpaired.
     * bluetoothAdapter must have been set by initService.
     */
    public final boolean unPairBluetoothPrinters() {
        DebugLog.logTrace();
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        boolean isSuccess = false;
        Method m;
        // To unpair all available paired devices
        try {
            Class<?> aClass = Class.forName(BluetoothDevice.class
                    .getCanonicalName());
            m = aClass.getMethod("removeBond");
            for (BluetoothDevice d : pairedDevices) {
                String deviceName = d.getName();
                DebugLog.logTrace("Device Name : " + deviceName);
                if (isSupportedPrinterName(deviceName)) {
                    m.invoke(d);
                    DebugLog.logTrace("Cleared Pairing");
                    isSuccess = true;
                }
            }
            if (isSuccess) {
                this.disconnectFromPrinter();
                this.clearPreferredPrinter();
                return true;
            }
        } catch (Exception ex) {
            DebugLog.logException("Error pairing", ex);
            return false;
        }
        return false;
    }

    /**
     * Writes the bytes to a new file in the app's external pictures directory, named with a
     * millisecond timestamp. It returns quietly when there is no context or directory and only
     * prints other errors, so a failed dump does not stop printing. Two dumps in the same
     * millisecond share a name, and the later one overwrites the earlier.
     */
    private static void saveBinaryDump(byte[] destData) {
        try {
            SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault());
            String timestamp = s.format(new Date());
            Context context = INSTANCE.ui.context;
            if (context == null) {
                return;
            }
            File dumpDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dumpDir == null) {
                return;
            }
            File fName = new File(dumpDir, "Data_" + timestamp + ".bin");

            if (!fName.exists()) {
                fName.createNewFile();
            }

            try (FileOutputStream fo = new FileOutputStream(fName)) {
                fo.write(destData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Calculates the length bytes for the printer header
     *
     * @param rawSize - Full data size
     * @return 2 byte length header with MSB first
     */
    private static byte[] buildLengthHeader(int rawSize) {
        // The 4 header bytes are excluded, so a rawSize of 14 gives 10, split into msb 0 and lsb
        // 10.
        int val = rawSize - 4;
        byte lsb = (byte) val;
        byte msb = (byte) (val >>> 8);
    
        return new byte[]{msb, lsb};
    }

    /**
     * Removes trailing zeros and calculates new size (not more than original size)
     *
     * @param wbuf  - Line data bytes with header
     * @return - Size up to the last non-zero data byte, header included
     */
    private static int getTrimmedLength(byte[] wbuf) {
        // Scans backward and stops at the first non-zero data byte, returning its index plus one.
        // Header bytes 0 to 3 are never examined, and an all-zero line yields 4.
        int i = wbuf.length - 1;
        for (; i >= 4; i--) {
            if (wbuf[i] != 0) {
                i++;
                break;
            }
        }
        return Math.max(i, 4);
    }

    /**
     * Package-visible flag: when true, onActivityPause does not disconnect and onActivityResume
     * does not restart listening. resetFields sets it back to false.
     */
    boolean keepConnected = false;
    /**
     * Request code sent with the enable-Bluetooth intent and matched in onActivityResult.
     */
    private final static int REQUEST_ENABLE_BT = 2;
}
