/*
 * Runtime class annotation giving a model's table name, matched against existing table names
 * during upgrades.
 */
package com.lorvinex.diupin.sql;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = ElementType.TYPE)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Table {
	String name();
}
