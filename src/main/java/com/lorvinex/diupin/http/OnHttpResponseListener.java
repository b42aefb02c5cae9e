/*
 * Callback contract for every request: a parsed result, an error string, or no connection.
 */
package com.lorvinex.diupin.http;

public interface OnHttpResponseListener {

	public void onSucces(Object response, boolean isCache);

	public abstract void onError(String error);
	
	public abstract void onNetDisconnect();

}
