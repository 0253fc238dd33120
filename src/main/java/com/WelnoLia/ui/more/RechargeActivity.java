/*
 * Shows a recharge web page, whose address comes from the "url" intent extra, in a WebView with a
 * progress bar, and hides the tsInfo view on the first touch. Back moves through the page history
 * first. Once the history is used up, doBackAction either finishes the screen or starts the
 * activity named by the static callback.
 */
package com.WelnoLia.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.WelnoLia.R;
import com.WelnoLia.ui.BaseActivity;
import com.WelnoLia.utils.MyAction;
import com.WelnoLia.utils.common.StringUtils;
import com.WelnoLia.utils.common.WebUtil;

public class RechargeActivity extends BaseActivity{

	/**
	 * Static so a caller can set it with setCallBack before starting this screen. It is cleared in
	 * onDestroy once the screen is finishing, so a recreated screen keeps it.
	 */
	private static MyAction myAction;
	public static String BACK_BTN_FINISH_DIRECT = "back_btn_finish_direct";
	public static String BACK_BTN_ACTION = "back_btn_action";
	private WebView webView ;
	private ProgressBar progressBar ;
	private String url ;
	private View tsInfo ;
	private String title = "" ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.recharge_activity) ;
		Intent intent = getIntent() ;
		title = intent.getStringExtra("title") ;
		super.onCreate(savedInstanceState);
		tsInfo = findViewById(R.id.tsInfo) ;
		url = intent.getStringExtra("url") ;
		progressBar = (ProgressBar)findViewById(R.id.progressBar) ;
		webView = (WebView)findViewById(R.id.webview) ; 
		WebUtil.wrapWebView(webView, progressBar) ;
		webView.loadUrl(url); 
		webView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the WebView still handle the touch for scrolling and taps.
				if(tsInfo.getVisibility() == View.VISIBLE){
					tsInfo.setVisibility(View.GONE) ;
				}
				return false;
			}
		}) ;
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void initListener() {
		if (isEnableGoBack()) {
			findViewById(R.id.back_btn).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// This screen closes even when the callback has started another one.
							doBackAction();
							finish() ;
						}
					});
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through the web page history first and only leaves the screen when there is
		// none.
		if(webView.canGoBack()){
			webView.goBack() ;
		}else{
			doBackAction() ;
			super.onBackPressed() ;
		}
	}

	private void doBackAction() {
		// 未设置回调时默认不跳转
		if (myAction == null) {
			// The default is static, so it stays in place until a finishing onDestroy clears it.
			myAction = new MyAction() {

				@Override
				public String goActivity() {

					return "";
				}
			};
		}

		// 回调未指定目标页面时直接结束，否则跳转到指定页面
		if (StringUtils.isBlank(myAction.goActivity())) {
			finish();
		} else {
			try {
				// goActivity must return a fully qualified class name; if it can't be found, the
				// trace is printed and nothing is started.
				BaseActivity.gotoActivity(context,
						Class.forName(myAction.goActivity()));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public String getTitleStr() {
		return "小号充值"+"  ";
	}
	
	@Override
	public boolean isEnableGoBack() {
		return true;
	}

	public static void setCallBack(MyAction action) {

		myAction = action;
	}
	
	@Override
	protected void onDestroy() {
		if (isFinishing())
			myAction = null ;
		super.onDestroy();
	}
	

}
