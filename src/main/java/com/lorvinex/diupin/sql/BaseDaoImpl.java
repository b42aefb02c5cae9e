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
import java.util.regex.Pattern;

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
	private static final Pattern COUNT_SQL = Pattern.compile("^\\s*select\\s+count\\s*\\(.*",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	protected SQLiteOpenHelper dbHelper;
	protected String tableName;

	private Class<T> clazz;
	/** @Column字段 */
	private List<Field> columnFields;
	/** 列名 -> 字段 */
	private Map<String, Field> fieldMap = new HashMap<String, Field>();
	/** 主键字段(可能为null) */
	private Field keyField;
	/** 主键列名 */
	private String keyColumn;
	/** 主键是否自增 */
	private boolean keyAutoincrement;

	public BaseDaoImpl(SQLiteOpenHelper dbHelper, Class<T> clazz) {
		this.dbHelper = dbHelper;
		this.clazz = clazz;

		Table table = clazz.getAnnotation(Table.class);
		if (table == null) {
			throw new IllegalArgumentException(clazz.getName() + " has no @Table");
		}
		this.tableName = table.name();

		columnFields = TableHelper.getColumnFields(clazz);
		Field idField = null;
		for (Field field : columnFields) {
			field.setAccessible(true);
			fieldMap.put(field.getAnnotation(Column.class).name(), field);
			if (idField == null && field.getAnnotation(Id.class) != null) {
				idField = field;
			}
		}

		if (idField != null) {
			keyField = idField;
			keyColumn = idField.getAnnotation(Column.class).name();
			keyAutoincrement = idField.getAnnotation(Id.class).autoincrement();
		} else {
			keyField = fieldMap.get(DEFAULT_KEY);
			keyColumn = DEFAULT_KEY;
			keyAutoincrement = false;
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
			ContentValues cv = toContentValues(t, true);
			db = dbHelper.getWritableDatabase();
			long rowId = db.insertWithOnConflict(tableName, null, cv,
					replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
			// An auto-increment key left at 0 gets the id SQLite gave it
			if (rowId > 0 && keyAutoincrement && keyField != null && !cv.containsKey(keyColumn)) {
				setKeyValue(t, rowId);
			}
			return rowId;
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
		if (keyField == null) {
			Log.e(TAG, "update " + tableName + ": no key field");
			return;
		}
		SQLiteDatabase db = null;
		try {
			ContentValues cv = toContentValues(t, false);
			Object key = keyField.get(t);
			db = dbHelper.getWritableDatabase();
			db.update(tableName, cv, keyColumn + " = ?", new String[]{toArg(key)});
		} catch (Exception e) {
			Log.e(TAG, "update " + tableName, e);
		} finally {
			close(db);
		}
	}

	@Override
	public T get(int id) {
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
			String[] names = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				Map<String, String> map = new LinkedHashMap<String, String>();
				for (int i = 0; i < names.length; i++) {
					// a BLOB cannot be read as a string
					String value = cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? null : cursor.getString(i);
					map.put(names[i], value);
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
	 * True when the query returns a row. A single "count(...)" column is read as a number instead,
	 * so "select count(*) ..." is true only when the count is above 0.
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
			if (cursor.getColumnCount() == 1) {
				String name = cursor.getColumnName(0);
				boolean isCount = (name != null && name.trim().toLowerCase().startsWith("count("))
						|| COUNT_SQL.matcher(sql).matches();
				if (isCount) {
					return cursor.getLong(0) > 0;
				}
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
			db.delete(tableName, null, null);
		} catch (Exception e) {
			Log.e(TAG, "clearTable " + tableName, e);
		} finally {
			close(db);
		}
	}

	/**
	 * 对象 -> ContentValues. With withKey false the key column is left out (update). An
	 * auto-increment key still at 0 or null is also left out, so SQLite assigns one.
	 */
	private ContentValues toContentValues(T t, boolean withKey) throws IllegalAccessException {
		ContentValues cv = new ContentValues();
		for (Field field : columnFields) {
			String name = field.getAnnotation(Column.class).name();
			Object value = field.get(t);
			if (name.equals(keyColumn)) {
				if (!withKey) {
					continue;
				}
				if (keyAutoincrement && (value == null || (value instanceof Number && ((Number) value).longValue() == 0))) {
					continue;
				}
			}
			putValue(cv, name, value);
		}
		return cv;
	}

	private static void putValue(ContentValues cv, String name, Object value) {
		if (value == null) {
			cv.putNull(name);
		} else if (value instanceof Integer) {
			cv.put(name, (Integer) value);
		} else if (value instanceof Long) {
			cv.put(name, (Long) value);
		} else if (value instanceof Short) {
			cv.put(name, (Short) value);
		} else if (value instanceof Byte) {
			cv.put(name, (Byte) value);
		} else if (value instanceof Boolean) {
			cv.put(name, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Float) {
			cv.put(name, (Float) value);
		} else if (value instanceof Double) {
			cv.put(name, (Double) value);
		} else if (value instanceof byte[]) {
			cv.put(name, (byte[]) value);
		} else {
			cv.put(name, value.toString());
		}
	}

	private static String toArg(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value) ? "1" : "0";
		}
		return String.valueOf(value);
	}

	private void setKeyValue(T t, long rowId) throws IllegalAccessException {
		Class<?> type = keyField.getType();
		if (type == int.class || type == Integer.class) {
			keyField.set(t, (int) rowId);
		} else if (type == long.class || type == Long.class) {
			keyField.set(t, rowId);
		}
	}

	/**
	 * 游标 -> 对象列表. Only the cursor's columns that match a @Column name are set; other fields
	 * keep what the no-arg constructor gave them.
	 */
	private List<T> cursorToList(Cursor cursor) throws Exception {
		List<T> list = new ArrayList<T>();
		String[] names = cursor.getColumnNames();
		Field[] fields = new Field[names.length];
		for (int i = 0; i < names.length; i++) {
			fields[i] = fieldMap.get(names[i]);
		}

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

	private static void setFieldValue(Object t, Field field, Cursor cursor, int index) throws IllegalAccessException {
		Class<?> type = field.getType();
		boolean isNull = cursor.isNull(index);
		// a NULL leaves a boxed field null and a primitive field at its zero value
		if (isNull && !type.isPrimitive()) {
			field.set(t, null);
			return;
		}
		if (type == int.class || type == Integer.class) {
			field.set(t, cursor.getInt(index));
		} else if (type == long.class || type == Long.class) {
			field.set(t, cursor.getLong(index));
		} else if (type == short.class || type == Short.class) {
			field.set(t, cursor.getShort(index));
		} else if (type == byte.class || type == Byte.class) {
			field.set(t, (byte) cursor.getInt(index));
		} else if (type == boolean.class || type == Boolean.class) {
			field.set(t, cursor.getInt(index) != 0);
		} else if (type == float.class || type == Float.class) {
			field.set(t, cursor.getFloat(index));
		} else if (type == double.class || type == Double.class) {
			field.set(t, cursor.getDouble(index));
		} else if (type == String.class) {
			field.set(t, cursor.getString(index));
		} else if (type == byte[].class) {
			field.set(t, cursor.getBlob(index));
		} else {
			Log.w(TAG, "unsupported field type " + type.getName() + " for " + field.getName());
		}
	}

	private static void close(SQLiteDatabase db) {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	private static void close(Cursor cursor, SQLiteDatabase db) {
		if (cursor != null) {
			cursor.close();
		}
		close(db);
	}
}
