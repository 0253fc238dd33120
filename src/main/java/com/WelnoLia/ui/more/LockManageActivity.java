/*
 * Mirrors the stored lock flag in a check box and writes every toggle straight back through
 * LockDataUtil.
 */
package com.WelnoLia.ui.more;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.WelnoLia.R;
import com.WelnoLia.data.LockDataUtil;
import com.WelnoLia.ui.BaseActivity;

/**
 * 图形锁设置：开启或关闭应用图形锁。开启时清除旧图形，下次启动时设置新图形。
 */
public class LockManageActivity extends BaseActivity {
	private CheckBox lockSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.lock_manage_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		lockSwitch = (CheckBox) findViewById(R.id.lockSwitch);
		// If this runs before initListener attaches the listener, setting the stored state causes
		// no write and no toast.
		lockSwitch.setChecked(LockDataUtil.getInstance(context).getLockUsed());
	}

	@Override
	public void initListener() {
		lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LockDataUtil lockData = LockDataUtil.getInstance(context);
				lockData.setLockUsed(isChecked);
				if (isChecked) {
					// Turning the lock on clears the old pattern; turning it off leaves the saved
					// pattern in place.
					lockData.clearLockPwd();
				}
				Toast.makeText(context, isChecked ? "图形锁已开启，下次启动时设置图形" : "图形锁已关闭",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public String getTitleStr() {
		return "应用图形锁";
	}

	@Override
	public boolean isEnableGoBack() {
		return true;
	}
}
