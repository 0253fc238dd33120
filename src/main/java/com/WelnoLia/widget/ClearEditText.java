/*
 * Adds nothing to EditText beyond its two constructors. The AttributeSet one is the form that
 * layout inflation calls.
 */
package com.WelnoLia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框 used in layouts (phone numbers, message text, name and ID card).
 */
public class ClearEditText extends EditText {

	public ClearEditText(Context context) {
		super(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
