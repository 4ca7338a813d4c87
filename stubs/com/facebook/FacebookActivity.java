package com.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A stand-in for Facebook's sign-in and share pages (a device: the user answers). The answer is the
 * activity result that whoever plays the user gives: for login RESULT_OK with "user", a JSON of
 * "id", "name", "last_name" and "picture" (a file), for a share RESULT_OK with "postId"; or
 * RESULT_CANCELED.
 */
public class FacebookActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows only a label and never sets a result itself, while the SDK's activity runs the
		// login or share.
		TextView text = new TextView(this);
		text.setText("Facebook " + getIntent().getStringExtra("action"));
		setContentView(text);
	}
}
