package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A stand-in for the zxing code scanner screen (a camera device). The device's answer is the
 * activity result that whoever plays it gives: RESULT_OK with the code read as "scan_result", or
 * RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only shows this label and never finishes by itself, unlike zxing's screen, which opens
		// the camera and decodes.
		TextView text = new TextView(this);
		text.setText("Scanning...");
		setContentView(text);
	}
}
