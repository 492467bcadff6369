package com.mobile.avlogistics;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mobile.avlogistics.utils.Utils;

/**
 * Scans a parcel's AWB and keeps the scanner's picture of it as the proof of delivery, then opens
 * PODMainScanActivity with the AWB ("PODScanNum") and the picture as JPEG bytes ("PODScanImage").
 */
public class PODScanActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation. After recreation the scanner is already open, and its result
		// comes to onActivityResult.
		if (savedInstanceState == null) {
			new IntentIntegrator(this).setPrompt("POD Scan").setBarcodeImageEnabled(true).initiateScan();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		// A cancelled scan has null contents, and nothing is opened.
		if (result != null && result.getContents() != null) {
			Intent intent = next();
			intent.putExtra("PODScanNum", result.getContents());
			// The image path exists because setBarcodeImageEnabled(true) was set. decodeFile
			// returns null if the file cannot be read.
			intent.putExtra("PODScanImage", Utils.getBytes(BitmapFactory.decodeFile(result.getBarcodeImagePath())));
			startActivity(intent);
		}
		// Finished either way, so Back from the next screen skips the scanner.
		finish();
	}

	/** The screen that takes the scan. */
	protected Intent next() {
		return new Intent(this, PODMainScanActivity.class);
	}
}
