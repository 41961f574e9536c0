/*
 * Forwards ConfirmDialog's no button click to its noListener, which is read at click time. Nothing
 * happens if it is null.
 */
package com.ralvinex.dialog;

import android.view.View;
import android.view.View.OnClickListener;

final class NoButtonClickListener implements OnClickListener {
	final ConfirmDialog dialog;
    NoButtonClickListener(ConfirmDialog dlg) {
        dialog = dlg;
    }

    public final void onClick(View v) {
        if (dialog.noListener != null) {
            dialog.noListener.onNoClick();
        }
    }
}
