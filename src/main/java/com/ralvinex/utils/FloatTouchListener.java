package com.ralvinex.utils;

import android.view.MotionEvent;
import android.view.View;

final class FloatTouchListener implements View.OnTouchListener {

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
	 * Returning moved consumes the event once a drag has moved.
	 */
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			floatView.enabled = false;
			downX = (int) motionEvent.getRawX();
			downY = (int) motionEvent.getRawY();
			startX = floatView.windowParams.x;
			startY = floatView.windowParams.y;
			floatView.moved = false;
			break;

		case MotionEvent.ACTION_UP:
			floatView.enabled = false;
			break;

		case MotionEvent.ACTION_MOVE:
			int moveX = (int) motionEvent.getRawX();
			int moveY = (int) motionEvent.getRawY();

			// Within 10 + edgeSize px of the left edge, x snaps to 0.
			if (moveX <= 10 + floatView.edgeSize) { // 屏幕左侧对边
				floatView.handler.sendEmptyMessage(50); // 左移
				floatView.edgeSide = -1;
				moveX = 0;
			} else {
				// Near the right edge, x snaps to the real screen width.
				if (floatView.screenWidth - moveX <= 10 + floatView.edgeSize) {
					floatView.handler.sendEmptyMessage(150); // 右移
					floatView.edgeSide = 1;
					int disX = moveX - downX;
					int disY = moveY - downY;
					if (Math.abs(disY) > 5 || Math.abs(disX) > 5) {
						floatView.moved = true;
					}
					moveX = ScreenUtils.getRealScreenWidth(floatView.windowManager);
				} else {
					// Message 100 is sent only once on leaving an edge zone, because edgeSide is
					// reset.
					if (floatView.edgeSide != 0) {
						floatView.edgeSide = 0;
						floatView.handler.sendEmptyMessage(100);
					}
				}

			}
			int disX = moveX - downX;
			int disY = moveY - downY;
			// For example, start x 200, down at 300 and now at 340 gives x 240.
			floatView.windowParams.x = startX + disX;
			floatView.windowParams.y = startY + disY;
			floatView.windowManager.updateViewLayout(floatView,
					floatView.windowParams);
			// Movement over 5 px in any direction sets moved.
			if (Math.abs(disX) > 5 || Math.abs(disY) > 5) {
				floatView.moved = true;
			}
			break;

		case MotionEvent.ACTION_OUTSIDE:
			floatView.expandIcon
					.performClick();
			break;

		default:
			break;
		}
		return floatView.moved;
	}

}
