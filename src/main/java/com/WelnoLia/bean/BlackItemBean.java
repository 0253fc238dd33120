/*
 * Holds one blacklisted number with its on/off flag and remark. The empty constructor lets Gson
 * build instances from the server's list.
 */
package com.WelnoLia.bean;

/**
 * 黑名单号码. isValid "1" = 生效
 */
public class BlackItemBean {
	private String blackPhone;
	private String isValid;
	private String remark;

	public BlackItemBean() {
	}

	public BlackItemBean(String blackPhone, String isValid, String remark) {
		this.blackPhone = blackPhone;
		this.isValid = isValid;
		this.remark = remark;
	}

	public String getBlackPhone() {
		return blackPhone;
	}

	public String getIsValid() {
		return isValid;
	}

	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}
}
