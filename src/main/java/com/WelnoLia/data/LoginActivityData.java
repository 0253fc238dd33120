/*
 * Login server calls. They request a code for a phone, log in with that code, and refresh a user
 * by userNo. The last two return a parsed UserInfo.
 */
package com.WelnoLia.data;

import com.WelnoLia.bean.UserInfo;
import com.WelnoLia.utils.common.async.Result;

/**
 * 登录相关接口
 */
public class LoginActivityData {

	/** 获取短信验证码 */
	public static Result<String> getCheckCode(String phone) {
		return DataUtils.request("getCheckCode", String.class, "phone", phone);
	}

	/** 验证码登录，返回用户信息 */
	public static Result<UserInfo> login(String phone, String vcode) {
		return DataUtils.request("login", UserInfo.class, "phone", phone, "vcode", vcode);
	}

	/** 刷新用户信息；在其他地方登录后返回 1001 */
	public static Result<UserInfo> getUserInfo(String userNo) {
		return DataUtils.request("getUserInfo", UserInfo.class, "userNo", userNo);
	}
}
