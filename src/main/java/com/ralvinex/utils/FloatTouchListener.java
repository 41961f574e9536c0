package com.ralvinex.utils;

import android.view.MotionEvent;
import android.view.View;

final class FloatTouchListener implements android.view.View.OnTouchListener {

	final FloatView floatView;
	int startX;
	int startY;
	int downX;
	int downY;

	FloatTouchListener(FloatView floatview) {
		this.floatView = floatview;
	}

	/**
	 * Raw coordinates are screen-absolute, so offsets stay correct while the window moves.
	 * Returning expanded consumes the event once a drag has moved.
	 */
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			floatView.enabled = false;
			downX = (int) motionEvent.getRawX();
			downY = (int) motionEvent.getRawY();
			startX = floatView.windowParams.x;
			startY = floatView.windowParams.y;
			floatView.expanded = false;
			break;

		case MotionEvent.ACTION_UP:
			floatView.enabled = false;
			break;

		case MotionEvent.ACTION_MOVE:
			int i = (int) motionEvent.getRawX();
			int j = (int) motionEvent.getRawY();

			// Within 10 + edgeSize px of the left edge, x snaps to 0.
			if (i <= 10 + floatView.edgeSize) { // 屏幕左侧对边
				floatView.handler.sendEmptyMessage(50); // 左移
				floatView.dragOffset = -1;
				i = 0;
			} else {
				// Near the right edge, x snaps to the real screen width.
				if (floatView.screenWidth - i <= 10 + floatView.edgeSize) {
					floatView.handler.sendEmptyMessage(150); // 右移
					floatView.dragOffset = 1;
					int i0 = i - downX;
					int j0 = j - downY;
					if (Math.abs(j0) > 5 || Math.abs(i0) > 5) {
						floatView.expanded = true;
					}
					i = ScreenUtils.getRealScreenWidth(floatView.windowManager);
				} else {
					// Message 100 is sent only once on leaving an edge zone, because dragOffset is
					// reset.
					if (floatView.dragOffset != 0) {
						floatView.dragOffset = 0;
						floatView.handler.sendEmptyMessage(100);
					}
				}

			}
			int j1 = i - downX;
			int i2 = j - downY;
			// For example, start x 200, down at 300 and now at 340 gives x 240.
			floatView.windowParams.x = startX + j1;
			floatView.windowParams.y = startY + i2;
			floatView.windowManager.updateViewLayout(floatView,
					floatView.windowParams);
			// Movement over 5 px in any direction sets expanded.
			if (Math.abs(j1) > 5 || Math.abs(i2) > 5) {
				floatView.expanded = true;
			}
			break;

		case MotionEvent.ACTION_OUTSIDE:
			floatView.expandIcon
					.performClick();
			break;

		default:
			break;
		}
		return floatView.expanded;
	}

}
