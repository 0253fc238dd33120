/*
 * Shows the "more" menu as a seven-row list and turns each tapped row into an action. initView
 * builds the rows in a fixed order, and onItemClick dispatches on the row index, so the two must
 * stay in step: inserting or reordering a row shifts every later case. Rows 0 and 1 depend on the
 * shared user info held by App. They require login and then check how many virtual phone entries
 * the user already has. The other rows open screens, run an update check, share, or show the
 * bundled agreement page.
 */
package com.WelnoLia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.WelnoLia.App;
import com.WelnoLia.R;
import com.WelnoLia.bean.MoreListItemBean;
import com.WelnoLia.bean.UserInfo;
import com.WelnoLia.data.UpdateUtils;
import com.WelnoLia.ui.adapter.MoreListAdapter;
import com.WelnoLia.ui.more.AboutActivity;
import com.WelnoLia.ui.more.LockManageActivity;
import com.WelnoLia.ui.more.PhoneNumManageActivity;
import com.WelnoLia.utils.LocalPreference;
import com.WelnoLia.utils.ShareUtils;
import com.WelnoLia.utils.UiTool;
import com.WelnoLia.utils.common.StringUtils;
import com.WelnoLia.widget.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HomeMoreActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private App app;
	private Context context;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		app = (App) getApplication();
		context = this;
		// initView must run first because it assigns listView, which initListener dereferences.
		initView();
		initListener();
	}

	public void initListener() {
		listView.setOnItemClickListener(this);
	}

	public void initView() {
		// The order of these adds defines the positions 0 through 6 that onItemClick switches on.
		List<MoreListItemBean> list = new ArrayList<MoreListItemBean>();
		list.add(new MoreListItemBean(R.drawable.more_icon_m1, "新小号申请"));
		list.add(new MoreListItemBean(R.drawable.more_icon_m2, "小号管理"));
		list.add(new MoreListItemBean(R.drawable.more_icon_m3, "应用图形锁"));
		list.add(new MoreListItemBean(R.drawable.more_icon_m4, "关于"));
		list.add(new MoreListItemBean(R.drawable.more_icon_m5, "升级"));
		list.add(new MoreListItemBean(R.drawable.more_icon_m6, "分享"));
		list.add(new MoreListItemBean(R.drawable.more_icon_m7, "用户协议"));

		listView = (ListView) findViewById(R.id.listView);
		// A transparent cache hint keeps the row background from turning solid while the list
		// scrolls.
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setAdapter(new MoreListAdapter(this, list));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// position is the zero-based row index from initView; any index outside 0–6 falls to
		// default and does nothing.
		switch (position) {
//--------新小号申请----------
		case 0:
			// Login is checked first and then network; failing either check ends the handler
			// without opening anything.
			if (!App.getAppInstance().getUserInfo().isLogined(context)) {// 检查登录
				return;
			}
			if (!UiTool.isNetOk(context)) {// 检查网络
				return;
			}
			// Only a user with no virtual phone entry may go on to apply; one or more entries
			// shows an alert instead.
			if (App.getAppInstance().getUserInfo().getVirtualPhoneList().size() >= 1) {
				DialogUtil.alert(context, "提示", "一个手机号只能拥有一个小号!");
			} else {
				UserInfo userInfo = null;
				// The number in the request URL comes from the JSON saved under "user_info" in
				// local preferences, not from the in-memory App user info. A blank stored value
				// leaves userInfo null.
				String userInfoJson = LocalPreference
						.getPreferences(context).getString(
								"user_info", "");
				if (!StringUtils.isBlank(userInfoJson)) {
					// The anonymous TypeToken subclass captures UserInfo as the target type that
					// Gson deserializes the stored JSON into.
					Type type = new TypeToken<UserInfo>() {
					}.getType();
					userInfo = new Gson().fromJson(userInfoJson, type);
				}
				Intent intent = new Intent(context,
						WebViewSpecialActivity.class);
				intent.putExtra(
						"url",
						"http://waphl.189.cn/smallnum.do?method=smaserach&phoneno="
								+ userInfo.getUserNo());
				intent.putExtra("title", "小号业务");
				startActivity(intent);
			}
			break;
//---------小号管理---------------
		case 1:
			if (!App.getAppInstance().getUserInfo().isLogined(context)) {// 检查登录
				return;
			}
			// The management screen opens only when the list has at least one entry; with zero
			// entries an alert prompts the user to apply first.
			if (App.getAppInstance().getUserInfo().getVirtualPhoneList().size() <= 0) {
				DialogUtil.alert(context, "提示", "您还没有小号,快去申请吧！");
			} else {
				BaseActivity.gotoActivity(context,
						PhoneNumManageActivity.class);
			}
			break;
//------------应用图形锁------------------
		case 2:
			BaseActivity.gotoActivity(context, LockManageActivity.class);
			break;
//------------关于-----------------------
		case 3:
			BaseActivity.gotoActivity(context, AboutActivity.class);
			break;
//------------升级----------------------
		case 4:
			UpdateUtils.checkNewestVersionInfo(this, true);
			break;
//-----------分享------------------------
		case 5:
			ShareUtils.showShare(context);
			break;
//------------用户协议----------------------
		case 6:
			// The agreement is a local asset page shown in WebViewActivity under a fixed title.
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("title", "用户使用协议");
			intent.putExtra("url", "file:///android_asset/html/agreement.html");
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
