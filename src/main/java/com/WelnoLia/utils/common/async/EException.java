/*
 * Checked exception whose message ExceptionHandler shows to the user unchanged.
 */
package com.WelnoLia.utils.common.async;

/**
 * Exception 
 */
public class EException extends Exception {

	public EException(String detail) {
		super(detail);
	}
}
