/*
 * Chains flips of the float icon: when one flip animation ends, it shows the FloatView's next
 * frame and re-applies a fixed square size. It then posts a new FloatFlipRunnable, so the next
 * flip starts after this callback returns rather than inside it. The layout params are created
 * once and shared by every end callback.
 */
package com.ralvinex.utils;

import android.view.animation.Animation;

final class FloatFlipLayoutListener implements Animation.AnimationListener {

	final FloatView floatView;
	android.widget.LinearLayout.LayoutParams layoutParams;

	FloatFlipLayoutListener(FloatView floatview) {
		this.floatView = floatview;
		// Built once as a square of getFloatSize and reused on every animation end.
		layoutParams = new android.widget.LinearLayout.LayoutParams(
				DensityUtils.getFloatSize(floatview.context),
				DensityUtils.getFloatSize(floatview.context));
	}

	public final void onAnimationEnd(Animation animation) {
		// nextFrame is called once per finished flip, so each flip advances the icon by one frame.
		floatView.floatIcon.setImageDrawable(floatView.nextFrame());
		floatView.floatIcon.setLayoutParams(layoutParams);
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
