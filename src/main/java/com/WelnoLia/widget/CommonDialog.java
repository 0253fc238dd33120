/*
 * Base for the app's dialogs, which set their layout and attach listeners while they are being
 * built.
 */
package com.WelnoLia.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 通用对话框: the layout is set and initListener runs in the constructor, before show().
 */
public abstract class CommonDialog extends Dialog {

	public CommonDialog(Context context, int layoutResId, int themeResId) {
		super(context, themeResId);
		setContentView(layoutResId);
		// Runs inside the base constructor, before any subclass field initializers, so
		// implementations must not rely on their own instance fields.
		initListener();
	}

	public abstract void initListener();

	/**
	 * Safe to call more than once.
	 */
	public void closeDialog() {
		// The isShowing check turns a second call into a no-op.
		if (isShowing()) {
			dismiss();
		}
	}
}
