/*
 * Binds each UserInfo.Item to a single text row; the row layout's root must be a TextView, since
 * convertView is cast to one directly.
 */
package com.WelnoLia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.WelnoLia.R;
import com.WelnoLia.bean.UserInfo;

import java.util.List;

/**
 * 号码管理页标题弹出的号码列表：每行显示“昵称-号码”，getItem 返回该行的 UserInfo.Item。
 */
public class PhoneNumsListAdapter extends BaseListAdapter<UserInfo.Item> {

	public PhoneNumsListAdapter(Context context, List<UserInfo.Item> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.phone_nums_list_item, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getPhoneNumAndPhoneNumName());
		return convertView;
	}
}
