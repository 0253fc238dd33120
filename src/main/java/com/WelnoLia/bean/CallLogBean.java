/*
 * One call record as stored in the local table. HomeDialActivity selects records by virtualnum and
 * orders them by date.
 */
package com.WelnoLia.bean;

/**
 * 通话记录 (DB table CallLogBean). type: 1 来电, 2 去电, 3/4 未接; date: epoch ms as text.
 */
public class CallLogBean {
	private int id;
	private String number;
	private String name;
	private int type;
	private String date;
	private long duration;
	/**
	 * The virtual number the call belongs to. Queries pick records by this column, so a record
	 * with a different value never shows for the chosen number.
	 */
	private String virtualnum;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getVirtualnum() {
		return virtualnum;
	}

	public void setVirtualnum(String virtualnum) {
		this.virtualnum = virtualnum;
	}
}
