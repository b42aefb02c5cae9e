package com.lorvinex.diupin.entity;

/**
 * Answer of diupin/add. Callers read only s and err_str.
 */
public class SendDiupin extends BaseEntity {
}
