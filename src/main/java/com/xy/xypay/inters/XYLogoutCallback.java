/*
 * The game's receiver for a LogoutResult carrying code, message and openUid.
 */
package com.xy.xypay.inters;

import com.xy.xypay.bean.LogoutResult;

public interface XYLogoutCallback {
    void onLogout(LogoutResult result);
}
