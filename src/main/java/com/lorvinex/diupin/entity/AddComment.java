/*
 * Carries one int, commid, inside the nested D, beside the inherited BaseEntity fields.
 */
package com.lorvinex.diupin.entity;

public class AddComment extends BaseEntity  {

	D d;

	public D getD() {
		return d;
	}

	public void setD(D d) {
		this.d = d;
	}

	/**
	 * Prints only d, through D.toString, and leaves out the inherited s, err_str and tag.
	 */
	@Override
	public String toString() {
		return "AddComment{" +
				"d=" + d +
				'}';
	}

	public static class D{
		int commid;

		public int getCommid() {
			return commid;
		}

		public void setCommid(int commid) {
			this.commid = commid;
		}

		@Override
		public String toString() {
			return "D{" +
					"commid=" + commid +
					'}';
		}
	}
}
