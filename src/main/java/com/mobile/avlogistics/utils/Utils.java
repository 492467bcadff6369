package com.mobile.avlogistics.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class Utils {

	/** The bitmap as JPEG bytes, as the server takes the proof images. */
	public static byte[] getBytes(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Quality 90 of 100. JPEG keeps no alpha, so transparent areas are not preserved.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		return stream.toByteArray();
	}

	/** Clears a captured-image folder: deletes every file in it. */
	public static void deleteasset(String dirPath) {
		File[] files = new File(dirPath).listFiles();
		// listFiles returns null for a missing or unreadable folder. Non-empty subfolders stay,
		// and a failed delete is not reported.
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
