/*
 * Runs as the delayed check posted by AppForegroundTracker.onActivityPaused. If the app is still
 * marked foreground and no resume has cleared paused since, it flips the tracker to background
 * and, when isApplicationFloat is set, hides the float window.
 */
package com.ralvinex.utils;

import android.util.Log;

import com.xy.xypay.utils.XYPaySDK;

final class BackgroundCheckRunnable implements Runnable {

	final AppForegroundTracker owner;

	BackgroundCheckRunnable(AppForegroundTracker tracker) {
		this.owner = tracker;
	}

	public final void run() {
		if (owner.foreground && owner.paused) {
			owner.foreground = false;
			Log.i(AppForegroundTracker.TAG, "went background");
			
			//悬浮球消失
			if(BaseAnchorImpl.isApplicationFloat)
			{
				XYPaySDK.hideFloatWindow(AppForegroundTracker.appContext);
			}
			
			for (Object l : owner.listeners) {
			}
		} else {
			Log.i(AppForegroundTracker.TAG, "still foreground");
		}
	}
}
