/*
 * Pairs the inherited BaseEntity fields with a CheckCodeInfo that holds a single string, cekey.
 */
package com.lorvinex.diupin.entity;

public class CheckCode extends BaseEntity {
	CheckCodeInfo d;

	public CheckCodeInfo getD() {
		return d;
	}

	public void setD(CheckCodeInfo d) {
		this.d = d;
	}

	/**
	 * Reports d and s but not err_str or tag, and d prints through CheckCodeInfo.toString.
	 */
	@Override
	public String toString() {
		return "CheckCode [d=" + d + ", s=" + s + "]";
	}

	public static class CheckCodeInfo {
		String cekey;

		public String getCekey() {
			return cekey;
		}

		public void setCekey(String cekey) {
			this.cekey = cekey;
		}

		@Override
		public String toString() {
			return "CheckCodeInfo [cekey=" + cekey + "]";
		}
		
	}
}
