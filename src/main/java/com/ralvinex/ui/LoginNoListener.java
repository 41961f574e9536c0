/*
 * Decline handler for LoginActivity's prompt. It saves a preference that forbids showing the float
 * window tip again, then dismisses the activity's dialog.
 */
package com.ralvinex.ui;

import com.ralvinex.dialog.OnNoClickListener;
import com.ralvinex.utils.PreferenceUtils;

final class LoginNoListener implements OnNoClickListener {
    final LoginActivity activity;

    LoginNoListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoClick() {
        // The flag is written before dismiss, so anything the dismissal triggers already sees it.
        PreferenceUtils.setForbidFloatWinTipShow(activity, true);
        activity.mDialog.dismiss();
    }
}
