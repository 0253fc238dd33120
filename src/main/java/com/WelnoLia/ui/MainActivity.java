/*
 * Runs the home screen. Four child activities are started through a LocalActivityManager, and
 * their decor views become the pages of a ViewPager; the footer radio group and the pager keep
 * each other in step. A header shows the first virtual number of the app-wide user info. Its side
 * buttons change the theme index when switchBtnValueWithCenterBtn succeeds, after which initTheme
 * repaints and refresh broadcasts go to the pages. onCreate registers a receiver for
 * header-refresh actions, then starts async fetches of user info and of each number's status,
 * whose successes come back as those broadcasts.
 */
package com.WelnoLia.ui;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.WelnoLia.App;
import com.WelnoLia.R;
import com.WelnoLia.bean.ThemeBean;
import com.WelnoLia.bean.UserInfo;
import com.WelnoLia.data.DataUtils;
import com.WelnoLia.data.LoginActivityData;
import com.WelnoLia.data.UpdateUtils;
import com.WelnoLia.ui.adapter.MyPagerAdapter;
import com.WelnoLia.ui.main.NewSmsActivity;
import com.WelnoLia.ui.more.ChoosePhoneNumActivity;
import com.WelnoLia.ui.more.PhoneNumManageActivity;
import com.WelnoLia.utils.LocalPreference;
import com.WelnoLia.utils.ThemeUtil;
import com.WelnoLia.utils.UiTool;
import com.WelnoLia.utils.common.StringUtils;
import com.WelnoLia.utils.common.async.AsyncUtil;
import com.WelnoLia.utils.common.async.Callback;
import com.WelnoLia.utils.common.async.Result;
import com.WelnoLia.widget.CheckBoxsGroupView;
import com.WelnoLia.widget.CommonDialog;
import com.WelnoLia.widget.DialBoardView;
import com.WelnoLia.widget.HeaderbarOfMainAct;
import com.WelnoLia.widget.RadioGroupView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 
 * 首页显示
 * 
 */
@SuppressWarnings({ "deprecation", "unused" })
public class MainActivity extends Activity {

	// Base context from initData, used for intents, preferences, toasts and the pager adapter.
	private Context context;

	// Hosts the four embedded page activities. It is created in initData before initViewpager
	// starts them, and destroyed in onDestroy.
	private LocalActivityManager manager;

	private ViewPager viewPager;
	private List<View> list;

	private RadioGroupView radioGroupView;
	// Static so getHeaderbarOfMainAct and getMainActvityChoosedNum can reach it without an
	// instance. initHeaderView replaces it on every call, including on each "refresh_main_header"
	// broadcast.
	private static HeaderbarOfMainAct headerbarOfMainAct;
	private DialBoardView dialBoardView; // 底部 拨号板

	private View moreActivityTitleBar;
	private TextView unloadedTitleBar;
	private View header_choose_phone;
	// Cached from the app object by initHeaderView. onCreate, check51AccessCodeInSys and the
	// receiver iterate it, so initView must run before them.
	private UserInfo userInfo;
	private BroadcastReceiver refreshReceiver;

	private CheckBoxsGroupView checkBoxsGroupView;
	View callHistoryView;// 通话记录
	
	// Theme index tied to each header button. A successful side click applies that side's index
	// and swaps it with centerTheme. For example, starting at 1/0/2, a left click applies 1 and
	// leaves 0/1/2; a following right click applies 2 and leaves 0/2/1.
	int leftTheme=1;
	int centerTheme=0;
	int rightTheme=2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		// Order matters: initData creates the manager that initViewpager needs, and initView sets
		// the header, views and userInfo that initListener and the loops below use.
		initData(savedInstanceState);
		initView();
		initListener();

		registeRefreshReceiver();

		// 检查更新
		UpdateUtils.checkNewestVersionInfo(this, false);
		check51AccessCodeInSys();

		// 获取一下最新的userInfo
		if (!StringUtils.isBlank(App.getAppInstance().getUserInfo().getUserNo())) {
			getUserInfo(App.getAppInstance().getUserInfo().getUserNo(),"");
		}
		
		
		// One status request per virtual number; each success stores the result and broadcasts a
		// header refresh.
		for (UserInfo.Item item : userInfo.getVirtualPhoneList()) {
			getOpenStatus(item.getVirtualPhone());
		}
		
		
		
	}

	// For each virtual number whose access code is not yet among the system contacts, the code is
	// added under a fixed contact name. A lookup result of 0 creates a new contact; otherwise the
	// number is appended to the existing contact. A failure on one item is printed, and the loop
	// moves on.
	private void check51AccessCodeInSys() {
		for (UserInfo.Item item : userInfo.getVirtualPhoneList()) {
			if (!UiTool.isSysContainPhoneNum(context, item.getAccessCode())) {
				try {
					long contactId = UiTool.getContactIdByName(context, "51小号");
					if (contactId == 0)
						UiTool.insertNewPhoneNumber(context, "51小号", item.getAccessCode());
					else
						UiTool.insertAddPhoneNumber(context, contactId, item.getAccessCode());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Listens for header refresh actions sent from this activity's own async callbacks; registered
	// here and unregistered in onDestroy.
	private void registeRefreshReceiver() {
		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("refresh_main_header")) {
					// Full header rebuild after getUserInfo or refreshPhone has saved fresh user
					// info.
					initHeaderView();
				} else if (intent.getAction().equals("refresh_main_header_after_modify_name")) {
					// Sent after a status fetch. It refreshes the button text and shows
					// "group-number" of the first cached entry, so the list must hold at least one
					// number here.
					MainActivity.headerbarOfMainAct.refreshBtnsTxt(App.getAppInstance().getUserInfo());

					UserInfo.Item item = userInfo.getVirtualPhoneList().get(0);
					MainActivity.headerbarOfMainAct.setVisiable(View.GONE);
					unloadedTitleBar.setVisibility(View.VISIBLE);
					unloadedTitleBar.setText(item.getGroupName() + "-" + item.getVirtualPhone());
					headerbarOfMainAct.setChoosePhoneNum(item.getVirtualPhone());
				}else if(intent.getAction().equals("cycle_order_phone")){
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_main_header");
		filter.addAction("refresh_main_header_after_modify_name");
		filter.addAction("cycle_order_phone");
		registerReceiver(refreshReceiver, filter);
	}

	private void initData(Bundle savedInstanceState) {
		// Every later use of context in this class is this base context, not the activity.
		context = getBaseContext();
		// With single mode true, the manager keeps only one embedded activity resumed at a time;
		// dispatchCreate passes on saved state so those activities can restore.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
	}

	// Page 0 is shown first, so the footer hides its own call-history button and only the first
	// checkbox is offered.
	private void initView() {
		initHeaderView();
		radioGroupView = new RadioGroupView(this);
		radioGroupView.hideView(radioGroupView.getCallHistoryRadioBtn());

		checkBoxsGroupView = new CheckBoxsGroupView(this);
		checkBoxsGroupView.hideAllChecks();
		checkBoxsGroupView.showCheck1();

		// Must run before initListener, which attaches listeners to viewPager and callHistoryView.
		initViewpager();

		moreActivityTitleBar = findViewById(R.id.moreActivityTitleBar);
		TextView title = (TextView) moreActivityTitleBar.findViewById(R.id.title);
		title.setText("更多");
		header_choose_phone = findViewById(R.id.header_choose_phone);

		dialBoardView = new DialBoardView(this);

		// 通话记录显示页面
		checkBoxsGroupView.showCheck1();
		// The dial-board listener is attached later in initListener, so checking the box here does
		// not go through it.
		checkBoxsGroupView.getCheckBox1().setChecked(true);
	}

	/** 初始化顶部标题栏 */
	private void initHeaderView() {
		// With at least one number, the header buttons get their text but stay hidden. The plain
		// title shows the first item as group, dash, number, for example group "A" and number
		// "123" give "A-123", and that number becomes the chosen one. Without numbers, only the
		// app name is shown, and no chosen number is set here.
		unloadedTitleBar = (TextView) findViewById(R.id.unloadedTitleBar);
		headerbarOfMainAct = new HeaderbarOfMainAct(this, R.id.header_btns_layout,
                R.id.titleBar_left_btn,
                R.id.titleBar_center_btn,
                R.id.titleBar_right_btn);
		userInfo = App.getAppInstance().getUserInfo();
		if (userInfo.getVirtualPhoneList().size() >= 1) {
			UserInfo.Item itemUserInfo = userInfo.getVirtualPhoneList().get(0);

			headerbarOfMainAct.initBtnsTxt(userInfo);
			headerbarOfMainAct.setVisiable(View.GONE);
			unloadedTitleBar.setVisibility(View.VISIBLE);
			unloadedTitleBar.setText(itemUserInfo.getGroupName() + "-" + itemUserInfo.getVirtualPhone());
			headerbarOfMainAct.setChoosePhoneNum(itemUserInfo.getVirtualPhone());
		} else {
			headerbarOfMainAct.setVisiable(View.GONE);
			unloadedTitleBar.setText(R.string.app_name);
			unloadedTitleBar.setVisibility(View.VISIBLE);
		}
	}

	private void initViewpager() {
		viewPager = (ViewPager) findViewById(R.id.viewPage);
		// Each child activity gets its own id, and its decor view becomes a page. The list order
		// fixes page indexes 0 to 3, which the footer switch and onPageSelected rely on.
		callHistoryView = manager.startActivity("CallHistoryActivity",new Intent(this, HomeDialActivity.class)).getDecorView();
		View msgView = manager.startActivity("MsgActivity",
				new Intent(this, HomeSMSActivity.class)).getDecorView();
		View contactsView = manager.startActivity("ContactsActivity",
				new Intent(this, HomeContactActivity.class)).getDecorView();
		View moreView = manager.startActivity("MoreActivity",
				new Intent(this, HomeMoreActivity.class)).getDecorView();
		
		list = new ArrayList<View>();
		list.add(callHistoryView);
		list.add(msgView);
		list.add(contactsView);
		list.add(moreView);
		viewPager.setAdapter(new MyPagerAdapter(context, list));
	}

	private void initListener() {
		headerbarOfMainAct.getTitleBarCenterBtn()
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens number management only when a chosen number exists.
						if (!StringUtils.isBlank(headerbarOfMainAct.getChoosePhoneNum())) {
							Intent intent = new Intent(context, PhoneNumManageActivity.class);
							intent.putExtra("phoneNum", headerbarOfMainAct.getChoosePhoneNum());
							startActivity(intent);
						}
					}
				});

		headerbarOfMainAct.getTitleBarLeftBtn().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Button btn = (Button) v;
						// On success, this applies leftTheme, swaps it with centerTheme,
						// recomputes the side-button backgrounds in the shared ThemeBean,
						// repaints, and tells the three list pages to reload. On failure, it opens
						// number selection.
						boolean suc = headerbarOfMainAct.switchBtnValueWithCenterBtn(btn);//判断是否已经加载了电话
						if (suc) {
							App.getAppInstance().setThemeIndex(leftTheme);
							App.getAppInstance().setThemeKind(leftTheme);
							int i=leftTheme ;
							leftTheme=centerTheme;
							centerTheme=i;
							App.getAppInstance().getThemeBean().setTitle_bar_leftbtn(ThemeUtil.getTitleBarLeftbtnBackgroundSourceId(leftTheme));
							App.getAppInstance().getThemeBean().setTitle_bar_rightbtn(ThemeUtil.getTitleBarRightbtnBackgroundSourceId(rightTheme));
							initTheme();
							sendBroadcast(new Intent("refresh_call_history"));
							sendBroadcast(new Intent("refresh_sms"));
							sendBroadcast(new Intent("refresh_contact"));
						} else {
							gotoChoosePhoneNumActivity();
						}
					}
				});
		// Mirror of the left-button handler, swapping rightTheme with centerTheme.
		headerbarOfMainAct.getTitleBarRightBtn().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Button btn = (Button) v;
						boolean suc = headerbarOfMainAct.switchBtnValueWithCenterBtn(btn);//判断是否已经加载了电话
						if (suc) {
							App.getAppInstance().setThemeIndex(rightTheme);
							App.getAppInstance().setThemeKind(rightTheme);
							int i=rightTheme ;
							rightTheme=centerTheme;
							centerTheme=i;
							App.getAppInstance().getThemeBean().setTitle_bar_leftbtn(ThemeUtil.getTitleBarLeftbtnBackgroundSourceId(leftTheme));
							App.getAppInstance().getThemeBean().setTitle_bar_rightbtn(ThemeUtil.getTitleBarRightbtnBackgroundSourceId(rightTheme));
							initTheme();
							sendBroadcast(new Intent("refresh_call_history"));
							sendBroadcast(new Intent("refresh_sms"));
							sendBroadcast(new Intent("refresh_contact"));
						} else {
							gotoChoosePhoneNumActivity();
						}

					}
				});

		radioGroupView.getFootRadioGroup()
				.setOnCheckedChangeListener(listener);

		// A swipe checks the footer radio at the same child index, which runs the footer listener.
		// This relies on the radio children being ordered like the pages.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				radioGroupView.getFootRadioGroup().check(
                        radioGroupView.getFootRadioGroup().getChildAt(position)
                                .getId());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// The first checkbox is the switch for the dial board.
		checkBoxsGroupView.getCheckBox1().setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(
							CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							dialBoardView.setShowing(true);
						} else {
							dialBoardView.setShowing(false);
						}

					}
				});

		checkBoxsGroupView.getImageButton2().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the new-message screen only when isLogined returns true.
				if (App.getAppInstance().getUserInfo().isLogined(MainActivity.this)) {
					BaseActivity.gotoActivity(MainActivity.this, NewSmsActivity.class);
				}
			}
		});
		checkBoxsGroupView.getImageButton3().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (App.getAppInstance().getUserInfo().isLogined(MainActivity.this)) {
					UiTool.AddContactItem(MainActivity.this, "");
				}
			}
		});
		// Touching the call log unchecks the first checkbox, which hides the dial board. Returning
		// false lets the list still receive the touch and scroll.
		callHistoryView.findViewById(R.id.call_log_list).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				checkBoxsGroupView.getCheckBox1().setChecked(false);
				return false;
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Repaints on every start, so theme changes made while another screen was on top show up
		// here.
		initTheme();
		
		String loginSimInfo = LocalPreference.getPreferences(context).getString("LOGIN_SIM_INFO", "");
		// A blank stored value skips the check. Otherwise, a mismatch with the app's current
		// IMEI_IMSI shows a toast, deletes the stored login and ends the whole process with
		// System.exit.
		if (!StringUtils.isBlank(loginSimInfo) && !loginSimInfo.equals(App.getAppInstance().IMEI_IMSI)) {
			// 提示换了sim卡，需要重新登录
			Toast.makeText(context, "换手机卡后请重新登录", Toast.LENGTH_LONG).show();
			// 删除登录信息
			new UserInfo().delUserInfo(context);
			System.exit(0);
		}
	}

	/**
	 * 初始化主题效果
	 */
	public void initTheme() {
		// Pushes the shared ThemeBean into the dial board, footer, checkbox group, all three
		// header buttons and the pager background. Runs from onStart and after each header swap.
		ThemeBean bean = ((App) getApplication()).getThemeBean();
		dialBoardView.initTheme(bean);
		radioGroupView.initTheme(bean);
		checkBoxsGroupView.initTheme(bean);
		this.setViewBackGround(R.id.titleBar_left_btn, bean.getTitle_bar_leftbtn());
		this.setViewBackGround(R.id.titleBar_right_btn, bean.getTitle_bar_rightbtn());
		this.setViewBackGround(R.id.titleBar_center_btn, bean.getTitle_bar_centerbtn());
		viewPager.setBackgroundResource(bean.getBigBg());
	}

	/**
	 * 
	 * 设置view背景
	 * */
	public void setViewBackGround(int viewId, int resid) {
		findViewById(viewId).setBackgroundResource(resid);
	}

	// Puts the drawable above the checkbox text at its intrinsic size.
	private void initCheckBox(int checkBoxId, int drawableId) {
		CheckBox checkBox = (CheckBox) findViewById(checkBoxId);
		checkBox.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
				.getDrawable(drawableId), null, null);
	}

	@Override
	protected void onDestroy() {

		// Resets the app-wide theme index and kind to 0, matching the default field values a new
		// instance starts with. It then unregisters the receiver and passes isFinishing so the
		// manager can tear down the embedded activities.
		App.getAppInstance().setThemeIndex(0);
		App.getAppInstance().setThemeKind(0);
		if (refreshReceiver != null)
			unregisterReceiver(refreshReceiver);
		manager.dispatchDestroy(isFinishing());

		super.onDestroy();
	}

	// Fetches user info off the main thread; the callback branches on the result code. Code 0
	// saves the data as JSON, reloads the app's copy and broadcasts a header rebuild. Code 1001
	// shows a dialog that cannot be cancelled.
	public void getUserInfo(final String phone, String vcode) {
		AsyncUtil.goAsync(new Callable<Result<UserInfo>>() {
			@Override
			public Result<UserInfo> call() throws Exception {
				return LoginActivityData.getUserInfo(phone);
			}
		}, new Callback<Result<UserInfo>>() {

			@Override
			public void onHandle(Result<UserInfo> param) {
				if (param.getCode() == 0) {
					param.getData().saveSelfAsJsonToSharedPref(context);
					App.getAppInstance().getUserInfo().initDataFromPreferences(context);
					App.getAppInstance().initUserInfo();
					sendBroadcast(new Intent("refresh_main_header"));
				} else if (param.getCode() == 1001) {
					CommonDialog dialog = new CommonDialog(MainActivity.this,
							R.layout.common_alert, R.style.MyDialog) {
						@Override
						public void initListener() {
							((TextView)findViewById(R.id.title)).setText("提示");
							((TextView)findViewById(R.id.comment)).setText("检测到您号码在其他地方登录,为保证您的正常使用,请重新登录");
							((Button)findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// 重新登录
									MainActivity.this.startActivity(new Intent(MainActivity.this.context, LoginActivity.class));
									MainActivity.this.finish();
								}
							});
							// While the dialog is being set up, a new UserInfo is saved over the
							// stored one and the app copy is reloaded from it. The OK button then
							// opens login and finishes this screen.
							UserInfo userInfo = new UserInfo();//删掉原来的userInfo信息
							userInfo.saveSelfAsJsonToSharedPref(MainActivity.this.context);
							App.getAppInstance().initUserInfo();
						}
					};
					dialog.setCancelable(false);
					dialog.show();
				}
			}
		});
	}

	/** 进入小号领取 */
	private void gotoChoosePhoneNumActivity() {

		Intent intent = new Intent(this, ChoosePhoneNumActivity.class);
		intent.putExtra("tsInfo", "小号领取");
		intent.putExtra("show_back_txt", true);
		startActivity(intent);

	}

	public static HeaderbarOfMainAct getHeaderbarOfMainAct() {
		return headerbarOfMainAct;
	}

	// Returns "" when the header lookup throws, for example before any header has been created.
	public static String getMainActvityChoosedNum() {
		String choosedNum = "";
		try {
			choosedNum = getHeaderbarOfMainAct().getChoosePhoneNum();
		} catch (Exception e) {
		}
		return choosedNum;
	}

	// Acts only when the app's user info has no virtual numbers. It reads the user number from the
	// saved JSON and opens a web view whose query ends with that number.
	private void wapChoosePhone() {
		if (App.getAppInstance().getUserInfo() != null && App.getAppInstance().getUserInfo().getVirtualPhoneList().size() == 0) {
			// userInfo获取是异步的，可能还没获取到，因此在此处读取本地保存的userInfo
			UserInfo savedUserInfo = null;
			String userInfoJson = LocalPreference.getPreferences(context).getString("user_info", "");
			if (!StringUtils.isBlank(userInfoJson)) {
				Type type = new TypeToken<UserInfo>() {
				}.getType();
				savedUserInfo = new Gson().fromJson(userInfoJson, type);
			}
			Intent intent = new Intent(context, WebViewSpecialActivity.class);
			intent.putExtra("url", "http://wap.example/smallnum.do?method=smaserach&phoneno=" + savedUserInfo.getUserNo());
			intent.putExtra("title", "小号业务");
			startActivity(intent);
		}
	}
	// On success, stores the returned status in preferences keyed by the number itself, then asks
	// the receiver to refresh the header.
	public void getOpenStatus(final String choosedNum) {
		AsyncUtil.goAsync(new Callable<Result<String>>() {
			@Override
			public Result<String> call() throws Exception {
				return DataUtils.GetPhonePowerStatus(
						App.getAppInstance().getUserInfo().getUserNo(), choosedNum);
			}
		}, new Callback<Result<String>>() {
			@Override
            public void onHandle(Result<String> param) {
				if (param.getCode() == 0) {
					LocalPreference.getPreferences(context).setString(choosedNum,
                            param.getData());
					sendBroadcast(new Intent("refresh_main_header_after_modify_name"));
				}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Polling starts only while no virtual number is known.
		if (App.getAppInstance().getUserInfo().getVirtualPhoneList().size() == 0)
			refreshPhone();
	}

	// Runs up to 10 rounds on a separate thread. Each round starts a fetch using the user number
	// from the saved JSON, then either stops once size is positive or sleeps 5 seconds, so polling
	// lasts about 50 seconds at most.
	private void refreshPhone() {
		new Thread(new Runnable() {
			// Written by the async callback and read by the polling thread; volatile makes the
			// callback's write visible to the poll.
			volatile int size = 0;

			@Override
			public void run() {
				for (int i = 0; i < 10; i++) {
					try {
						AsyncUtil.goAsync(new Callable<Result<UserInfo>>() {
							@Override
							public Result<UserInfo> call() throws Exception {
								UserInfo savedUserInfo = null;
								String userInfoJson = LocalPreference.getPreferences(
										MainActivity.this)
										.getString("user_info", "");
								if (!StringUtils.isBlank(userInfoJson)) {
									Type type = new TypeToken<UserInfo>() {
									}.getType();
									savedUserInfo = new Gson().fromJson(userInfoJson, type);
								}
								return LoginActivityData.getUserInfo(savedUserInfo.getUserNo());
							}
						}, new Callback<Result<UserInfo>>() {

							@Override
							public void onHandle(Result<UserInfo> param) {
								if (param.getCode() == 0) {
									param.getData().saveSelfAsJsonToSharedPref(MainActivity.this);
									App.getAppInstance().getUserInfo().initDataFromPreferences(MainActivity.this);
									App.getAppInstance().initUserInfo();
									LocalPreference.getPreferences(MainActivity.this).setString("user_key", param.getData().getUserKey());
									// A positive count makes the polling thread broadcast
									// "refresh_main_header" and stop at its next check.
									size = param.getData().getVirtualPhoneList().size();
								} else
									Toast.makeText(MainActivity.this, param.getDesc(), Toast.LENGTH_SHORT).show();
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						if (size > 0) {
							sendBroadcast(new Intent("refresh_main_header"));
							break;
						}
						Thread.sleep(1000 * 5);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	// Resets the shared footer and checkbox state first, then sets up only what the selected tab
	// needs. For example, contacts shows page 2, offers the add-contact button and renames that
	// radio to "添加联系人".
	RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			checkBoxsGroupView.hideAllChecks();
			checkBoxsGroupView.getCheckBox1().setChecked(false);
			radioGroupView.showAllView();
			radioGroupView.resetAllText();

			// 关闭软键盘
			UiTool.closeInputBoard(context, group);

			switch (checkedId) {
			case R.id.call_history_btn:
				// setCurrentItem fires onPageSelected, which checks this same id again. RadioGroup
				// ignores a check of the id already checked, so this does not loop.
				viewPager.setCurrentItem(0);
				moreActivityTitleBar.setVisibility(View.GONE);
				header_choose_phone.setVisibility(View.VISIBLE);

				checkBoxsGroupView.showCheck1();
				checkBoxsGroupView.getCheckBox1().setChecked(true);

				radioGroupView.hideView(radioGroupView
						.getCallHistoryRadioBtn());

				break;
			case R.id.msg_btn:
				viewPager.setCurrentItem(1);
				moreActivityTitleBar.setVisibility(View.GONE);
				header_choose_phone.setVisibility(View.VISIBLE);

				checkBoxsGroupView.showImageButton2();
                radioGroupView.getMsgRadioBtn()
                        .setText("添加信息");
				break;
			case R.id.contacts_btn:
				viewPager.setCurrentItem(2);
				moreActivityTitleBar.setVisibility(View.GONE);
				header_choose_phone.setVisibility(View.VISIBLE);

				checkBoxsGroupView.showImageButton3();
                radioGroupView.getContactsRadioBtn()
                        .setText("添加联系人");
				break;
			// Only this tab shows the "更多" title bar.
			case R.id.more_btn:
				viewPager.setCurrentItem(3);
				moreActivityTitleBar.setVisibility(View.VISIBLE);
				header_choose_phone.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
}
