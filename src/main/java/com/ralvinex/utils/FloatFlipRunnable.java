/*
 * Runs one flip of the float icon: a one-second 3D turn back to 0° about the icon's centre, using
 * a decelerating interpolator. Fill-after keeps the icon at its end angle. The hidden flag on the
 * FloatView is set to match the side the flip starts from.
 */
package com.ralvinex.utils;

import android.view.animation.DecelerateInterpolator;

final class FloatFlipRunnable implements Runnable {

	final FloatView floatView;
	private final int flipToFront;

	public FloatFlipRunnable(FloatView floatview) {
		this.floatView = floatview;
		flipToFront = 1;
	}

	public final void run() {
		float centreX = floatView.floatIcon.getWidth() / 2.0F;
		float centreY = floatView.floatIcon.getHeight() / 2.0F;
		FlipAnimation flipanimation;
		// A flipToFront of 0 turns in from 90° and marks the view hidden; any other value turns in
		// from -90° and marks it shown.
		if (flipToFront == 0) {
			flipanimation = new FlipAnimation(90F, 0.0F, centreX, centreY, false);
			floatView.hidden = true;
		} else {
			flipanimation = new FlipAnimation(-90F, 0.0F, centreX, centreY, false);
			floatView.hidden = false;
		}
		flipanimation.setDuration(1000L);
		flipanimation.setFillAfter(true);
		flipanimation.setInterpolator(new DecelerateInterpolator());
		floatView.floatIcon.startAnimation(flipanimation);
	}

}
