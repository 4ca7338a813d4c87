/*
 * Read-only holder of the numeric id given to a newly asked question.
 */
package com.fenberix.im.sdk.lib.json;

/**
 * 提问返回的问题编号
 */
public class AddQuestion {

	private long questionId;

	public long getQuestionId() {
		return questionId;
	}
}
