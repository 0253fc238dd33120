/*
 * Turns a failure into text for the user. EException messages pass through as they are,
 * network-type exceptions map to the net_error string, and anything else becomes the unknown_error
 * string plus the exception's own message. handleException writes this text into a Result, after
 * forcing a nonzero code and filling in a missing throwable. getErrorMsg returns the same kind of
 * text for a bare Throwable.
 */
package com.WelnoLia.utils.common.async;

import android.content.Context;

import com.WelnoLia.App;
import com.WelnoLia.R;

import java.io.EOFException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpException;

/**
 * Exception Handler
 * 分析异常的具体类型并设置对应的描述
 */
public class ExceptionHandler {
	/**
	 * See and then modify the Result<?> object.
	 */
	public static void handleException(Context ctx, Result<?> result) {
		// A code of 0 becomes -1 so a handled result never keeps code 0; any other code is left
		// unchanged.
		if (result.getCode() == 0) {
			result.setCode(-1);//0-->-1
		}
		
		//Throwable：是所有异常错误的父类
		Throwable t = result.getThrowable();
		if (t == null) {
			t = new EException(App.getAppInstance().getString(
					R.string.unknown_error));
			result.setThrowable(t);
		}

		// Matching on the package name catches every java.net exception, not only the ones named
		// in the instanceof checks.
		String clsName = t.getClass().getName();
		if (t instanceof EException) {
			result.setDesc(t.getMessage());
		} else if (clsName.startsWith("java.net")
				|| t instanceof SocketTimeoutException
				|| t instanceof UnknownHostException
				|| t instanceof EOFException
				|| t instanceof HttpException) {
			result.setDesc(ctx.getString(R.string.net_error));
		} else {
			// An existing description is kept; only a null one is filled, with the unknown_error
			// text, then CRLF, then the exception message.
			if (result.getDesc() == null) {
				result.setDesc(new StringBuilder(App.getAppInstance()
						.getString(R.string.unknown_error)).append("\r\n")
						.append(t.getMessage()).toString());
			}
		}
	}

	public static String getErrorMsg(Context ctx, Throwable t) {
		String clsName = t.getClass().getName();
		String msg;
		if (t instanceof EException) {
			msg = t.getMessage();
		} else if (clsName.startsWith("java.net")
				|| clsName.startsWith("org.apache") || t instanceof EOFException) {
			// Unlike handleException, this also treats every org.apache class as a network error,
			// and it neither reads nor changes a Result.
			msg = ctx.getString(R.string.net_error);
		} else {
			msg = new StringBuilder(App.getAppInstance().getString(
					R.string.unknown_error)).append("\r\n")
					.append(t.getMessage()).toString();
		}
		return msg;
	}

}
