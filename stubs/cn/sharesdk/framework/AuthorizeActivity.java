package cn.sharesdk.framework;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A stand-in for a ShareSDK platform's sign-in page (a device: the user signs in or cancels).
 * Whoever plays the user calls signIn(userId) or cancel().
 */
public class AuthorizeActivity extends Activity {

	Platform platform;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		platform = ShareSDK.platforms.get(getIntent().getStringExtra("platform"));
		TextView text = new TextView(this);
		text.setText("Sign in to " + platform.getName());
		setContentView(text);
	}

	public void signIn(String userId) {
		platform.signedIn(userId);
		finish();
	}

	public void cancel() {
		platform.cancelled();
		finish();
	}
}
