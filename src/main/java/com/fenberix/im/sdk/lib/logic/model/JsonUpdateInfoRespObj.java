/*
 * Typed form of the command envelope whose payload is an UpdateInfoResp instead of a plain Object.
 */
package com.fenberix.im.sdk.lib.logic.model;

public class JsonUpdateInfoRespObj {

	private int CMD;
	private UpdateInfoResp OBJ;
	
	public int getCMD() {
		return CMD;
	}
	public void setCMD(int cMD) {
		CMD = cMD;
	}
	public UpdateInfoResp getOBJ() {
		return OBJ;
	}
	public void setOBJ(UpdateInfoResp oBJ) {
		OBJ = oBJ;
	}
	
	
	
}
