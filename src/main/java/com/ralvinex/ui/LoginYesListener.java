package com.ralvinex.ui;

import android.content.Context;

import com.ralvinex.dialog.OnYesClickListener;
import com.ralvinex.utils.AccountUtils;

/**
 * Confirm action of the login prompt.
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
        // The prompt is dismissed first, then the stored account is cleared for the given context.
        activity.mDialog.dismiss();
        AccountUtils.clearAccount(context);
    }
}
