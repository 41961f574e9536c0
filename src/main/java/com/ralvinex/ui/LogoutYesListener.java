/*
 * The "Yes" choice of LogoutActivity's dialog only dismisses the dialog and finishes the activity,
 * sending no result to the logout callback.
 */
package com.ralvinex.ui;

import com.ralvinex.dialog.OnYesClickListener;

final class LogoutYesListener implements OnYesClickListener {
    final LogoutActivity activity;

    LogoutYesListener(LogoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onYesClick() {
        activity.confirmDialog.dismiss();
        activity.finish();
    }
}
