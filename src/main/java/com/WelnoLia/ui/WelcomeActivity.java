/*
 * Shows a splash screen with a cycling dot indicator, then after a fixed delay opens exactly one
 * next screen and finishes itself. onCreate starts the dot loop on animHandler and schedules go,
 * and onDestroy cancels the loop's pending message. The runnable in go picks the next screen from
 * the stored user info. A blank user number leads to the one-time new-user guide via
 * checkShowNewUserInfo, or else to login. A logged-in user goes to the lock screen, login or main
 * screen, depending on virtual numbers, the lock setting and whether the SIM IMSI matches the
 * saved one.
 */
package com.WelnoLia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.WelnoLia.App;
import com.WelnoLia.R;
import com.WelnoLia.bean.CallLogBean;
import com.WelnoLia.bean.UserInfo;
import com.WelnoLia.data.LockDataUtil;
import com.WelnoLia.ui.more.LockActivity;
import com.WelnoLia.utils.LocalPreference;
import com.WelnoLia.utils.SIMCardInfoUtil;
import com.WelnoLia.utils.common.StringUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

/**
 * @category 欢迎界面
 */
public class WelcomeActivity extends Activity {
	private Context context;
	private TextView loadTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		context=this;
		
		loadTextView = (TextView) findViewById(R.id.loading);
		startLoadingAnim();
		
		go(2000);
	}

	private Handler animHandler = null;

	/**
	 * 开始加载动画
	 */
	private void startLoadingAnim() {
		animHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Once three dots are shown the text is cleared before appending, so successive
				// 500 ms ticks show 1, 2, 3, then 1 dot again.
				if (loadTextView.length() >= 3) {
					loadTextView.setText("");
				}
				loadTextView.append(".");
				// The handler reposts message 0 to itself, so the loop runs until onDestroy
				// removes that message.
				animHandler.sendEmptyMessageDelayed(0, 500);
			}
		};
		animHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the self-reposting message would keep updating the view after the activity
		// is destroyed.
		animHandler.removeMessages(0);
	}

	private void go(long delay) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If the user left during the 2000 ms delay, no screen is opened.
				if (!isFinishing()) {
					UserInfo userInfo=App.getAppInstance().getUserInfo();
					// A blank user number means no logged-in user; the guide is shown on first
					// launch only, otherwise login.
					if(StringUtils.isBlank(userInfo.getUserNo())){
						if(!checkShowNewUserInfo(userInfo))
						{
							Intent intent = new Intent(WelcomeActivity.this,LoginActivity.class);
							startActivity(intent);
						}
					}else{
						// 无虚拟号码不进入手势锁界面
						if(userInfo.getVirtualPhoneList().size()<=0){
							Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
							startActivity(intent);
						}else{
							// With the lock enabled, state is set to 1 when no password is stored
							// yet and 0 when one exists, before LockActivity opens.
							if(LockDataUtil.getInstance(context).getLockUsed()){
								if(StringUtils.isBlank(LockDataUtil.getInstance(context).getPWD())){
									LockDataUtil.getInstance(context).setState(1);
								}else{
									LockDataUtil.getInstance(context).setState(0);
								}
								Intent intent = new Intent(WelcomeActivity.this,LockActivity.class);
								startActivity(intent);
							}else{
								String simImsi = SIMCardInfoUtil.getIMSI(context);
								String savedSimImsi = LocalPreference.getPreferences(context).getString("SIM_INFO", "");
								
								// An IMSI that differs from the one saved under "SIM_INFO" forces
								// login again instead of opening the main screen.
								if(!simImsi.equals(savedSimImsi)){
									Intent intent = new Intent(WelcomeActivity.this,LoginActivity.class);
									startActivity(intent);
								}else{
									Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
									startActivity(intent);
								}
							}
						}
					}
					// The splash finishes after every branch, so going back from the next screen
					// does not return here.
					WelcomeActivity.this.finish();
				}
			}
		}, delay);
	}
	
	/**
	 * Returns true and opens the guide only while the counter "show_new_user_index_times" is 0; it
	 * is raised to 1 first, so every later launch returns false and the caller opens login.
	 */
	public boolean checkShowNewUserInfo(UserInfo userInfo){
		boolean flag=true;
		
		int showTimes=LocalPreference.getPreferences(context).getInt("show_new_user_index_times", 0);
		if(showTimes==0){
			LocalPreference.getPreferences(context).setInt("show_new_user_index_times", showTimes+1);
			Intent intent=new Intent(context,NewUserIndexActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}else{
			flag=false;
		}
		
		return flag;
	}

	private void insertCalloutRecord() {
		CallLogBean clb = new CallLogBean();
		clb.setId(1);
		clb.setNumber("13800000001");
		clb.setName("13800000001");
		clb.setType(1);
		clb.setDate(System.currentTimeMillis() + "");
		clb.setDuration(System.currentTimeMillis());
		clb.setVirtualnum("13800000002");
		try {
			DbUtils db = DbUtils.create(App.getAppInstance().getBaseContext());
			db.saveOrUpdate(clb);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
