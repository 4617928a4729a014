/*
 * Stand-in for xUtils 2's HttpHandler: the handle of a request running in the background.
 */
package com.lidroid.xutils.http;

public class HttpHandler<T> {

	/** Nothing cancels a request here. */
	public boolean isCancelled() {
		return false;
	}
}
