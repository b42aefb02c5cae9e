/*
 * Immutable event payload carrying one flag that tells whether a gift exchange happened.
 */
package com.lorvinex.diupin.entity.event;

public class GiftExchangeEventMessage {
	public final boolean isExchange;

	public GiftExchangeEventMessage(boolean isExchange) {
		this.isExchange = isExchange;
	}
}
