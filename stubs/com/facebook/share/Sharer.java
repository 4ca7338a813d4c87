package com.facebook.share;

/** A stand-in for Facebook's Sharer: the result of a share, the new post's id. */
public interface Sharer {

	class Result {
		/**
		 * Has no getPostId, unlike the SDK's Sharer.Result.
		 */
		final String postId;

		public Result(String postId) {
			this.postId = postId;
		}
	}
}
