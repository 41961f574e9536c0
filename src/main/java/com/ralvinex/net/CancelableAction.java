/*
 * Pairs one listener with one action and starts a RequestTask thread for it. The handler field is
 * created together with the object, so it binds to the Looper of the constructing thread, and
 * answers come back on that thread. requestWithProgress also shows the progress indicator, which
 * ResponseHandler dismisses after any message.
 */
package com.ralvinex.net;

import android.os.Handler;

import com.ralvinex.utils.YpfUtils;

import java.util.Map;

public final class CancelableAction<P, T> {
	NetListener<T> callback = null;
	NetWorkAction action = null;
	Handler handler = new ResponseHandler(this);
	
	public CancelableAction(NetListener<T> callback,
			NetWorkAction action) {
		this.action = action;
		this.callback = callback;
	}
	
	private void startThread(String url, Map<String, String> params) {
		new Thread(new RequestTask(this, url, params)).start();
	}
	
	public final void requestWithProgress(String url, Map<String, String> params) {
		YpfUtils.showProgress(action);
		startThread(url, params);
	}
	
	public final void request(String url, Map<String, String> params) {
		startThread(url, params);
	}
}
