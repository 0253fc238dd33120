/*
 * Manages one of the account's virtual numbers: it works out which number to show, then lets the
 * user switch the number's power state, fetch its balance, rename it, cancel it, or open the
 * blacklist, recharge and reject-time screens. The chosen number is kept in the static field
 * choosedNum. Network work runs through AsyncUtil, and the background call and its callback read
 * choosedNum when they run, so picking a new number in the popup changes what later work applies
 * to. Power state is cached both in local preferences keyed by number and in openStateMap, and
 * balance text is cached in moneyMap. Successful changes broadcast a header refresh.
 */
package com.WelnoLia.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.WelnoLia.App;
import com.WelnoLia.R;
import com.WelnoLia.bean.UserInfo;
import com.WelnoLia.data.DataUtils;
import com.WelnoLia.data.PhoneNumManageActivityData;
import com.WelnoLia.ui.BaseActivity;
import com.WelnoLia.ui.adapter.PhoneNumsListAdapter;
import com.WelnoLia.utils.LocalPreference;
import com.WelnoLia.utils.UiTool;
import com.WelnoLia.utils.common.StringUtils;
import com.WelnoLia.utils.common.async.AsyncUtil;
import com.WelnoLia.utils.common.async.Callback;
import com.WelnoLia.utils.common.async.Result;
import com.WelnoLia.widget.CommonDialog;
import com.WelnoLia.widget.CommonPopupWindowUtil;
import com.WelnoLia.widget.DialogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class PhoneNumManageActivity extends Activity implements
		View.OnClickListener {

	private Button titleBarCenterBtn;
	private TextView moneyTxt;

	private ImageButton getMoneyBtn ;
	private ImageButton turnImageBtn;

	private UserInfo accountBean;
	private PopupWindow popupWindow;
	/**
	 * Static, so other classes can read it through getChoosedNum; it is set in onCreate and by the
	 * popup, and cleared in onDestroy.
	 */
	private static String choosedNum = "";
	private String SHOW_HELP_VIEW = "show_help_view";
	private TextView switchPhoneStateDesc ;

	/**
	 * Maps a number to its balance text, already prefixed with "¥"; it is only filled on a
	 * successful fetch, which lets initGetMoneyBtn show a balance without asking the server again.
	 */
	HashMap<String, String> moneyMap = new HashMap<String, String>();
	/**
	 * Maps a number to "1" or "0"; the popup treats a key here as proof that the number's state
	 * and balance were already looked up.
	 */
	HashMap<String, String> openStateMap = new HashMap<String, String>();


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.phone_num_manager_activity);
		super.onCreate(savedInstanceState);
		 // Uses the first number in the account's list by default; a "phoneNum" intent extra
		 // overrides it, and this must happen before initView, which matches the title against
		 // choosedNum.
		 accountBean = App.getAppInstance().getUserInfo() ;
		 choosedNum = accountBean.getVirtualPhoneListOfIndex(0).getVirtualPhone(); 
		 if(UiTool.isIntentContaintKey(this, "phoneNum")){
			 choosedNum = (String)UiTool.getIntentContaintKeyValue(this, "phoneNum") ;
		 }
		// initView has to run first, because initListener uses turnImageBtn, which only initView
		// looks up.
		initView();
		initListener();
	}

	public void initListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.item0).setOnClickListener(this);
		findViewById(R.id.item3).setOnClickListener(this);
		findViewById(R.id.item4).setOnClickListener(this);
		findViewById(R.id.item5).setOnClickListener(this);
		findViewById(R.id.item6).setOnClickListener(this);
		findViewById(R.id.titleBar_center_btn).setOnClickListener(this);
		findViewById(R.id.getMoneyBtn).setOnClickListener(this);

			// The button's tag holds the current switch state as "1" or "0", set by initClosedBtn
			// in initView before any click can happen.
			turnImageBtn
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {

						final CommonDialog dialog = DialogUtil
								.waiting(PhoneNumManageActivity.this);
						// The tag is flipped and the page updated before the server answers; if
						// the request fails, the callback puts the page back, so a failed "1" to
						// "0" toggle shows open again.
						turnImageBtn.setTag(turnImageBtn.getTag().equals("1") ? "0" : "1");						
						
						if (turnImageBtn.getTag().equals("1")) {
							openPhoneNumRefreshPage();
							AsyncUtil.goAsync(new Callable<Result<String>>() {
								
								@Override
								public Result<String> call() throws Exception {
									
									// Reads choosedNum on the background thread when the call
									// runs, not when the click happened.
									return DataUtils.SetPhonePowerStatus(App.getAppInstance().getUserInfo().getUserNo(),choosedNum, "1");
								}
							}, new Callback<Result<String>>() {

								@Override
								public void onHandle(Result<String> param) {
									dialog.closeDialog();
															
										// A code of 0 means success; the new state is written to
										// both preferences and openStateMap so that initClosedBtn
										// and the popup cache agree.
										if(param.getCode() == 0){
					 LocalPreference.getPreferences(
							PhoneNumManageActivity.this).setString(
							choosedNum, "1");
				
				openStateMap.put(choosedNum, "1") ;
				switchPhoneStateDesc.setText(PhoneNumManageActivity.this.getString(R.string.switch_phone_state_desc_on)) ;
				PhoneNumManageActivity.this
				 .sendBroadcast(new Intent(
						 "refresh_main_header_after_modify_name"));
								}else{
									// Undoes the open look shown at click time.
									closePhoneNumRefreshPage() ;
									Toast.makeText(PhoneNumManageActivity.this,
											param.getDesc(),
											Toast.LENGTH_SHORT).show() ;
									switchPhoneStateDesc.setText(PhoneNumManageActivity.this.getString(R.string.switch_phone_state_desc_off)) ;
								}
									
										
									
								}
							});
							
						} else {
							// Shows the closed look at once, before the server replies.
							closePhoneNumRefreshPage() ;
							
							AsyncUtil.goAsync(new Callable<Result<String>>() {

								@Override
								public Result<String> call() throws Exception {
									
									return DataUtils.SetPhonePowerStatus(
											App.getAppInstance().getUserInfo()
													.getUserNo(), choosedNum,
											"0");
								}
							}, new Callback<Result<String>>() {

								@Override
								public void onHandle(Result<String> result) {
									dialog.closeDialog();
									// On success the "0" state is stored the same way as for
									// switching on.
									if (result.getCode() == 0) {
										LocalPreference.getPreferences(
												PhoneNumManageActivity.this)
												.setString(choosedNum, "0");
										openStateMap.put(choosedNum, "0") ;
										switchPhoneStateDesc.setText(PhoneNumManageActivity.this.getString(R.string.switch_phone_state_desc_off)) ;
										PhoneNumManageActivity.this
												.sendBroadcast(new Intent(
														"refresh_main_header_after_modify_name"));
									} else {
										// Undoes the closed look shown at click time.
										openPhoneNumRefreshPage() ;
										Toast.makeText(
												PhoneNumManageActivity.this,
												result.getDesc(), Toast.LENGTH_SHORT).show();										switchPhoneStateDesc.setText(PhoneNumManageActivity.this.getString(R.string.switch_phone_state_desc_on)) ;
									}
								}
							});

						}
					}
				});
	}

		/**
		 * Looks up views and puts the list item whose number equals choosedNum into the title
		 * button, as text and as tag, which the rename dialog reads later; if nothing matches,
		 * both stay unset.
		 */
		public void initView() {
			switchPhoneStateDesc = (TextView) findViewById(R.id.switchPhoneStateDesc) ;
			titleBarCenterBtn = (Button) findViewById(R.id.titleBar_center_btn);
			turnImageBtn = (ImageButton) findViewById(R.id.checkBox);
			moneyTxt = (TextView) findViewById(R.id.moneyTxt);
			getMoneyBtn = (ImageButton) findViewById(R.id.getMoneyBtn);

			int size = accountBean.getVirtualPhoneList().size();
			// The loop does not stop at a match, so if a number appears twice the last entry wins.
			for (int i = 0; i < size; i++) {
				if (accountBean.getVirtualPhoneListOfIndex(i).getVirtualPhone()
						.equals(choosedNum)) {
					titleBarCenterBtn.setText(accountBean
							.getVirtualPhoneListOfIndex(i)
							.getPhoneNumAndPhoneNumName());
					titleBarCenterBtn
							.setTag(accountBean.getVirtualPhoneListOfIndex(i));
				}
			}

			findViewById(R.id.backgroundLayout).setBackgroundResource(
					App.getAppInstance().getThemeBean().getBigBg());
			titleBarCenterBtn.setBackgroundResource(App.getAppInstance()
					
					.getThemeBean().getCall_history_call_btn());
			// Shows the cached state at once, then asks the server; getOpenStatus calls
			// initClosedBtn again when its answer arrives.
			initClosedBtn();
			getOpenStatus(choosedNum);
			
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;

			case R.id.titleBar_center_btn:
				// 展示popup
				if (accountBean.getVirtualPhoneList().size() > 1) {
					// The popup is made as wide as the title button so the list lines up under it.
					popupWindow = CommonPopupWindowUtil.iniPopupWindow(this,
							R.layout.common_pop, findViewById(
									R.id.titleBar_center_btn).getWidth(),
							ViewGroup.LayoutParams.WRAP_CONTENT);
					ListView listView = (ListView) popupWindow.getContentView()
							.findViewById(R.id.listView);
					listView.setAdapter(new PhoneNumsListAdapter(this,accountBean.getVirtualPhoneList()));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							titleBarCenterBtn.setText(((UserInfo.Item) parent
									.getAdapter().getItem(position))
									.getPhoneNumAndPhoneNumName());

							// The tag is replaced as well, so that a later rename edits the newly
							// picked item.
							titleBarCenterBtn.setTag(parent.getAdapter().getItem(position));

							choosedNum = ((UserInfo.Item) parent.getAdapter()
									.getItem(position)).getVirtualPhone();
							popupWindow.dismiss();

							// A number seen before reuses its cached state and balance; a new one
							// fetches both, showing the waiting dialog for the balance.
							if (openStateMap.containsKey(choosedNum)) {

								initGetMoneyBtn();
								initClosedBtn();

							} else { // 否则从网络获取开关状态和余额
								getOpenStatus(choosedNum);
								getUserFee(App.getAppInstance().getUserInfo()
										.getUserNo(), choosedNum, true);
							}
						}
					});
					popupWindow.showAsDropDown(findViewById(R.id.titleBar_center_btn));
				}
				break;
			case R.id.item0:
				showModifyNameDialog();
				break;

			case R.id.item3:
				BaseActivity.gotoActivity(this, BlacklistActivity.class);
				break;
			case R.id.item4:
				showDelUservirtualphoneInfoDialog();
				break;
			case R.id.getMoneyBtn:
				getUserFee(App.getAppInstance().getUserInfo().getUserNo(), choosedNum, true);
				break;
			case R.id.item5:
				// The page address is server_url plus the recharge page, with the current number
				// passed as the virtualPhone query value.
				BaseActivity.gotoWebViewActivity(this, RechargeActivity.class, "小号充值",
						getString(R.string.server_url) + "recharge.html?virtualPhone=" + choosedNum);
				break;
			case R.id.item6:
				 BaseActivity.gotoActivity(PhoneNumManageActivity.this,
				 RejectTimeListActivity.class);
				break;

			default:
				break;
			}
		}
		/**
		 * Asks for confirmation; only the OK button calls delUservirtualphone, and the dialog
		 * closes afterwards.
		 */
		private void  showDelUservirtualphoneInfoDialog(){
			final CommonDialog commonDialog = new CommonDialog(PhoneNumManageActivity.this,
					R.layout.common_info_dialog, R.style.MyDialog) {

				@Override
				public void initListener() {
					((TextView) findViewById(R.id.title)).setText("提示") ;
					((TextView) findViewById(R.id.comment)).setText("是否确认注销小号:\n"+choosedNum) ;
					findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								closeDialog();
						}
					});

					findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								
								delUservirtualphone(App.getAppInstance().getUserInfo().getUserNo(),choosedNum);
								closeDialog();
						}
					});

				}
			};
			commonDialog.show();
			
		}
		
		/**
		 * Sends the order message through UiTool.sendOrderMsg, then removes the number from the
		 * saved UserInfo right away without waiting for any reply; choosedNum still holds the
		 * removed number afterwards.
		 */
		public void delUservirtualphone(String userNo,String virturalPhone){		
			UiTool.sendOrderMsg("1065900001", "TD",PhoneNumManageActivity.this,"");
			sendBroadcast(new Intent(
					"refresh_main_header"));
			
				Toast.makeText(PhoneNumManageActivity.this,
						"51小号已发起退订申请，请通过短信完成退订！", Toast.LENGTH_SHORT).show();
					
				UserInfo userInfo = App.getAppInstance().getUserInfo() ;
				userInfo.delOtherPhoneNum(virturalPhone) ;
				userInfo.saveSelfAsJsonToSharedPref(PhoneNumManageActivity.this) ;
				App.getAppInstance().getUserInfo() ;
				titleBarCenterBtn.setText("51小号");
				sendBroadcast(new Intent(
						"refresh_main_header"));
		}
		
		
		/**
		 * Fetches the balance of virturalPhone; the waiting dialog is created every time but only
		 * shown and closed when showDialog is true.
		 */
		public void getUserFee(
				final String userNo,final String virturalPhone,final boolean showDialog) {
			final CommonDialog d = DialogUtil
					.waitingNew(this);
			if (showDialog) {
				d.show();
			}

			AsyncUtil.goAsync(new Callable<Result<String>>() {

				@Override
				public Result<String> call() throws Exception {

					return PhoneNumManageActivityData
							.getUserFee(userNo,virturalPhone);
				}
			}, new Callback<Result<String>>() {

				@Override
				public void onHandle(Result<String> param) {
					if (showDialog) {
						d.closeDialog();
					}

					// On success the text is stored under choosedNum as it stands when the result
					// arrives.
					if (param.getCode() == 0) {

						moneyTxt.setText("¥"
								+ param.getData());
						moneyTxt.setVisibility(View.VISIBLE) ;
						getMoneyBtn.setVisibility(View.GONE) ;
						
						moneyMap.put(choosedNum,
								"¥" + param.getData());
					} else {

						Toast.makeText(PhoneNumManageActivity.this, param.getDesc(), Toast.LENGTH_SHORT)
								.show();

					}
					// Runs whatever the result, so after a failure with nothing cached the fetch
					// button stays visible.
					initGetMoneyBtn() ;
				}
			});
		}

		/**
		 * Returns null once the screen has been destroyed.
		 */
		public static String getChoosedNum() {
		return choosedNum;
	}

	@Override
		protected void onDestroy() {
			choosedNum = null ;
			super.onDestroy();
		}
		
		/**
		 * Shows either the cached balance or the fetch button for the current number, never both.
		 */
		public void initGetMoneyBtn() {
			
			if (moneyMap
					.containsKey(choosedNum)) {
				getMoneyBtn.setVisibility(View.GONE) ;
				moneyTxt.setVisibility(View.VISIBLE) ;
				moneyTxt.setText(moneyMap
						.get(choosedNum));
			} else {

				getMoneyBtn.setVisibility(View.VISIBLE) ;
				moneyTxt.setVisibility(View.GONE) ;
			}

		}
		
		/**
		 * Any stored value other than "0", a missing key included, shows the switch as open.
		 */
		public void initClosedBtn() {
			
			String buttonState = LocalPreference.getPreferences(
					this).getString(choosedNum, "1");
			
			if("0".equals(buttonState)){
				closePhoneNumRefreshPage() ;
			}else{
				openPhoneNumRefreshPage() ;
			}
		}
		
		/**
		 * Open state: tag "1", the open image, the shadow overlay hidden and the reject-time entry
		 * (item6) clickable.
		 */
		private void openPhoneNumRefreshPage(){
			turnImageBtn.setTag("1");
			turnImageBtn.setImageResource(R.drawable.more_switch_open);
			switchPhoneStateDesc.setText(this.getString(R.string.switch_phone_state_desc_on)) ;
			findViewById(R.id.shadowFrameLayout).setVisibility(View.INVISIBLE);
			findViewById(R.id.item6).setClickable(true) ;
		}
		
		/**
		 * Closed state: tag "0", the shadow overlay shown over the page and item6 no longer
		 * clickable.
		 */
		private void closePhoneNumRefreshPage(){
			turnImageBtn.setTag("0");
			turnImageBtn.setImageResource(R.drawable.more_switch_close);
			switchPhoneStateDesc.setText(this.getString(R.string.switch_phone_state_desc_off)) ;
			findViewById(R.id.shadowFrameLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.item6).setClickable(false) ;
		}

		/**
		 * Searches the account's list in order. If nothing matches, it returns the last item
		 * checked, or null for an empty list.
		 */
		public UserInfo.Item getItemByChoosePhoneNum(String choosedNum){
			List<UserInfo.Item> list = App.getAppInstance().getUserInfo().getVirtualPhoneList() ;
			Iterator<UserInfo.Item> iter = list.iterator() ;
			UserInfo.Item item = null; 
			while(iter.hasNext()){
				item = iter.next() ;
				if(item.getVirtualPhone().equals(choosedNum)){
					break ;
				}
			}
			return item ;
		}
		
		/**
		 * The parameter hides the static field, so the result is stored under the number that was
		 * asked for. initClosedBtn then draws the current selection, and after a failed request it
		 * falls back to the cached preference.
		 */
		public void getOpenStatus(final String choosedNum){
			AsyncUtil.goAsync(new Callable<Result<String>>() {

				@Override
				public Result<String> call() throws Exception {
					
					return DataUtils.GetPhonePowerStatus(App.getAppInstance().getUserInfo().getUserNo(), choosedNum);
				}
			}, new Callback<Result<String>>() {

				@Override
				public void onHandle(Result<String> param) {
					if (param.getCode() == 0) {
						
						LocalPreference.getPreferences(
								PhoneNumManageActivity.this).setString(choosedNum, param.getData());
						openStateMap.put(choosedNum, param.getData()) ;
					} 
					initClosedBtn() ;
				}
			}) ;
		}
		
		/**
		 * Fills the field with the group name of the item in the title button's tag, so that tag
		 * must already hold an item.
		 */
		private void showModifyNameDialog() {
			final CommonDialog commonDialog = new CommonDialog(PhoneNumManageActivity.this,
					R.layout.common_edit_name_dialog, R.style.MyDialog) {

				@Override
				public void initListener() {

					((TextView) findViewById(R.id.title)).setText("昵称编辑");
					final UserInfo.Item item = (UserInfo.Item) titleBarCenterBtn.getTag() ;
					((EditText) findViewById(R.id.comment)).setText(item.getGroupName());
					findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							closeDialog();
						}
					});

					findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final String groupName = ((EditText) findViewById(R.id.comment))
									.getText().toString();
							if (StringUtils.isBlank(groupName)) {
								Toast.makeText(PhoneNumManageActivity.this, "请输入新昵称",
										Toast.LENGTH_SHORT).show();
							} else {
								// Allows up to five characters: a six-character name is refused
								// and a five-character one is sent.
								if(groupName.length()>5){
									Toast.makeText(PhoneNumManageActivity.this, "昵称必须小于5个字",
											Toast.LENGTH_SHORT).show();
								}else{
								
								final CommonDialog d = DialogUtil
										.waiting(PhoneNumManageActivity.this);
								AsyncUtil.goAsync(new Callable<Result<String>>() {

									@Override
									public Result<String> call() throws Exception {

										return DataUtils.UpdateUservirtualphoneGroupname(
												
												App.getAppInstance().getUserInfo()
														.getUserNo(), choosedNum,
												groupName);
									}

								}, new Callback<Result<String>>() {

									@Override
									public void onHandle(Result<String> result) {
										d.closeDialog();
										if (result.getCode() == 0) {

											
											// 保存新的昵称
											UserInfo.Item item = getItemByChoosePhoneNum(choosedNum) ;
											item.setGroupName(groupName) ;
											
											UserInfo userInfo =  App.getAppInstance().getUserInfo() ;
											
											for(UserInfo.Item item2 : userInfo.getVirtualPhoneList()){
												if(item2.getVirtualPhone().equals(item.getVirtualPhone())){
													item2.setGroupName(groupName) ;
													break ;
												}
											}
											userInfo.saveSelfAsJsonToSharedPref(PhoneNumManageActivity.this) ;
									
											
																		
											
											
											// Rebuilds the title as name, hyphen, number, the
											// format that getPhoneNumAndPhoneNumName is expected
											// to produce.
											titleBarCenterBtn.setText(groupName+"-"+choosedNum) ;
											((UserInfo.Item)titleBarCenterBtn.getTag()).setGroupName(groupName) ;
											
											
											
											PhoneNumManageActivity.this
													.sendBroadcast(new Intent(
															"refresh_main_header_after_modify_name"));
										} else {
											Toast.makeText(PhoneNumManageActivity.this,
													result.getDesc(), Toast.LENGTH_SHORT).show();
										}
										
					
									}
								});
								// The edit dialog closes as soon as the request starts; the
								// waiting dialog and the toast report the outcome.
								closeDialog();
								}
							}
						}
					});

				}
			};
			commonDialog.show();
		}

}
