package com.fenberix.im.sdk.lib.logic.model;

/**
 * 升级请求的终端信息
 */
public class UpdateDownInfo {

	private int appid;
	private String phone_uuid;
	private byte terminal_type;
	private short terminal_version;
	private short version;
	private byte cpu;
	private String manufacturer;
	private String mobile_type;
	private String imei;
	private String display;
	private Integer gameId;

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public String getPhone_uuid() {
		return phone_uuid;
	}

	public void setPhone_uuid(String phone_uuid) {
		this.phone_uuid = phone_uuid;
	}

	public byte getTerminal_type() {
		return terminal_type;
	}

	public void setTerminal_type(byte terminal_type) {
		this.terminal_type = terminal_type;
	}

	public short getTerminal_version() {
		return terminal_version;
	}

	public void setTerminal_version(short terminal_version) {
		this.terminal_version = terminal_version;
	}

	public short getVersion() {
		return version;
	}

	public void setVersion(short version) {
		this.version = version;
	}

	public byte getCpu() {
		return cpu;
	}

	public void setCpu(byte cpu) {
		this.cpu = cpu;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getMobile_type() {
		return mobile_type;
	}

	public void setMobile_type(String mobile_type) {
		this.mobile_type = mobile_type;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public Integer getGameId() {
		return gameId;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}
}
