/*
 * Server calls for picking a virtual number, both made through DataUtils.request.
 */
package com.WelnoLia.data;

import com.WelnoLia.bean.UserInfo;
import com.WelnoLia.utils.common.async.Result;

/**
 * 小号领取接口
 */
public class ChoosePhoneNumData {

	/** 可选的小号，以 "|" 分隔 */
	public static Result<String> getPhoneNumsData(String userNo) {
		return DataUtils.request("getPhoneNumsData", String.class, "userNo", userNo);
	}

	/** 预占小号，返回的 UserInfo 只含该号码 */
	public static Result<UserInfo> registerByVirtualphone(String userNo, String virtualPhone) {
		// The reply is parsed into a new UserInfo, separate from App's instance.
		return DataUtils.request("registerByVirtualphone", UserInfo.class, "userNo", userNo,
				"virtualPhone", virtualPhone);
	}
}
