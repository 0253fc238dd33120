/*
 * One SMS as stored in the local table. It also serves as the row model of a conversation view,
 * where getLayoutID picks the row layout from type.
 */
package com.WelnoLia.bean;

import com.WelnoLia.R;

/**
 * 短信 (DB table MessageBean). read: "0" 未读; date: epoch ms; type 1 is a received message,
 * anything else one sent from this app.
 */
public class MessageBean {
	private int id;
	private String name;
	private String address;
	private long date;
	private String text;
	private String read;
	private String virtualnum;
	/**
	 * getLayoutID treats only the value 1 as incoming. Every other value, including the default 0,
	 * gets the outgoing layout.
	 */
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getVirtualnum() {
		return virtualnum;
	}

	public void setVirtualnum(String virtualnum) {
		this.virtualnum = virtualnum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 会话中一行的布局: 收到的在左, 发出的在右
	 */
	public int getLayoutID() {
		// For example, type 1 gives msg_row_in, while type 2 or 0 gives msg_row_out.
		return type == 1 ? R.layout.msg_row_in : R.layout.msg_row_out;
	}
}
