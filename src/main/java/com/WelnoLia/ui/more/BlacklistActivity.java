/*
 * Manages the blacklist of the number chosen in PhoneNumManageActivity for the logged-in user. It
 * loads the list on start, and adds a number from a popup input only after a fresh fetch shows it
 * is not listed yet. Deleting uses a delete mode: the user marks rows, then save removes them
 * through one request at a time. The list field is shared with the adapter and replaced or edited
 * after each server reply. The waiting dialog spans each async chain.
 */
package com.WelnoLia.ui.more;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.WelnoLia.App;
import com.WelnoLia.R;
import com.WelnoLia.bean.BlackItemBean;
import com.WelnoLia.data.BlackListData;
import com.WelnoLia.ui.BaseActivity;
import com.WelnoLia.ui.adapter.BlackListAdapter;
import com.WelnoLia.utils.UiTool;
import com.WelnoLia.utils.common.StringUtils;
import com.WelnoLia.utils.common.ValidateUtil;
import com.WelnoLia.utils.common.async.AsyncUtil;
import com.WelnoLia.utils.common.async.Callback;
import com.WelnoLia.utils.common.async.Result;
import com.WelnoLia.widget.ClearEditText;
import com.WelnoLia.widget.CommonDialog;
import com.WelnoLia.widget.DialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 黑名单页面
 */
public class BlacklistActivity extends BaseActivity implements View.OnClickListener{
	
	private ListView listView;
	private ImageButton addBtn;
	private ImageButton deleteBtn;
	private Button saveBtn;
	private BlackListAdapter adapter;
	/**
	 * Backing data for the adapter. It is kept in step with the server by the add and delete
	 * callbacks rather than being fetched again.
	 */
	private List<BlackItemBean> list;
	private View popView;
	private ClearEditText editText;
	private Button addToListBtn;
	
	CommonDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.black_list_activity);
		// list must exist before initView builds the adapter from it.
		list= new ArrayList<BlackItemBean>();
		super.onCreate(savedInstanceState);
		dialog=DialogUtil.waitingNew(context);
		initListData();
		
	}
	
	

	private void initListData() {
		getListData();
	}



	private void getListData() {
		dialog.show();
		AsyncUtil.goAsync(new Callable<Result<List<BlackItemBean>>>() {
			@Override
			public Result<List<BlackItemBean>> call() throws Exception {
				return BlackListData.getUserBlacklist(App.getAppInstance().getUserInfo().getUserNo(), 
						PhoneNumManageActivity.getChoosedNum());
			}
		}, new Callback<Result<List<BlackItemBean>>>() {
			@Override
			public void onHandle(Result<List<BlackItemBean>> param) {
				dialog.closeDialog();
				// A code of 0 with null data leaves the current list unchanged; any other code
				// only shows the server's description.
				if(param.getCode()==0)
				{
					if(param.getData()!=null)
					{
						list=param.getData();
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast.makeText(context, param.getDesc(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}



	@Override
	public void initListener() {
		addBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
		addToListBtn.setOnClickListener(this);
	}


	@Override
	public void initView() {
		addBtn = (ImageButton)findViewById(R.id.addBtn);
		deleteBtn = (ImageButton)findViewById(R.id.delBtn);
		saveBtn = (Button)findViewById(R.id.saveBtn);
		listView = (ListView)findViewById(R.id.listView);
		
		adapter=new BlackListAdapter(context,list);
		listView.setAdapter(adapter);
		listView.setBackgroundResource(App.getAppInstance().getThemeBean().getBigBg());
		//添加号码的弹出区域
		popView = findViewById(R.id.black_activity_popup_window);
		editText = (ClearEditText)popView.findViewById(R.id.addBlackPhoneNumEdit);
		addToListBtn = (Button)popView.findViewById(R.id.addToListBtn);
		addToListBtn.setBackgroundResource(App.getAppInstance().getThemeBean().getCall_history_call_btn());
	}



	@Override
	public String getTitleStr()
	{
		return "黑名单";
	}

	@Override
	public boolean isEnableGoBack() {
		return true;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.addBtn:
			// The add button toggles the popup with the input field.
			if(popView.getVisibility()==View.VISIBLE)
			{
				popView.setVisibility(View.GONE);
			}
			else
			{
				popView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.addToListBtn:
			String blackPhone = editText.getText().toString();
			if(StringUtils.isBlank(blackPhone))
			{
				Toast.makeText(context, "输入号不能为空",Toast.LENGTH_SHORT).show();
			}
			else if(!ValidateUtil.isNum(blackPhone))
			{
				Toast.makeText(context, "手机号有误",Toast.LENGTH_SHORT).show();
			}
			else
			{
				AddUserBlackPhone(blackPhone);
			}
			break;
		case R.id.delBtn:
			if(popView.getVisibility()==View.VISIBLE)
			{
				popView.setVisibility(View.GONE);
			}
			// Delete mode is entered only when there are rows. It swaps the add and delete buttons
			// for the save button and lets the adapter mark rows.
			if(list.size()>0)
			{
				switchBottomBtnVisiableState();
				adapter.setDeleteMode(true);
				adapter.notifyDataSetChanged();
			}
			else
			{
				Toast.makeText(context, "没有数据可删",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.saveBtn:
			switchBottomBtnVisiableState();
			// Takes the marked rows as the deletion queue, then starts the chain that empties it.
			delList = adapter.getChoosedDeleteModeItems();
			DelUserBlackPhone();			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Flips all three buttons; it is called once when entering delete mode and once on save, so
	 * the two calls cancel out.
	 */
	public void switchBottomBtnVisiableState()
	{
		UiTool.switchBtnVisibleState(addBtn);
		UiTool.switchBtnVisibleState(deleteBtn);
		UiTool.switchBtnVisibleState(saveBtn);
	}

	//实现添加方法
	private void AddUserBlackPhone(final String blackPhone)
	{
		//实现流程：
		//1 先得到黑名单列表
		dialog.show();
		
		AsyncUtil.goAsync(new Callable<Result<List<BlackItemBean>>>() {
			@Override
			public Result<List<BlackItemBean>> call() throws Exception {
				return BlackListData.getUserBlacklist(App.getAppInstance().getUserInfo().getUserNo(),
						PhoneNumManageActivity.getChoosedNum());
			}
		}, new Callback<Result<List<BlackItemBean>>>() {
			@Override
			public void onHandle(Result<List<BlackItemBean>> param) {
				dialog.closeDialog();
				boolean flag = true;
				// If the fetch fails or returns no data, no duplicate check is possible, flag
				// stays true, and the add request still goes out.
				if(param.getCode()==0&&param.getData()!=null)
				{
					for (BlackItemBean blackItemBean : param.getData()) {
						// Exact string comparison, so " 123" and "123" count as different numbers.
						if(blackItemBean.getBlackPhone().equals(blackPhone))
						{
							Toast.makeText(context, "该用户已经是黑名单用户", Toast.LENGTH_SHORT).show();
							flag = false;
							break;
						}
					}
				}
				
				//2 列表中没有该号码时再添加
				if(flag)
				{
					AsyncUtil.goAsync(new Callable<Result<String>>() {
						@Override
						public Result<String> call() throws Exception {
							return BlackListData.AddUserBlackPhone(App.getAppInstance().getUserInfo().getUserNo(), 
									PhoneNumManageActivity.getChoosedNum(), blackPhone);
						}
					}, new Callback<Result<String>>() {
						@Override
						public void onHandle(Result<String> param) {
							dialog.closeDialog();
							if(param.getCode()==0)
							{
								// On success the new item is added locally instead of reloading,
								// then the popup is hidden and the input cleared.
								list.add(new BlackItemBean(blackPhone, "1", ""));
								adapter.setList(list);
								adapter.notifyDataSetChanged();
								popView.setVisibility(View.GONE);
								editText.setText("");
							}
							else
							{
								Toast.makeText(context,param.getDesc(),Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});
		
		
		
	}
	
	/**
	 * Queue of rows still to delete, consumed from the front by DelUserBlackPhone.
	 */
	List<BlackItemBean> delList;
	//实现删除方法，逐个删除选中的号码
	private void DelUserBlackPhone()
	{
		// The chain calls itself after every reply, so the dialog is shown only once and stays up
		// until the queue is empty.
		if(!dialog.isShowing())
		{
			dialog.show();
		}
		if(delList!=null&&delList.size()>0)
		{
			AsyncUtil.goAsync(new Callable<Result<String>>() {
				@Override
				public Result<String> call() throws Exception {
					// Deletes only the head of the queue; the callback below pops it and calls
					// this method again.
					return BlackListData.DelUserBlackPhone(App.getAppInstance().getUserInfo().getUserNo(),
							PhoneNumManageActivity.getChoosedNum(), delList.get(0).getBlackPhone());
				}
			}, new Callback<Result<String>>() {
				@Override
				public void onHandle(Result<String> param) {
					// The head is popped whether or not deletion worked, so the chain always ends.
					// With 3 marked rows and one failure, 3 requests are sent, list loses 2 rows,
					// and one toast appears.
					if(param.getCode()==0)
					{
						list.remove(delList.get(0));
						delList.remove(0);
						
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
					else
					{
						delList.remove(0);
						Toast.makeText(context, param.getDesc(),Toast.LENGTH_SHORT).show();
					}
					DelUserBlackPhone();
				}
			});
		}
		else
		{
			// Queue empty: leaves delete mode, clears the marks, refreshes the view and closes the
			// dialog opened for the chain.
			adapter.clearChoosedDeleteModeItems();
			adapter.setDeleteMode(false);
			//数据也更新了，所以需要刷新一下
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			if(dialog.isShowing())
			{
				dialog.closeDialog();
			}
		}
	}
}
