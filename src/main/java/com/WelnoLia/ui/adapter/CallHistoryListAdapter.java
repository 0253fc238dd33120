/*
 * Renders one row per CallLogBean: an icon chosen by call type, and the call's time formatted from
 * the stored millisecond text.
 */
package com.WelnoLia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.WelnoLia.R;
import com.WelnoLia.bean.CallLogBean;
import com.WelnoLia.utils.common.DateUtil;

import java.util.List;

/**
 * 与一个号码的每次通话: 类型图标和时间
 */
public class CallHistoryListAdapter extends BaseListAdapter<CallLogBean> {

	public CallHistoryListAdapter(Context context, List<CallLogBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView is reused; only new rows are inflated.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.call_history_list_item, parent, false);
		// Type 1 shows the incoming icon, 2 the outgoing one, and every other value the missed
		// icon.
		CallLogBean clb = list.get(position);
		// Types 3 and 4 are both missed calls, as in HomeDialAdapter.
		int icon = clb.getType() == 1 ? R.drawable.ic_calllog_incomming_normal
				: clb.getType() == 2 ? R.drawable.ic_calllog_outgoing_nomal : R.drawable.ic_calllog_missed_normal;
		((ImageView) convertView.findViewById(R.id.call_type)).setBackgroundResource(icon);
		// The date is kept as millisecond text (UiTool.call writes System.currentTimeMillis() +
		// ""), so it is parsed back to a long before formatting; non-numeric text throws
		// NumberFormatException.
		long date = Long.valueOf(clb.getDate());
		((TextView) convertView.findViewById(R.id.time)).setText(DateUtil.yymmdd.format(date) + " "
				+ DateUtil.hhmm.format(date));
		return convertView;
	}
}
