package com.facebook.share.model;

/** A stand-in for Facebook's Open Graph share: an action and the property previewed. */
public class ShareOpenGraphContent extends ShareContent {
	ShareOpenGraphAction action;
	String previewPropertyName;

	@Override
	public String toString() {
		return "story " + action + " preview " + previewPropertyName;
	}

	public static class Builder {
		final ShareOpenGraphContent content = new ShareOpenGraphContent();

		public Builder setAction(ShareOpenGraphAction action) {
			content.action = action;
			return this;
		}

		public Builder setPreviewPropertyName(String name) {
			content.previewPropertyName = name;
			return this;
		}

		/**
		 * Unlike Facebook's, build returns this same object, not a copy.
		 */
		public ShareOpenGraphContent build() {
			return content;
		}
	}
}
