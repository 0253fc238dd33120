/*
 * Builds the app's two stock dialogs on CommonDialog. One is an alert with a title, a message and
 * an OK button that closes it. The other is a waiting box that the user cannot dismiss.
 */
package com.WelnoLia.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.WelnoLia.R;

/**
 * 提示框与等待框
 */
public class DialogUtil {

	public static void alert(Context context, String title, String message) {
		alert(0, context, title, message);
	}

	/**
	 * An alert with one OK button; iconId 0 shows no icon.
	 */
	public static void alert(int iconId, Context context, String title, String message) {
		// The layout is already set when the constructor returns, so the findViewById calls below
		// can run straight away.
		CommonDialog dialog = new CommonDialog(context, R.layout.dialog_alert, R.style.MyDialog) {
			@Override
			public void initListener() {
				findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeDialog();
					}
				});
			}
		};
		// With iconId 0 the icon view is left as the layout defines it.
		if (iconId != 0) {
			ImageView icon = (ImageView) dialog.findViewById(R.id.icon);
			icon.setImageResource(iconId);
			icon.setVisibility(View.VISIBLE);
		}
		((TextView) dialog.findViewById(R.id.title)).setText(title);
		((TextView) dialog.findViewById(R.id.comment)).setText(message);
		dialog.show();
	}

	/**
	 * 等待框, already shown.
	 */
	public static CommonDialog waiting(Context context) {
		// Returns the dialog so the caller can close it with closeDialog when the work ends.
		CommonDialog dialog = waitingNew(context);
		dialog.show();
		return dialog;
	}

	/**
	 * 等待框, not yet shown.
	 */
	public static CommonDialog waitingNew(Context context) {
		CommonDialog dialog = new CommonDialog(context, R.layout.dialog_waiting, R.style.MyDialog) {
			@Override
			public void initListener() {
			}
		};
		// Not cancelable, so back or an outside touch cannot dismiss it. Only closeDialog removes
		// it.
		dialog.setCancelable(false);
		return dialog;
	}
}
