/*
 * "Yes" handler for a UserCenterActivity ConfirmDialog. It only dismisses the dialog given to its
 * constructor, leaving stored user state and the activity unchanged.
 */
package com.ralvinex.ui;

import com.ralvinex.dialog.ConfirmDialog;
import com.ralvinex.dialog.OnYesClickListener;

final class UserCenterYesListener implements OnYesClickListener {
    final UserCenterActivity activity;
    private final ConfirmDialog dialog;

    UserCenterYesListener(UserCenterActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onYesClick() {
        dialog.dismiss();
    }
}
