/*
 * Handles the close button of the anti-addiction dialog. It dismisses the dialog, then either
 * aborts the login or carries it on.
 */
package com.ralvinex.dialog;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.ralvinex.account.AccountManager;
import com.ralvinex.utils.ErrorReporter;

final class AntiAddictionCancelListener implements OnClickListener {
	final AntiAddictionDialog dialog;

	AntiAddictionCancelListener(AntiAddictionDialog dlg) {
		dialog = dlg;
	}

	public final void onClick(View v) {
        dialog.dismiss();
        // Status 1 aborts the login: the failure is reported with code 1002 and the hosting
        // activity is finished, so the dialog's context must be an Activity on this path.
        if (dialog.status == 1) {
            ErrorReporter.report(dialog.context, 1002, "登录失败");
            ((Activity) dialog.context).finish();
            return;
        }
        AccountManager.getInstance().completeLogin(dialog.context, dialog.isLogin);
	}
}
