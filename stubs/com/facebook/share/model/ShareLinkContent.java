package com.facebook.share.model;

import android.net.Uri;

/** A stand-in for Facebook's link share: address, title and description. */
public class ShareLinkContent extends ShareContent {
	Uri contentUrl;
	String title;
	String description;

	@Override
	public String toString() {
		return "link " + contentUrl + " " + title + ": " + description;
	}

	public static class Builder {
		final ShareLinkContent content = new ShareLinkContent();

		public Builder setContentUrl(Uri contentUrl) {
			content.contentUrl = contentUrl;
			return this;
		}

		public Builder setContentTitle(String title) {
			content.title = title;
			return this;
		}

		public Builder setContentDescription(String description) {
			content.description = description;
			return this;
		}

		/**
		 * Unlike Facebook's, build returns this same object, not a new one.
		 */
		public ShareLinkContent build() {
			return content;
		}
	}
}
