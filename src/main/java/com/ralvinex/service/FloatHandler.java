package com.ralvinex.service;

import android.os.Handler;
import android.os.Message;

import com.ralvinex.utils.AnimationHelper;

/**
 * Codes 50, 100 and 150 swap the home icon after a 200 ms rotation; code 200 re-checks visibility
 * every second.
 */
final class FloatHandler extends Handler {

	final FloatWindowService service;

	FloatHandler(FloatWindowService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {

		// dragged against the left edge
		case FloatWindowService.HANDLE_SWITCH_PIC_HALF_LEFT:
			service.edgeDrawable = service.drawable_right;
			AnimationHelper.rotateView(service.floatViewHome, 0f,
					new HomeAnimationListener(service), 200l);
			break;

		// back away from both edges
		case FloatWindowService.HANDLE_SWITCH_PIC_HALF:
			service.edgeDrawable = service.tfloat;
			AnimationHelper.rotateView(service.floatViewHome, 0f,
					new HomeAnimationListener(service), 200l);
			break;

		// dragged against the right edge
		case FloatWindowService.HANDLE_SWITCH_PIC_HALF_RIGHT:
			service.edgeDrawable = service.drawable_left;
			AnimationHelper.rotateView(service.floatViewHome, 0f,
					new HomeAnimationListener(service), 200l);
			break;

		// periodic check whether the float view should be shown
		case FloatWindowService.HANDLE_CHECK_ACTIVITY:
			if (service.isOutside()) {
				if (!service.isAdded) 
					service.addView(service.floatView,FloatWindowService.params);
			} else {
				if (service.isAdded) 
					service.removeView(service.floatView);
			}

			// Re-posts itself, so one HANDLE_CHECK_ACTIVITY message starts a check that repeats every 1000 ms.
			service.mHandler.sendEmptyMessageDelayed(FloatWindowService.HANDLE_CHECK_ACTIVITY, 1000l);
			break;

		case FloatWindowService.HANDLE_ALPHA:
			// setAlpha(int) takes 0 to 255, so 80 dims the icon to about 31%.
			service.floatViewHome.setAlpha(80);
			break;

		case FloatWindowService.HANDLE_SWITCH_PIC:
			// Rotates only while the icon is not docked at an edge (edgeSide 0).
			if (service.edgeSide == 0) {
				AnimationHelper.rotateView(service.floatViewHome, 90f,
						new HomeAnimationParamsListener(service), 1000l);
			}
			break;
		}
	}

}
