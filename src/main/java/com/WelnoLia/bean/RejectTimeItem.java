/*
 * One reject period exchanged with the server through RejectTimeData. It arrives in a list that
 * Gson parses, and it is sent back as Gson JSON in the item parameter. The field names here are
 * therefore the JSON keys on both sides, and renaming one changes what is read and sent.
 */
package com.WelnoLia.bean;

import java.io.Serializable;

/**
 * 拒接时段. weeks: days 1..7 joined by "|"; callLimit/smsLimit 1 = reject; isValid "1" = on.
 */
public class RejectTimeItem implements Serializable {
	/**
	 * A fixed serial version keeps serialized instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as text. UpdateUserPeriodinfo sends the item with this id unchanged so the right period
	 * is modified.
	 */
	private String id;
	private String startTime;
	private String endTime;
	/**
	 * For example, "1|3|5" selects days 1, 3 and 5.
	 */
	private String weeks;
	private String isValid;
	/**
	 * Unlike isValid this is an int, so Gson writes it as a JSON number, not a string.
	 */
	private int callLimit;
	private int smsLimit;
	private String periodFlag;
	private String setTime;
	private String timeFlag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getWeeks() {
		return weeks;
	}

	public void setWeeks(String weeks) {
		this.weeks = weeks;
	}

	public String getIsValid() {
		return isValid;
	}

	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}

	public int getCallLimit() {
		return callLimit;
	}

	public void setCallLimit(int callLimit) {
		this.callLimit = callLimit;
	}

	public int getSmsLimit() {
		return smsLimit;
	}

	public void setSmsLimit(int smsLimit) {
		this.smsLimit = smsLimit;
	}

	public String getPeriodFlag() {
		return periodFlag;
	}

	public void setPeriodFlag(String periodFlag) {
		this.periodFlag = periodFlag;
	}

	public String getSetTime() {
		return setTime;
	}

	public void setSetTime(String setTime) {
		this.setTime = setTime;
	}

	public String getTimeFlag() {
		return timeFlag;
	}

	public void setTimeFlag(String timeFlag) {
		this.timeFlag = timeFlag;
	}
}
