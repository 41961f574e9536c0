/*
 * Receives the outcome of one request, tagged with its action.
 */
package com.ralvinex.net;

public abstract interface NetListener<T> {
	/**
	 * 网络响应回调
	 */
	public void onSuccess(NetWorkAction action, T result);
}
