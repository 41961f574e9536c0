/*
 * Only posts message 500 to FloatView's handler; the dimming itself runs in that handler.
 */
package com.ralvinex.utils;

/**
 * Dims the icon (message 500) once the ball has been on screen for 3 seconds.
 */
final class AutoFadeTask implements Runnable {
	final FloatView floatView;

	AutoFadeTask(FloatView floatView) {
		this.floatView = floatView;
	}

	public final void run() {
		floatView.handler.sendEmptyMessage(500);
	}
}
