/*
 * Supplies s, err_str and a free tag slot to every class in this package that extends it. All
 * three are public, so callers can read and write them directly or through the accessors.
 */
package com.lorvinex.diupin.entity;

/**
 * 所有数据实体类的基类
 */
public class BaseEntity {
	// 服务器返回状态码
	public int s;
	// 服务器返回状态信息
	public String err_str;
	
	// 用来绑定tag，默认为null
	public Object tag;

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public int getS() {
		return s;
	}

	public void setS(int s) {
		this.s = s;
	}

	public String getErr_str() {
		return err_str;
	}

	public void setErr_str(String err_str) {
		this.err_str = err_str;
	}

	@Override
	public String toString() {
		return "BaseEntity{" +
				"s=" + s +
				", err_str='" + err_str + '\'' +
				", tag=" + tag +
				'}';
	}
}
