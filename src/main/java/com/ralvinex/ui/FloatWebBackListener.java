/*
 * Click listener that forwards a click to the floating web page's onBackPressed, so the button
 * behaves like the back key.
 */
package com.ralvinex.ui;

import android.view.View;

final class FloatWebBackListener implements View.OnClickListener{
	final FloatWebActivity activity;
	
	FloatWebBackListener(FloatWebActivity floatWebActivity){
		this.activity = floatWebActivity;
	}

	public final void onClick(final View v) {
		activity.onBackPressed();
	}
}
