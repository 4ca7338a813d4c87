/*
 * Event object that only stores and returns the JsonReqRespObj of an update-info query.
 */
package com.fenberix.im.sdk.lib.logic.event;

import com.fenberix.im.sdk.lib.logic.model.JsonReqRespObj;

/**
 * 查询更新信息请求（EventBus）
 */
public class GetDownInfoReq {

	private JsonReqRespObj jsonReqRespObj;

	public JsonReqRespObj getJsonReqRespObj() {
		return jsonReqRespObj;
	}

	public void setJsonReqRespObj(JsonReqRespObj jsonReqRespObj) {
		this.jsonReqRespObj = jsonReqRespObj;
	}
}
