/*
 * Shows a list of phone numbers fetched for the current user, five per page, and lets the user
 * pick one and bind it. onCreate builds the views and listeners, then starts two background
 * requests: one fills allPhoneNumlist and refreshes the adapter, the other sets
 * isNeedVerifyIdentity. When the user confirms a choice, that flag decides the path. If it is set,
 * a dialog collects a name and ID number and submits them with the chosen number, then opens
 * ChoosePhoneNumSuccessActivity. Otherwise the number is registered directly, stored in the user
 * info, and MainActivity is opened.
 */
package com.WelnoLia.ui.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.WelnoLia.App;
import com.WelnoLia.R;
import com.WelnoLia.bean.UserInfo;
import com.WelnoLia.data.ChoosePhoneNumData;
import com.WelnoLia.data.DataUtils;
import com.WelnoLia.ui.BaseActivity;
import com.WelnoLia.ui.MainActivity;
import com.WelnoLia.ui.adapter.ChoosePhoneNumListAdapter;
import com.WelnoLia.utils.IdCardUitl;
import com.WelnoLia.utils.UiTool;
import com.WelnoLia.utils.common.StringUtils;
import com.WelnoLia.utils.common.async.AsyncUtil;
import com.WelnoLia.utils.common.async.Callback;
import com.WelnoLia.utils.common.async.Result;
import com.WelnoLia.widget.ClearEditText;
import com.WelnoLia.widget.CommonDialog;
import com.WelnoLia.widget.DialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ChoosePhoneNumActivity extends Activity{
	private Context context;
	/**
	 * Counts nextPageBtn clicks and is never reset; the page actually shown is page % PAGE_NUM.
	 */
	private int page;
	/**
	 * Number of pages the display cycles through: clicks 0,1,2,3,4 show pages 0,1,2,0,1.
	 */
	private int PAGE_NUM = 3;
	private CommonDialog verifyIdentityDialog;
	private ListView listView;
	private ChoosePhoneNumListAdapter adapter;
	private Button nextPageBtn;
	/**
	 * Every number from the server response, in response order; getListData appends to it and
	 * getPhoneList reads slices of it.
	 */
	List<String> allPhoneNumlist =  new ArrayList<String>();
	/**
	 * Extra key whose string, if present in the launching intent, is shown in the tsInfo view.
	 */
	public static final String TS_INFO = "tsInfo";

	/**
	 * Stays false until the status reply from getisNeedVerifyIdentity sets it, so a confirm
	 * pressed before that reply arrives goes straight to registration.
	 */
	private boolean isNeedVerifyIdentity = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_phone_num_activity);
		context = this;
		// initView must run first: initListener uses nextPageBtn, and the getListData callback
		// calls setList on the adapter that initView creates.
		initView();
		initListener();
		getListData();
		getisNeedVerifyIdentity();
	}
	/**
	 * Shows a waiting dialog and fetches the user's numbers in the background. On success it fills
	 * allPhoneNumlist and pushes the current page into the adapter; on failure it shows the server
	 * description.
	 */
	private void getListData() {
		final CommonDialog dialog =  DialogUtil.waiting(context);
		AsyncUtil.goAsync(new Callable<Result<String>>() {
					public Result<String> call() throws Exception {
						return  ChoosePhoneNumData.getPhoneNumsData(App.getAppInstance().getUserInfo().getUserNo());
					}
				}, new Callback<Result<String>>() {
					@Override
					public void onHandle(Result<String> param) {
						dialog.closeDialog();
						// A code of 0 marks success here and in every other callback in this
						// class.
						if(param.getCode() == 0){
							String numbers = param.getData().toString();
							String[] nums = null;
							try {
								// Any non-empty response is split, so a single number with no
								// '|' is listed too. An empty response yields no numbers.
								if(numbers.length() > 0){
									  nums = numbers.split("\\|");		
								}else{
									nums = new String[]{};
								}
							} catch (Exception e) {
								e.printStackTrace();
								nums = new String[]{};
							}
							for (int i = 0; i < nums.length; i++) {
								allPhoneNumlist.add(nums[i]);
							}
							// Updates the adapter created in initView, not one made by
							// nextPageBtn, and shows whatever page the counter is on when the
							// reply arrives.
							adapter.setList(getPhoneList(page%PAGE_NUM));
							adapter.notifyDataSetChanged();
						}else{
							Toast.makeText(context, param.getDesc(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}
	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		// allPhoneNumlist is still empty here, so the list starts with no rows until the fetch
		// callback fills it.
		adapter = new ChoosePhoneNumListAdapter(this, getPhoneList(page%PAGE_NUM));
		listView.setAdapter(adapter);
		nextPageBtn =  (Button)findViewById(R.id.nextPageBtn);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle!=null&&bundle.containsKey(TS_INFO)) {
			TextView tsInfo = (TextView) findViewById(R.id.tsInfo);
			tsInfo.setText(bundle.getString(TS_INFO));
		}
		// When launched with show_back_txt, lookBtn is relabelled and, in its click handler,
		// simply finishes instead of opening MainActivity.
		if(UiTool.isIntentContaintKey(this, "show_back_txt")){
			Button lookBtn = (Button)findViewById(R.id.lookBtn);
			lookBtn.setText("返回");
		}
		initTheme();
	}
	private void initTheme() {
		// Backgrounds come from the app's current theme bean, so they follow whatever theme App
		// holds at creation.
		findViewById(R.id.backgroundLayout).setBackgroundResource(App.getAppInstance().getThemeBean().getBigBg());
		findViewById(R.id.lookBtn).setBackgroundResource(App.getAppInstance().getThemeBean().getCall_history_call_btn());
		findViewById(R.id.okBtn).setBackgroundResource(App.getAppInstance().getThemeBean().getCall_history_call_btn());
	}
	private void initListener() {
		nextPageBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				page++;
				// Each page gets a fresh adapter. That is why the confirm handlers read the choice
				// through listView.getAdapter(), which is the page on screen, rather than through
				// the adapter field.
				listView.setAdapter( new ChoosePhoneNumListAdapter(context, getPhoneList(page%PAGE_NUM)));
			}
		});
		findViewById(R.id.lookBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!UiTool.isIntentContaintKey(ChoosePhoneNumActivity.this, "show_back_txt")){
					BaseActivity.gotoActivity(context, MainActivity.class);
				}
				ChoosePhoneNumActivity.this.finish();
			}
		});
		
		findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a network connection the click does nothing further and no request is
				// sent.
				if(!UiTool.isNetOk(context)){
					return;
				}
				final String num = ((ChoosePhoneNumListAdapter)listView.getAdapter()).getChoosedPhoneNum();
				if(StringUtils.isBlank(num)){
					DialogUtil.alert(context, "提示", "请先选择您要绑定的小号");
					return;
				}
				// Verification takes priority over direct registration; the chosen number is read
				// again when the dialog is submitted.
				if(isNeedVerifyIdentity){// 需要实名认证时先填写实名信息
					verifyIdentity();
					return;
				}
				
					final CommonDialog dialog =  DialogUtil.waiting(context);
						AsyncUtil.goAsync(new Callable<Result<UserInfo>>() {
									public Result<UserInfo> call() throws Exception {
										return  ChoosePhoneNumData.registerByVirtualphone(App.getAppInstance().getUserInfo().getUserNo(), num );
									}
								}, new Callback<Result<UserInfo>>() {
									@Override
									public void onHandle(Result<UserInfo> param) {
										dialog.closeDialog();
										
										
										
										
										// On success the first returned virtual number is added to
										// the stored user info and saved. The app then reloads its
										// user info, tells the main header to refresh, sends the
										// order SMS, and opens MainActivity.
										if(param.getCode() == 0){
											UserInfo ui = App.getAppInstance().getUserInfo();
											ui.addOtherPhoneNum(param.getData().getVirtualPhoneList().get(0));
											ui.saveSelfAsJsonToSharedPref(context);
											App.getAppInstance().initUserInfo();
											ChoosePhoneNumActivity.this.sendBroadcast(new Intent("refresh_main_header"));//通知刷新
											UiTool.sendOrderMsg("1065923101","DG", context, "");
											Toast.makeText(context, "51号小号预占成功，请通过短信完成订购！", Toast.LENGTH_SHORT)
											.show();
											Intent intent = new Intent(ChoosePhoneNumActivity.this,MainActivity.class);
											startActivity(intent);
										}else{
											Toast.makeText(context, param.getDesc(), Toast.LENGTH_SHORT)
													.show();
										}
									}
								});
					
			}
		});
	}
	
	/**
	 * 实名验证
	 */
	public void verifyIdentity() {
		// Builds the name and ID dialog. It is stored in a field so startVerifyIdentity can close
		// it once the server accepts the data.
		verifyIdentityDialog = new CommonDialog(context, R.layout.regist_dialog,R.style.MyDialog) {
			
			@Override
			public void initListener() {
				findViewById(R.id.registe_close).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								closeDialog();
							}
						});
				findViewById(R.id.reg_btn).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ClearEditText identityCodeEdit = (ClearEditText) findViewById(R.id.identityCodeEdit);
								String identityCode = identityCodeEdit.getText().toString();
								ClearEditText userName = (ClearEditText) findViewById(R.id.userName);
								String userNameStr = userName.getText().toString();
								// Checks run in order: name, then ID presence, then ID format.
								// Only the first failure is reported, and the format failure gives
								// no toast of its own here.
								if(StringUtils.isBlank(userNameStr)){
									Toast.makeText(ChoosePhoneNumActivity.this.context, "请输入姓名", Toast.LENGTH_SHORT).show();
								}else
								if (StringUtils.isBlank(identityCode)) {
									Toast.makeText(ChoosePhoneNumActivity.this.context, "请输入身份证", Toast.LENGTH_SHORT).show();
								}else
								if (!IdCardUitl.validate(ChoosePhoneNumActivity.this.context, identityCode)) {//验证身份证号码是不是合法
									return;
								}else{
									String virtualPhone = ((ChoosePhoneNumListAdapter)listView.getAdapter()).getChoosedPhoneNum();
									startVerifyIdentity(App.getAppInstance().getUserInfo().getUserNo(),virtualPhone, userNameStr, identityCode);
								}
							}});
				
			}
		};
		verifyIdentityDialog.show(); 
	}
	
	/**
	 * 提交实名认证信息
	 */
	public void startVerifyIdentity(final String userNo,final String virtualPhone, final String userName,final String idCardNo) {
		// Submits the identity data with no waiting dialog. On success it closes the dialog, opens
		// the success screen with the chosen number and finishes this activity; on failure the
		// dialog stays open for another try.
		AsyncUtil.goAsync(new Callable<Result<String>>() {
			public Result<String> call() throws Exception {
				return DataUtils.AddAdditionInfo(userNo,virtualPhone,userName,idCardNo);
			}
		}, new Callback<Result<String>>() {

			@Override
			public void onHandle(Result<String> param) {
				if (param.getCode() == 0) {
					verifyIdentityDialog.closeDialog();
					String num = ((ChoosePhoneNumListAdapter)listView.getAdapter()).getChoosedPhoneNum();
					Intent intent = new Intent(context, ChoosePhoneNumSuccessActivity.class);
					intent.putExtra("choosedPhoneNum",
							num);
					// Passes show_back_txt on so the next screen sees the same launch mode.
					if(UiTool.isIntentContaintKey(ChoosePhoneNumActivity.this, "show_back_txt")){
						intent.putExtra("show_back_txt", true);
					}
					startActivity(intent);
					ChoosePhoneNumActivity.this.finish();
				} else {
					Toast.makeText(context, param.getDesc(), Toast.LENGTH_SHORT)
							.show();
				}
				
			}
		});
	}
	
	/**
	 * 获取是否需要实名认证
	 */
	public void getisNeedVerifyIdentity() {
		AsyncUtil.goAsync(new Callable<Result<String>>() {
			public Result<String> call() throws Exception {
				return DataUtils.GetVerifyIdentityStatus();//获取是否需要校验身份
			}
		}, new Callback<Result<String>>() {

			@Override
			public void onHandle(Result<String> param) {
				// Only a successful reply whose data is exactly "1" turns verification on; an
				// error or any other value leaves the flag false.
				if (param.getCode() == 0 && "1".equals(param.getData())) {
					isNeedVerifyIdentity = true;
				}
			}
		});
	}
	
	
	/**
	 * Builds a new list from the slice for one page, stopping at the end of allPhoneNumlist. With
	 * 7 numbers, page 1 adds indices 5 and 6, then returns early at i = 7.
	 */
	public List<String> getPhoneList(int showPage){
		List<String> list = new ArrayList<String>();
		int allSize = allPhoneNumlist.size();
		int showSize  = 5;
		// Each page starts at page times five and shows up to five numbers, so page 1 shows
		// indices 5 to 9 and pages never overlap.
		int startIndex =   showPage*showSize;
		for(int i =  startIndex ;i< startIndex+showSize;i++){
			if(i<allSize){
				list.add(allPhoneNumlist.get(i));			
				}else{
					return list;
			}
			
		}
		return list;
	}
}
