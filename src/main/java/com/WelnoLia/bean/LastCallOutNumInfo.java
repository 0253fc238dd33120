/*
 * Immutable holder for one dialled number, set only through the constructor.
 */
package com.WelnoLia.bean;

/**
 * 最近一次从本应用拨出的号码
 */
public class LastCallOutNumInfo {
	private String callNum;

	public LastCallOutNumInfo(String callNum) {
		this.callNum = callNum;
	}

	public String getCallNum() {
		return callNum;
	}
}
