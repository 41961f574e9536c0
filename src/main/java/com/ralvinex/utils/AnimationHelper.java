/*
 * Starts a one-off FlipAnimation on a view, from 0 to the given angle, pivoting on the view's
 * current centre. The pivot comes from the view's size at call time, so a view that has not been
 * measured yet turns about its 0,0 corner. Fill-after keeps the final angle, and the listener
 * receives the animation callbacks.
 */
package com.ralvinex.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

public final class AnimationHelper {
	public static void rotateView(View view, float rotate, Animation.AnimationListener listener, long duration) {
		float centreX = view.getWidth() / 2.0F;
		float centreY = view.getHeight() / 2.0F;

		FlipAnimation flipanimation = new FlipAnimation(0.0F, rotate,
				centreX, centreY, true);
		flipanimation.setDuration(duration);
		flipanimation.setFillAfter(true);
		flipanimation.setInterpolator(new AccelerateInterpolator());
		flipanimation.setAnimationListener(listener);
		view.startAnimation(flipanimation);
	}

}
