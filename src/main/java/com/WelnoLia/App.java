/*
 * Holds process-wide state for the app. On creation it stores itself in a static field for
 * getAppInstance, builds the device-and-SIM identity string, reloads the saved user into its
 * single UserInfo object and starts MainService. The theme starts as ThemeUtil's bean for index 0
 * and is replaced whenever setThemeIndex is called. getAppInfo asks the package manager for the
 * version name on every call.
 */
package com.WelnoLia;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.WelnoLia.bean.AppInfo;
import com.WelnoLia.bean.ThemeBean;
import com.WelnoLia.bean.UserInfo;
import com.WelnoLia.ui.service.MainService;
import com.WelnoLia.utils.SIMCardInfoUtil;
import com.WelnoLia.utils.ThemeUtil;

/**
 * 应用: the logged-in user, the current theme and the device identity.
 */
public class App extends Application {
	private static App appInstance;

	/**
	 * Device id and IMSI joined by "_"; compared with "LOGIN_SIM_INFO" to see a changed SIM.
	 */
	public String IMEI_IMSI = "";

	private UserInfo userInfo = new UserInfo();
	private ThemeBean themeBean = ThemeUtil.getThemeBean(0);
	private int themeIndex;
	private int themeKind;

	@Override
	public void onCreate() {
		super.onCreate();
		// This must come before any code that reaches the application through getAppInstance.
		appInstance = this;
		IMEI_IMSI = deviceId() + "_" + SIMCardInfoUtil.getIMSI(this);
		initUserInfo();
		// 来电/去电监听
		startService(new Intent(this, MainService.class));
	}

	public static App getAppInstance() {
		return appInstance;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * Reloads the user from the "user_info" preference into the same object.
	 */
	public void initUserInfo() {
		userInfo.initDataFromPreferences(this);
	}

	public ThemeBean getThemeBean() {
		return themeBean;
	}

	public void setThemeIndex(int themeIndex) {
		this.themeIndex = themeIndex;
		themeBean = ThemeUtil.getThemeBean(themeIndex);
	}

	public void setThemeKind(int themeKind) {
		this.themeKind = themeKind;
	}

	public AppInfo getAppInfo() {
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			return new AppInfo(pi.versionName);
		} catch (Exception e) {
			// A failed package lookup gives an empty version name instead of an exception.
			return new AppInfo("");
		}
	}

	@SuppressWarnings("deprecation")
	private String deviceId() {
		try {
			String id = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			// A null id or any exception gives an empty device part, so IMEI_IMSI then starts with
			// "_".
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}
}
