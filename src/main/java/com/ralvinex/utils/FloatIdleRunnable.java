/*
 * Runs an endless loop on its own thread that asks the FloatView's handler for message 900 every 4
 * s while the view is enabled and its cycle is not complete. Interrupts are swallowed, so the loop
 * never ends.
 */
package com.ralvinex.utils;

final class FloatIdleRunnable implements Runnable {

	final FloatView floatView;

	FloatIdleRunnable(FloatView floatview) {
		this.floatView = floatview;
	}

	public final void run() {
		while (true) {
			try {
				// The 10 s wait happens only while animating is false; setting it true makes every
				// later pass wait just the 4 s sleep.
				if (!floatView.animating) {
					Thread.sleep(10000L);
					floatView.animating = true;
				}
			} catch (InterruptedException e) {
			}
			if (floatView.enabled && !floatView.cycleComplete) {
			    floatView.handler.sendEmptyMessage(900);
			}
			try {
				Thread.sleep(4000L);
			} catch (InterruptedException e) {
			}
		}
	}

}
