/*
 * Screen for sending one text to one or more phone numbers. Numbers, message and sending virtual
 * number can be prefilled from the "phone", "msg" and "virtualPhone" intent extras. The add button
 * opens ChooseSendContactListActivity with request code 1, and its result is appended to the
 * number field. On send, the field is split on commas, every entry is checked, and each valid
 * number is passed to UiTool.sendMsg. The sending number is virtualPhone when set, otherwise the
 * one chosen in MainActivity; a counter under the message tracks 70-character segments.
 */
package com.WelnoLia.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.WelnoLia.App;
import com.WelnoLia.R;
import com.WelnoLia.ui.BaseActivity;
import com.WelnoLia.ui.MainActivity;
import com.WelnoLia.utils.UiTool;
import com.WelnoLia.utils.common.AppLog;
import com.WelnoLia.utils.common.StringUtils;
import com.WelnoLia.utils.common.ValidateUtil;
import com.WelnoLia.widget.ClearEditText;
import com.WelnoLia.widget.DialogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 群发短信
 * 
 */
public class NewSmsActivity extends BaseActivity {
	private Button addBtn;
	private Button sendMsg;
	private ClearEditText phoneNumsEdit;// 手机号码
	private ClearEditText msgEdit;// 信息
	private TextView number;// 当前条字数/条数
	/**
	 * Stays null unless the "virtualPhone" extra is present; that decides which number the send
	 * loop uses.
	 */
	private String virtualPhone;// 小号
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The counter shows characters in the current 70-character segment, then the segment
			// count. For 75 characters: page = 75/70+1 = 2 and size = 75%70 = 5, giving "5/2". 0
			// characters gives "0/1", and exactly 70 gives "0/2".
			String content = msgEdit.getText().toString();
			int length = content.length();
			int page = length / 70 + 1;
			int size = length % 70;
			number.setText(size + "/" + page);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.new_sms);
		super.onCreate(savedInstanceState);
		if (UiTool.isIntentContaintKey(NewSmsActivity.this, "msg")) {
			msgEdit
					.setText((String) UiTool.getIntentContaintKeyValue(this,
							"msg"));
		}
		if (UiTool.isIntentContaintKey(NewSmsActivity.this, "phone")) {
			phoneNumsEdit.setText((String) UiTool.getIntentContaintKeyValue(
					this, "phone"));
		}
		if (UiTool.isIntentContaintKey(NewSmsActivity.this, "virtualPhone")) {
			virtualPhone = (String) UiTool.getIntentContaintKeyValue(this,
					"virtualPhone");
		}
		// Background comes from the app's current theme.
		initTheme();
	}

	private void initTheme() {
		findViewById(R.id.backgroundLayout).setBackgroundResource(
				App.getAppInstance().getThemeBean().getBigBg());
	}

	@Override
	public void initListener() {
		addBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//手机号码
				Intent intent = new Intent(context,ChooseSendContactListActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		sendMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNums = phoneNumsEdit.getText().toString();
				String content = msgEdit.getText().toString();
				if (StringUtils.isBlank(phoneNums)) {
					Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
				} else if (StringUtils.isBlank(content.trim())) {
					Toast.makeText(context, "请输入消息内容", Toast.LENGTH_SHORT).show();
				} else {

					List<String> list = new ArrayList<String>();

					// An ASCII comma wins. The full-width comma is used as the separator only when
					// no ASCII comma appears, so a mix of both is split on ASCII commas alone.
					if (phoneNums.contains(",")) {
						String[] split = phoneNums.split(",");
						list = Arrays.asList(split);
					} else if (phoneNums.contains("，")) {
						String[] split = phoneNums.split("，");
						list = Arrays.asList(split);
					} else {
						// A single number is trimmed here, while split entries keep their spaces
						// until they are trimmed inside the loops below.
						list.add(phoneNums.trim());
					}

					int size = list.size();
					// All entries are checked before anything is sent, so one bad number aborts
					// the whole batch. Blank entries, such as the empty middle of "a,,b", are
					// skipped rather than rejected.
					for (int i = 0; i < size; i++) {
						if (!StringUtils.isBlank(list.get(i).toString())
								&& !ValidateUtil.isMobile(list.get(i)
										.toString().trim())) {
							DialogUtil.alert(context, "提示", "请输入正确的手机号");
							return;
						}
					}
					if (size > 0) {
						Toast.makeText(context, "发送中...", Toast.LENGTH_SHORT)
								.show();
					}
					// Sends only entries that are non-blank and numeric after trimming, one
					// message per number.
					for (int i = 0; i < size; i++) {
						if (!StringUtils.isBlank(list.get(i).toString().trim())
								&& ValidateUtil.isNum(list.get(i).toString()
										.trim())) {
							
							// An empty virtualPhone means this screen was not opened with a
							// sending number, so the number chosen in MainActivity is used. If
							// that is blank too, a toast is shown for this entry and nothing is
							// sent to it.
							if(StringUtils.isBlank(virtualPhone))//通过主窗口进入短信发送
							{
								String mainChoosedVirtualNum = MainActivity.getMainActvityChoosedNum();
								if(StringUtils.isBlank(mainChoosedVirtualNum))
								{
									Toast.makeText(context, "请选择要发送短信的小号",Toast.LENGTH_LONG).show();
								}
								else
								{
									UiTool.sendMsg(list.get(i).toString().trim(), 
											content, context,UiTool.getJieruNum(mainChoosedVirtualNum));
								}
							}
							else
							{
								UiTool.sendMsg(list.get(i).toString().trim(),
										content, context,
										UiTool.getJieruNum(virtualPhone));
							}
							AppLog.LogA("发送短信phone:" + list.get(i).toString()
									+ ";  msg:" + content);
						}
					}
					// Runs after the loop whatever happened to each single send.
					finish();
				}
			}
		});
	}

	@Override
	public void initView() {
		addBtn = (Button) findViewById(R.id.add_btn);
		sendMsg = (Button) findViewById(R.id.sendMsg);
		phoneNumsEdit = (ClearEditText) findViewById(R.id.phoneNumsEdit);
		msgEdit = (ClearEditText) findViewById(R.id.msgEdit);
		number = (TextView) findViewById(R.id.number);
		msgEdit.addTextChangedListener(textWatcher);
	}

	@Override
	public String getTitleStr() {
		return "发送短信";
	}

	@Override
	public boolean isEnableGoBack() {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the request code used by addBtn and the result code set by
		// ChooseSendContactListActivity.
		if(requestCode==1&&resultCode==1)
		{
			Bundle b=data.getExtras();
			if(b!=null)
			{
				String result=b.getString("result");
				if(StringUtils.isBlank(phoneNumsEdit.getText().toString()))
				{
					phoneNumsEdit.setText(result);
				}
				else
				{
					// Appends with exactly one comma between old and new numbers. Field "x" plus
					// result "y,z" becomes "x,y,z", and field "x," plus the same result also
					// becomes "x,y,z".
					if(phoneNumsEdit.getText().toString().endsWith(","))
					{
						phoneNumsEdit.setText(phoneNumsEdit.getText().toString()+result); 
					}
					else
					{
						phoneNumsEdit.setText(phoneNumsEdit.getText().toString()+","+result); 
					}
				}
			}
		}
	}
}
