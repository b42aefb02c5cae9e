/*
 * Empty implementation of all three callbacks, so callers override only the ones they need.
 */
package com.lorvinex.diupin.http;

public class OnHttpResponseListenerAdapter implements OnHttpResponseListener{

	@Override
	public void onSucces(Object response, boolean isCache) {
		
	}

	@Override
	public void onError(String error) {
		
	}

	@Override
	public void onNetDisconnect() {
		
	}

}
