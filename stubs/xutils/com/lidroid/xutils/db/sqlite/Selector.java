/*
 * Stand-in for the xUtils DB module (com.lidroid.xutils), which no registry serves: only the
 * members the app calls, written from its callers, on Android's own SQLite.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * SELECT * FROM the bean's table, with WHERE terms (values bound) and ORDER BY.
 */
public class Selector {
	private final Class<?> entityType;
	private final StringBuilder where = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();
	private String orderBy = "";

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public Selector where(String column, String op, Object value) {
		where.setLength(0);
		args.clear();
		return and(column, op, value);
	}

	public Selector and(String column, String op, Object value) {
		where.append(where.length() == 0 ? " WHERE " : " AND ").append(column).append(' ')
				.append(op).append(" ?");
		args.add(value);
		return this;
	}

	public Selector orderBy(String column, boolean desc) {
		orderBy = " ORDER BY " + column + (desc ? " DESC" : " ASC");
		return this;
	}

	public SqlInfo toSqlInfo() {
		// The table is the simple class name here, not the xUtils default of the full class name
		// with dots as underscores.
		return new SqlInfo("SELECT * FROM " + entityType.getSimpleName() + where + orderBy,
				args.toArray());
	}
}
