package com.mobile.avlogistics.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * Loading Dialog: a full-screen overlay with a spinning progress bar.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int themeResId) {
		super(context, themeResId);
		// The theme passed in decides the full-screen look; the content is only the spinner.
		setContentView(new ProgressBar(context));
	}
}
