/*
 * Shows a themed screen for picking a custom rejection time, with a back button and no view setup
 * or listeners of its own.
 */
package com.WelnoLia.ui.more;

import android.os.Bundle;

import com.WelnoLia.App;
import com.WelnoLia.R;
import com.WelnoLia.ui.BaseActivity;
import com.WelnoLia.utils.UiTool;

/**
 * 描述：2个轮演示类
 *
 */
public class TwoWheelViewActivity extends BaseActivity {
	String[] hours;
	String[] minites;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Label arrays for 24 hours and 60 minutes, each built with its unit suffix.
		hours = UiTool.initStrs(24, "点");
		minites = UiTool.initStrs(60, "分");
		setContentView(R.layout.wheel_pupop_two_activity_demo);
		super.onCreate(savedInstanceState);
		initTheme();
	}

	private void initTheme() {
		findViewById(R.id.backgroundLayout).setBackgroundResource(
				App.getAppInstance().getThemeBean().getBigBg());

	}

	@Override
	public void initListener() {

	}

	@Override
	public void initView() {

	}

	@Override
	public String getTitleStr() {
		return "自定义拒接时间";
	}

	@Override
	public boolean isEnableGoBack() {
		return true;
	}

}
