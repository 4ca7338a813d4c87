package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.UUID;

/**
 * A stand-in for Facebook's sign-in and share pages (a device: the user answers). Whoever plays the
 * user calls signIn(a user JSON: "id", "name", "last_name", "picture" file), post() or cancel().
 */
public class FacebookActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Facebook " + getIntent().getStringExtra("action"));
		setContentView(text);
	}

	public void signIn(String user) {
		setResult(RESULT_OK, new Intent().putExtra("user", user));
		finish();
	}

	public void post() {
		setResult(RESULT_OK, new Intent().putExtra("postId", UUID.randomUUID().toString()));
		finish();
	}

	public void cancel() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
