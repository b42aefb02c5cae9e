/*
 * Runtime field annotation marking the primary-key field, with autoincrement on unless set false.
 */
package com.lorvinex.diupin.sql;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
	public boolean autoincrement() default true;
}
