/*
 * One method returning where going back leads, as a class name.
 */
package com.WelnoLia.utils;

/**
 * 返回时的跳转: "" 表示直接结束, 否则为 Activity 的完整类名
 */
public interface MyAction {
	public String goActivity();
}
