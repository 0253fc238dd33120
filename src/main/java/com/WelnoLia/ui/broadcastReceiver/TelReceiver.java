/*
 * Shows a floating call overlay over other apps while a call is under way. As a
 * PhoneStateListener, TelReceiver reacts to ringing calls whose number starts with the 11833
 * prefix or a virtual prefix. It inflates an overlay, puts the caller's contact name or number in
 * it, and removes it again when the line goes idle. The static showCallOutInfoPage does the same
 * for MainService's last outgoing number. The static wm and dialogView fields hold the one current
 * overlay for both paths. showTopWindow attaches the overlay and registers the home-key receiver,
 * and clearTopWindow removes the overlay and unregisters that receiver.
 */
package com.WelnoLia.ui.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.MessageQueue;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.WelnoLia.App;
import com.WelnoLia.R;
import com.WelnoLia.bean.ContactBean;
import com.WelnoLia.bean.LastCallOutNumInfo;
import com.WelnoLia.bean.UserInfo;
import com.WelnoLia.ui.MainActivity;
import com.WelnoLia.ui.service.MainService;
import com.WelnoLia.utils.UiTool;
import com.WelnoLia.utils.common.AppLog;
import com.android.internal.telephony.ITelephony;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Method;
import java.util.List;

public class TelReceiver extends PhoneStateListener {
	private String virtualPhone;
	private TelephonyManager tlm;
	private Context context;
	private boolean isCallin=false;
	private static String from="来自:";
	private static WindowManager wm;
	/**
	 * The most recently inflated overlay; instance and static methods share it, so a new overlay
	 * replaces the reference to the previous one.
	 */
	private static View dialogView;
	public TelReceiver(Context context,TelephonyManager tlm){
		this.context=context;
		this.tlm=tlm;
	}
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		AppLog.LogA("&&&incomingNumber:"+incomingNumber);
		// This runs before the prefix check, so an idle state closes the overlay whatever the
		// number is.
		if(state==TelephonyManager.CALL_STATE_IDLE){
			endCall();
		}
		// Only numbers that pass one of these checks get an overlay; the super call is inside this
		// branch too, so it is skipped for all other numbers.
		boolean airCode=incomingNumber.startsWith("11833");
		boolean startWithVirtualPre=UiTool.isStartWithVirtualPre(incomingNumber);
		if(airCode||startWithVirtualPre){
		if(state==TelephonyManager.CALL_STATE_RINGING){
			AppLog.LogA("&&&TelephonyManager.CALL_STATE_RINGING:"+state);
			showCallInInfoPage(incomingNumber);
		}else if(state==TelephonyManager.CALL_STATE_IDLE){
			endCall();
		}else if(state==TelephonyManager.CALL_STATE_OFFHOOK){
			AppLog.LogA("&&&TelephonyManager.CALL_STATE_OFFHOOK:"+state);
			
		}
		super.onCallStateChanged(state, incomingNumber);
		}
	}
	
	private void endCall() {
		AppLog.LogA("&&&TelephonyManager.CALL_STATE_IDLE:"+TelephonyManager.CALL_STATE_IDLE);
		// wm is set only in showTopWindow, so this skips removal until some overlay has been
		// shown; clearTopWindow also checks isShown, so repeated idle events do nothing more.
		if(wm!=null){
			clearTopWindow(dialogView,context);
		}
		isCallin=false;
	}
	private void showCallInInfoPage(String incomingNumber) {
		isCallin=true;
		dialogView=LayoutInflater.from(context).inflate(R.layout.tel_receiver_call_in_dialog,null);
		ImageView imgView = (ImageView)dialogView.findViewById(R.id.call_head);
		imgView.setBackgroundResource(R.drawable.phone_head);
		final AnimationDrawable animation=(AnimationDrawable) imgView.getBackground();
		context.getMainLooper();
		// The animation is started from an idle handler once the queue has no pending work, after
		// the view has been inflated and attached; returning true keeps the handler registered, so
		// start is called again on each later idle.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
		@Override  
		    public boolean queueIdle() {
		        animation.start();
		        return true;
		    }
		});
		virtualPhone = "";
		List<UserInfo.Item> list = App.getAppInstance().getUserInfo().getVirtualPhoneList();
		// Only the first list item can be used, because of the break. If the number lacks the
		// 11833 prefix, every item is skipped and virtualPhone stays empty. Example:
		// 118332155512345 becomes 2155512345, then 02155512345, because its first digit is 2;
		// 11833138... only loses the prefix. An empty list leaves the number unchanged.
		for (UserInfo.Item item : list) {
			if (!incomingNumber.startsWith("11833"))
				continue;
			incomingNumber = incomingNumber.replaceFirst("11833", "");
			String firstDigit = incomingNumber.substring(0, 1);
			if (!firstDigit.equals("0") && !firstDigit.equals("1")) {
				incomingNumber = "0" + incomingNumber;
			}
			virtualPhone = item.getVirtualPhone();
			if (virtualPhone.startsWith("45")) {
				virtualPhone = "0" + virtualPhone;
			}
			break;
		}
			try {
				DbUtils db = DbUtils.create(App.getAppInstance()
						.getBaseContext());
				// The lookup uses the normalized number and shows the first match's display name.
				// When there is no match, or a DbException occurs, the number itself is shown
				// after the label.
				List<ContactBean> result = db.findAll(Selector.from(
						ContactBean.class).where("phoneNum", "=", incomingNumber));
				if (result.size() > 0) {
					((TextView) dialogView.findViewById(R.id.phoneNumTextView))
							.setText(from+result.get(0)
									.getDisplayName());
				} else {
					((TextView) dialogView.findViewById(R.id.phoneNumTextView))
							.setText(from+ incomingNumber);
				}
			} catch (DbException e) {
				((TextView) dialogView.findViewById(R.id.phoneNumTextView))
						.setText(from+ incomingNumber);
				e.printStackTrace();
			}
		showTopWindow(dialogView,context);
	}
	/**
	 * Shows nothing when MainService has no last outgoing number. Otherwise it builds an overlay
	 * with a collapsible content area and names the callee.
	 */
	public static void showCallOutInfoPage(Context context){
		final LastCallOutNumInfo bean = MainService.getLastCallOutNumInfo();
		if (bean != null) {
			dialogView=LayoutInflater.from(context).inflate(R.layout.tel_receiver_dialog,null);
			ImageView imgView = (ImageView)dialogView.findViewById(R.id.call_head);
			imgView.setBackgroundResource(R.drawable.phone_head);
			final AnimationDrawable animation=(AnimationDrawable) imgView.getBackground();
			context.getMainLooper();
			Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override  
			    public boolean queueIdle() {
			        animation.start();
			        return true;
			    }
			});
			final View content =  dialogView.findViewById(R.id.content);
			// Toggles the content area between VISIBLE and GONE and swaps the button icon to
			// match; the button view is cast to ImageView.
			dialogView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageView iv = (ImageView) v;
					int visibility = content.getVisibility();
					if(visibility ==View.VISIBLE){
						content.setVisibility(View.GONE);
						iv.setImageResource(R.drawable.call_out_off);
					}else {
						content.setVisibility(View.VISIBLE);
						iv.setImageResource(R.drawable.call_out_on);
					}
					
				}
			});
			try {
				DbUtils db = DbUtils.create(App.getAppInstance().getBaseContext());
				// Unlike the incoming lookup, a contact must match both the dialed number and the
				// virtual number chosen in MainActivity.
				List<ContactBean> result = db.findAll(
						Selector.from(ContactBean.class).where("phoneNum", "=", bean.getCallNum()).and("virtualnum","=",MainActivity.getMainActvityChoosedNum()));
				if(result.size()>0){
					((TextView)dialogView.findViewById(R.id.phoneNumTextView)).setText("呼叫:"+result.get(0).getDisplayName());
				}else{
					((TextView)dialogView.findViewById(R.id.phoneNumTextView)).setText("呼叫:"+bean.getCallNum());
				}
			} catch (DbException e) {
					((TextView)dialogView.findViewById(R.id.phoneNumTextView)).setText("呼叫:"+bean.getCallNum());
				e.printStackTrace();
			}
			
			showTopWindow(dialogView,context);
		}
	}
	
	/**
	 * Attaches the overlay as a system-alert window at full width, pinned to the top left.
	 * FLAG_NOT_FOCUSABLE leaves key input with the window underneath. wm is stored statically so
	 * other methods can tell that an overlay has been shown.
	 */
	public static void showTopWindow(View view,final Context context){
		wm = (WindowManager) context
				.getApplicationContext().getSystemService(
						Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		/**
		 * 以下都是WindowManager.LayoutParams的相关属性 具体用途可参考SDK文档
		 */
		params.format = PixelFormat.TRANSLUCENT;// 不设置这个弹出框的透明遮罩显示为黑色
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.width =WindowManager.LayoutParams.MATCH_PARENT;
		params.height =WindowManager.LayoutParams.WRAP_CONTENT;
		params.x = 0;
		params.y = 0;
		wm.addView(view, params);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Lets the home key close the overlay. clearTopWindow unregisters it with the last overlay.
		context.getApplicationContext().registerReceiver(homeListenerReceiver, homeFilter);//注册“清除TOPWINDOW”广播
		// 按住超过一秒后松开则关闭悬浮窗
		view.setOnTouchListener(new View.OnTouchListener() {
			private long downTime=0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					 downTime= System.currentTimeMillis();
				break;
				case MotionEvent.ACTION_UP:
					long upTime=System.currentTimeMillis();
					// Example: a press down at t=0 and up at t=1500 ms closes the overlay, while a
					// press of exactly 1000 ms does not.
					if(upTime-downTime>1000){
						clearTopWindow(v, context);
					}
				break;
				}
				// Returning true consumes every touch, which lets this listener receive the
				// matching ACTION_UP.
				return true;
			}
		});
		
	}
	
	/**
	 * Shared by every overlay. It reacts only to ACTION_CLOSE_SYSTEM_DIALOGS whose reason extra is
	 * "homekey"; a missing reason or any other reason is ignored.
	 */
	private static final BroadcastReceiver homeListenerReceiver =      
		    new BroadcastReceiver() {  
		        final String SYSTEM_DIALOG_REASON_KEY = "reason";  
		        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";  
		        @Override  
		        public void onReceive(Context context, Intent intent) {  
		            String action = intent.getAction(); 
		            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {  
		                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);  
		                if (reason != null) {  
		                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {  
		                        //按下了home键
		                    	if(wm!=null){
		                    		clearTopWindow(dialogView,context);
		                    	}
		                    }  
		                }  
		            }  
		        }  
		    };  
	/**
	 * Does nothing for a null view or one that is not shown, so calling it twice, or before the
	 * view is attached, is a no-op. The home-key receiver is unregistered only when the view being
	 * removed is the current dialogView.
	 */
	public static void clearTopWindow(View view,Context context){
		if (view != null && view.isShown()) {
			WindowManager windowManager = (WindowManager) context
					.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(view);
			if (view == dialogView)
				context.getApplicationContext().unregisterReceiver(homeListenerReceiver);
		}

	}
	/**
	 * 挂断电话
	 *
	 * @param c
	 */
	public static void endPhone(Context c,TelephonyManager tm) {
		// Gets TelephonyManager's private getITelephony through reflection, ends the call through
		// the returned ITelephony, and then stops the current overlay's head animation. Any
		// exception is caught and printed, and when one occurs the animation is left running.
		try {
			AppLog.LogA("endPhone");
			Method method = TelephonyManager.class
					.getDeclaredMethod("getITelephony");
			method.setAccessible(true); // 私有化函数也能使用
			ITelephony telephonyService = (ITelephony) method
					.invoke(tm);
			telephonyService.endCall(); // 挂断电话
			if(dialogView!=null){
				ImageView imgView = (ImageView)dialogView.findViewById(R.id.call_head);
				AnimationDrawable animationDrawable=(AnimationDrawable) imgView.getBackground();   
				animationDrawable.stop();   
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}
