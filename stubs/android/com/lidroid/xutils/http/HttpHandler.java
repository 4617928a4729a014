/*
 * Stand-in for xUtils 2's HttpHandler: the handle of a request running in the background.
 */
package com.lidroid.xutils.http;

public class HttpHandler<T> {

	volatile boolean cancelled = false;

	public boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		cancelled = true;
	}
}
