/*
 * Lists contacts with check boxes for choosing SMS recipients, and at construction gives the
 * alphabet bar a map from initial letter to list position. Checked numbers live in a static set
 * that each new adapter clears, so getCallNumbersStr can read them without an adapter instance.
 */
package com.WelnoLia.ui.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.WelnoLia.R;
import com.WelnoLia.bean.ContactBean;
import com.WelnoLia.ui.adapter.BaseListAdapter;
import com.WelnoLia.widget.QuickAlphabeticBar;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择短信收件人：每行一个联系人和一个勾选框
 */
public class ChooseSendContactListAdapter extends BaseListAdapter<ContactBean> {
	/** 勾选的号码，静态保存，供 getCallNumbersStr 读取 */
	private static Set<String> checkedNums = new LinkedHashSet<String>();

	public ChooseSendContactListAdapter(Context context, List<ContactBean> list, QuickAlphabeticBar alpha) {
		super(context, list);
		// Each new adapter starts with no recipients, discarding any picks from an earlier screen.
		checkedNums.clear();
		// 每个首字母对应它的第一个联系人
		HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
		// Walking backwards lets earlier entries overwrite later ones, so each letter ends up
		// mapped to its first index; e.g. names at 2 and 5 sharing a letter leave 2.
		for (int i = list.size() - 1; i >= 0; i--) {
			alphaIndexer.put(QuickAlphabeticBar.letterOf(list.get(i).getDisplayName()), i);
		}
		alpha.setAlphaIndexer(alphaIndexer);
	}

	/** 勾选的号码，用 separator 连接 */
	public static String getCallNumbersStr(String separator) {
		// Order follows first check because the set is a LinkedHashSet; e.g. checking numbers a
		// then b with separator ";" gives "a;b".
		return TextUtils.join(separator, checkedNums);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.choose_send_contact_list_item, parent, false);
		}
		final String num = list.get(position).getPhoneNum();
		((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getDisplayName());
		((TextView) convertView.findViewById(R.id.number)).setText(num);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
		// Checked state is read from the set, so a recycled row never keeps another contact's
		// tick.
		checkBox.setChecked(checkedNums.contains(num));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// remove returns false only when the number was not checked, so one tap toggles
				// it; contacts with the same number share one check state.
				if (!checkedNums.remove(num)) {
					checkedNums.add(num);
				}
				checkBox.setChecked(checkedNums.contains(num));
			}
		});
		return convertView;
	}
}
