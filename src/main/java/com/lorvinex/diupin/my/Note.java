/*
 * Note type codes that pick which post list each tab loads.
 */
package com.lorvinex.diupin.my;

public interface Note {
	
	public final int PASS = 1;
	public final int VERIFY = 2;
	public final int FAIL = 3;
}
