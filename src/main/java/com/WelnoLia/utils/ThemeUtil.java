/*
 * Maps a theme index to drawable ids and packs them into a ThemeBean. The background, button and
 * tab arrays share positions 0 to 2, so an index outside that range throws
 * ArrayIndexOutOfBoundsException.
 */
package com.WelnoLia.utils;

import com.WelnoLia.R;
import com.WelnoLia.bean.ThemeBean;

/**
 * 三套主题 (0 蓝, 1 绿, 2 橙): background, button, and a checked/unchecked tab selector each.
 */
public class ThemeUtil {
	private static final int[] BG = { R.drawable.theme0_bg, R.drawable.theme1_bg, R.drawable.theme2_bg };
	private static final int[] BTN = { R.drawable.theme0_btn, R.drawable.theme1_btn, R.drawable.theme2_btn };
	private static final int[] TAB = { R.drawable.theme0_tab, R.drawable.theme1_tab, R.drawable.theme2_tab };

	/**
	 * The side header buttons show the theme they switch to, so they take that theme's button.
	 */
	public static int getTitleBarLeftbtnBackgroundSourceId(int themeIndex) {
		// Reads BTN at the index given, which getThemeBean has already shifted to the target
		// theme.
		return BTN[themeIndex];
	}

	public static int getTitleBarRightbtnBackgroundSourceId(int themeIndex) {
		return BTN[themeIndex];
	}

	/**
	 * The side buttons start on the two other themes: left (index + 1), right (index + 2).
	 */
	public static ThemeBean getThemeBean(int themeIndex) {
		ThemeBean bean = new ThemeBean();
		bean.setBigBg(BG[themeIndex]);
		bean.setCall_history_call_btn(BTN[themeIndex]);
		bean.setDial_add_person_send_msg_btn(BTN[themeIndex]);
		bean.setTitle_bar_centerbtn(BTN[themeIndex]);
		// The modulo wraps around: for theme 2, left is (2 + 1) % 3 = 0 and right is (2 + 2) % 3 =
		// 1; for theme 0 they are 1 and 2.
		bean.setTitle_bar_leftbtn(getTitleBarLeftbtnBackgroundSourceId((themeIndex + 1) % 3));
		bean.setTitle_bar_rightbtn(getTitleBarRightbtnBackgroundSourceId((themeIndex + 2) % 3));
		// All five tabs share the theme's single tab selector.
		bean.setShow_dial_board_btn(TAB[themeIndex]);
		bean.setCall_history_tab_btn(TAB[themeIndex]);
		bean.setMsg_tab_btn(TAB[themeIndex]);
		bean.setContacts_tab_btn(TAB[themeIndex]);
		bean.setMore_tab_btn(TAB[themeIndex]);
		return bean;
	}
}
