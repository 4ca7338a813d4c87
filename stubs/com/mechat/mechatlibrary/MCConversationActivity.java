package com.mechat.mechatlibrary;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** A stand-in for MeChat's conversation screen: it shows whom the conversation is with. */
public class MCConversationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra("text"));
		setContentView(text);
	}
}
