/*
 * Write-only request record of terminal details for an update query: app id, device ids, terminal
 * type and version, CPU, maker, model, display and game id. It has setters only.
 */
package com.fenberix.im.sdk.lib.logic.model;

/**
 * 升级请求的终端信息
 */
public class UpdateDownInfo {

	private int appid;
	private String phone_uuid;
	/**
	 * The narrow types bound the ranges: terminal_type and cpu hold -128 to 127, and the short
	 * versions hold -32768 to 32767.
	 */
	private byte terminal_type;
	private short terminal_version;
	private short version;
	private byte cpu;
	private String manufacturer;
	private String mobile_type;
	private String imei;
	private String display;
	/**
	 * A boxed Integer, so it can be null, unlike appid, which defaults to 0.
	 */
	private Integer gameId;

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public void setPhone_uuid(String phone_uuid) {
		this.phone_uuid = phone_uuid;
	}

	public void setTerminal_type(byte terminal_type) {
		this.terminal_type = terminal_type;
	}

	public void setTerminal_version(short terminal_version) {
		this.terminal_version = terminal_version;
	}

	public void setVersion(short version) {
		this.version = version;
	}

	public void setCpu(byte cpu) {
		this.cpu = cpu;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setMobile_type(String mobile_type) {
		this.mobile_type = mobile_type;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}
}
