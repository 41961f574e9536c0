/*
 * Checks the real-name form when the ok button is pressed. When both fields are filled, it asks
 * AccountManager to bind the ID card.
 */
package com.ralvinex.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.ralvinex.account.AccountManager;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

final class AntiAddictionOkListener implements OnClickListener {
	final AntiAddictionDialog dialog;

	AntiAddictionOkListener(AntiAddictionDialog dlg) {
		dialog = dlg;
	}

	public final void onClick(View v) {
        String idCard = dialog.idEdit.getText().toString().trim();
        String realName = dialog.nameEdit.getText().toString().trim();
        // Input is trimmed first, so entries of only whitespace count as empty. Those only show
        // the failure tip and send nothing.
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)) {
            ToastUtils.showLongToast(dialog.context, dialog.context.getString(ResourceUtils.getIdentifier(dialog.context, "string", "anti_addiction_verify_failed_tip")));
            return;
        }
        // The dialog itself is passed. It implements NetListener and reacts to EVENT_BIND_IDCARD
        // in onSuccess.
        AccountManager.getInstance().bindIdCard(dialog, realName, idCard);
	}
}
