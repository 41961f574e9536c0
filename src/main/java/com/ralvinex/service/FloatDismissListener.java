/*
 * Click handler that calls the one-argument ErrorReporter.open with the application context, then
 * hides the float window through XYPaySDK.
 */
package com.ralvinex.service;

import android.view.View;

import com.ralvinex.utils.ErrorReporter;
import com.xy.xypay.utils.XYPaySDK;

final class FloatDismissListener implements View.OnClickListener {

	final FloatWindowService service;

	FloatDismissListener(FloatWindowService service) {
		this.service = service;
	}

	public final void onClick(View view) {
		ErrorReporter.open(service.getApplicationContext());
		XYPaySDK.hideFloatWindow(service.getApplicationContext());
	}
}
