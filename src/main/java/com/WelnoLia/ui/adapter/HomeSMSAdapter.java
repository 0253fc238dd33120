/*
 * Binds conversation summaries (HomeSmsItemBean, holding a MessageBean and a count) to list rows
 * and handles taps on those rows. getView fills a recycled row through ViewHolder and attaches
 * click and long-click listeners. Those listeners act only when the user is logged in. A tap marks
 * the address's messages read in the xUtils database, sends the refresh_sms broadcast and opens
 * ThreadMsgListActivity. A long tap opens an options dialog whose delete entry goes through a
 * second, confirming dialog; the adapter and its dialogs share the list, the context and the
 * reused Date field d.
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

import com.WelnoLia.App;
import com.WelnoLia.R;
import com.WelnoLia.bean.HomeSmsItemBean;
import com.WelnoLia.bean.MessageBean;
import com.WelnoLia.ui.MainActivity;
import com.WelnoLia.ui.msg.ThreadMsgListActivity;
import com.WelnoLia.utils.UiTool;
import com.WelnoLia.utils.common.DateUtil;
import com.WelnoLia.utils.common.StringUtils;
import com.WelnoLia.widget.CommonDialog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class HomeSMSAdapter extends BaseAdapter {

	public final class ViewHolder {
		public TextView name;
		public TextView count;
		public TextView date;
		public TextView content;
		public ImageView msgUnreadImg;
	}

	private LayoutInflater mInflater;
	private List<HomeSmsItemBean> list;
	private Context context;
	/**
	 * A single instance serves every row: getView overwrites its time with setTime before
	 * formatting, so no Date is created per row.
	 */
	private Date d;
	/**
	 * Indexes 0 to 4 select the cases in showMsgDialog's switch, in this order; the last entry,
	 * index 5, falls to the default case and only closes the dialog.
	 */
	private String[] strs = new String[] { "删除记录", "拨打电话", "复制号码", "添加联系人",
			"添加黑名单", "返回" };

	public HomeSMSAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		list = new ArrayList<HomeSmsItemBean>();
		this.context = context;
		d = new Date();
	}

	/**
	 * Keeps the caller's list object itself and does not call notifyDataSetChanged, so the caller
	 * must do that for the ListView to redraw.
	 */
	public void setList(List<HomeSmsItemBean> list) {
		this.list = list;
	}

	public void add(HomeSmsItemBean s) {
		list.add(s);
	}

	public void remove(int position) {
		list.remove(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HomeSmsItemBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row gets its holder here, but the holder is stored with setTag only after binding
		// below; a recycled row gets it back from getTag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_sms_list_item, parent,
					false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.msgUnreadImg = (ImageView) convertView
					.findViewById(R.id.msgUnreadImg);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 有姓名时显示姓名，否则显示号码
		if (list.get(position).getMessageBean().getName() != null
				&& !"".equals(list.get(position).getMessageBean().getName())) {
			holder.name.setText(list.get(position).getMessageBean().getName());
		} else {
			holder.name.setText(list.get(position).getMessageBean().getAddress());
		}
		// Unread is stored as the string "0"; any other value hides the unread marker.
		if (list.get(position).getMessageBean().getRead().equals("0")) {
			holder.msgUnreadImg.setVisibility(View.VISIBLE);
		} else {
			holder.msgUnreadImg.setVisibility(View.GONE);
		}
		holder.count.setText("(" + list.get(position).getCount() + ")");
		// Comparing the yymmdd strings of the message date and now decides the format: a message
		// from earlier today is shown with hhmm, one from yesterday or before with mmdd.
		d.setTime(list.get(position).getMessageBean().getDate());
		if (DateUtil.yymmdd.format(d).equals(
				DateUtil.yymmdd.format(new Date(System.currentTimeMillis())))) {
			holder.date.setText(DateUtil.hhmm.format(d));
		} else {
			holder.date.setText(DateUtil.mmdd.format(d));
		}
		holder.content.setText(list.get(position).getMessageBean().getText());
		convertView.setTag(holder);

		// The listeners are set again on every bind, so a recycled row acts on its current
		// position rather than the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (App.getAppInstance().getUserInfo().isLogined(context)) {
					DbUtils db = DbUtils.create(context);
					list.get(position).getMessageBean();
					try {
						// Marks every message from this address as read, not just the newest; if
						// the update throws, the stack trace is printed and the thread screen
						// still opens.
						db.execNonQuery(new SqlInfo(
								"update MessageBean set read = '1' WHERE address = ?",
								list.get(position).getMessageBean()
										.getAddress()));
						context.sendBroadcast(new Intent("refresh_sms"));
					} catch (DbException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(context,
							ThreadMsgListActivity.class);
					intent.putExtra("phoneNum", list.get(position)
							.getMessageBean().getAddress());
					intent.putExtra("name",
							list.get(position).getMessageBean().getName());
					context.startActivity(intent);
				}
			}
		});
		// Returning true consumes the long press even when not logged in, so no plain click
		// follows it.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (App.getAppInstance().getUserInfo().isLogined(context)) {
					showMsgDialog(strs, list.get(position).getMessageBean(),
							position);
				}
				return true;
			}
		});
		return convertView;
	}

	// 短信操作的dialog
	private void showMsgDialog(final String[] items, final MessageBean mb,
			final int position) {
		// The dialog title is the contact name, or the address when the name is blank, matching
		// the row label.
		CommonDialog dialog = new CommonDialog(context,
				R.layout.common_list_dialog, R.style.MyDialog) {
			@Override
			public void initListener() {
				if (StringUtils.isBlank(mb.getName())) {
					((TextView) findViewById(R.id.title)).setText(mb
							.getAddress());
				} else {
					((TextView) findViewById(R.id.title)).setText(mb.getName());
				}
				ListView listView = (ListView) findViewById(R.id.listView);
				listView.setAdapter(new StringArrayListAdapter(context, Arrays
						.asList(strs)));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int which, long id) {
						switch (which) {
						case 0:
							showDelete(mb.getAddress(), position);
							break;
						case 1:
							// Dials through UiTool, passing the number chosen in MainActivity
							// through getJieruNum.
							UiTool.call(context, mb.getAddress(),
									UiTool.getJieruNum(MainActivity
											.getMainActvityChoosedNum()));
							break;
						case 2:
							ClipboardManager clipboardManager = (ClipboardManager) context
									.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboardManager.setText(mb.getAddress());// 将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
							break;
						case 3:
							UiTool.AddContactItem(context, mb.getAddress());
							break;
						case 4:
							UiTool.AddUserBlackPhone(
									context,
									MainActivity.getMainActvityChoosedNum(),
									mb.getAddress());
							break;
						default:
							break;
						}
						closeDialog();
					}
				});
			}
		};
		dialog.show();
	}

	// 删除提示
	private void showDelete(final String address, final int position) {
		// Asks for confirmation first; only the ok button touches the database, and cancel just
		// closes the dialog.
		CommonDialog dialog = new CommonDialog(context,
				R.layout.common_info_dialog, R.style.MyDialog) {
			@Override
			public void initListener() {
				((TextView) findViewById(R.id.title)).setText("提示");
				((TextView) findViewById(R.id.comment)).setText("是否删除此会话");
				findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 删除该号码的整个会话
						DbUtils db = DbUtils.create(context);
						try {
							// Deletes every stored message for the address, so the whole
							// conversation goes; the adapter's list is not changed here, only the
							// database and the refresh_sms broadcast.
							db.execNonQuery(new SqlInfo(
									"delete from MessageBean where address = ? ",
									address));
							context.sendBroadcast(new Intent("refresh_sms"));
						} catch (DbException e) {
							e.printStackTrace();
						}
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
