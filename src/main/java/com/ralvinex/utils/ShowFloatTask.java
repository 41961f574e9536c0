/*
 * A Runnable that, when run, calls showFloatWindow on the callbacks' anchor with the Activity it
 * captured. That Activity stays referenced until the task has run or is dropped.
 */
package com.ralvinex.utils;

import android.app.Activity;

/**
 * Shows the in-app ball on the Activity that resumed, unless a pause cancelled it first.
 */
final class ShowFloatTask implements Runnable {
	final FloatLifecycleCallbacks callbacks;
	private final Activity activity;

	ShowFloatTask(FloatLifecycleCallbacks callbacks, Activity activity) {
		this.callbacks = callbacks;
		this.activity = activity;
	}

	public final void run() {
		callbacks.anchor.showFloatWindow(activity);
	}
}
