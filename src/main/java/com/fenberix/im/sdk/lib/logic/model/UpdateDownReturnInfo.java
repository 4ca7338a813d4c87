/*
 * Update reply record with a boxed version, a file URL, file info text and an int force flag.
 * force has a getter but no setter.
 */
package com.fenberix.im.sdk.lib.logic.model;

/**
 * 升级回应：版本、下载地址、文件名、是否强制
 */
public class UpdateDownReturnInfo {

	/**
	 * Boxed, so it is null when the reply carries no version.
	 */
	private Integer version;
	private String file_url;
	private String file_info;
	private int force;

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public String getFile_info() {
		return file_info;
	}

	public void setFile_info(String file_info) {
		this.file_info = file_info;
	}

	public int getForce() {
		return force;
	}
}
