/*
 * Generic reflection-based DAO. The constructor reads T's @Table and @Column fields once into
 * columnFields, fieldMap and the key. Every operation then turns objects into ContentValues, or
 * cursor rows back into new T instances, through those caches. Updates match rows by the key
 * field's current value. Queries build each object through T's no-arg constructor.
 */
package com.lorvinex.diupin.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用DAO实现
 *
 * Rows map onto the @Column fields of T (superclass fields included) by column name. The key is
 * the @Id field's column, or "id" when T has no @Id. Every value is bound as a parameter.
 * Errors are logged, not thrown: writes then do nothing, get returns null and the lists come back
 * empty. Each call opens the database and closes it again before returning.
 *
 * @param <T> 插入的javabean
 */
public class BaseDaoImpl<T> implements BaseDao<T> {
	private final static String TAG = "BaseDaoImpl";
	private static final String DEFAULT_KEY = "id";

	protected SQLiteOpenHelper dbHelper;
	protected String tableName;

	/**
	 * Used to create row objects, so T needs a no-arg constructor; cursorToList makes it
	 * accessible.
	 */
	private Class<T> clazz;
	/** @Column字段 */
	private List<Field> columnFields;
	/** 列名 -> 字段 */
	private Map<String, Field> fieldMap = new HashMap<String, Field>();
	/** 主键字段(可能为null) */
	private Field keyField;
	/** 主键列名 */
	private String keyColumn;

	public BaseDaoImpl(SQLiteOpenHelper dbHelper, Class<T> clazz) {
		this.dbHelper = dbHelper;
		this.clazz = clazz;

		// A class without @Table fails here, so a DAO never exists with a null tableName.
		Table table = clazz.getAnnotation(Table.class);
		if (table == null) {
			throw new IllegalArgumentException(clazz.getName() + " has no @Table");
		}
		this.tableName = table.name();

		// Subclass fields come first in this list, so when several fields carry @Id, the one
		// declared nearest T wins.
		columnFields = TableHelper.getColumnFields(clazz);
		Field idField = null;
		for (Field field : columnFields) {
			// Made accessible once here, so toContentValues, update and cursorToList can read and
			// write private fields.
			field.setAccessible(true);
			fieldMap.put(field.getAnnotation(Column.class).name(), field);
			if (idField == null && field.getAnnotation(Id.class) != null) {
				idField = field;
			}
		}

		if (idField != null) {
			keyField = idField;
			keyColumn = idField.getAnnotation(Column.class).name();
		} else {
			// Without @Id the key falls back to the column named id. If T has no such field,
			// keyField stays null: update refuses, while get and delete still filter on the id
			// column.
			keyField = fieldMap.get(DEFAULT_KEY);
			keyColumn = DEFAULT_KEY;
		}
	}

	@Override
	public long insert(T t) {
		return insert(t, false);
	}

	@Override
	public long insert(T t, boolean replace) {
		SQLiteDatabase db = null;
		try {
			// The key column is included, so an object whose key is already taken is skipped under
			// CONFLICT_IGNORE, or replaces the old row when replace is true.
			ContentValues cv = toContentValues(t, true);
			db = dbHelper.getWritableDatabase();
			return db.insertWithOnConflict(tableName, null, cv,
					replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception e) {
			Log.e(TAG, "insert " + tableName, e);
			return -1;
		} finally {
			close(db);
		}
	}

	@Override
	public void delete(int id) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// The id is bound as text; the column's INTEGER affinity makes it compare equal to a
			// numeric key.
			db.delete(tableName, keyColumn + " = ?", new String[]{String.valueOf(id)});
		} catch (Exception e) {
			Log.e(TAG, "delete " + tableName, e);
		} finally {
			close(db);
		}
	}

	@Override
	public void delete(Integer... id) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// One DELETE per id on the same connection, with no transaction. An exception stops
			// the loop and keeps the deletes already done. An empty argument list deletes nothing.
			for (Integer i : id) {
				db.delete(tableName, keyColumn + " = ?", new String[]{String.valueOf(i)});
			}
		} catch (Exception e) {
			Log.e(TAG, "delete " + tableName, e);
		} finally {
			close(db);
		}
	}

	@Override
	public void update(T t) {
		// Without a key field there is nothing to match rows by, so the update is dropped with a
		// log line.
		if (keyField == null) {
			Log.e(TAG, "update " + tableName + ": no key field");
			return;
		}
		SQLiteDatabase db = null;
		try {
			// The key is left out of SET and used only in WHERE, so update cannot change an
			// object's key. Matching no row changes nothing and is not reported.
			ContentValues cv = toContentValues(t, false);
			Object key = keyField.get(t);
			db = dbHelper.getWritableDatabase();
			db.update(tableName, cv, keyColumn + " = ?", new String[]{String.valueOf(key)});
		} catch (Exception e) {
			Log.e(TAG, "update " + tableName, e);
		} finally {
			close(db);
		}
	}

	@Override
	public T get(int id) {
		// The limit of 1 keeps the result to one object even if the key value repeats. No match
		// gives an empty list and so null.
		List<T> list = find(null, keyColumn + " = ?", new String[]{String.valueOf(id)},
				null, null, null, "1");
		return list.size() > 0 ? list.get(0) : null;
	}

	@Override
	public List<T> find(String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// The arguments go straight to SQLiteDatabase.query, where null means no clause and
			// null columns selects every column. Fields whose columns are not selected keep their
			// constructor defaults.
			cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
			return cursorToList(cursor);
		} catch (Exception e) {
			Log.e(TAG, "find " + tableName, e);
			return new ArrayList<T>();
		} finally {
			close(cursor, db);
		}
	}

	@Override
	public List<T> find() {
		return find(null, null, null, null, null, null, null);
	}

	@Override
	public List<T> rawQuery(String sql, String[] selectionArgs) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, selectionArgs);
			// The SQL may read any table or use aliases. Only result columns whose names match a
			// @Column of T reach the objects.
			return cursorToList(cursor);
		} catch (Exception e) {
			Log.e(TAG, "rawQuery " + sql, e);
			return new ArrayList<T>();
		} finally {
			close(cursor, db);
		}
	}

	@Override
	public List<Map<String, String>> query2MapList(String sql, String[] selectionArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, selectionArgs);
			// Every value is read with getString, so numbers come back as text and SQL NULL as a
			// null map value. LinkedHashMap keeps the select order.
			String[] names = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				Map<String, String> map = new LinkedHashMap<String, String>();
				for (int i = 0; i < names.length; i++) {
					map.put(names[i], cursor.getString(i));
				}
				list.add(map);
			}
		} catch (Exception e) {
			Log.e(TAG, "query2MapList " + sql, e);
		} finally {
			close(cursor, db);
		}
		return list;
	}

	@Override
	public void execSql(String sql, Object[] selectionArgs) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// The two-argument execSQL rejects a null array, so SQL without arguments goes through
			// the one-argument form.
			if (selectionArgs == null) {
				db.execSQL(sql);
			} else {
				db.execSQL(sql, selectionArgs);
			}
		} catch (Exception e) {
			Log.e(TAG, "execSql " + sql, e);
		} finally {
			close(db);
		}
	}

	/**
	 * True when the query returns a row; for "select count(*) ..." when the count is above 0.
	 */
	@Override
	public boolean isExist(String sql, String[] selectionArgs) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, selectionArgs);
			if (!cursor.moveToFirst()) {
				return false;
			}
			// A first column named like count(*) or count(id) is read as a number, so a count of 0
			// means false. An aliased count such as count(*) AS n is not recognised, and its
			// single row means true.
			if (cursor.getColumnName(0).toLowerCase().startsWith("count(")) {
				return cursor.getLong(0) > 0;
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "isExist " + sql, e);
			return false;
		} finally {
			close(cursor, db);
		}
	}

	@Override
	public SQLiteOpenHelper getDbHelper() {
		return dbHelper;
	}

	/**
	 * 清空表
	 */
	public void clearTable() {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// A null where clause deletes every row but keeps the table and its schema.
			db.delete(tableName, null, null);
		} catch (Exception e) {
			Log.e(TAG, "clearTable " + tableName, e);
		} finally {
			close(db);
		}
	}

	/**
	 * 对象 -> ContentValues. With withKey false the key column is left out (update).
	 */
	private ContentValues toContentValues(T t, boolean withKey) throws IllegalAccessException {
		ContentValues cv = new ContentValues();
		for (Field field : columnFields) {
			String name = field.getAnnotation(Column.class).name();
			Object value = field.get(t);
			if (!withKey && name.equals(keyColumn)) {
				continue;
			}
			if (value == null) {
				cv.putNull(name);
			} else if (value instanceof Number) {
				// Every Number goes through longValue, so int and long fields are both stored as
				// INTEGER values.
				cv.put(name, ((Number) value).longValue());
			} else {
				// Anything else, such as a String or a Boolean, is stored as its toString text.
				cv.put(name, value.toString());
			}
		}
		return cv;
	}

	/**
	 * 游标 -> 对象列表. Only the cursor's columns that match a @Column name are set; other fields
	 * keep what the no-arg constructor gave them.
	 */
	private List<T> cursorToList(Cursor cursor) throws Exception {
		List<T> list = new ArrayList<T>();
		String[] names = cursor.getColumnNames();
		// Cursor columns are matched to fields once, before the row loop. A null entry marks a
		// column with no matching @Column and is skipped for every row.
		Field[] fields = new Field[names.length];
		for (int i = 0; i < names.length; i++) {
			fields[i] = fieldMap.get(names[i]);
		}

		// getDeclaredConstructor throws when T has no no-arg constructor; find and rawQuery then
		// log it and return an empty list.
		Constructor<T> constructor = clazz.getDeclaredConstructor();
		constructor.setAccessible(true);
		while (cursor.moveToNext()) {
			T t = constructor.newInstance();
			for (int i = 0; i < fields.length; i++) {
				if (fields[i] != null) {
					setFieldValue(t, fields[i], cursor, i);
				}
			}
			list.add(t);
		}
		return list;
	}

	/** The models' columns are int, long or String fields. */
	private static void setFieldValue(Object t, Field field, Cursor cursor, int index) throws IllegalAccessException {
		Class<?> type = field.getType();
		if (type == int.class || type == Integer.class) {
			field.set(t, cursor.getInt(index));
		} else if (type == long.class || type == Long.class) {
			field.set(t, cursor.getLong(index));
		} else {
			// Any other field type is given the column's text. A field that is neither numeric nor
			// String makes field.set throw, and the whole query then comes back empty.
			field.set(t, cursor.getString(index));
		}
	}

	private static void close(SQLiteDatabase db) {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	private static void close(Cursor cursor, SQLiteDatabase db) {
		// The cursor is closed before the database it reads from.
		if (cursor != null) {
			cursor.close();
		}
		close(db);
	}
}
