/*
 * Shows the messages of one conversation, each row inflated from the layout id its MessageBean
 * carries. getView builds a fresh row on every call and wires a long press on the row's layout_bj
 * view to an options dialog. The dialog's entries delete the message through HomeSMSActivity and
 * send refresh_sms, forward its text to NewSmsActivity, or copy it to the clipboard.
 */
package com.WelnoLia.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.WelnoLia.R;
import com.WelnoLia.bean.MessageBean;
import com.WelnoLia.ui.HomeSMSActivity;
import com.WelnoLia.ui.main.NewSmsActivity;
import com.WelnoLia.widget.CommonDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 短信会话详情
 */
public class ThreadMsgListAdapter extends BaseAdapter {
	/**
	 * These view fields are overwritten by each getView call, so they hold only the most recently
	 * built row.
	 */
	private TextView tvText;
	private TextView tvDate;
	private Context ctx;
	private LayoutInflater vi;
	private List<MessageBean> mbList;
	private LinearLayout layout;
	private LinearLayout layout_father;
	/**
	 * Indexes 0 to 2 pick the cases in showListDialog's switch; index 3 falls to the default case
	 * and only closes the dialog.
	 */
	private String[] dialogStrs = new String[] { "删除", "转发", "复制", "返回" };
	/**
	 * Formats the row date as month/day hour:minute.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");

	public ThreadMsgListAdapter(Context context, List<MessageBean> coll) {
		ctx = context;
		vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mbList = coll;
	}

	@Override
	public int getCount() {
		return mbList.size();
	}

	public void setMbList(List<MessageBean> mbList) {
		this.mbList = mbList;
	}

	@Override
	public Object getItem(int position) {
		return mbList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MessageBean mb = mbList.get(position);

		// convertView is never reused: rows can come from different layouts, so each call inflates
		// into a new LinearLayout.
		int itemLayout = mb.getLayoutID();

		layout_father = new LinearLayout(ctx);
		vi.inflate(itemLayout, layout_father, true);
		layout_father.setBackgroundColor(Color.TRANSPARENT);

		layout = (LinearLayout) layout_father.findViewById(R.id.layout_bj);

		tvText = (TextView) layout_father.findViewById(R.id.messagedetail_row_text);
		tvText.setText(mb.getText());

		tvDate = (TextView) layout_father.findViewById(R.id.messagedetail_row_date);
		// getDate is taken as epoch milliseconds by new Date.
		tvDate.setText(sdf.format(new Date(mb.getDate())));

		addListener(position, tvText, tvDate, layout, mb);

		return layout_father;
	}

	public void addListener(final int clickPosition, TextView tvText, TextView tvDate, LinearLayout layout_bj,
			final MessageBean mb) {
		layout_bj.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showListDialog(clickPosition, dialogStrs, mb);
				return true;
			}

		});

	}

	private void showListDialog(final int clickPosition, final String[] items, final MessageBean mb) {
		CommonDialog dialog = new CommonDialog(ctx, R.layout.common_list_dialog, R.style.MyDialog) {
			@Override
			public void initListener() {
				((TextView) findViewById(R.id.title)).setText("信息选项");
				ListView listView = (ListView) findViewById(R.id.listView);
				listView.setAdapter(new StringArrayListAdapter(ctx, Arrays.asList(dialogStrs)));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
						switch (which) {
						case 0:
							// 删除
							HomeSMSActivity.delSMSById(ctx, mb.getId() + "");
							ctx.sendBroadcast(new Intent("refresh_sms"));
							break;
						case 1:
							// 转发
							Intent intent = new Intent(ctx, NewSmsActivity.class);
							// Only the text travels, under the "msg" extra; no recipient is
							// passed.
							intent.putExtra("msg", mb.getText());
							ctx.startActivity(intent);
							break;
						case 2:
							// 复制
							ClipboardManager clipboardManager = (ClipboardManager) ctx
									.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboardManager.setText(mb.getText());// 将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
							break;
						default:
							break;
						}
						// Every choice, the default included, ends by closing the dialog.
						closeDialog();
					}
				});
			}
		};
		dialog.show();
	}

}
