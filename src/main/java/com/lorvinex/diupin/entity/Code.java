/*
 * Pairs the inherited BaseEntity fields with a CodeInfo that holds the single string vc_key.
 */
package com.lorvinex.diupin.entity;

public class Code extends BaseEntity {
	CodeInfo d;

	public CodeInfo getD() {
		return d;
	}

	public void setD(CodeInfo d) {
		this.d = d;
	}

	/**
	 * CodeInfo does not override toString, so d prints as Object's default class-name-and-hash
	 * text.
	 */
	@Override
	public String toString() {
		return "Code [s=" + s + ", d=" + d + "]";
	}

	public static class CodeInfo {
		public String vc_key;

		public String getVc_key() {
			return vc_key;
		}

		public void setVc_key(String vc_key) {
			this.vc_key = vc_key;
		}

	}
}
