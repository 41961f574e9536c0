/*
 * Tracks whether the app is in the foreground and shows or hides the XYPaySDK float window to
 * match. A pause records paused and schedules a BackgroundCheckRunnable 500 ms later. A resume
 * clears paused, marks the app foreground and cancels that pending check. So only a pause that no
 * resume follows within the delay counts as going to the background. The instance, appContext and
 * the two flags are shared with BackgroundCheckRunnable.
 */
package com.ralvinex.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.luy.event.util.FloatNoDisplayUtil;
import com.xy.xypay.utils.XYPaySDK;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppForegroundTracker implements Application.ActivityLifecycleCallbacks {

	public static final String TAG = AppForegroundTracker.class.getName();

	private static AppForegroundTracker instance;

	boolean foreground = false;

	boolean paused = true;
	private Handler handler = new Handler();

	List<Object> listeners = new CopyOnWriteArrayList<Object>();

	private Runnable pendingCheck;
	static Context appContext;

	/**
	 * Registers the callbacks and captures the application context only on the first call; later
	 * calls return the same instance and ignore their argument. The Handler is created at
	 * construction, so it posts to the Looper of the thread that first calls this.
	 */
	public static AppForegroundTracker getInstance(Application application) {
		if (null == instance) {
			instance = new AppForegroundTracker();
			application.registerActivityLifecycleCallbacks(instance);
			appContext = application.getApplicationContext();
		}
		return instance;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {
		paused = true;

		if (pendingCheck != null) {
			handler.removeCallbacks(pendingCheck);
		}
		// The 500 ms delay lets moving between two activities pass, because the next activity's
		// resume removes this check before it runs. Any earlier pending check is removed first so
		// only one is ever queued.
		handler.postDelayed(pendingCheck = new BackgroundCheckRunnable(this),
				500);
	}

	@Override
	public void onActivityResumed(Activity activity) {

		paused = false;
		boolean wasBackground = !foreground;
		foreground = true;

		if (pendingCheck != null) {
			handler.removeCallbacks(pendingCheck);
		}

		// Only a switch from background to foreground shows the float window, and only when
		// isApplicationFloat is set and FloatNoDisplayUtil does not contain the app context.
		if (wasBackground) {
			Log.i(TAG, "went foreground");

				// 回到前台时显示悬浮球
				if(!FloatNoDisplayUtil.getInstance().contains(appContext)&&BaseAnchorImpl.isApplicationFloat)
				{
					XYPaySDK.showFloatWindow(appContext);
				}
			
			for (Object l : listeners) {
			}
		} else {
			Log.i(TAG, "still foreground");
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	
}
