/*
 * Mutable record of an update URL, a version name and an integer version number, with a getter and
 * a setter for each.
 */
package com.fenberix.im.sdk.lib.logic.model;

/**
 * 本地保存的更新信息
 */
public class LocalStroeUpdateInfo {

	private String updateUrl;
	private String verSionName;
	/**
	 * The comparable integer form of the version, kept apart from the display name.
	 */
	private int verSionNumber;

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getVerSionName() {
		return verSionName;
	}

	public void setVerSionName(String verSionName) {
		this.verSionName = verSionName;
	}

	public int getVerSionNumber() {
		return verSionNumber;
	}

	public void setVerSionNumber(int verSionNumber) {
		this.verSionNumber = verSionNumber;
	}
}
