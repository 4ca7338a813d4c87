package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A stand-in for ShareSDK's one-key share dialog (a share service). show() opens a dialog with the
 * title, text and image path it was given, and prints them as "sharesdk share ...".
 */
public class OnekeyShare {
	String title;
	String titleUrl;
	String text;
	String imagePath;
	String url;
	String comment;
	String site;
	String siteUrl;
	boolean silent;
	boolean dialogMode;
	boolean ssoDisabled;

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setDialogMode() {
		dialogMode = true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void show(Context context) {
		System.out.println("sharesdk share " + title + ": " + text + " image=" + imagePath);
		// Nothing is shared, unlike ShareSDK's own screen; both buttons only close the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(text + "\n" + imagePath)
				.setPositiveButton("Share", null).setNegativeButton("Cancel", null).show();
	}
}
