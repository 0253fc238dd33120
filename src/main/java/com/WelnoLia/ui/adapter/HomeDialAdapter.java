/*
 * Shows home-screen call-log rows, each wrapping a CallLogBean with a call count. A row shows a
 * type icon, the name, the number, the count and a time that is hh:mm for today and month/day
 * otherwise. When the user is logged in, a tap opens the call history for that number. A long
 * press opens an action dialog whose chosen index selects a case in showCallLogDialog. The delete
 * action opens the confirmation in showDelete, which removes the rows from the database and
 * broadcasts "refresh_call_history".
 */
package com.WelnoLia.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.WelnoLia.App;
import com.WelnoLia.R;
import com.WelnoLia.bean.CallLogBean;
import com.WelnoLia.bean.HomeCallItemBean;
import com.WelnoLia.ui.MainActivity;
import com.WelnoLia.ui.callLog.CallHistoryListActivity;
import com.WelnoLia.ui.main.NewSmsActivity;
import com.WelnoLia.utils.UiTool;
import com.WelnoLia.utils.common.DateUtil;
import com.WelnoLia.widget.CommonDialog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class HomeDialAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<HomeCallItemBean> list;
	/**
	 * Order matters: each index is the case number in showCallLogDialog's switch; the last entry,
	 * index 7, has no case and only closes the dialog.
	 */
	private String[] strs = new String[] { "删除通话记录", "复制号码", "拨打电话", "发送短信",
			"发送名片", "添加黑名单", "添加联系人", "返回" };

	public HomeDialAdapter(Context context, List<HomeCallItemBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public List<HomeCallItemBean> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Only the reference is swapped; the caller must call notifyDataSetChanged for rows to update.
	 */
	public void setList(List<HomeCallItemBean> list) {
		this.list = list;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView name, number, time, callTimes;
		ImageView call_type;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// With a null parent the root's layout params from XML are ignored, which is why the
			// lint warning is suppressed.
			convertView = inflater.inflate(
					R.layout.home_dial_calllog_list_item, null);
			holder = new ViewHolder();
			holder.call_type = (ImageView) convertView
					.findViewById(R.id.call_type);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.callTimes = (TextView) convertView
					.findViewById(R.id.callTimes);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CallLogBean clb = list.get(position).getCallLogBean();
		// Types 3 and 4 share the missed-call icon; any other type sets no icon, so a recycled row
		// keeps its previous one.
		switch (clb.getType()) {
		case 1:
			holder.call_type
					.setBackgroundResource(R.drawable.ic_calllog_incomming_normal);
			break;
		case 2:
			holder.call_type
					.setBackgroundResource(R.drawable.ic_calllog_outgoing_nomal);
			break;
		case 3:
			holder.call_type
					.setBackgroundResource(R.drawable.ic_calllog_missed_normal);
			break;
		case 4:
			holder.call_type
					.setBackgroundResource(R.drawable.ic_calllog_missed_normal);
			break;
		}
		holder.name.setText(clb.getName());
		// A count of 3 is shown as "(3)".
		holder.callTimes.setText("(" + list.get(position).getCount() + ")");
		holder.number.setText(clb.getNumber());
		// The date is a millisecond string; both it and now are formatted with the day pattern and
		// compared, so a call from today shows hh:mm and an older one shows month/day; a
		// non-numeric date makes Long.valueOf throw.
		if (DateUtil.yymmdd.format(new Date(Long.valueOf(clb.getDate()))).equals(
				DateUtil.yymmdd.format(new Date(System.currentTimeMillis())))) {
			holder.time.setText(DateUtil.hhmm.format(Long.valueOf(clb.getDate())));
		} else {
			holder.time.setText(DateUtil.mmdd.format(Long.valueOf(clb.getDate())));
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (App.getAppInstance().getUserInfo().isLogined(context)) {
					Intent intent = new Intent(context,
							CallHistoryListActivity.class);
					// The item is read from list at click time through position.
					intent.putExtra("phoneNum", list.get(position)
							.getCallLogBean().getNumber());
					intent.putExtra("name", list.get(position).getCallLogBean()
							.getName());
					context.startActivity(intent);
				}
			}
		});

		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (App.getAppInstance().getUserInfo().isLogined(context)) {
					CallLogBean cb = list.get(position).getCallLogBean();
					showCallLogDialog(strs,cb,position);
				}
				// Returning true consumes the long press, so the click handler does not also run.
				return true;
			}
		});
		return convertView;
	}
	
	private void showCallLogDialog(final String[] items,final CallLogBean cb,final int position){
		CommonDialog dialog = new CommonDialog(context,R.layout.common_list_dialog, R.style.MyDialog) {
			
			@Override
			public void initListener() {
				((TextView) findViewById(R.id.title)).setText(cb.getName());
				ListView listView = (ListView) findViewById(R.id.listView);
				// The dialog lists strs, which is the same array the caller passes as items.
				listView.setAdapter(new StringArrayListAdapter(context,Arrays.asList(strs)));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@SuppressLint("NewApi")
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int which, long id) {
						// which is the index into strs.
						switch (which) {
						case 0:
							// showDelete opens a second dialog; this list dialog is still closed
							// below.
							showDelete(cb.getNumber(), position);
							break;
						case 1:
							ClipboardManager clipboardManager = (ClipboardManager) context
									.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboardManager.setText(cb.getNumber());
							break;
						case 2:
							// The call is placed with a number that UiTool.getJieruNum derives
							// from the number chosen in MainActivity.
							UiTool.call(context, cb.getNumber(),
									UiTool.getJieruNum(MainActivity
											.getMainActvityChoosedNum()));
							break;
						case 3:
							UiTool.sendMsg(context, cb.getNumber(),
									cb.getName());
							break;
						case 4:
							Intent intent = new Intent(context,
									NewSmsActivity.class);
							intent.putExtra("msg", "姓名:" + cb.getName() + "\n号码:"
									+ cb.getNumber());
							context.startActivity(intent);
							break;
						case 5:
							UiTool.AddUserBlackPhone(context, MainActivity
									.getMainActvityChoosedNum(), cb.getNumber());
							break;
						case 6:
							UiTool.AddContactItem(context, cb.getNumber());
							break;
						}
						// Every choice closes the dialog, including the last index, which has no
						// case.
						closeDialog();
					}
					
				});

			}
		};
		dialog.show();
	}

	public void showDelete(final String number, final int position) {
		CommonDialog dialog = new CommonDialog(context,
				R.layout.common_info_dialog, R.style.MyDialog) {
			@Override
			public void initListener() {
				((TextView) findViewById(R.id.title)).setText("提示");
				((TextView) findViewById(R.id.comment)).setText("是否删除此通话记录");
				findViewById(R.id.ok).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DbUtils db = DbUtils.create(context);
								try {
									// Deletes every stored row with this number, not only the
									// entry at position.
									db.execNonQuery(new SqlInfo(
											"delete from CallLogBean where number = ? ",
											number));
								} catch (DbException e) {
									e.printStackTrace();
								}
								// The adapter's list is not changed here; the broadcast tells
								// other receivers that the stored records changed.
								context.sendBroadcast(new Intent(
										"refresh_call_history"));
								Toast.makeText(context, "该通话记录已经被删除",
										Toast.LENGTH_SHORT).show();
								closeDialog();
							}
						});
				findViewById(R.id.cancel).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								closeDialog();
							}
						});
			}
		};
		dialog.show();
	}

}
