/*
 * Declares only the callback that receives an update URL.
 */
package com.mobile.avlogistics.utils;

public class ForceUpdateChecker {

	public interface OnUpdateNeededListener {
		void onUpdateNeeded(String updateUrl);
	}
}
