/*
 * Base response listener that prints errors to standard output and ignores network disconnects;
 * subclasses supply the success handling.
 */
package com.lorvinex.diupin.http;

/**
 *  http请求网络后,处理回来的消息
 */
public abstract class AbstractHttpRepsonse implements OnHttpResponseListener {

	@Override
	public void onError(String error) {
		System.out.println("error = " + error);		
	}

	@Override
	public void onNetDisconnect() {
		
	}
	
	
}
