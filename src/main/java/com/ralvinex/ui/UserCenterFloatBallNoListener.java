/*
 * "No" handler for a UserCenterActivity ConfirmDialog. It closes the dialog and clears the static
 * BaseAnchorImpl.isShowFloatBall flag.
 */
package com.ralvinex.ui;

import com.ralvinex.dialog.ConfirmDialog;
import com.ralvinex.dialog.OnNoClickListener;
import com.ralvinex.utils.BaseAnchorImpl;

final class UserCenterFloatBallNoListener implements OnNoClickListener {
    final UserCenterActivity activity;
    private final ConfirmDialog dialog;

    UserCenterFloatBallNoListener(UserCenterActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onNoClick() {
        dialog.dismiss();
        // The flag is static, so the change holds for the whole process and for every reader, not
        // just this activity.
        BaseAnchorImpl.isShowFloatBall = false;
    }
}
