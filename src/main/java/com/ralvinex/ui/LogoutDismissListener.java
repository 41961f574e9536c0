/*
 * Finishes LogoutActivity whenever its dialog is dismissed, so closing the dialog by any means
 * also closes the activity.
 */
package com.ralvinex.ui;

import android.content.DialogInterface;

final class LogoutDismissListener implements DialogInterface.OnDismissListener {
    final LogoutActivity activity;

    LogoutDismissListener(LogoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
