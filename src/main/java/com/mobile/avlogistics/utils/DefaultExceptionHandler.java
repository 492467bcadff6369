package com.mobile.avlogistics.utils;

import android.content.Context;
import android.util.Log;

/**
 * Handling Run Time Exception: logs an uncaught exception with the screen that installed this
 * handler, then hands it on to the platform's own handler.
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Read once, when this class first loads, so it holds whatever handler was the default then.
	 */
	private static final Thread.UncaughtExceptionHandler platform = Thread.getDefaultUncaughtExceptionHandler();
	private final Context context;

	public DefaultExceptionHandler(Context context) {
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("DefaultExceptionHandler", "Uncaught exception in " + context.getClass().getSimpleName(), ex);
		// With no earlier handler the exception is only logged and nothing else runs.
		if (platform != null) {
			platform.uncaughtException(thread, ex);
		}
	}
}
