package com.lorvinex.diupin.sql;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;
import java.util.Map;

/**
 * 通用DAO接口
 * 
 *
 * @param <T> 插入的javabean
 */
public interface  BaseDao<T>  {
	
	/**
	 * 插入对象到数据库里面(若存在则忽略）
	 * @param t 插入的对象
	 * @return lastInsertRowId
	 */
	public long insert(T t);
	
	/**
	 * 插入对象到数据库里面
	 * @param t 插入的对象
	 * @param replace 是否代替原来的数据
	 * @return lastInsertRowId
	 */
	public long insert(T t, boolean replace);
	
	/**
	 * 删除数据的接口
	 * @param id 单条删除
	 */
	public void delete(int id);
	
	/**
	 * 删除数据集合
	 * @param id 可变集合
	 */
	public void delete(Integer... id);
	
	/**
	 * 更新数据的接口
	 * @param t 更新单条的数据
	 */
	public void update(T t);
	
	/**
	 * 获取一条数据的接口
	 * @param id 主键id
	 * @return 对象
	 */
	public T get(int id);

	/**
	 * 查询数据的接口(封装的最重要的原生的使用方法）
	 * @param columns 要查询的字段
	 * @param selection 查询的where 
	 * @param selectionArgs 预编译的参数
	 * @param groupBy 分组
	 * @param having 分组筛选
	 * @param orderBy 排序
	 * @return 列表数据
	 */
	public List<T> find(String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy, String limit);
	
	/**
	 * 查询数据的方法（根据当前表）
	 * @return
	 */
	public List<T> find();

	/**
	 * 查询原生sql
	 * @param sql SQL语句
	 * @param selectionArgs where后面的预编译参数 ，如果没有where语句，传入null
	 */
	public List<T> rawQuery(String sql, String[] selectionArgs);
	
	/**
	 * 查询原生sql,并将查询值放入map集合中
	 * @param sql SQL语句
	 * @param selectionArgs where后面的预编译参数 ，如果没有where语句，传入null
	 */
	public List<Map<String, String>> query2MapList(String sql, String[] selectionArgs);
	
	
	/**
	 * 执行sql语句
	 * @param sql  预编译的sql  eg:SELECT * FROM video_info WHERE vid = ?
	 * @param selectionArgs sql中的对应的预编译参数
	 */
	public void execSql(String sql, Object[] selectionArgs);
	
	/**
	 * 判断数据库的数据是否存在
	 * eg: SELECT count(*) FROM video_info where id=?
	 * @param sql sql语句
	 * @param selectionArgs 预编译参数
	 * @return 数据是否存在
	 */
	public boolean isExist(String sql, String[] selectionArgs);
	
	/**
	 * 获取数据库DB的Helper
	 * @return SQLiteOpenHelper
	 */
	public SQLiteOpenHelper getDbHelper();
}
