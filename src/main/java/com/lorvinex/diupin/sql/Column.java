/*
 * Runtime field annotation mapping a field to a column: its name (default "id"), SQL type, length
 * and unique flag, read by reflection when columns are added.
 */
package com.lorvinex.diupin.sql;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = ElementType.FIELD)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Column {
	String name() default "id";
	/** 数据类型 */
	String type() default ""; //integer,char,varchar,blob,text
	/** 长度 */
	int length() default 0;
	/** 是否是唯一索引 */
	boolean isUnique() default false;
}
