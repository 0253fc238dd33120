/*
 * Abstract callback: subclasses must supply onHandle, while onStart and onComplete do nothing by
 * default.
 */
package com.WelnoLia.utils.common.async;

/**
 * 通用回调类
 */
public abstract class Callback<T> {
	
	public void onStart() {
	}
	
	public abstract void onHandle(T t);

	public void onComplete() {
	}
}
