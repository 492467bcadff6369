/*
 * Callback pair a dialog uses to report which button was pressed.
 */
package com.mobile.avlogistics.ui;

public interface OnDialogButtonClickListener {

	public void onPositiveButtonClicked();
	public void onNegativeButtonClicked();
}
