/*
 * Pairs a message with a count. The count is a String, so callers format or parse it themselves.
 */
package com.WelnoLia.bean;

/**
 * 短信会话列表的一行: 最近一条短信及条数
 */
public class HomeSmsItemBean {
	private String count;
	private MessageBean messageBean;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public MessageBean getMessageBean() {
		return messageBean;
	}

	public void setMessageBean(MessageBean messageBean) {
		this.messageBean = messageBean;
	}
}
