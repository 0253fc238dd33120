/*
 * Stand-in for the xUtils DB module (com.lidroid.xutils), which no registry serves: only the
 * members the app calls, written from its callers, on Android's own SQLite.
 */
package com.lidroid.xutils.exception;

/**
 * Only the cause constructor exists in this stub, unlike xUtils, whose DbException also takes a
 * message.
 */
public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
