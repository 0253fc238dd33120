/*
 * Drives the dial pad on the main screen. The constructor finds the pad's views and registers this
 * object as the click listener for every key, for delete and for call. onClick then edits or dials
 * the number held in numTxt. The text view itself is the only state, so anything else that changes
 * it changes what gets dialled.
 */
package com.WelnoLia.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.WelnoLia.R;
import com.WelnoLia.bean.ThemeBean;
import com.WelnoLia.ui.MainActivity;
import com.WelnoLia.utils.UiTool;
import com.WelnoLia.utils.common.StringUtils;

/**
 * 首页底部拨号板 (layout dial_board, included in main_activity): 0-9 * # 输入, 删除, 通过当前小号的接入号拨打
 */
public class DialBoardView implements View.OnClickListener {
	private Activity activity;
	private View board;
	private TextView numTxt;
	private Button callBtn;

	/** The activity's content view must already hold dial_board. */
	public DialBoardView(Activity activity) {
		this.activity = activity;
		board = activity.findViewById(R.id.dial_board);
		numTxt = (TextView) activity.findViewById(R.id.dial_num_txt);
		callBtn = (Button) activity.findViewById(R.id.dial_call_btn);
		ViewGroup keys = (ViewGroup) activity.findViewById(R.id.dial_keys);
		// dial_keys is walked two levels deep (rows, then keys in each row), so every key must sit
		// directly inside a row.
		for (int i = 0; i < keys.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) keys.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++)
				row.getChildAt(j).setOnClickListener(this);
		}
		activity.findViewById(R.id.dial_delete_btn).setOnClickListener(this);
		callBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String num = numTxt.getText().toString();
		// Delete is matched by id and call by reference. Every other registered view falls to the
		// last branch and must be a Button.
		if (v.getId() == R.id.dial_delete_btn) {
			// Removes one trailing character, for example "1385" becomes "138". An empty number is
			// left unchanged.
			if (num.length() > 0)
				numTxt.setText(num.substring(0, num.length() - 1));
		} else if (v == callBtn) {
			// A blank number does nothing. Otherwise the call goes through UiTool with the access
			// number of the number currently chosen on the main screen.
			if (!StringUtils.isBlank(num))
				UiTool.call(activity, num, UiTool.getJieruNum(MainActivity.getMainActvityChoosedNum()));
		} else {
			// Appends the key's label, so "138" with key 5 becomes "1385".
			numTxt.setText(num + ((Button) v).getText());
		}
	}

	public void setShowing(boolean showing) {
		board.setVisibility(showing ? View.VISIBLE : View.GONE);
	}

	public void initTheme(ThemeBean bean) {
		board.setBackgroundResource(bean.getBigBg());
		callBtn.setBackgroundResource(bean.getCall_history_call_btn());
	}
}
