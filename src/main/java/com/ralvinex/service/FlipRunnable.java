/*
 * Starts a FlipAnimation on floatViewHome. The animation pivots on the view's centre, runs for
 * 1000 ms with a decelerating interpolator, and keeps its end state through fill-after.
 */
package com.ralvinex.service;

import android.view.animation.DecelerateInterpolator;

import com.ralvinex.utils.FlipAnimation;

final class FlipRunnable implements Runnable {

	private final int direction = 1;
	final FloatWindowService service;

	public FlipRunnable(FloatWindowService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// The pivot is half the view's current size; for example, a view 120 px wide gives centreX
		// 60.
		float centreX = service.floatViewHome.getWidth() / 2.0f;
		float centreY = service.floatViewHome.getHeight() / 2.0f;

		FlipAnimation flipAnimation;

		// direction is the constant 1, so only the else branch runs: the animation is built with
		// -90 and 0, and which becomes false.
		if (direction == 0) {
			flipAnimation = new FlipAnimation(90.0f, 0.0f, centreX, centreY,
					false);
			service.which = true;
		} else {
			flipAnimation = new FlipAnimation(-90.0f, 0.0f, centreX, centreY,
					false);
			service.which = false;
		}

		flipAnimation.setDuration(1000L);
		flipAnimation.setFillAfter(true);
		flipAnimation.setInterpolator(new DecelerateInterpolator());
		service.floatViewHome.startAnimation(flipAnimation);
	}
}
