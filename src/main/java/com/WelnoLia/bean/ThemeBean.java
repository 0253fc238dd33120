/*
 * Set of drawable resource ids that make up one visual theme. App holds the current set and
 * replaces it through ThemeUtil.getThemeBean when the theme index changes. Views read the ids from
 * here instead of naming drawables directly.
 */
package com.WelnoLia.bean;

/**
 * 主题: each value is a drawable resource id (ThemeUtil builds one per theme).
 */
public class ThemeBean {
	/**
	 * Every value is an int resource id, and no setter checks it. A field that ThemeUtil never
	 * sets stays 0, which Android treats as no resource.
	 */
	private int bigBg;
	private int call_history_call_btn;
	private int dial_add_person_send_msg_btn;
	private int title_bar_leftbtn;
	private int title_bar_rightbtn;
	private int title_bar_centerbtn;
	private int show_dial_board_btn;
	/**
	 * The underscored field names shape the accessor names, such as getCall_history_tab_btn.
	 * Renaming a field renames the getter and setter its callers use.
	 */
	private int call_history_tab_btn;
	private int msg_tab_btn;
	private int contacts_tab_btn;
	private int more_tab_btn;

	public int getBigBg() {
		return bigBg;
	}

	public void setBigBg(int bigBg) {
		this.bigBg = bigBg;
	}

	public int getCall_history_call_btn() {
		return call_history_call_btn;
	}

	public void setCall_history_call_btn(int call_history_call_btn) {
		this.call_history_call_btn = call_history_call_btn;
	}

	public int getDial_add_person_send_msg_btn() {
		return dial_add_person_send_msg_btn;
	}

	public void setDial_add_person_send_msg_btn(int dial_add_person_send_msg_btn) {
		this.dial_add_person_send_msg_btn = dial_add_person_send_msg_btn;
	}

	public int getTitle_bar_leftbtn() {
		return title_bar_leftbtn;
	}

	public void setTitle_bar_leftbtn(int title_bar_leftbtn) {
		this.title_bar_leftbtn = title_bar_leftbtn;
	}

	public int getTitle_bar_rightbtn() {
		return title_bar_rightbtn;
	}

	public void setTitle_bar_rightbtn(int title_bar_rightbtn) {
		this.title_bar_rightbtn = title_bar_rightbtn;
	}

	public int getTitle_bar_centerbtn() {
		return title_bar_centerbtn;
	}

	public void setTitle_bar_centerbtn(int title_bar_centerbtn) {
		this.title_bar_centerbtn = title_bar_centerbtn;
	}

	public int getShow_dial_board_btn() {
		return show_dial_board_btn;
	}

	public void setShow_dial_board_btn(int show_dial_board_btn) {
		this.show_dial_board_btn = show_dial_board_btn;
	}

	public int getCall_history_tab_btn() {
		return call_history_tab_btn;
	}

	public void setCall_history_tab_btn(int call_history_tab_btn) {
		this.call_history_tab_btn = call_history_tab_btn;
	}

	public int getMsg_tab_btn() {
		return msg_tab_btn;
	}

	public void setMsg_tab_btn(int msg_tab_btn) {
		this.msg_tab_btn = msg_tab_btn;
	}

	public int getContacts_tab_btn() {
		return contacts_tab_btn;
	}

	public void setContacts_tab_btn(int contacts_tab_btn) {
		this.contacts_tab_btn = contacts_tab_btn;
	}

	public int getMore_tab_btn() {
		return more_tab_btn;
	}

	public void setMore_tab_btn(int more_tab_btn) {
		this.more_tab_btn = more_tab_btn;
	}
}
