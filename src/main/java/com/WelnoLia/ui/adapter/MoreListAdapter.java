/*
 * Fills each More-page row from a MoreListItemBean: the bean's drawable id becomes the icon and
 * its title the text, reusing recycled rows.
 */
package com.WelnoLia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.WelnoLia.R;
import com.WelnoLia.bean.MoreListItemBean;

import java.util.List;

/**
 * “更多”页的列表：每行一个图标和一个标题。
 */
public class MoreListAdapter extends BaseListAdapter<MoreListItemBean> {

	public MoreListAdapter(Context context, List<MoreListItemBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.more_list_item, parent, false);
		}
		// Both views are overwritten on every call, so a recycled row never shows a stale icon or
		// title.
		MoreListItemBean item = list.get(position);
		((ImageView) convertView.findViewById(R.id.more_item_icon)).setImageResource(item.getIconDrawableId());
		((TextView) convertView.findViewById(R.id.more_item_title)).setText(item.getTitle());
		return convertView;
	}
}
