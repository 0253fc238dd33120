/*
 * Lists the call-log entries for one number, newest first, taking the number and name from the
 * intent extras "phoneNum" and "name". The title shows the name, or the number when the name is
 * blank. Its buttons call the number through the access number for MainActivity's chosen virtual
 * number, add it as a contact, or send it a message. initTheme uses views that initView finds, so
 * those fields must be set before it runs.
 */
package com.WelnoLia.ui.callLog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.WelnoLia.App;
import com.WelnoLia.R;
import com.WelnoLia.bean.CallLogBean;
import com.WelnoLia.ui.BaseActivity;
import com.WelnoLia.ui.MainActivity;
import com.WelnoLia.ui.adapter.CallHistoryListAdapter;
import com.WelnoLia.utils.UiTool;
import com.WelnoLia.utils.common.StringUtils;
import com.WelnoLia.utils.common.ValidateUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 呼叫记录
 */
public class CallHistoryListActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private CallHistoryListAdapter adapter;
	private ImageButton dialCallBtn, dialNumAddPerson, dialMsgBtn;
	private String phoneNum,name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read first because initView queries the call log with phoneNum.
		phoneNum=(String) UiTool.getIntentContaintKeyValue(this, "phoneNum");
		name =(String) UiTool.getIntentContaintKeyValue(this, "name");
		setContentView(R.layout.call_history_list_activity);
		super.onCreate(savedInstanceState);
		initTheme();
	}

	private void initTheme() {
		listView.setBackgroundResource(App.getAppInstance().getThemeBean()
				.getBigBg());
		dialCallBtn.setBackgroundResource(App.getAppInstance().getThemeBean()
				.getCall_history_call_btn());
		dialNumAddPerson.setBackgroundResource(App.getAppInstance().getThemeBean()
				.getDial_add_person_send_msg_btn());
		dialMsgBtn.setBackgroundResource(App.getAppInstance().getThemeBean()
				.getDial_add_person_send_msg_btn());
	}

	@Override
	public void initListener() {
		dialCallBtn.setOnClickListener(this);
		dialNumAddPerson.setOnClickListener(this);
		dialMsgBtn.setOnClickListener(this);
	}

	@Override
	public void initView() {
		dialCallBtn = (ImageButton) findViewById(R.id.dialCallBtn);
		dialNumAddPerson = (ImageButton) findViewById(R.id.dialNumAddPerson);
		dialMsgBtn = (ImageButton) findViewById(R.id.dialMsgBtn);
		listView = (ListView) findViewById(R.id.list);
		List<CallLogBean> list = getCalLogListByPhoneNum(phoneNum);
		adapter = new CallHistoryListAdapter(this, list);
		listView.setAdapter(adapter);
		
	}

	@Override
	public String getTitleStr() {
		return StringUtils.isBlank(name)?phoneNum:name;
	}

	@Override
	public boolean isEnableGoBack() {
		return true;
	}

	/**
	 * Returns the rows whose number column equals phoneNum, sorted by date descending. If the
	 * table does not exist yet, it is created and an empty list is returned. A DbException also
	 * leaves the empty list.
	 */
	public List<CallLogBean> getCalLogListByPhoneNum(String phoneNum) {
		List<CallLogBean> list = new ArrayList<CallLogBean>();
		DbUtils db = DbUtils.create(this);
		try {
			if (db.tableIsExist(CallLogBean.class)) {
				list = db.findAll(Selector.from(CallLogBean.class)
						.where("number", "=", phoneNum).orderBy("date", true));
			} else {
				db.createTableIfNotExist(CallLogBean.class);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialNumAddPerson:
			// The number is added as a new contact only when name passes isNum; otherwise a toast
			// says the contact is already in the address book.
			if(ValidateUtil.isNum(name)){
				UiTool.AddContactItem(context, phoneNum);
			}else{
				Toast.makeText(context, "该联系人已在通讯录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.dialCallBtn:
			// Dials phoneNum through the access number that UiTool derives from the virtual number
			// currently chosen in MainActivity.
			UiTool.call(context, phoneNum,UiTool.getJieruNum(MainActivity.getMainActvityChoosedNum()));
			break;
		case R.id.dialMsgBtn:
			UiTool.sendMsg(context, phoneNum, name);
			break;

		default:
			break;
		}
	}
}
