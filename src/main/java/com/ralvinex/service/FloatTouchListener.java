/*
 * Drags the float window with the finger and docks it at the screen edges. ACTION_DOWN records the
 * touch point and the window start. Each ACTION_MOVE offsets params, sets edgeSide, sends edge
 * messages to the service handler, and updates the layout. Returning isMoved consumes the event
 * only after a real drag, so a tap still reaches click listeners.
 */
package com.ralvinex.service;

import android.view.MotionEvent;
import android.view.View;

import com.ralvinex.utils.ScreenUtils;

final class FloatTouchListener implements View.OnTouchListener {

	int downX, downY, startX, startY;
	final FloatWindowService service;

	FloatTouchListener(FloatWindowService service) {
		this.service = service;
	}

	public final boolean onTouch(View view,
			MotionEvent event) {
		int moveX, moveY;

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			service.switching = false;
			downX = (int) event.getRawX();
			downY = (int) event.getRawY();
			startX = FloatWindowService.params.x;
			startY = FloatWindowService.params.y;
			service.isMoved = false;
			break;
			
		case MotionEvent.ACTION_UP:
			service.switching = false;
			break;
			
		case MotionEvent.ACTION_MOVE:
			moveX = (int) event.getRawX();
			moveY = (int) event.getRawY();

			int disX = moveX - downX;
			int disY = moveY - downY;

			// Vertical jitter under 10 px is dropped; for example, a 7 px drift keeps y at startY.
			if (Math.abs(disY) < 10)
				disY = 0;

			FloatWindowService.params.x = (startX + disX);
			FloatWindowService.params.y = (startY + disY);

			// Once either offset passes space_10, isMoved stays true until the next ACTION_DOWN.
			if (Math.abs(disX) > service.space_10 || Math.abs(disY) > service.space_10)
				service.isMoved = true;

			// Left dock: the finger is within space_10 of real width minus screenWidth and is
			// moving left.
			if (moveX <= ScreenUtils.getRealScreenWidth(FloatWindowService.wm)
					- service.screenWidth + service.space_10 && disX < 0) {
				service.mHandler.sendEmptyMessage(FloatWindowService.HANDLE_SWITCH_PIC_HALF_LEFT);
				service.edgeSide = -1;
			} else if (moveX >= service.screenWidth - service.space_10 && disX > 0) {
				service.mHandler.sendEmptyMessage(FloatWindowService.HANDLE_SWITCH_PIC_HALF_RIGHT);
				service.edgeSide = 1;
				// When docked right, x snaps to the real screen width.
				FloatWindowService.params.x = ScreenUtils.getRealScreenWidth(FloatWindowService.wm);
			} else if (service.edgeSide != 0) {
				service.edgeSide = 0;
				service.mHandler.sendEmptyMessage(FloatWindowService.HANDLE_SWITCH_PIC_HALF);
			}

			FloatWindowService.wm.updateViewLayout(service.floatView,FloatWindowService.params);
			break;
			
		case MotionEvent.ACTION_OUTSIDE:
			service.home.performClick();
			break;

		}

		// Every touch event, not just moves, copies the current position into initX and initY.
		FloatWindowService.initX = FloatWindowService.params.x;
		FloatWindowService.initY = FloatWindowService.params.y;
		return service.isMoved;
	}
}
