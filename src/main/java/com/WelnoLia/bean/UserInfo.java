/*
 * The logged-in user and the virtual numbers they hold, stored as one JSON string in the
 * "user_info" preference. saveSelfAsJsonToSharedPref serializes the whole object with Gson.
 * initDataFromPreferences parses the string back and copies the fields into the existing instance,
 * so anyone holding App's single UserInfo sees the reload. The same class is the data type of the
 * login, getUserInfo and registerByVirtualphone responses. isLogined also works as a guard that
 * opens the login screen.
 */
package com.WelnoLia.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.WelnoLia.ui.LoginActivity;
import com.WelnoLia.utils.LocalPreference;
import com.WelnoLia.utils.common.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录用户: saved as Gson JSON in the preference "user_info".
 */
public class UserInfo {
	private static final String PREF_KEY = "user_info";

	private String userNo;
	private String userKey;
	/**
	 * A JSON null for this key leaves the field null, which is why getVirtualPhoneList recreates
	 * it.
	 */
	private List<Item> virtualPhoneList = new ArrayList<Item>();

	/**
	 * 一个小号
	 */
	public static class Item {
		private String virtualPhone;
		private String groupName;
		private String accessCode;

		public String getVirtualPhone() {
			return virtualPhone;
		}

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public String getAccessCode() {
			return accessCode;
		}

		/**
		 * For example, groupName "Work" and virtualPhone "123" give "Work-123". A null groupName
		 * prints as "null-123".
		 */
		public String getPhoneNumAndPhoneNumName() {
			return groupName + "-" + virtualPhone;
		}
	}

	public String getUserNo() {
		return userNo;
	}

	public String getUserKey() {
		return userKey;
	}

	public List<Item> getVirtualPhoneList() {
		if (virtualPhoneList == null) {
			virtualPhoneList = new ArrayList<Item>();
		}
		return virtualPhoneList;
	}

	public Item getVirtualPhoneListOfIndex(int index) {
		// An index outside the list throws IndexOutOfBoundsException.
		return getVirtualPhoneList().get(index);
	}

	/**
	 * A user without a userNo is sent to LoginActivity, and false is returned.
	 */
	public boolean isLogined(Context context) {
		// Only a non-blank userNo counts as logged in; userKey is not checked.
		if (!StringUtils.isBlank(userNo)) {
			return true;
		}
		Intent intent = new Intent(context, LoginActivity.class);
		// Starting an activity from a non-Activity context, such as a service or the application,
		// requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return false;
	}

	public void addOtherPhoneNum(Item item) {
		getVirtualPhoneList().add(item);
	}

	public void delOtherPhoneNum(String virtualPhone) {
		// The loop walks backwards so that a removal does not shift entries still to be checked.
		// Every match is removed, duplicates included.
		for (int i = getVirtualPhoneList().size() - 1; i >= 0; i--) {
			if (virtualPhoneList.get(i).getVirtualPhone().equals(virtualPhone)) {
				virtualPhoneList.remove(i);
			}
		}
	}

	public void saveSelfAsJsonToSharedPref(Context context) {
		LocalPreference.getPreferences(context).setString(PREF_KEY, new Gson().toJson(this));
	}

	/**
	 * Loads this object from "user_info"; a blank preference gives the logged-out (empty) user.
	 */
	public void initDataFromPreferences(Context context) {
		// A missing key reads as empty, and empty is treated as logged out.
		String json = LocalPreference.getPreferences(context).getString(PREF_KEY, "");
		UserInfo saved = StringUtils.isBlank(json) ? new UserInfo()
				: new Gson().fromJson(json, UserInfo.class);
		userNo = saved.userNo;
		userKey = saved.userKey;
		// The list goes through the getter, so a null list in the JSON becomes an empty one.
		virtualPhoneList = saved.getVirtualPhoneList();
	}

	public void delUserInfo(Context context) {
		// A blank preference is what initDataFromPreferences reads as logged out. The fields in
		// memory stay until that method runs again.
		LocalPreference.getPreferences(context).setString(PREF_KEY, "");
	}
}
