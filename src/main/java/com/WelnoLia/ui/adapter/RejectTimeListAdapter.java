/*
 * Shows the user's time-period blocking rules as list rows and lets the user switch each rule on
 * or off or pick rules for deletion. getView fills a holder with the start-end time, weekday
 * labels built as HTML font markup by getWeekStr, the call and SMS limit icons and the validity
 * checkbox. Tapping that checkbox calls SetUserPeriodStatus, which shows a waiting dialog and
 * sends the change through DataUtils via AsyncUtil.goAsync with a Callable and a Callback. When
 * the result arrives, it keeps or rolls back the checkbox. In delete mode a second checkbox takes
 * its place and records picks in choosedDeleteModeItems, which the caller reads and clears.
 */
package com.WelnoLia.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.WelnoLia.App;
import com.WelnoLia.R;
import com.WelnoLia.bean.RejectTimeItem;
import com.WelnoLia.data.DataUtils;
import com.WelnoLia.ui.more.PhoneNumManageActivity;
import com.WelnoLia.utils.common.async.AsyncUtil;
import com.WelnoLia.utils.common.async.Callback;
import com.WelnoLia.utils.common.async.Result;
import com.WelnoLia.widget.CommonDialog;
import com.WelnoLia.widget.DialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class RejectTimeListAdapter extends BaseListAdapter<RejectTimeItem> {

	/**
	 * Read only in getView, so a change through setDeleteMode shows up at the next bind.
	 */
	private boolean isDeleteMode = false;
	/**
	 * Holds the items themselves, so contains and remove depend on RejectTimeItem
	 * equality.
	 */
	private List<RejectTimeItem> choosedDeleteModeItems; // 删除模式下选中的item
	private Context context;

	public RejectTimeListAdapter(Context context, List<RejectTimeItem> list) {
		super(context, list);
		this.context = context;
		choosedDeleteModeItems = new ArrayList<RejectTimeItem>();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_reject, parent,
					false);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			holder.msgRejectImageView = (ImageView) convertView
					.findViewById(R.id.msgRejectImageView);
			holder.phoneRejectImageView = (ImageView) convertView
					.findViewById(R.id.phoneRejectImageView);
			holder.weekInfo = (TextView) convertView.findViewById(R.id.weekInfo);
			holder.checkBoxDel = (CheckBox) convertView
					.findViewById(R.id.checkBoxDel);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A click listener rather than a checked-change listener, so only a user tap reaches the
		// server; by the time onClick runs the box has already toggled, so checked sends "1" and
		// unchecked "0".
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					SetUserPeriodStatus(position, v, "1");
				} else {
					SetUserPeriodStatus(position, v, "0");
				}
			}
		});

		final RejectTimeItem info = list.get(position);
		holder.time.setText(info.getStartTime() + "-" + info.getEndTime());

		String chooseColor = "#FFFFFF";
		String unchoosedColor = "#66666666";
		StringBuffer stringBuffer = new StringBuffer();
		// Each label is coloured by whether getWeeks contains its digit, "1" for 一 through "7" for
		// 日; with weeks holding "1", "3" and "5", the first, third and fifth labels get
		// chooseColor and the other four unchoosedColor.
		stringBuffer.append(getWeekStr(info.getWeeks().contains("1"), "一",
				chooseColor, unchoosedColor));
		stringBuffer.append(getWeekStr(info.getWeeks().contains("2"), "二",
				chooseColor, unchoosedColor));
		stringBuffer.append(getWeekStr(info.getWeeks().contains("3"), "三",
				chooseColor, unchoosedColor));
		stringBuffer.append(getWeekStr(info.getWeeks().contains("4"), "四",
				chooseColor, unchoosedColor));
		stringBuffer.append(getWeekStr(info.getWeeks().contains("5"), "五",
				chooseColor, unchoosedColor));
		stringBuffer.append(getWeekStr(info.getWeeks().contains("6"), "六",
				chooseColor, unchoosedColor));
		stringBuffer.append(getWeekStr(info.getWeeks().contains("7"), "日",
				chooseColor, unchoosedColor));
		holder.weekInfo.setText(Html.fromHtml(stringBuffer.toString()));

		// A limit of 1 shows the off icon and any other value the on icon; the SMS icon below
		// follows the same rule.
		if (info.getCallLimit() == 1) {
			holder.phoneRejectImageView
					.setImageResource(R.drawable.phone_reject_off);
		} else {
			holder.phoneRejectImageView
					.setImageResource(R.drawable.phone_reject_on);
		}
		if (info.getSmsLimit() == 1) {
			holder.msgRejectImageView
					.setImageResource(R.drawable.msg_reject_off);
		} else {
			holder.msgRejectImageView
					.setImageResource(R.drawable.msg_reject_on);
		}

		if (isDeleteMode) {
			holder.checkBox.setVisibility(View.GONE);
			holder.checkBoxDel.setVisibility(View.VISIBLE);
			// This row's listener is attached before setChecked below, so a recycled checkbox
			// fires it for the current item, where the checked state already matches membership
			// and the add or remove changes nothing; in the other order the previous row's
			// listener would add or drop the wrong item.
			holder.checkBoxDel
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								if (!choosedDeleteModeItems.contains(info)) {
									choosedDeleteModeItems.add(info);
								}
							} else {
								if (choosedDeleteModeItems.contains(info)) {
									choosedDeleteModeItems.remove(info);
								}
							}
						}
					});

			if (choosedDeleteModeItems.contains(info)) { // 如果选中，checkBoxDel
																// setChecked(true)
				holder.checkBoxDel.setChecked(true);
			} else {
				holder.checkBoxDel.setChecked(false);
			}
		} else {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBoxDel.setVisibility(View.GONE);
		}
		// Sets the stored state in both modes without a server call, because this checkbox only
		// listens for clicks.
		if(info.getIsValid().equals("1")){
			holder.checkBox.setChecked(true);
		}else{
			holder.checkBox.setChecked(false);
		}

		return convertView;
	}

	/**
	 * @param showStr
	 *            显示的字符串(星期几)
	 * @param weekChecked
	 *            该星期是否选中
	 * @param unChoosedColor
	 *            未选中的颜色
	 * @param choosedColor
	 *            选中的颜色
	 */
	private String getWeekStr(boolean weekChecked, String showStr,
			String choosedColor, String unChoosedColor) {
		if (weekChecked) {
			return "<font color=" + choosedColor + ">" + showStr + "</font>";
		} else {
			return "<font color=" + unChoosedColor + ">" + showStr + "</font>";
		}
	}

	/**
	 * 设置是否为删除模式
	 */
	public void setDeleteMode(boolean isDeleteMode) {
		// Neither clears the selections nor refreshes the rows; the caller must call
		// notifyDataSetChanged for rows to swap checkboxes.
		this.isDeleteMode = isDeleteMode;
	}

	/**
	 * 获取删除模式下 被选中的item
	 */
	public List<RejectTimeItem> getChoosedDeleteModeItems() {
		// Returns the live list, so changes the caller makes reach the adapter directly.
		return choosedDeleteModeItems;
	}

	/**
	 * 清空删除模式下选中的item
	 */
	public void clearChoosedDeleteModeItems() {
		choosedDeleteModeItems.clear();
	}

	/**
	 * 设置时间段拦截的状态
	 */
	private void SetUserPeriodStatus(final int position, final View v,
			final String operType) {
		// Closed in the callback whatever the result, so it covers only the pending request.
		final CommonDialog dialog = DialogUtil.waiting(context);
		AsyncUtil.goAsync(new Callable<Result<String>>() {
			@Override
			public Result<String> call() throws Exception {
				// Sends the user number, the number chosen in PhoneNumManageActivity, the rule's
				// id and operType.
				return DataUtils.SetUserPeriodStatus(App.getAppInstance()
						.getUserInfo().getUserNo(), PhoneNumManageActivity
						.getChoosedNum(), list.get(position).getId(), operType);
			}
		}, new Callback<Result<String>>() {
			@Override
			public void onHandle(Result<String> param) {
				dialog.closeDialog();
				// A non-zero code means failure; the desc text is shown as a toast. Success stores
				// the new status on the item, so a rebound row keeps it.
				if (param.getCode() != 0) {
					// 失败时恢复复选框原来的状态
					((CheckBox) v).setChecked(!((CheckBox) v).isChecked());

					Toast.makeText(context, param.getDesc(), Toast.LENGTH_SHORT)
							.show();
				} else {
					list.get(position).setIsValid(operType);
				}
			}
		});
	}

	/**
	 * Caches the row's views so a recycled row skips findViewById; both checkboxes live in every
	 * row and the mode decides which one is visible.
	 */
	class ViewHolder {
		// 拨打电话被拦截的图标
		public ImageView phoneRejectImageView;
		// 短信被拦截的图标
		public ImageView msgRejectImageView;
		// 时间段
		public TextView time;
		// 时间段是否有效复选框
		public CheckBox checkBox;
		// 星期信息
		public TextView weekInfo;

		// 删除模式下 时间段复选框
		public CheckBox checkBoxDel;
	}

}
