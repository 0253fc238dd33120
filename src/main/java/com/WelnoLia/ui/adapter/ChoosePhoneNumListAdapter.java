/*
 * Shows one radio button per number and keeps a single selection in choosedPhoneNum. Each click
 * stores its number and redraws every row, which clears the previously checked one.
 */
package com.WelnoLia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.WelnoLia.R;

import java.util.List;

/**
 * 选号列表：单选，getChoosedPhoneNum 返回选中的号码，未选时为空串。
 */
public class ChoosePhoneNumListAdapter extends BaseListAdapter<String> {
	private String choosedPhoneNum = "";

	public ChoosePhoneNumListAdapter(Context context, List<String> list) {
		super(context, list);
	}

	public String getChoosedPhoneNum() {
		return choosedPhoneNum;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.choose_phone_num_list_item, parent, false);
		}
		final String num = list.get(position);
		RadioButton radio = (RadioButton) convertView.findViewById(R.id.phoneNumRadio);
		radio.setText(num);
		// Checked state comes from the field rather than the recycled view, so a reused row never
		// keeps another number's check.
		radio.setChecked(num.equals(choosedPhoneNum));
		radio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosedPhoneNum = num;
				// Redrawing all rows is what unchecks the old choice; the radio buttons are not in
				// one group.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
