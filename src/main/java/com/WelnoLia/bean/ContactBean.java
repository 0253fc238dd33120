/*
 * One contact row in the local table. HomeContactActivity loads the contacts whose virtualnum
 * equals the number chosen in MainActivity.
 */
package com.WelnoLia.bean;

/**
 * 小号联系人 (DB table ContactBean), kept per virtual number.
 */
public class ContactBean {
	private int id;
	private String displayName;
	private String phoneNum;
	/**
	 * This column decides which virtual number's list the contact appears in.
	 */
	private String virtualnum;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getVirtualnum() {
		return virtualnum;
	}

	public void setVirtualnum(String virtualnum) {
		this.virtualnum = virtualnum;
	}
}
