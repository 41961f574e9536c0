/*
 * Called off the main thread, so implementations must post to the main thread before touching
 * views.
 */
package com.ralvinex.utils;

import com.ralvinex.bean.AccountBean;

import java.util.List;

/**
 * Receives the accounts read from the account files, newest first, on the loader's thread.
 */
public interface AccountListCallback {
	void callback(List<AccountBean> list);
}
