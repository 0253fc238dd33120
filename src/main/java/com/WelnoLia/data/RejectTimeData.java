/*
 * Server calls to list, add, update and delete a virtual number's reject periods, all made through
 * DataUtils.request with alternating name/value parameters.
 */
package com.WelnoLia.data;

import com.WelnoLia.bean.RejectTimeItem;
import com.WelnoLia.utils.common.async.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 拒接时段接口；时段以 JSON 放在参数 item 中
 */
public class RejectTimeData {

	public static Result<List<RejectTimeItem>> GetUserPeriodlist(String userNo, String virtualPhone) {
		// The TypeToken keeps the element type, so each entry becomes a RejectTimeItem.
		return DataUtils.request("GetUserPeriodlist", new TypeToken<List<RejectTimeItem>>() {
		}.getType(), "userNo", userNo, "virtualPhone", virtualPhone);
	}

	public static Result<String> DelUserPeriodinfo(String userNo, String virtualPhone, String periodId) {
		return DataUtils.request("DelUserPeriodinfo", String.class, "userNo", userNo,
				"virtualPhone", virtualPhone, "periodId", periodId);
	}

	public static Result<String> AddUserPeriodinfo(String userNo, String virtualPhone, RejectTimeItem item) {
		// The whole item travels as one JSON form field. Gson leaves out null fields by default,
		// so only the fields that are set reach the server.
		return DataUtils.request("AddUserPeriodinfo", String.class, "userNo", userNo,
				"virtualPhone", virtualPhone, "item", new Gson().toJson(item));
	}

	/** 修改时段，item 保留原来的 id */
	public static Result<String> UpdateUserPeriodinfo(String userNo, String virtualPhone, RejectTimeItem item) {
		// Same encoding as the add call. The id inside the JSON tells the server which period
		// changes.
		return DataUtils.request("UpdateUserPeriodinfo", String.class, "userNo", userNo,
				"virtualPhone", virtualPhone, "item", new Gson().toJson(item));
	}
}
