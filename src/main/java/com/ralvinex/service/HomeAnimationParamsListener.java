/*
 * Ends the 90-degree rotation that FloatHandler starts for HANDLE_SWITCH_PIC. When it ends, the
 * icon shows the drawable returned by service.next(), is resized, and a FlipRunnable is posted on
 * homeContainer.
 */
package com.ralvinex.service;

import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.ralvinex.utils.DensityUtils;

final class HomeAnimationParamsListener implements Animation.AnimationListener {

	final FloatWindowService service;
	LinearLayout.LayoutParams layoutParams;

	HomeAnimationParamsListener(FloatWindowService service) {
		this.service = service;
		// Built once per listener: a square whose width and height both come from
		// DensityUtils.getFloatSize.
		layoutParams = new LinearLayout.LayoutParams(
				DensityUtils.getFloatSize(service.getApplicationContext()), 
				DensityUtils.getFloatSize(service.getApplicationContext()));
	}

	public final void onAnimationEnd(Animation animation) {
		service.floatViewHome.setImageDrawable(service.next());
		service.floatViewHome.setLayoutParams(layoutParams);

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
