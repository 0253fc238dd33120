/*
 * Immutable row model for the "more" page: a drawable resource id and a title, both fixed at
 * construction.
 */
package com.WelnoLia.bean;

/**
 * "更多"页的一行: 图标与标题
 */
public class MoreListItemBean {
	private int iconDrawableId;
	private String title;

	public MoreListItemBean(int iconDrawableId, String title) {
		this.iconDrawableId = iconDrawableId;
		this.title = title;
	}

	public int getIconDrawableId() {
		return iconDrawableId;
	}

	public String getTitle() {
		return title;
	}
}
