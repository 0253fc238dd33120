/*
 * Carries one request outcome: a code, a description, a typed payload and, after a local failure,
 * the caught throwable. AsyncUtil fills the throwable only on its exception path.
 */
package com.WelnoLia.utils.common.async;

/**
 * 请求结果: code 0 为成功
 */
public class Result<T> {
	private int code;
	private String desc;
	private T data;
	/**
	 * Transient, so Java serialization skips it.
	 */
	private transient Throwable throwable;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}
}
