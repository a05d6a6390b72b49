/*
 * Receives each request's outcome, tagged with an endpoint path.
 */
package com.draverex.dailyreport.http;

public interface HttpCallback {

	public void success(String url, Object result);
	
	public void failure(String url, int code, String message);
	
}
