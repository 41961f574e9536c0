/*
 * Checks the text typed into the account-cancellation dialog. Only an exact match of the fixed
 * confirmation phrase closes the dialog and calls UserCenterActivity.requestLogout. Any other text
 * leaves the dialog open and shows a short toast asking for the phrase. Cancel just closes the
 * dialog.
 */
package com.ralvinex.ui;

import android.text.TextUtils;

import com.ralvinex.dialog.CancelAccountDialog;
import com.ralvinex.dialog.CancelAccountListener;
import com.ralvinex.utils.ToastUtils;

final class UserCenterInputListener implements CancelAccountListener {
    final UserCenterActivity activity;
    private final CancelAccountDialog dialog;

    UserCenterInputListener(UserCenterActivity activity, CancelAccountDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(String text) {
        // The comparison is exact, with no trimming, so a trailing space fails. TextUtils.equals
        // returns false for null, which also goes to the toast.
        if (TextUtils.equals(text, "确认注销")) {
            dialog.dismiss();
            UserCenterActivity.requestLogout(activity);
        } else {
            ToastUtils.showShortToast(activity, "请手动输入确认注销");
        }
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
