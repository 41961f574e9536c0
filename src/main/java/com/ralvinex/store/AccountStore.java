/*
 * Holds one shared snapshot; refresh reads uid and username from PreferenceUtils through
 * sAppContext, so BaseAnchorImpl must have been constructed first.
 */
package com.ralvinex.store;

import android.content.Context;

import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.PreferenceUtils;

/**
 * A snapshot of the current account as the preferences hold it: re-read on refresh, dropped on
 * stop (while the real-name check holds the login back).
 */
public final class AccountStore {
    private static AccountStore instance;

    private String uid;
    private String userName;

    private AccountStore() {
    }

    public static AccountStore getInstance() {
        // Created on first use, with no synchronization.
        if (instance == null) {
            instance = new AccountStore();
        }
        return instance;
    }

    public void refresh() {
        Context context = BaseAnchorImpl.sAppContext;
        uid = PreferenceUtils.getUid(context);
        userName = PreferenceUtils.getUserName(context);
    }

    public void stop() {
        uid = null;
        userName = null;
    }
}
