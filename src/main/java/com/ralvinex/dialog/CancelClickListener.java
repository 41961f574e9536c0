/*
 * Forwards CancelAccountDialog's cancel button click to its listener's onCancel, and does nothing
 * when no listener is set.
 */
package com.ralvinex.dialog;

import android.view.View;
import android.view.View.OnClickListener;

final class CancelClickListener implements OnClickListener {

	final CancelAccountDialog dialog;
	
	CancelClickListener(CancelAccountDialog dlg) {
		dialog = dlg;
	}

	@Override
	public final void onClick(View v) {
		 if (dialog.clickListener != null) {
            dialog.clickListener.onCancel();
        }	
	}	
}
