/*
 * The game's single receiver for every LoginResult, whether the login succeeded or failed.
 */
package com.xy.xypay.inters;

import com.xy.xypay.bean.LoginResult;

public interface XYLoginCallback {
    void onLogin(LoginResult result);
}
