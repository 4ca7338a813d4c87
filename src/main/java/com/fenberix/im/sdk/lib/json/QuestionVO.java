/*
 * Bundles an answer text with its question and answer ids. The fields are public and can be
 * changed after construction.
 */
package com.fenberix.im.sdk.lib.json;

/**
 * 问题、答案封装类
 */
public class QuestionVO {
    // 答案
    public String answer;
    // 问题ID
    public long questionId;
    // 答案ID
    public long answerId;

    public QuestionVO(String answer, long questionId, long answerId)

    {

        this.answer = answer;
        this.questionId = questionId;
        this.answerId = answerId;

    }

}
