/*
 * Click handler that calls ErrorReporter.open with the application context and 2, then hides the
 * float window through XYPaySDK.
 */
package com.ralvinex.service;

import android.view.View;

import com.ralvinex.utils.ErrorReporter;
import com.xy.xypay.utils.XYPaySDK;

final class ModeTwoClickListener implements View.OnClickListener {

	final FloatWindowService service;

	ModeTwoClickListener(FloatWindowService service) {
		this.service = service;
	}

	public final void onClick(View view) {
		ErrorReporter.open(service.getApplicationContext(), 2);
		XYPaySDK.hideFloatWindow(service.getApplicationContext());
	}
}
