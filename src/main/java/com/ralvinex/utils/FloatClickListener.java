/*
 * Handles a click on the float view by calling ErrorReporter.open with the context given at
 * construction.
 */
package com.ralvinex.utils;

import android.content.Context;
import android.view.View;

final class FloatClickListener implements android.view.View.OnClickListener {

	final FloatView floatView;
	private final Context context;

	FloatClickListener(FloatView floatview, Context context) {
		this.floatView = floatview;
		this.context = context;
	}

	public final void onClick(View v) {
	    com.ralvinex.utils.ErrorReporter.open(context);
	}
}
