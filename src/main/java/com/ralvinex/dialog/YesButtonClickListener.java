/*
 * Forwards ConfirmDialog's yes button click to its yesListener, which is read at click time, and
 * does nothing when that listener is null.
 */
package com.ralvinex.dialog;

import android.view.View;
import android.view.View.OnClickListener;

final class YesButtonClickListener implements OnClickListener {
	final ConfirmDialog dialog;
    YesButtonClickListener(ConfirmDialog dlg) {
        dialog = dlg;
    }

    public final void onClick(View v) {
        if (dialog.yesListener != null) {
            dialog.yesListener.onYesClick();
        }
    }
}
