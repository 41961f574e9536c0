/*
 * Click handler that calls ErrorReporter.open with the application context and 0, then hides the
 * float window through XYPaySDK.
 */
package com.ralvinex.service;

import android.view.View;

import com.ralvinex.utils.ErrorReporter;
import com.xy.xypay.utils.XYPaySDK;

final class ModeZeroClickListener implements View.OnClickListener {

	final FloatWindowService service;

	ModeZeroClickListener(FloatWindowService service) {
		this.service = service;
	}

	public final void onClick(View view) {
		ErrorReporter.open(service.getApplicationContext(), 0);
		XYPaySDK.hideFloatWindow(service.getApplicationContext());
	}
}
