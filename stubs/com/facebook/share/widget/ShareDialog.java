package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * A stand-in for Facebook's share dialog (a share service): show opens FacebookActivity, the share
 * page played as a device, with what is shared (printed as "facebook share page: ..."); the user
 * posts it or cancels.
 */
public class ShareDialog {
	public static final int REQUEST_CODE = 64207;

	final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager manager, final FacebookCallback<Sharer.Result> callback) {
		manager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				// Any result but RESULT_OK is a cancel, and onError is never called, unlike the
				// SDK on a failed share.
				if (resultCode == Activity.RESULT_OK) {
					callback.onSuccess(new Sharer.Result(data.getStringExtra("postId")));
				} else {
					callback.onCancel();
				}
			}
		});
	}

	public void show(ShareContent content) {
		System.out.println("facebook share page: " + content);
		Intent intent = new Intent(activity, FacebookActivity.class);
		intent.putExtra("action", "share " + content);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
