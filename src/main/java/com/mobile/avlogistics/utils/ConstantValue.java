package com.mobile.avlogistics.utils;

import android.text.InputType;

/**
 * Changing Inputtypevalue changes every AWB field that uses it at once.
 */
public class ConstantValue {
	/** Input type of every AWB field: AWBs are letters and digits. */
	public static final int Inputtypevalue = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
}
