/*
 * A click listener that opens the forum through ErrorReporter.open with mode 1, using the Context
 * handed in at construction.
 */
package com.ralvinex.utils;

import android.content.Context;
import android.view.View;

final class BbsClickListener implements View.OnClickListener {
	final FloatView floatView;
	private final Context context;

	BbsClickListener(FloatView floatView, Context context) {
		this.floatView = floatView;
		this.context = context;
	}

	/** Opens the forum page (mode 1). */
	public final void onClick(View v) {
		ErrorReporter.open(context, 1);
	}
}
