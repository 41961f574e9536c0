/*
 * Finishes ProtocolActivity when the view carrying this listener is clicked.
 */
package com.ralvinex.ui;

import android.view.View;

final class ProtocolCloseListener implements View.OnClickListener {
	final ProtocolActivity activity;

	ProtocolCloseListener(ProtocolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
