/*
 * Turns annotated model classes into SQLite DDL and reads the schema back. getColumnFields gathers
 * @Column fields from a class and its superclasses, and getCreateTableSql turns them into one
 * CREATE TABLE IF NOT EXISTS statement. getTables and getColumns list what the database already
 * has. BaseDaoImpl maps rows through the same getColumnFields list, so the table's columns and the
 * DAO's fields come from one source.
 */
package com.lorvinex.diupin.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 建表工具类
 *
 * Builds tables from @Table, @Column and @Id. Only @Column fields become columns.
 */
public class TableHelper {

	/**
	 * 根据model类创建所有的表
	 */
	public static void createTablesByClasses(SQLiteDatabase db, Class<?>[] clazzs) {
		// A null array creates nothing, but a null element fails inside getCreateTableSql.
		if (clazzs == null) {
			return;
		}
		for (Class<?> clazz : clazzs) {
			createTable(db, clazz);
		}
	}

	/**
	 * 创建一张表. For example PushMessage gives
	 * CREATE TABLE IF NOT EXISTS push_message (summary TEXT, event TEXT, type INTEGER PRIMARY KEY, ...).
	 */
	public static void createTable(SQLiteDatabase db, Class<?> clazz) {
		// IF NOT EXISTS leaves an existing table untouched, so @Column fields added later never
		// reach it through this call.
		db.execSQL(getCreateTableSql(clazz));
	}

	/**
	 * 建表语句
	 */
	public static String getCreateTableSql(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		if (table == null) {
			throw new IllegalArgumentException(clazz.getName() + " has no @Table");
		}

		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS ").append(table.name()).append(" (");

		List<Field> fields = getColumnFields(clazz);
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			Column column = field.getAnnotation(Column.class);
			Id id = field.getAnnotation(Id.class);

			// An explicit @Column type wins. An empty or blank one falls back to the Java type: a
			// long field gives INTEGER and a String gives TEXT.
			String type = column.type().trim();
			if (type.length() == 0) {
				type = getColumnType(field.getType());
			}

			if (i > 0) {
				sql.append(", ");
			}
			sql.append(column.name()).append(" ").append(type);
			// A positive length is appended to the type, so type VARCHAR with length 20 gives
			// VARCHAR(20); SQLite parses the length but does not enforce it.
			if (column.length() > 0) {
				sql.append("(").append(column.length()).append(")");
			}
			// A PRIMARY KEY is already unique, so isUnique is only looked at for non-key columns.
			if (id != null) {
				sql.append(" PRIMARY KEY");
				// SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY
				if (id.autoincrement() && "INTEGER".equalsIgnoreCase(type)) {
					sql.append(" AUTOINCREMENT");
				}
			} else if (column.isUnique()) {
				sql.append(" UNIQUE");
			}
		}
		sql.append(")");
		return sql.toString();
	}

	/**
	 * 数据库中所有的表(不含android_metadata和sqlite_开头的系统表)
	 */
	public static List<String> getTables(SQLiteDatabase db) {
		List<String> tables = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// The type is bound as a parameter; only tables are listed, not the indexes, views or
			// triggers in sqlite_master.
			cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"});
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				// android_metadata comes from Android and the sqlite_ prefix is reserved by
				// SQLite, so neither matches a model class.
				if (name == null || "android_metadata".equals(name) || name.startsWith("sqlite_")) {
					continue;
				}
				tables.add(name);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return tables;
	}

	/**
	 * 表的所有列名
	 */
	public static List<String> getColumns(SQLiteDatabase db, String tableName) {
		List<String> columns = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
			int nameIndex = cursor.getColumnIndex("name");
			while (cursor.moveToNext()) {
				columns.add(cursor.getString(nameIndex));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return columns;
	}

	/**
	 * 合并子类和父类的字段，只保留@Column字段。A column name already taken by an earlier field is
	 * skipped, so a subclass field wins over a superclass field of the same column.
	 */
	public static List<Field> joinFields(Field[] fields, Field[] superFields) {
		List<Field> result = new ArrayList<Field>();
		Set<String> names = new HashSet<String>();
		// Subclass fields go in first, so they claim their column names before the superclass
		// fields are seen.
		addColumnFields(result, names, fields);
		addColumnFields(result, names, superFields);
		return result;
	}

	/**
	 * 类及其所有父类中的@Column字段(子类在前)
	 */
	public static List<Field> getColumnFields(Class<?> clazz) {
		List<Field> result = new ArrayList<Field>();
		Set<String> names = new HashSet<String>();
		Class<?> c = clazz;
		// Walks up to Object but not into it, so each class's fields follow those of its subclass.
		// Java does not specify the order within one class's getDeclaredFields, and that order
		// sets the column order.
		while (c != null && c != Object.class) {
			addColumnFields(result, names, c.getDeclaredFields());
			c = c.getSuperclass();
		}
		return result;
	}

	private static void addColumnFields(List<Field> result, Set<String> names, Field[] fields) {
		if (fields == null) {
			return;
		}
		for (Field field : fields) {
			// Static and synthetic fields are skipped, so constants and an inner class's outer
			// reference never become columns.
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
				continue;
			}
			Column column = field.getAnnotation(Column.class);
			// A duplicate column name keeps the first field met, which the callers' order makes
			// the most derived one.
			if (column == null || names.contains(column.name())) {
				continue;
			}
			names.add(column.name());
			result.add(field);
		}
	}

	/**
	 * java类型对应的sqlite类型
	 */
	public static String getColumnType(Class<?> type) {
		// Only the four integer types map to INTEGER. Everything else, boolean and double
		// included, becomes TEXT unless @Column.type says otherwise.
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class) {
			return "INTEGER";
		}
		return "TEXT";
	}
}
