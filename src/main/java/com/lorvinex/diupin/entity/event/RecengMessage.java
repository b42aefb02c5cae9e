/*
 * Mutable event payload that records whether an operation succeeded, exposed through isSucc and
 * setSucc.
 */
package com.lorvinex.diupin.entity.event;

public class RecengMessage {
	
	boolean isSucc;

	public RecengMessage(boolean isSucc) {
		super();
		this.isSucc = isSucc;
	}

	public boolean isSucc() {
		return isSucc;
	}

	public void setSucc(boolean isSucc) {
		this.isSucc = isSucc;
	}
	
	
}
