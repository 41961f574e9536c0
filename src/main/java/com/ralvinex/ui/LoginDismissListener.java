/*
 * Whenever its dialog is dismissed, by any means, calls LoginActivity.initView so the activity's
 * view is set up again.
 */
package com.ralvinex.ui;

import android.content.DialogInterface;

final class LoginDismissListener implements DialogInterface.OnDismissListener {
    final LoginActivity activity;

    LoginDismissListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.initView();
    }
}
