/*
 * Runs one Callable on a new background thread for each call. Its value, or a Result built from
 * the thrown exception, reaches a Callback through a main-looper Handler. The returned
 * AsyncHandler is checked only when that post runs, so a cancel that comes after the work ends but
 * before delivery still suppresses onHandle.
 */
package com.WelnoLia.utils.common.async;

import android.os.Handler;
import android.os.Looper;

import com.WelnoLia.App;

import java.util.concurrent.Callable;

/**
 * 异步执行: call() 在工作线程, 回调在主线程
 */
public class AsyncUtil {

	/**
	 * onStart, onHandle and onComplete run on the main thread; a call that throws hands onHandle a
	 * Result described by ExceptionHandler. A canceled handler skips onHandle.
	 */
	public static <T> AsyncHandler goAsync(final Callable<T> callable, final Callback<T> callback) {
		final AsyncHandler handler = new AsyncHandler();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		// onStart is queued before the worker starts, and every post goes through the same
		// Handler, so onStart always runs before onHandle and onComplete.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				T t;
				// Any Exception from call() is caught here. It never reaches the thread, and the
				// caller is always answered.
				try {
					t = callable.call();
				} catch (Exception e) {
					Result<Object> result = new Result<Object>();
					result.setThrowable(e);
					ExceptionHandler.handleException(App.getAppInstance(), result);
					// On failure the callback receives this Result whatever T is, so callers are
					// expected to declare a Result type for T.
					t = (T) result;
				}
				final T value = t;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!handler.canceled()) {
							callback.onHandle(value);
						}
						// onComplete runs even when the handler was cancelled, so clean-up placed
						// there always happens.
						callback.onComplete();
					}
				});
			}
		}.start();
		return handler;
	}
}
