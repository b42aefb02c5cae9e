/*
 * Push body for comment pushes, holding the comment id parsed from JSON.
 */
package com.lorvinex.diupin.entity.push;

public class CommentPushBody extends PushBody {
	
	private int commid;

	public int getCommid() {
		return commid;
	}

	public void setCommid(int commid) {
		this.commid = commid;
	}
	
}
