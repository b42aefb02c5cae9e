/*
 * Builds and migrates an SQLite schema from annotated model classes. On first creation each class
 * passed to the constructor gets a table through TableHelper. On a version change, updateDatabase
 * drops every existing table whose name matches no class's @Table name and creates tables for
 * classes that have none. For the remaining tables it adds, in one transaction, each field whose
 * @Column name is not yet a column. updateTable rebuilds a table through a temporary copy and
 * keeps only the columns shared by the old and new layouts.
 */
package com.lorvinex.diupin.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * sqllite 帮助类
 *
 */
public class MyDBHelper extends SQLiteOpenHelper {
    private final static String TAG = "MyDBHelper";
    private Class<?>[] modelClasses;
    private Context mContext;

    public MyDBHelper(final Context context, final String databaseName,
                      final SQLiteDatabase.CursorFactory factory, final int databaseVersion, Class<?>[] clazzs) {
        super(context, databaseName, factory, databaseVersion);
        modelClasses = clazzs;
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // 创建所有相关联的表
        TableHelper.createTablesByClasses(sqLiteDatabase, modelClasses);
    }

    // 当数据库版本更新时调用此函数
    @Override
    public void onUpgrade(final SQLiteDatabase database, final int oldVersion, int newVersion) {
        if (!database.isOpen()) {
            SQLiteDatabase newDatabase = getWritableDatabase();
            updateDatabase(newDatabase);
            newDatabase.close();
        } else {
            updateDatabase(database);
        }
    }

    // 根据新的db版本，更新数据库
    private void updateDatabase(SQLiteDatabase db) {
        // 数据库中所有的表
        List<String> oldTables = TableHelper.getTables(db);
        // An empty or null table list ends the upgrade before any table is dropped, extended or
        // created.
        if (oldTables == null || oldTables.size() == 0) {
            return;
        }

        // 删除无用的表
        Iterator<String> iterator = oldTables.iterator();
        while (iterator.hasNext()) {
            String oldTable = iterator.next();

            // A table survives only if some class's @Table name equals it exactly, using
            // case-sensitive String.equals.
            boolean isOldRemoved = true;
            for (int i = 0; i < modelClasses.length; i++) {
                Table table = modelClasses[i].getAnnotation(Table.class);
                if (oldTable.equals(table.name())) {
                    isOldRemoved = false;
                    break;
                }
            }

            if (isOldRemoved) {
                String sql = "DROP TABLE IF EXISTS " + oldTable;
                db.execSQL(sql);
                iterator.remove();
            }
        }

        // 创建或更新新表
        for (int i = 0; i < modelClasses.length; i++) {
            // Each class is matched by @Table name against the surviving tables: a match gets its
            // missing columns added, and no match gets a fresh table.
            Table table = modelClasses[i].getAnnotation(Table.class);
            String newTable = table.name();
            boolean isNewTableExist = false;
            for (int j = 0; j < oldTables.size(); j++) {
                if (newTable.equals(oldTables.get(j))) {
                    isNewTableExist = true;
                    break;
                }
            }

            if (isNewTableExist) {
                List<String> column = TableHelper.getColumns(db, newTable);
                // Fields come from the class and its direct superclass only, so fields declared
                // higher up are not compared.
                List<Field> allFields = TableHelper.joinFields(modelClasses[i].getDeclaredFields(), modelClasses[i].getSuperclass().getDeclaredFields());
                // Columns are added for every field whose column name is missing. For example,
                // 5 fields against 4 columns adds the missing one, and renaming a field while
                // keeping the count at 4 adds the new name.
                if (column != null && column.size() != 0 && allFields != null && allFields.size() != 0) {
                    updateTableAddColumn(db, newTable, column, allFields);
                }
            } else {
                TableHelper.createTable(db, modelClasses[i]);
            }
        }
    }

    /**
     * 当数据库更新时，根据表结构，增加表字段，新增字段一律设置为默认值
     *
     * @param db
     * @param columns
     * @param fields
     */
    private void updateTableAddColumn(SQLiteDatabase db, String tableName,
                                      List<String> columns, List<Field> fields) {
        // All ALTER statements share one transaction. An exception is only logged, and
        // endTransaction without setTransactionSuccessful then rolls back every column added in
        // this call.
        try {
            db.beginTransaction();

            // 更新表结构
            List<Field> addColumn = findAddColumns(columns, fields);
            for (Field field : addColumn) {
                // The SQL type comes from the field's Java type via TableHelper, not from
                // @Column.type(). No DEFAULT clause is given, so existing rows read NULL in the
                // new column.
                String type = TableHelper.getColumnType(field.getType());
                String sql = "ALTER TABLE " + tableName + " ADD "
                        + field.getAnnotation(Column.class).name() + " " + type;
                db.execSQL("" + sql);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "数据库表更新出错", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 找出与旧表相比，新表需要添加的列
     * @param oldColumn 旧表的列名
     * @param fields 新表的所有列
     * @return 需要添加的列
     */
    private List<Field> findAddColumns(List<String> oldColumn, List<Field> fields) {
        // Keeps each field whose @Column name is absent from oldColumn, for example columns [id,
        // title] with fields id, title and time return only the time field.
        List<Field> addColumns = new ArrayList<Field>();

        for (Field field : fields) {
            boolean isAdd = true;
            for (String column : oldColumn) {
                if (field.getAnnotation(Column.class).name().equals(column)) {
                    isAdd = false;
                    break;
                }
            }
            if (isAdd) {
                addColumns.add(field);
            }
        }

        return addColumns;
    }

    /**
     * 找出新表与就表相比，需要保留的列
     *
     * @param oldColumn
     * @param fields
     * @return
     */
    private List<String> findCommonColumns(List<String> oldColumn, List<Field> fields) {
        // Prunes oldColumn in place and returns the same list. For example, [id, old, title]
        // against fields id and title becomes [id, title].
        Iterator<String> iterator = oldColumn.iterator();
        while (iterator.hasNext()) {
            String columnName = iterator.next();
            boolean isExist = false;
            for (Field field : fields) {
                Column column = field.getAnnotation(Column.class);
                if (columnName.equals(column.name())) {
                    isExist = true;
                    break;
                }
            }

            if (!isExist) {
                iterator.remove();
            }
        }

        return oldColumn;
    }

    /**
     * 当数据库更新时，但因表字段不一致而导致的表更新
     *
     * @param db
     * @param tableName
     * @param modelClass
     * @param columns
     * @param fields
     */
    private void updateTable(SQLiteDatabase db, String tableName, Class modelClass,
                             List<String> columns, List<Field> fields) {
        try {
            // 开始事务
            db.beginTransaction();

            // The temporary name appends "_temp", so video_info_data becomes video_info_data_temp.
            String tmpTableName = tableName + "_temp"; // 临时表

            // step2:将表名修改为临时表名
            String sql = "ALTER TABLE " + tableName + " RENAME TO " + tmpTableName;
            // Renaming first frees the original name, so createTable can build the new layout
            // under it.
            db.execSQL(sql);

            // step3:创建新表
            TableHelper.createTable(db, modelClass);

            //step4:更新数据
            // 提取公共字段
            List<String> commonColumn = findCommonColumns(columns, fields);
            // Joins the common names with commas, so [id, title] gives "id,title". The same list
            // is used as both the INSERT target and the SELECT list, so values copy column to
            // column.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < commonColumn.size(); i++) {
                if (i == commonColumn.size() - 1) {
                    builder.append(commonColumn.get(i));
                } else {
                    builder.append(commonColumn.get(i) + ",");
                }
            }

            // 将原表中的数据插入到新表中
            String insertDataSql = "INSERT INTO " + tableName + " (" + builder.toString() + ")  SELECT " + builder.toString() + " FROM " + tmpTableName;
            db.execSQL(insertDataSql);

            // 删除临时表
            String dropTmpTable = "DROP TABLE IF EXISTS " + tmpTableName;
            // The temporary table is dropped only after the copy. If any step throws, the missing
            // commit rolls back the rename, create and copy together.
            db.execSQL(dropTmpTable);

            // 完成事务，提交
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "数据库表更新出错", e);
        } finally {
            // 结束事务
            db.endTransaction();
        }
    }

    /**
     * Returns the text after the last '/' of the database path, for example "diupin_0.db". A null
     * handle gives an empty string.
     */
    private String getDBName(SQLiteDatabase db) {
        if (db == null){
            return "";
        }

        String dbPath = db.getPath();

        return dbPath.substring(dbPath.lastIndexOf("/") + 1);
    }
}
