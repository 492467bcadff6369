package com.mobile.avlogistics.receiver;

/**
 * The current activity name, posted on the EventBus when the connection comes back.
 */
public class Network {
	/**
	 * Static and mutable: one value for the whole process, whichever screen set it last.
	 */
	public static String activityname;
}
