/*
 * Signs the user out from a UserCenterActivity ConfirmDialog. After closing the dialog, it sends
 * message 1 carrying the stored uid to BaseAnchorImpl's static handler. It then clears the login
 * flag, uid, token and account name, marks the account as changed, sets the float-window-showing
 * flag and finishes the activity.
 */
package com.ralvinex.ui;

import android.os.Message;

import com.ralvinex.dialog.ConfirmDialog;
import com.ralvinex.dialog.OnNoClickListener;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.PreferenceUtils;

final class UserCenterLogoutNoListener implements OnNoClickListener {
    final UserCenterActivity activity;
    private final ConfirmDialog dialog;

    UserCenterLogoutNoListener(UserCenterActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onNoClick() {
        dialog.dismiss();
        try {
            Message message = new Message();
            message.what = 1;
            // The uid is read before the preference reset below, so the message carries the old
            // id; reordering would send "".
            message.obj = PreferenceUtils.getUid(activity);
            BaseAnchorImpl.mHandler.sendMessage(message);
        } catch (Exception ex) {
        }
        BaseAnchorImpl.sIsLoginSuccess = false;
        PreferenceUtils.setUid(activity, "");
        PreferenceUtils.setToken(activity, "");
        PreferenceUtils.setHasChangeAccount(activity, "Y");
        PreferenceUtils.setAccountName(activity, "");
        PreferenceUtils.setFloatWindowShowing(activity, true);
        activity.finish();
    }
}
