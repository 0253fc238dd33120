/*
 * Stand-in for the xUtils DB module (com.lidroid.xutils), which no registry serves: only the
 * members the app calls, written from its callers, on Android's own SQLite. Database xUtils.db;
 * table = the bean's simple class name, column = field name, id INTEGER PRIMARY KEY AUTOINCREMENT.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Tables here take the bean's simple class name, unlike xUtils, whose default table name is the
 * full class name with dots turned to underscores.
 */
public class DbUtils {
	private static final String DB_NAME = "xUtils.db";
	private static DbUtils instance;

	private final SQLiteDatabase db;
	private final String path;

	private DbUtils(Context context, String path) {
		this.path = path;
		this.db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	/**
	 * One open database per file; a new file path (a new app data dir) opens a new one.
	 */
	public static synchronized DbUtils create(Context context) {
		String path = context.getDatabasePath(DB_NAME).getPath();
		// Only the latest instance is kept in this stub, while xUtils caches one DbUtils per
		// database name.
		if (instance == null || !instance.path.equals(path) || !instance.db.isOpen()) {
			instance = new DbUtils(context.getApplicationContext() != null
					? context.getApplicationContext() : context, path);
		}
		return instance;
	}

	public boolean tableIsExist(Class<?> entityType) throws DbException {
		Cursor c = execQuery(new SqlInfo(
				"SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
				entityType.getSimpleName()));
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(entityType.getSimpleName())
				.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : columns(entityType)) {
			if (!f.getName().equals("id")) {
				sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
			}
		}
		execNonQuery(new SqlInfo(sql.append(')').toString()));
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	/**
	 * A table that does not exist yet gives an empty list.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		List<T> list = new ArrayList<T>();
		Class<T> type = (Class<T>) selector.getEntityType();
		// A missing table gives an empty list here, where xUtils returns null.
		if (!tableIsExist(type)) {
			return list;
		}
		Cursor c = execQuery(selector.toSqlInfo());
		try {
			while (c.moveToNext()) {
				T entity = type.newInstance();
				for (Field f : columns(type)) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						f.set(entity, read(c, i, f.getType()));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			c.close();
		}
		return list;
	}

	public void deleteById(Class<?> entityType, Object idValue) throws DbException {
		execNonQuery(new SqlInfo("DELETE FROM " + entityType.getSimpleName() + " WHERE id = ?",
				idValue));
	}

	public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
		try {
			return db.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrArray());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void execNonQuery(SqlInfo sqlInfo) throws DbException {
		try {
			db.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/**
	 * An entity with an id replaces that row; one without is inserted and gets the new id.
	 */
	public void saveOrUpdate(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		createTableIfNotExist(type);
		try {
			ContentValues values = new ContentValues();
			Field idField = null;
			for (Field f : columns(type)) {
				Object v = f.get(entity);
				// Only a field named id is taken as the key in this stub, while xUtils also
				// accepts _id or a field marked with its @Id annotation.
				if (f.getName().equals("id")) {
					idField = f;
					if (v == null || ((Number) v).longValue() == 0) {
						continue;
					}
				}
				if (v == null) {
					values.putNull(f.getName());
				} else if (v instanceof Boolean) {
					values.put(f.getName(), (Boolean) v ? 1 : 0);
				} else if (v instanceof Double || v instanceof Float) {
					values.put(f.getName(), ((Number) v).doubleValue());
				} else if (v instanceof Number) {
					values.put(f.getName(), ((Number) v).longValue());
				} else {
					values.put(f.getName(), v.toString());
				}
			}
			long id = db.insertWithOnConflict(type.getSimpleName(), null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			if (id == -1) {
				throw new IllegalStateException("insert failed: " + type.getSimpleName());
			}
			if (idField != null) {
				idField.set(entity, idField.getType() == long.class || idField.getType() == Long.class
						? (Object) id : (Object) (int) id);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			int m = f.getModifiers();
			if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static String sqlType(Class<?> t) {
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		return "TEXT";
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		} else if (t == long.class || t == Long.class) {
			return c.getLong(i);
		} else if (t == boolean.class || t == Boolean.class) {
			return c.getInt(i) != 0;
		} else if (t == double.class || t == Double.class) {
			return c.getDouble(i);
		} else if (t == float.class || t == Float.class) {
			return c.getFloat(i);
		}
		return c.getString(i);
	}
}
