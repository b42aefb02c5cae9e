/*
 * EventBus message carrying a follow count; AttenTionListFragment re-checks only when it is
 * positive.
 */
package com.lorvinex.diupin.home;

public class AttentionMessage {
	
	int attention;
	
	public AttentionMessage(int attention) {
		this.attention = attention;
	}
	
	public int getAttention() {
		return attention;
	}
}
