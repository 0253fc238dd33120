/*
 * Logs a user in with a phone number and an SMS verification code. Requesting a code disables the
 * code button and starts a background thread that counts down about 90 seconds through
 * vcodeHandler, while AsyncUtil runs the request. A failed request interrupts that thread and
 * resets the button. Logging in validates the inputs in order; on success it stores the returned
 * user data, key and SIM identifiers in local preferences, reloads the App user info, broadcasts
 * "refresh_main_header" and opens MainActivity. The entered phone number is saved in onDestroy and
 * restored in initView.
 */
package com.WelnoLia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.WelnoLia.App;
import com.WelnoLia.R;
import com.WelnoLia.bean.UserInfo;
import com.WelnoLia.data.LockDataUtil;
import com.WelnoLia.data.LoginActivityData;
import com.WelnoLia.utils.LocalPreference;
import com.WelnoLia.utils.SIMCardInfoUtil;
import com.WelnoLia.utils.UiTool;
import com.WelnoLia.utils.common.StringUtils;
import com.WelnoLia.utils.common.ValidateUtil;
import com.WelnoLia.utils.common.async.AsyncUtil;
import com.WelnoLia.utils.common.async.Result;
import com.WelnoLia.widget.CommonDialog;
import com.WelnoLia.widget.DialogUtil;

import java.util.concurrent.Callable;

/**
 * 登录
 * 
 */
public class LoginActivity extends BaseActivity {

	private EditText phoneEditText;
	private EditText vcodeEditText;
	private Button vcodeBtn;

	private CheckBox checkBox;
	private TextView checkBoxText;
	private TextView userXy;
	private Button regBtn;
	private Button lookBtn;
	private Intent refererIntent;
	/**
	 * The thread is kept in a field so the code-request callback can interrupt the same thread
	 * that was started alongside the request.
	 */
	private Thread countdown;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.login);
		super.onCreate(savedInstanceState);
		refererIntent = getIntent().getParcelableExtra("referer");
	}

	@Override
	protected void onDestroy() {
		// Saving the number here lets initView prefill it next time; a blank field keeps the value
		// saved earlier.
		String text = phoneEditText.getText().toString();
		if (!StringUtils.isBlank(text))
			LocalPreference.getPreferences(context).setString(
					"login_activity_user_name", text);
		super.onDestroy();
	}

	@Override
	public void initListener() {
		checkBoxText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the label toggles the box, just as tapping the box itself would.
				checkBox.setChecked(!checkBox.isChecked());
			}
		});
		vcodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UiTool.isNetOk(context)) {
					return;
				}
				final String phone = phoneEditText.getText().toString();
				if (StringUtils.isBlank(phone)) {
					DialogUtil.alert(context, "提示", "手机号不能为空");
				} else if (!ValidateUtil.isMobile(phone)) {
					DialogUtil.alert(context, "提示", "请输入正确的手机号");
				} else {
					// The button is disabled before the request so repeated taps cannot start a
					// second countdown while this one runs.
					vcodeBtn.setEnabled(false);

					countdown = new Thread() {
						public void run() {
							// The loop sends 90 down to 0, one value after each one-second sleep.
							// The final 0 makes vcodeHandler reset the button, so about 91 seconds
							// pass before the button is enabled again.
							for (int i = 90; i >= 0; i--) {
								SystemClock.sleep(1000);
								// SystemClock.sleep does not stop on interrupt, so interrupt()
								// takes effect at this check. The loop then ends within a second
								// without posting further counts.
								if (isInterrupted())
									return;
								Message message = new Message();
								message.arg1 = i;
								vcodeHandler.sendMessage(message);
							}
						}
					};
					countdown.start();

					AsyncUtil.goAsync(new Callable<Result<String>>() {
						@Override
						public Result<String> call() throws Exception {
							return LoginActivityData.getCheckCode(phone);
						}
					}, new com.WelnoLia.utils.common.async.Callback<Result<String>>() {
						@Override
						public void onHandle(Result<String> result) {
							// Only failure is handled here; it stops the countdown, resets and
							// re-enables the button and shows the server's description.
							if (result.getCode() != 0) {
								countdown.interrupt();
								vcodeHandler.sendEmptyMessage(0);
								Toast.makeText(context, result.getDesc(),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});
		regBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phone = phoneEditText.getText().toString();
				final String vcode = vcodeEditText.getText().toString();
				// The checks run in this order and stop at the first failure: empty phone, invalid
				// phone, empty code, code shorter than 4 characters, agreement not accepted, then
				// no network. For example, a valid phone with code "12" gets the length alert.
				if (StringUtils.isEmpty(phone)) {
					DialogUtil.alert(R.drawable.more_icon_m4, context, "提示",
							"请填写手机号");
				} else if (!ValidateUtil.isMobile(phone)) {
					DialogUtil.alert(R.drawable.more_icon_m4, context, "提示",
							"手机号不正确");
				} else if (StringUtils.isEmpty(vcode)) {
					DialogUtil.alert(R.drawable.more_icon_m4, context, "提示",
							"请填写验证码");
				} else if (vcode.length() < 4) {
					DialogUtil.alert(R.drawable.more_icon_m4, context, "提示",
							"验证码位数不正确");
				} else if (!checkBox.isChecked()) {
					DialogUtil.alert(R.drawable.more_icon_m4, context, "提示",
							"请先同意'用户使用协议'");
				} else if (UiTool.isNetOk(context)) {
					final CommonDialog commonDialog = DialogUtil
							.waiting(LoginActivity.this);
					// Clicks stay blocked until goLogin's callback re-enables them. That callback
					// also closes the waiting dialog, whether the login succeeds or fails.
					regBtn.setClickable(false);
					goLogin(phone, vcode, commonDialog);
				}
			}
		});
		lookBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens MainActivity without logging in and closes this screen.
				gotoActivity(LoginActivity.this, MainActivity.class);
				finish();
			}
		});

		findViewById(R.id.userXy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UiTool.isNetOk(context)) {
					return;
				}
				gotoWebViewActivity(context, WebViewActivity.class, "用户使用协议",
						"file:///android_asset/html/agreement.html");
			}
		});
	}

	@Override
	public void initView() {
		phoneEditText = (EditText) findViewById(R.id.phone);
		vcodeEditText = (EditText) findViewById(R.id.vcode);
		vcodeBtn = (Button) findViewById(R.id.vcode_btn);

		checkBox = (CheckBox) findViewById(R.id.checkBox);
		checkBoxText = (TextView) findViewById(R.id.checkBoxText);
		userXy = (TextView) findViewById(R.id.userXy);
		regBtn = (Button) findViewById(R.id.regBtn);
		lookBtn = (Button) findViewById(R.id.lookBtn);

		userXy.setText(Html.fromHtml("<u>用户使用协议</u>"));
		// The SIM's number is only a default; a non-blank name saved by onDestroy overwrites it
		// below.
		phoneEditText
				.setText(SIMCardInfoUtil.getNativePhoneNumber(context));

		String name = LocalPreference.getPreferences(context).getString(
				"login_activity_user_name", "");
		if (!StringUtils.isBlank(name)) {
			phoneEditText.setText(name);
		}
	}

	@Override
	public String getTitleStr() {
		return "51小号";
	}

	@Override
	public boolean isEnableGoBack() {
		return false;
	}

	private void goLogin(final String phone, final String vcode,
			final CommonDialog commonDialog) {
		AsyncUtil.goAsync(new Callable<Result<UserInfo>>() {
			@Override
			public Result<UserInfo> call() throws Exception {
				return LoginActivityData.login(phone, vcode);
			}
		}, new com.WelnoLia.utils.common.async.Callback<Result<UserInfo>>() {
			@Override
			public void onHandle(Result<UserInfo> result) {
				regBtn.setClickable(true);
				commonDialog.closeDialog();
				if (result.getCode() == 0) {
					// On success, any stored lock password is cleared before the new user's data
					// is saved. The App-wide user info is reloaded only after that save to
					// preferences.
					LockDataUtil.getInstance(context).clearLockPwd();
					result.getData().saveSelfAsJsonToSharedPref(context);
					App.getAppInstance().getUserInfo()
							.initDataFromPreferences(context);
					LocalPreference.getPreferences(context).setString(
							"user_key", result.getData().getUserKey());
					LocalPreference.getPreferences(context).setString(
							"LOGIN_SIM_INFO", App.getAppInstance().IMEI_IMSI);
					LocalPreference.getPreferences(context).setString(
							"SIM_INFO", SIMCardInfoUtil.getIMSI(context));
					UiTool.getObjJson(result.getData());
					if (result.getData().getVirtualPhoneList().size() == 0) {
						gotoActivity(context, MainActivity.class);
					} else {
						gotoActivity(context, MainActivity.class);
					}
					// Tells receivers registered for "refresh_main_header" that a login has
					// completed.
					sendBroadcast(new Intent("refresh_main_header"));

					finish();
				} else {
					Toast.makeText(context, result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}

				// The code button is re-enabled whatever the login result.
				vcodeBtn.setEnabled(true);
			}
		});
	}

	/**
	 * This Handler is created while the activity is constructed on the main thread, so it delivers
	 * messages there and may change views for the countdown thread. An arg1 of 0 restores the
	 * request-code look; any other value shows the remaining seconds and keeps the button
	 * disabled.
	 */
	private Handler vcodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// sendEmptyMessage sets only what and leaves arg1 at 0, so the failure path in the
			// code-request callback also lands in this reset branch.
			if (msg.arg1 == 0) {
				vcodeBtn.setText("");
				vcodeBtn.setBackgroundResource(R.drawable.btn_vericode_ch);
				vcodeBtn.setEnabled(true);
			} else {
				vcodeBtn.setBackgroundResource(R.drawable.btn_vericode_off1);
				vcodeBtn.setText(msg.arg1 + "s");
				vcodeBtn.setEnabled(false);
			}
		};
	};
}
