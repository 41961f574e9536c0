/*
 * Collapses the float menu back to the plain icon: swaps the menu layout for the icon showing its
 * first frame, clears enabled, restores full opacity, interrupts a live worker thread and
 * schedules the dim message.
 */
package com.ralvinex.utils;

import android.view.View;

final class FloatRestoreClickListener implements View.OnClickListener {
    final FloatView floatView;

    FloatRestoreClickListener(FloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void onClick(View view) {
        try {
            if (!(floatView.windowManager == null || floatView.windowParams == null || floatView.menuLayout == null || floatView.floatIcon == null)) {
                floatView.removeView(floatView.menuLayout);
                floatView.floatIcon.setImageDrawable(floatView.frames.get(0));
                floatView.addView(floatView.floatIcon);
                floatView.enabled = false;
                floatView.floatIcon.setAlpha(255);
                floatView.windowManager.updateViewLayout(floatView, floatView.windowParams);
            }
            if (!(floatView.workerThread == null || !floatView.workerThread.isAlive())) {
                floatView.workerThread.interrupt();
            }
            // Sent even when the views were missing; FloatHandler dims the icon on code 500 after
            // 3 seconds.
            floatView.handler.sendEmptyMessageDelayed(500, 3000);
        } catch (Throwable th) {
        }
    }
}
