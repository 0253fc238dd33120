/*
 * Reads one extra for display and checks another only for presence: the value of show_back_txt is
 * never read, so any value, even false, counts.
 */
package com.WelnoLia.ui.more;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.WelnoLia.R;
import com.WelnoLia.ui.BaseActivity;
import com.WelnoLia.ui.MainActivity;
import com.WelnoLia.utils.UiTool;

/**
 * 实名认证提交成功：显示领取的小号，确定后回到主界面（带 show_back_txt 打开时只返回）。
 */
public class ChoosePhoneNumSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so the base's own setup can already find this
		// screen's views.
		setContentView(R.layout.choose_phone_num_success_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.choosedPhoneNum)).setText(getIntent().getStringExtra("choosedPhoneNum"));
	}

	@Override
	public void initListener() {
		findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish runs in both branches, so this screen always leaves the back stack.
				if (!UiTool.isIntentContaintKey(ChoosePhoneNumSuccessActivity.this, "show_back_txt")) {
					gotoActivity(context, MainActivity.class);
				}
				finish();
			}
		});
	}

	@Override
	public String getTitleStr() {
		return "小号领取";
	}

	@Override
	public boolean isEnableGoBack() {
		return true;
	}
}
