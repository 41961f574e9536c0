/*
 * On click, puts homeContainer back in as the float view, showing the first switch picture at full
 * alpha, and stops switching. It then replaces refresh with a new AlphaResetThread, interrupting a
 * live one first, so a countdown that is still sleeping sends nothing.
 */
package com.ralvinex.service;

import android.view.View;

final class ResetHomeListener implements View.OnClickListener {

	final FloatWindowService service;

	ResetHomeListener(FloatWindowService service) {
		this.service = service;
	}

	public final void onClick(View view) {
		service.removeView(service.floatView);
		service.floatViewHome.setImageDrawable(service.switchPics.get(0));
		service.floatView = service.homeContainer;
		service.addView(service.floatView, FloatWindowService.params);
		service.switching = false;
		service.floatViewHome.setAlpha(255);

		if (service.refresh == null
				|| !service.refresh.isAlive()) {
			service.refresh = new AlphaResetThread(this);
			service.refresh.start();
		} else {
			service.refresh.interrupt();
			service.refresh = new AlphaResetThread(this);
			service.refresh.start();
		}
	}
}
