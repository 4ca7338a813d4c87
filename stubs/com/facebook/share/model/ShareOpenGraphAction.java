package com.facebook.share.model;

import java.util.TreeMap;

/** A stand-in for Facebook's Open Graph action: its type and properties. */
public class ShareOpenGraphAction {
	String actionType;
	final TreeMap<String, String> properties = new TreeMap<String, String>();

	@Override
	public String toString() {
		return actionType + " " + properties;
	}

	public static class Builder {
		final ShareOpenGraphAction action = new ShareOpenGraphAction();

		public Builder setActionType(String actionType) {
			action.actionType = actionType;
			return this;
		}

		public Builder putString(String key, String value) {
			action.properties.put(key, value);
			return this;
		}

		/**
		 * Unlike Facebook's, build returns this same object, not a copy.
		 */
		public ShareOpenGraphAction build() {
			return action;
		}
	}
}
