/*
 * Stand-in for the xUtils DB module (com.lidroid.xutils), which no registry serves: only the
 * members the app calls, written from its callers, on Android's own SQLite.
 */
package com.lidroid.xutils.db.sqlite;

/**
 * A SQL statement with its bound values.
 */
public class SqlInfo {
	private final String sql;
	private final Object[] bindArgs;

	public SqlInfo(String sql, Object... bindArgs) {
		this.sql = sql;
		this.bindArgs = bindArgs == null ? new Object[0] : bindArgs;
	}

	public String getSql() {
		return sql;
	}

	public Object[] getBindArgs() {
		return bindArgs;
	}

	public String[] getBindArgsAsStrArray() {
		String[] strs = new String[bindArgs.length];
		for (int i = 0; i < bindArgs.length; i++) {
			strs[i] = bindArgs[i] == null ? null : String.valueOf(bindArgs[i]);
		}
		return strs;
	}
}
