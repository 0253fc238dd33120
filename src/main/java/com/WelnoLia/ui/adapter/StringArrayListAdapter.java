/*
 * Shows each string as one row; list_item_string's root must be a TextView because the row is cast
 * to one.
 */
package com.WelnoLia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.WelnoLia.R;

import java.util.List;

/**
 * 字符串列表 (one text row per string), e.g. the long-press menus.
 */
public class StringArrayListAdapter extends BaseListAdapter<String> {

	public StringArrayListAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused and only their text is replaced.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_string, parent, false);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
