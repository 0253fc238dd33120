/*
 * Fetches one virtual number's balance through DataUtils.request; the value comes back as text.
 */
package com.WelnoLia.data;

import com.WelnoLia.utils.common.async.Result;

/**
 * 号码管理接口
 */
public class PhoneNumManageActivityData {

	/** 号码余额，如 "10.00" */
	public static Result<String> getUserFee(String userNo, String virtualPhone) {
		return DataUtils.request("getUserFee", String.class, "userNo", userNo,
				"virtualPhone", virtualPhone);
	}
}
