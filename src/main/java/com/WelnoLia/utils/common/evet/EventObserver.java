/*
 * Single-method observer that is passed an untyped argument on each update.
 */
package com.WelnoLia.utils.common.evet;

public interface EventObserver {
	public void update(Object arg);
}
