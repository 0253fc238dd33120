package com.WelnoLia.bean;

/**
 * 应用版本信息
 */
public class AppInfo {
	private String versionName;
	private int versionCode;

	public AppInfo(String versionName, int versionCode) {
		this.versionName = versionName;
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}
}
