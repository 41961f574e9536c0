/*
 * Network listener whose onSuccess does nothing, for requests whose response needs no handling.
 */
package com.ralvinex.account;

import com.ralvinex.net.NetListener;
import com.ralvinex.net.NetWorkAction;

final class EmptySuccessCallback implements NetListener {
    EmptySuccessCallback(AccountManager outer) {
        this.outer = outer;
    }

    final AccountManager outer;

    @Override
    public final void onSuccess(NetWorkAction action, Object result) {
    }
}
