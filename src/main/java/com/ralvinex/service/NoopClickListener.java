/*
 * Click listener that keeps a reference to the service and does nothing when clicked.
 */
package com.ralvinex.service;

import android.view.View;

final class NoopClickListener implements View.OnClickListener {

	final FloatWindowService service;

	NoopClickListener(FloatWindowService service) {
		this.service = service;
	}

	public final void onClick(View view) {
	}
}
