package com.ralvinex.utils;

import android.view.animation.Animation;

final class FloatFlipEndListener implements Animation.AnimationListener {

	final FloatView floatView;

	FloatFlipEndListener(FloatView floatview) {
		this.floatView = floatview;
	}

	/**
	 * Shows the edge's icon, then posts the next flip so it starts after this callback
	 * returns.
	 */
	public final void onAnimationEnd(Animation animation) {
		floatView.floatIcon.setImageDrawable(floatView.edgeDrawable);
		if (!floatView.hidden) {
			floatView.post(new FloatFlipRunnable(floatView));
		} else {
			floatView.post(new FloatFlipRunnable(floatView));
		}
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
