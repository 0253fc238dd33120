/*
 * Lets the user create or edit one call/SMS rejection period and submit it to the server for the
 * current user and the number chosen in PhoneNumManageActivity. An existing item passed in the
 * "info" extra switches the screen into edit mode, prefills the checkboxes and time choice, and
 * keeps its id. The radio group and the custom time dialog write the shared rejectStartTime and
 * rejectEndTime fields, which getSetResult later reads together with the checkbox states. Saving
 * runs the add or update request off the UI thread, and on success returns result 1 and closes the
 * screen.
 */
package com.WelnoLia.ui.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import com.WelnoLia.App;
import com.WelnoLia.R;
import com.WelnoLia.bean.RejectTimeItem;
import com.WelnoLia.data.RejectTimeData;
import com.WelnoLia.ui.BaseActivity;
import com.WelnoLia.utils.UiTool;
import com.WelnoLia.utils.common.StringUtils;
import com.WelnoLia.utils.common.async.AsyncUtil;
import com.WelnoLia.utils.common.async.Callback;
import com.WelnoLia.utils.common.async.Result;
import com.WelnoLia.widget.CommonDialog;
import com.WelnoLia.widget.DialogUtil;

import java.util.concurrent.Callable;

public class RejectTimeAddActivity extends BaseActivity implements
		View.OnClickListener {
	private Button saveBtn;
	private RadioButton radioBtn1, radioBtn2, radioBtn3;
	private RadioGroup radioGroup;
	private CommonDialog dialog;
	/**
	 * Non-null only in edit mode; it decides both the prefill in initView and whether saving adds
	 * or updates.
	 */
	RejectTimeItem recieveRejectInfo;
	/**
	 * Defaults match the first preset, so saving without touching the radio group still sends a
	 * valid period.
	 */
	private String rejectStartTime = "09:00", rejectEndTime = "18:00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.reject_time_add_activity);
		// The extra is read before super.onCreate, and initView reads this field to prefill the
		// form, so it must be set before initView runs.
		if (UiTool.isIntentContaintKey(this, "info")) {
			recieveRejectInfo = (RejectTimeItem) UiTool
					.getIntentContaintKeyValue(this, "info");
		}
		super.onCreate(savedInstanceState);
		dialog = DialogUtil.waitingNew(this);
		initTheme();
	}

	public void initTheme() {
		findViewById(R.id.backgroundLayout).setBackgroundResource(
				App.getAppInstance().getThemeBean().getBigBg());
	}

	@Override
	public void initView() {
		saveBtn = (Button) findViewById(R.id.saveBtn);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioBtn1 = (RadioButton) findViewById(R.id.radioBtn1);
		radioBtn2 = (RadioButton) findViewById(R.id.radioBtn2);
		radioBtn3 = (RadioButton) findViewById(R.id.radioBtn3);
		if (recieveRejectInfo != null) {// 初始化数据
			initCheckBox(recieveRejectInfo);
		}
	}

	@Override
	public void initListener() {
		saveBtn.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each choice overwrites both time fields, so they always describe the option
				// picked last.
				switch (checkedId) {// 选择时间段
				case R.id.radioBtn1:// 9:00-18:00
					rejectStartTime = "09:00";
					rejectEndTime = "18:00";
					break;
				case R.id.radioBtn2:// 18:00-9:00
					rejectStartTime = "18:00";
					rejectEndTime = "09:00";
					break;
				case R.id.radioBtn3:// 自定义
					// The custom dialog opens with 00:00 to 23:59; OK stores the picked times and
					// shows them in the third button's label.
					CommonDialog dialog = new CommonDialog(
							RejectTimeAddActivity.this,
							R.layout.common_time_pikker_dialog, R.style.MyDialog) {

						@Override
						public void initListener() {
							final TimePicker timePicker1 = (TimePicker) findViewById(R.id.timePicker1);
							final TimePicker timePicker2 = (TimePicker) findViewById(R.id.timePicker2);
							timePicker1.setIs24HourView(true);
							timePicker2.setIs24HourView(true);
							timePicker1.setCurrentHour(0);
							timePicker1.setCurrentMinute(0);
							timePicker2.setCurrentHour(23);
							timePicker2.setCurrentMinute(59);
							findViewById(R.id.ok).setOnClickListener(
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											rejectStartTime = getTimePickerTime(timePicker1);
											rejectEndTime = getTimePickerTime(timePicker2);
											radioBtn3.setText("自定义("
													+ rejectStartTime + "-"
													+ rejectEndTime + ")");
											closeDialog();
										}
									});
							findViewById(R.id.cancel).setOnClickListener(
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Cancel checks the first preset again, which
											// re-enters this listener and resets the times to
											// 09:00 to 18:00 rather than leaving a custom range
											// half-applied.
											radioBtn1.setChecked(true);
											closeDialog();
										}
									});
						}
					};
					dialog.show();
					break;
				}
			}

		});
	}

	@Override
	public String getTitleStr() {
		return "设置拒接时段";
	}

	@Override
	public boolean isEnableGoBack() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saveBtn:
			RejectTimeItem item = getSetResult();
			// An empty weeks string means no weekday box is ticked; saving stops here with a toast
			// and no request is sent.
			if (StringUtils.isBlank(item.getWeeks())) {
				Toast.makeText(context, "请先选择周期", Toast.LENGTH_SHORT).show();
				return;
			}
			// Both branches submit a freshly built item from the current screen state.
			if (recieveRejectInfo != null) {// 更新信息
				UpdateUserPeriodinfo(getSetResult());
			} else {// 添加新信息
				AddUserPeriodinfo(getSetResult());
			}
			break;
		}
	}

	/**
	 * 根据界面选择生成拒接时段信息
	 * 
	 * @return
	 */
	public RejectTimeItem getSetResult() {
		// Copying the received id tells the server which record to update; a new item keeps no id.
		RejectTimeItem item = new RejectTimeItem();
		if (recieveRejectInfo != null) {
			item.setId(recieveRejectInfo.getId());
		}
		// Calls and SMS are stored as 1 when their checkbox is ticked and 0 otherwise.
		item.setCallLimit(getWeekSetResult(R.id.rejectPhoneCheckBox));
		item.setEndTime(rejectEndTime);
		// These fields are always sent as empty strings.
		item.setIsValid("");
		item.setPeriodFlag("");
		item.setSetTime("");
		item.setSmsLimit(getWeekSetResult(R.id.rejectMsgCheckBox));
		item.setStartTime(rejectStartTime);
		item.setTimeFlag("");
		item.setWeeks(getWeeksStr());
		return item;
	}

	/**
	 * 获取周期字符串
	 * 
	 * @return
	 */
	public String getWeeksStr() {
		// Each ticked day after the first is appended with a leading bar, so a leading bar means
		// Monday's box was unticked.
		StringBuffer stringBuffer = new StringBuffer();
		if (getCheckBoxIsChecked(R.id.week1)) {
			stringBuffer.append("1");
		}
		if (getCheckBoxIsChecked(R.id.week2)) {
			stringBuffer.append("|2");
		}
		if (getCheckBoxIsChecked(R.id.week3)) {
			stringBuffer.append("|3");
		}
		if (getCheckBoxIsChecked(R.id.week4)) {
			stringBuffer.append("|4");
		}
		if (getCheckBoxIsChecked(R.id.week5)) {
			stringBuffer.append("|5");
		}
		if (getCheckBoxIsChecked(R.id.week6)) {
			stringBuffer.append("|6");
		}
		if (getCheckBoxIsChecked(R.id.week7)) {
			stringBuffer.append("|7");
		}
		// Worked example: ticking days 2 and 5 builds "|2|5", and stripping the first bar gives
		// "2|5"; ticking 1 and 3 gives "1|3", and ticking none gives "".
		return stringBuffer.toString().startsWith("|") ? stringBuffer
				.substring(1, stringBuffer.length()) : stringBuffer.toString();
	}

	private int getWeekSetResult(int checkBoxId) {
		// Converts a checkbox state to the 1/0 flag the item stores.
		return getCheckBoxIsChecked(checkBoxId) ? 1 : 0;
	}

	/**
	 * 获取CheckBox到选中状态
	 * 
	 * @param checkBoxId
	 * @return
	 */
	public boolean getCheckBoxIsChecked(int checkBoxId) {
		return ((CheckBox) findViewById(checkBoxId)).isChecked();
	}

	/**
	 * 初始化界面数据
	 * 
	 * @param info
	 *            拒接信息
	 */
	public void initCheckBox(RejectTimeItem info) {
		((CheckBox) findViewById(R.id.rejectPhoneCheckBox))
				.setChecked(info.getCallLimit() == 1);
		((CheckBox) findViewById(R.id.rejectMsgCheckBox))
				.setChecked(info.getSmsLimit() == 1);
		((CheckBox) findViewById(R.id.week1)).setChecked(info.getWeeks()
				.contains("1"));
		((CheckBox) findViewById(R.id.week2)).setChecked(info.getWeeks()
				.contains("2"));
		((CheckBox) findViewById(R.id.week3)).setChecked(info.getWeeks()
				.contains("3"));
		((CheckBox) findViewById(R.id.week4)).setChecked(info.getWeeks()
				.contains("4"));
		((CheckBox) findViewById(R.id.week5)).setChecked(info.getWeeks()
				.contains("5"));
		((CheckBox) findViewById(R.id.week6)).setChecked(info.getWeeks()
				.contains("6"));
		((CheckBox) findViewById(R.id.week7)).setChecked(info.getWeeks()
				.contains("7"));

		// The stored times are joined as "start-end", e.g. "09:00-18:00", and matched against the
		// preset buttons' label text.
		String time = info.getStartTime() + "-" + info.getEndTime();
		if (radioBtn1.getText().toString().contains(time)) {
			radioBtn1.setChecked(true);
		} else if (radioBtn2.getText().toString().contains(time)) {
			radioBtn2.setChecked(true);
		} else {
			// A range matching neither preset label is shown as custom, with the range in its
			// label.
			radioBtn3.setChecked(true);
			radioBtn3.setText("自定义(" + time + ")");
		}
		// The fields are set from the item so an unchanged save resends the same times.
		rejectStartTime = info.getStartTime();
		rejectEndTime = info.getEndTime();
	}

	private void AddUserPeriodinfo(final RejectTimeItem item) {
		// The waiting dialog stays up until the callback closes it, whatever the result.
		dialog.show();
		AsyncUtil.goAsync(new Callable<Result<String>>() {
			@Override
			public Result<String> call() throws Exception {
				return RejectTimeData.AddUserPeriodinfo(App.getAppInstance()
						.getUserInfo().getUserNo(), PhoneNumManageActivity
						.getChoosedNum(), item);
			}
		}, new Callback<Result<String>>() {
			@Override
			public void onHandle(Result<String> param) {
				dialog.closeDialog();
				// A code of 0 means success; any other code shows the server's description and
				// keeps the form open for another try.
				if (param.getCode() == 0) {
					setResult(1);
					finish();
				} else {
					Toast.makeText(context, param.getDesc(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * Same flow as the add request, but calls the update endpoint with the item carrying the
	 * existing id.
	 */
	private void UpdateUserPeriodinfo(final RejectTimeItem item) {
		dialog.show();
		AsyncUtil.goAsync(new Callable<Result<String>>() {
			@Override
			public Result<String> call() throws Exception {
				return RejectTimeData.UpdateUserPeriodinfo(App.getAppInstance()
						.getUserInfo().getUserNo(), PhoneNumManageActivity
						.getChoosedNum(), item);
			}
		}, new Callback<Result<String>>() {
			@Override
			public void onHandle(Result<String> param) {
				dialog.closeDialog();
				if (param.getCode() == 0) {
					setResult(1);
					finish();
				} else {
					Toast.makeText(context, param.getDesc(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * 获取时间
	 * 
	 * @param timePicker
	 * @return
	 */
	private String getTimePickerTime(TimePicker timePicker) {
		// The picker loses focus before its values are read.
		timePicker.clearFocus();
		StringBuffer time = new StringBuffer();
		// Hours and minutes below 10 get a leading zero, so 9:05 becomes "09:05" and 23:59 stays
		// "23:59".
		if (timePicker.getCurrentHour() < 10) {
			time.append("0" + timePicker.getCurrentHour());
		} else {
			time.append(timePicker.getCurrentHour());
		}
		time.append(":");
		if (timePicker.getCurrentMinute() < 10) {
			time.append("0" + timePicker.getCurrentMinute());
		} else {
			time.append(timePicker.getCurrentMinute());
		}

		return time.toString();
	}
}
