package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A stand-in for the zxing code scanner screen (a camera device). Whoever plays the device calls
 * scanned(text) when a code is read, which returns it as "scan_result", or cancel().
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Scanning...");
		setContentView(text);
	}

	public void scanned(String text) {
		setResult(RESULT_OK, new Intent().putExtra("scan_result", text));
		finish();
	}

	public void cancel() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
