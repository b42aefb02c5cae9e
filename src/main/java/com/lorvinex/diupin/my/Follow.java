/*
 * Read-only data for one user row; isFed picks the adapter's cancel or add button.
 */
package com.lorvinex.diupin.my;

public interface Follow {

	public long getUid();
	
	public String getHead();
	
	public String getName();
	
	public String getDesc();
	
	public boolean isFed();
	
}
