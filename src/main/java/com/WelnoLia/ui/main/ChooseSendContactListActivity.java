/*
 * Lets the user pick contacts belonging to the virtual number currently chosen in MainActivity and
 * hands the picked numbers back to the caller. initView builds the list with an alphabetic
 * fast-scroll bar, and initListener wires the OK button. OK returns the numbers joined by
 * SPLIT_STR in the "result" extra with result code 1, which is what
 * NewSmsActivity.onActivityResult checks for. queryGroup separately reads the device's contact
 * groups into GroupBean items.
 */
package com.WelnoLia.ui.main;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Groups;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.Button;
import android.widget.ListView;

import com.WelnoLia.R;
import com.WelnoLia.bean.GroupBean;
import com.WelnoLia.ui.BaseActivity;
import com.WelnoLia.ui.HomeContactActivity;
import com.WelnoLia.ui.MainActivity;
import com.WelnoLia.widget.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.List;

public class ChooseSendContactListActivity extends BaseActivity {
	private ListView listView;
	private ChooseSendContactListAdapter adapter;
	private QuickAlphabeticBar alpha;
	private boolean hasMeasured = false;
	
	/**
	 * Separator placed between the picked numbers; NewSmsActivity splits its number field on the
	 * same ASCII comma.
	 */
	public static final String SPLIT_STR=",";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.choose_send_contact_list_activity);
		super.onCreate(savedInstanceState);
		// initView must run before initListener, because initListener attaches to okBtn, which is
		// only assigned at the end of initView.
		initView();
		initListener();
		initData();
	}

	private void initData() {
		
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.acbuwa_list);
		alpha = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
		alpha.init(this);
		alpha.setListView(listView);
		ViewTreeObserver vto = alpha.getViewTreeObserver();
		vto.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Pre-draw fires on every frame, so the flag limits this to the first pass, once
				// the bar has a measured height to hand to setHight.
				if (!hasMeasured) {
					alpha.getMeasuredHeight();
					alpha.getMeasuredWidth();
					alpha.setHight(alpha.getMeasuredHeight());
					hasMeasured = true;
				}
				// Returning true lets the pending draw go ahead.
				return true;
			}
		});
		alpha.setVisibility(View.VISIBLE);
		// The adapter's contacts come from the virtual number chosen in MainActivity at the moment
		// this screen is built; alpha is handed over so the adapter and the bar work on the same
		// list.
		adapter= new ChooseSendContactListAdapter(ChooseSendContactListActivity.this, HomeContactActivity.getContactOfVirtualNum(context, MainActivity.getMainActvityChoosedNum()), alpha);
		listView.setTextFilterEnabled(true);
		listView.setAdapter(adapter);
		okBtn = (Button)findViewById(R.id.okBtn);
	}
	private Button okBtn;
	@Override
	public void initListener() {
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String result=ChooseSendContactListAdapter.getCallNumbersStr(SPLIT_STR);
				Intent intent=new Intent();				
				intent.putExtra("result", result);
				// Result code 1 together with request code 1 is the pair the caller matches before
				// it reads "result".
				setResult(1, intent);
				finish();
			}
		});
	}

	/**
	 * Builds the group list with a synthetic first entry of id 0 named "全部" (all), followed by one
	 * entry per group row. A row whose TITLE is null or empty is skipped, so groups titled
	 * "Family" and "" give just [all, Family].
	 */
	public List<GroupBean> queryGroup() {
		List<GroupBean> list= new ArrayList<GroupBean>();
		GroupBean cg_all= new GroupBean();
		cg_all.setId(0);
		cg_all.setName("全部");
		list.add(cg_all);
		Cursor cur = getContentResolver().query(Groups.CONTENT_URI, null, null,
				null, null);
		cur.moveToFirst();
		while(!cur.isAfterLast()){
			if(cur.getString(cur
					.getColumnIndex(Groups.TITLE)) != null && !"".equals(cur.getString(cur
							.getColumnIndex(Groups.TITLE)))){
				
				GroupBean cg= new GroupBean();
				cg.setId(cur.getInt(cur
						.getColumnIndex(Groups._ID)));
				cg.setName(cur.getString(cur
						.getColumnIndex(Groups.TITLE)));
				list.add(cg);
			}
			cur.moveToNext();
		}
		cur.close();
		return list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public String getTitleStr() {

		return "选号";
	}

	@Override
	public boolean isEnableGoBack() {
		return true;
	}
}
