/*
 * HomeDialActivity builds one of these per number: the first record seen, which is the newest,
 * plus a count raised once per record.
 */
package com.WelnoLia.bean;

/**
 * 通话记录列表的一行: 与同一号码的最近一次通话及通话次数
 */
public class HomeCallItemBean {
	private CallLogBean callLogBean;
	private int count;

	public CallLogBean getCallLogBean() {
		return callLogBean;
	}

	public void setCallLogBean(CallLogBean callLogBean) {
		this.callLogBean = callLogBean;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
