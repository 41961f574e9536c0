/*
 * Only sends FloatWindowService.HANDLE_ALPHA to the service's mHandler; the dimming runs in that
 * handler's message code, on its looper.
 */
package com.ralvinex.service;

/**
 * Dims the ball (message 500) once it has been on screen for 3 seconds.
 */
final class HideRunnable implements Runnable {
	final FloatWindowService service;

	HideRunnable(FloatWindowService service) {
		this.service = service;
	}

	public final void run() {
		service.mHandler.sendEmptyMessage(FloatWindowService.HANDLE_ALPHA);
	}
}
