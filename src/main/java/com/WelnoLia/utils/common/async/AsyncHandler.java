/*
 * Holds a one-way cancel flag. Once cancel() sets it, canceled() stays true.
 */
package com.WelnoLia.utils.common.async;

/**
 * AsyncHandler
 */
public class AsyncHandler {
	
	private boolean cancel = false;
	
	public boolean canceled() {
		return cancel;
	}
	
	public void cancel() {
		cancel = true;
	}
}
