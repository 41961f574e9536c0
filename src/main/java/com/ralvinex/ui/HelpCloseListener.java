/*
 * Finishes the HelpActivity when the view carrying this listener is clicked.
 */
package com.ralvinex.ui;

import android.view.View;

final class HelpCloseListener implements View.OnClickListener {
	final HelpActivity activity;

	HelpCloseListener(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
