package com.ralvinex.ui;

import android.view.View;

final class FloatWebCloseListener implements View.OnClickListener {
	final FloatWebActivity activity;
	
	FloatWebCloseListener(FloatWebActivity floatWebActivity){
		this.activity = floatWebActivity;
	}

	public final void onClick(final View v) {
		// Closes the user center together with this page; the ball opens the page without it.
		if (UserCenterActivity.currentInstance != null) {
			UserCenterActivity.currentInstance.finish();
		}
		activity.finish();
	}
}
