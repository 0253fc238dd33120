/*
 * Shared setup for screens with a title bar. Subclasses supply the view setup, the listeners, the
 * title text and whether back is shown, and onCreate calls them in a fixed order. Static helpers
 * start other activities.
 */
package com.WelnoLia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.WelnoLia.R;

/**
 * 带标题栏的界面基类. Subclasses call setContentView before super.onCreate; this sets context,
 * then runs initView, fills the title bar (R.id.title, R.id.back_btn) and runs initListener.
 */
public abstract class BaseActivity extends Activity {
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is set before initView so subclass setup code can already use it.
		context = this;
		initView();
		TextView title = (TextView) findViewById(R.id.title);
		// Both title-bar views are optional, and a layout without them is skipped.
		if (title != null) {
			title.setText(getTitleStr());
		}
		View back = findViewById(R.id.back_btn);
		if (back != null) {
			if (isEnableGoBack()) {
				back.setVisibility(View.VISIBLE);
				back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			} else {
				// GONE instead of INVISIBLE, so the hidden button takes no space in the title bar.
				back.setVisibility(View.GONE);
			}
		}
		// Runs last, after initView has found its views and the title bar is filled.
		initListener();
	}

	public abstract void initView();

	public abstract void initListener();

	public abstract String getTitleStr();

	public abstract boolean isEnableGoBack();

	public static void gotoActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/**
	 * Passes the title and url as the "title" and "url" extras for the target to read.
	 */
	public static void gotoWebViewActivity(Context context, Class<?> cls, String title, String url) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
}
