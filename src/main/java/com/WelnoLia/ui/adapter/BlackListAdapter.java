/*
 * Binds blacklisted numbers to list rows, where each row carries two checkboxes. The enable
 * checkbox sends the new status to the server through SetUserBlackphoneStatus and reverts if the
 * call fails. In delete mode a second checkbox adds or removes the row's item in
 * choosedDeleteModeItems. The caller switches modes with setDeleteMode, reads the selection and
 * clears it. Because isDeleteMode is read only in getView, a mode change shows only on rows bound
 * afterwards.
 */
package com.WelnoLia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.WelnoLia.App;
import com.WelnoLia.R;
import com.WelnoLia.bean.BlackItemBean;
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

public class BlackListAdapter extends BaseListAdapter<BlackItemBean> {
	private boolean isDeleteMode = false;
	/**
	 * Selections live here rather than in the views, so they survive row recycling; contains and
	 * remove rely on BlackItemBean equality.
	 */
	private List<BlackItemBean> choosedDeleteModeItems;
	private Context context;

	public BlackListAdapter(Context context, List<BlackItemBean> list) {
		super(context, list);
		this.context = context;
		this.choosedDeleteModeItems = new ArrayList<BlackItemBean>();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_black, parent,
					false);
			holder = new ViewHolder();
			holder.phoneNum = (TextView) convertView
					.findViewById(R.id.phoneTextView);
			holder.checkBoxDel = (CheckBox) convertView
					.findViewById(R.id.checkBoxDel);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BlackItemBean info = list.get(position);
		// The listener is replaced on every bind so a recycled row acts on its current item;
		// isChecked already holds the toggled value, so checking sends "1" and unchecking sends
		// "0".
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					SetUserBlackphoneStatus(position, v,
							info.getBlackPhone(), "1");
				} else {
					SetUserBlackphoneStatus(position, v,
							info.getBlackPhone(), "0");
				}
			}
		});
		holder.phoneNum.setText(info.getBlackPhone());
		if (isDeleteMode) {
			holder.checkBoxDel.setVisibility(View.VISIBLE);
			// The new listener is set before setChecked below, so the change notification refers
			// to the current item and only restates its existing selection state.
			holder.checkBoxDel
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The contains check keeps the selection free of duplicates when the
							// same row is rebound.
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
			if (choosedDeleteModeItems.contains(info)) {
				holder.checkBoxDel.setChecked(true);
			} else {
				holder.checkBoxDel.setChecked(false);
			}
		} else {
			// Leaving delete mode only hides the box; earlier selections remain until
			// clearChoosedDeleteModeItems is called.
			holder.checkBoxDel.setVisibility(View.GONE);
		}
		// "1" 启用，其他不启用
		if (info.getIsValid().equals("1")) {
			// setChecked does not trigger the OnClickListener, so binding a row never sends a
			// request to the server.
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView phoneNum;
		public CheckBox checkBoxDel;
		public CheckBox checkBox;

	}

	/**
	 * 是否删除模式
	 */
	public void setDeleteMode(boolean isDeleteMode) {
		this.isDeleteMode = isDeleteMode;
	}

	/**
	 * 获取选择的要删除的项
	 */
	public List<BlackItemBean> getChoosedDeleteModeItems() {
		// The caller receives the adapter's own list, so changes made to it also change the
		// selection.
		return this.choosedDeleteModeItems;
	}

	/**
	 * 清除之前选择的项
	 */
	public void clearChoosedDeleteModeItems() {
		this.choosedDeleteModeItems.clear();
	}

	/**
	 * Shows a waiting dialog and sends the new status off the main thread. Code 0 is success and
	 * stores the status on the item; any other code turns the checkbox back and shows the server's
	 * description.
	 */
	private void SetUserBlackphoneStatus(final int position, final View v,
			final String blackPhoneNum, final String operType) {
		final CommonDialog dialog = DialogUtil.waiting(context);
		AsyncUtil.goAsync(new Callable<Result<String>>() {
			@Override
			public Result<String> call() throws Exception {
				// Sends the user number, the number chosen in PhoneNumManageActivity, the
				// blacklisted number and "1" or "0".
				return DataUtils.SetUserBlackphoneStatus(App.getAppInstance()
						.getUserInfo().getUserNo(),
						PhoneNumManageActivity.getChoosedNum(), blackPhoneNum,
						operType);
			}
		}, new Callback<Result<String>>() {
			@Override
			public void onHandle(Result<String> param) {
				// The waiting dialog closes on both outcomes.
				dialog.closeDialog();
				if (param.getCode() != 0) {
					// 失败时恢复勾选状态
					((CheckBox) v).setChecked(!((CheckBox) v).isChecked());
					Toast.makeText(context, param.getDesc(), Toast.LENGTH_SHORT)
							.show();
				} else {
					// Storing the status on the bean keeps the next bind of this row consistent
					// with the checkbox.
					list.get(position).setIsValid(operType);
				}
			}
		});
	}
}
