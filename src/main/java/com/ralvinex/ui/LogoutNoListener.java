/*
 * The "No" choice of LogoutActivity's dialog exits. It builds a LogoutResult with code 1001, a
 * fixed message and the stored user id, and passes it to BaseAnchorImpl's logout callback. It then
 * finishes the activity and dismisses the dialog.
 */
package com.ralvinex.ui;

import com.ralvinex.dialog.OnNoClickListener;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.PreferenceUtils;
import com.xy.xypay.bean.LogoutResult;

final class LogoutNoListener implements OnNoClickListener {
    final LogoutActivity activity;

    LogoutNoListener(LogoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoClick() {
        LogoutResult result = new LogoutResult();
        result.setCode(1001);
        result.setMessage("退出游戏");
        result.setOpenUid(PreferenceUtils.getUid(activity));
        // The static callback is called without a null check, so it must be set before this click.
        BaseAnchorImpl.logoutCallback.onLogout(result);
        activity.finish();
        activity.confirmDialog.dismiss();
    }
}
