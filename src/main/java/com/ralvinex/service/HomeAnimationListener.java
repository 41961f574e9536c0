/*
 * Used after the edge rotations. When the animation ends, it shows service.edgeDrawable and posts
 * a FlipRunnable on homeContainer; the repeat and start callbacks do nothing.
 */
package com.ralvinex.service;

import android.view.animation.Animation;

final class HomeAnimationListener implements Animation.AnimationListener {

	final FloatWindowService service;

	HomeAnimationListener(FloatWindowService service) {
		this.service = service;
	}

	public final void onAnimationEnd(Animation animation) {
		service.floatViewHome.setImageDrawable(service.edgeDrawable);
		if (!service.which) {
			service.homeContainer.post(new FlipRunnable(service));
			return;
		}

		service.homeContainer.post(new FlipRunnable(service));
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
