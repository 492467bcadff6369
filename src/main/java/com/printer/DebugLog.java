package com.printer;

import android.util.Log;

/**
 * Logging of the printer library. Traces are written only in debug mode (setDebugService),
 * exceptions always.
 */
final class DebugLog {

    private static final String TAG = "BtPrinter";
    private static boolean debugMode = false;

    static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    static boolean isDebugMode() {
        return debugMode;
    }

    // Logs the name of the calling method
    static void logTrace() {
        if (debugMode) {
            Log.d(TAG, caller());
        }
    }

    static void logTrace(String message) {
        if (debugMode) {
            Log.d(TAG, caller() + ": " + message);
        }
    }

    static void logException(Exception e) {
        Log.e(TAG, caller(), e);
    }

    static void logException(String message, Exception e) {
        Log.e(TAG, message, e);
    }

    // Upper-case hex pairs, each followed by one space: {0x1b, 0x00} gives "1B 00 "
    static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // A negative byte prints as its unsigned value: (byte) -1 gives "FF", never
            // "FFFFFFFF".
            hex.append(String.format("%02X ", b));
        }
        return hex.toString();
    }

    private static String caller() {
        // On Android's runtime, frames 0 and 1 belong to the VM and Thread.getStackTrace, 2 is
        // caller() and 3 the log method, so 4 is the logging method. Any extra wrapper shifts this
        // index.
        StackTraceElement element = Thread.currentThread().getStackTrace()[4];
        return element.getClassName() + "." + element.getMethodName();
    }
}
