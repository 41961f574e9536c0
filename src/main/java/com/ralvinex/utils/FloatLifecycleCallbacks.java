/*
 * Ties the application-wide float window to activity focus: pausing an activity hides it, resuming
 * shows it again after 300 ms, and both do nothing unless BaseAnchorImpl.isApplicationFloat is
 * set.
 */
package com.ralvinex.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class FloatLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    final BaseAnchorImpl anchor;

    FloatLifecycleCallbacks(BaseAnchorImpl anchor) {
        this.anchor = anchor;
    }

    @Override
    public void onActivityPaused(final Activity activity) {
        if (BaseAnchorImpl.isApplicationFloat) {
            // A null token removes every pending callback and message on delayedHandler, so a show
            // queued by a recent resume cannot fire after this hide.
            BaseAnchorImpl.delayedHandler.removeCallbacksAndMessages(null);
            this.anchor.hideFloatWindow(activity);
        }
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        if (BaseAnchorImpl.isApplicationFloat) {
            BaseAnchorImpl.delayedHandler.postDelayed(new ShowFloatTask(this, activity), 300L);
        }
    }

    /**
     * The remaining lifecycle events have empty handlers.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
