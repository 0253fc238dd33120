/*
 * Shows the rejection periods of the current user and chosen number, and manages adding, editing
 * and deleting them. Add and item clicks open RejectTimeAddActivity for a result, and any return
 * reloads the list from the server. Delete mode swaps the bottom buttons, lets the adapter collect
 * chosen items, then deletes them on the server one request at a time before leaving delete mode.
 */
package com.WelnoLia.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.WelnoLia.App;
import com.WelnoLia.R;
import com.WelnoLia.bean.RejectTimeItem;
import com.WelnoLia.data.RejectTimeData;
import com.WelnoLia.ui.BaseActivity;
import com.WelnoLia.ui.adapter.RejectTimeListAdapter;
import com.WelnoLia.utils.UiTool;
import com.WelnoLia.utils.common.async.AsyncUtil;
import com.WelnoLia.utils.common.async.Callback;
import com.WelnoLia.utils.common.async.Result;
import com.WelnoLia.widget.CommonDialog;
import com.WelnoLia.widget.DialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 描述：拒接时段设置
 */
public class RejectTimeListActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView listView;
	private RejectTimeListAdapter adapter;
	/**
	 * Replaced by the server's list on each successful load; the adapter is handed the new
	 * reference each time.
	 */
	private List<RejectTimeItem> list = new ArrayList<RejectTimeItem>();
	private CommonDialog dialog;
	private Button saveBtn;
	private ImageButton addBtn, deleteBtn;
	/**
	 * Queue of items still to delete; its head is the item of the request in flight.
	 */
	List<RejectTimeItem> delList;
	/**
	 * Request codes for the add and edit screens; onActivityResult reloads for either one.
	 */
	public static final int ADD_REQUEST = 1, MODIFY_REQUEST = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.reject_time_activity);
		super.onCreate(savedInstanceState);
		dialog = DialogUtil.waitingNew(this);
		getListData();
	}

	@Override
	public void initListener() {
		addBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, RejectTimeAddActivity.class);
				// The clicked item is passed as "info", which puts the add screen into edit mode.
				intent.putExtra("info", list.get(position));
				startActivityForResult(intent, MODIFY_REQUEST);
			}
		});
	}

	@Override
	public void initView() {
		addBtn = (ImageButton) findViewById(R.id.addBtn);
		deleteBtn = (ImageButton) findViewById(R.id.delBtn);
		saveBtn = (Button) findViewById(R.id.saveBtn);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new RejectTimeListAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setBackgroundResource(App.getAppInstance().getThemeBean()
				.getBigBg());
	}

	@Override
	public String getTitleStr() {
		return "拒接时段";
	}

	@Override
	public boolean isEnableGoBack() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addBtn:
			Intent intent = new Intent(this, RejectTimeAddActivity.class);
			startActivityForResult(intent, ADD_REQUEST);
			break;
		case R.id.delBtn:
			// Delete mode is entered only when there is something to delete.
			if (list.size() > 0) {
				switchBottomBtnVisiableState();
				adapter.setDeleteMode(true);
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.saveBtn:
			// Restores the add and delete buttons before the chosen items are removed.
			switchBottomBtnVisiableState();
			delList = adapter.getChoosedDeleteModeItems();
			DelUserPeriodinfo();
			break;
		}
	}

	/**
	 * 切换底部按钮的显示状态
	 */
	public void switchBottomBtnVisiableState() {
		UiTool.switchBtnVisibleState(addBtn);
		UiTool.switchBtnVisibleState(deleteBtn);
		UiTool.switchBtnVisibleState(saveBtn);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads whatever the result code; the setList below uses the current list, and the fresh
		// data replaces it when the request's callback runs.
		getListData();
		adapter.setList(list);
		adapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取列表数据
	 */
	private void getListData() {
		dialog.show();
		AsyncUtil.goAsync(new Callable<Result<List<RejectTimeItem>>>() {
			@Override
			public Result<List<RejectTimeItem>> call() throws Exception {
				return RejectTimeData.GetUserPeriodlist(App.getAppInstance()
						.getUserInfo().getUserNo(), PhoneNumManageActivity
						.getChoosedNum());
			}
		}, new Callback<Result<List<RejectTimeItem>>>() {
			@Override
			public void onHandle(Result<List<RejectTimeItem>> param) {
				dialog.closeDialog();
				if (param.getCode() == 0) {
					// A successful response with null data leaves the current list shown.
					if (param.getData() != null) {
						list = param.getData();
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(context, param.getDesc(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	private void DelUserPeriodinfo() {
		// The check stops each recursive call from showing the dialog again while a deletion run
		// is in progress.
		if (!dialog.isShowing()) {
			dialog.show();
		}
		// Deletes only the head of the queue, then the callback calls this method again, so
		// requests run strictly one after another until the queue is empty.
		if (delList != null && delList.size() > 0) {
			AsyncUtil.goAsync(new Callable<Result<String>>() {
				@Override
				public Result<String> call() throws Exception {
					return RejectTimeData.DelUserPeriodinfo(App.getAppInstance()
							.getUserInfo().getUserNo(), PhoneNumManageActivity
							.getChoosedNum(), delList.get(0).getId());
				}
			}, new Callback<Result<String>>() {
				@Override
				public void onHandle(Result<String> param) {
					if (param.getCode() == 0) {
						// On success the item leaves both the shown list and the queue.
						list.remove(delList.get(0));
						delList.remove(0);
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					} else {
						// On failure the item is only dropped from the queue, so it stays in the
						// list and the run continues with the next one.
						delList.remove(0);
						Toast.makeText(context, param.getDesc(),
								Toast.LENGTH_SHORT).show();
					}
					DelUserPeriodinfo();
				}
			});
		} else {
			// An empty or null queue ends the run: chosen items are cleared, delete mode is left
			// and the dialog is closed.
			adapter.clearChoosedDeleteModeItems();
			adapter.setDeleteMode(false);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			if (dialog.isShowing()) {
				dialog.closeDialog();
			}
		}
	}
}
