/*
 * Holds one shared flag; refresh reads the preferences through sAppContext, so BaseAnchorImpl must
 * have been constructed first.
 */
package com.ralvinex.store;

import android.content.Context;

import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.StringUtils;

/**
 * Whether a login session is live: a stored uid and token, re-read on refresh; stop ends it
 * while the real-name check holds the login back.
 */
public final class SessionStore {
    private static SessionStore instance;

    private boolean active;

    private SessionStore() {
    }

    public static SessionStore getInstance() {
        if (instance == null) {
            instance = new SessionStore();
        }
        return instance;
    }

    public void refresh() {
        Context context = BaseAnchorImpl.sAppContext;
        // Both must be non-empty: a uid of "123" with an empty token leaves active false.
        active = !StringUtils.isEmpty(PreferenceUtils.getUid(context))
                && !StringUtils.isEmpty(PreferenceUtils.getToken(context));
    }

    public void stop() {
        active = false;
    }
}
