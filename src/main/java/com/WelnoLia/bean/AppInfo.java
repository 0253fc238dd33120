/*
 * Carries the app's version name, as read by App.getAppInfo.
 */
package com.WelnoLia.bean;

/**
 * 应用版本信息
 */
public class AppInfo {
	private String versionName;

	public AppInfo(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionName() {
		return versionName;
	}
}
