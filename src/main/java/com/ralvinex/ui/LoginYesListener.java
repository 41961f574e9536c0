package com.ralvinex.ui;

import android.content.Context;

import com.ralvinex.dialog.OnYesClickListener;
import com.ralvinex.utils.AccountUtils;

/**
 * Confirm action of the login prompt that asks to allow the float window.
 */
final class LoginYesListener implements OnYesClickListener {
    final LoginActivity activity;
    private final Context context;

    LoginYesListener(LoginActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onYesClick() {
        // The prompt is dismissed first, then the system screen that grants the overlay
        // permission opens (API 23 and up).
        activity.mDialog.dismiss();
        AccountUtils.openFloatPermissionSettings(context);
    }
}
