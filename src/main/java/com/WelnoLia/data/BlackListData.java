/*
 * Server calls for one virtual number's blacklist. Each is a thin wrapper over DataUtils.request
 * that passes the method name and alternating name/value parameters.
 */
package com.WelnoLia.data;

import com.WelnoLia.bean.BlackItemBean;
import com.WelnoLia.utils.common.async.Result;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 黑名单接口
 */
public class BlackListData {

	public static Result<List<BlackItemBean>> getUserBlacklist(String userNo, String virtualPhone) {
		// The anonymous TypeToken subclass keeps the List<BlackItemBean> element type, so Gson
		// builds BlackItemBean objects instead of maps.
		return DataUtils.request("getUserBlacklist", new TypeToken<List<BlackItemBean>>() {
		}.getType(), "userNo", userNo, "virtualPhone", virtualPhone);
	}

	public static Result<String> AddUserBlackPhone(String userNo, String virtualPhone, String blackPhone) {
		// The data is parsed as a plain String, and the caller interprets it together with the
		// Result code.
		return DataUtils.request("AddUserBlackPhone", String.class, "userNo", userNo,
				"virtualPhone", virtualPhone, "blackPhone", blackPhone);
	}

	public static Result<String> DelUserBlackPhone(String userNo, String virtualPhone, String blackPhone) {
		return DataUtils.request("DelUserBlackPhone", String.class, "userNo", userNo,
				"virtualPhone", virtualPhone, "blackPhone", blackPhone);
	}
}
