/*
 * Builds nine numbered buttons at runtime and records taps as a string of their labels in pattern;
 * OK hands that string to checkPattern, which either saves it or compares it with the stored one.
 * The state is read once in initView, and a failed attempt re-enables every button and empties the
 * pattern.
 */
package com.WelnoLia.ui.more;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.WelnoLia.R;
import com.WelnoLia.data.LockDataUtil;
import com.WelnoLia.ui.BaseActivity;
import com.WelnoLia.ui.MainActivity;

/**
 * 应用图形锁：九个按钮排成 3x3，依次点选组成图形。
 * 状态 1：设置新图形（至少 4 个点）；状态 0：校验已保存的图形。通过后进入主界面。
 */
public class LockActivity extends BaseActivity {
	private static final int MIN_LENGTH = 4;
	/**
	 * Holds the labels tapped so far, one character per point; e.g. tapping 1, 5, 9, 6 gives
	 * "1596".
	 */
	private StringBuilder pattern = new StringBuilder();
	private ViewGroup lockGrid;
	private int state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.lock_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		state = LockDataUtil.getInstance(context).getState();
		((TextView) findViewById(R.id.lockHint)).setText(state == 1 ? "请依次点选至少4个点，设置新的图形锁" : "请依次点选您的图形锁");
		lockGrid = (ViewGroup) findViewById(R.id.lockGrid);
		for (int i = 1; i <= 9; i++) {
			Button btn = new Button(this);
			btn.setText(String.valueOf(i));
			// Buttons are appended in label order, so child index i carries label i + 1.
			lockGrid.addView(btn);
		}
	}

	@Override
	public void initListener() {
		View.OnClickListener pointListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 每个点在一次图形中只能点选一次
				v.setEnabled(false);
				pattern.append(((Button) v).getText());
			}
		};
		// Every grid child gets the listener, so initView must have filled lockGrid first.
		for (int i = 0; i < lockGrid.getChildCount(); i++) {
			lockGrid.getChildAt(i).setOnClickListener(pointListener);
		}
		findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPattern();
			}
		});
	}

	private void checkPattern() {
		String pwd = pattern.toString();
		LockDataUtil lockData = LockDataUtil.getInstance(context);
		// State 1 saves a new pattern; any other value checks the entry against getPWD.
		if (state == 1) {
			// Length equals the number of points because each label is one digit and a tapped
			// button is disabled; three points are rejected and at most nine are possible.
			if (pwd.length() < MIN_LENGTH) {
				Toast.makeText(context, "至少需要点选" + MIN_LENGTH + "个点", Toast.LENGTH_SHORT).show();
				resetPattern();
				return;
			}
			lockData.setPWD(pwd);
			Toast.makeText(context, "图形锁设置成功", Toast.LENGTH_SHORT).show();
		} else if (!pwd.equals(lockData.getPWD())) {
			Toast.makeText(context, "图形锁错误，请重试", Toast.LENGTH_SHORT).show();
			resetPattern();
			return;
		}
		// Reached after a new pattern is saved or a stored one is matched.
		gotoActivity(context, MainActivity.class);
		finish();
	}

	private void resetPattern() {
		// Emptying the text and re-enabling every button together let the user start over.
		pattern.setLength(0);
		for (int i = 0; i < lockGrid.getChildCount(); i++) {
			lockGrid.getChildAt(i).setEnabled(true);
		}
	}

	@Override
	public String getTitleStr() {
		return "应用图形锁";
	}

	@Override
	public boolean isEnableGoBack() {
		// Unlike the other screens here, the lock screen reports no going back.
		return false;
	}
}
