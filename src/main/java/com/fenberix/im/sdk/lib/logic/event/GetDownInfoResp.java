/*
 * Event object for an update-info query result: a boxed numeric result, a message text and the
 * parsed JsonUpdateInfoRespObj.
 */
package com.fenberix.im.sdk.lib.logic.event;

import com.fenberix.im.sdk.lib.logic.model.JsonUpdateInfoRespObj;

/**
 * 查询更新信息结果（EventBus）
 */
public class GetDownInfoResp {

	/**
	 * Boxed Long, so it stays null until setResult is called.
	 */
	private Long result;
	private String msg;
	private JsonUpdateInfoRespObj jsonUpdateInfoRespObj;

	public Long getResult() {
		return result;
	}

	public void setResult(Long result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public JsonUpdateInfoRespObj getJsonUpdateInfoRespObj() {
		return jsonUpdateInfoRespObj;
	}

	public void setJsonUpdateInfoRespObj(JsonUpdateInfoRespObj jsonUpdateInfoRespObj) {
		this.jsonUpdateInfoRespObj = jsonUpdateInfoRespObj;
	}
}
