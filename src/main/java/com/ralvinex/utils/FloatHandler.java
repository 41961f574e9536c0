/*
 * Drives the floating icon's edge animations from message codes: 50, 100 and 150 pick the right,
 * normal or left edge drawable and flip the icon back to 0 degrees over 200 ms, 500 dims it, and
 * 900 starts the slow flip to 90 degrees.
 */
package com.ralvinex.utils;

import android.os.Handler;
import android.os.Message;

final class FloatHandler extends Handler {
    final FloatView floatView;

    FloatHandler(FloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 50: {
                floatView.edgeDrawable = floatView.rightDrawable;
                AnimationHelper.rotateView(floatView.floatIcon, 0, new FloatFlipEndListener(floatView), 200);
                return;
            }
            case 100: {
                floatView.edgeDrawable = floatView.normalDrawable;
                AnimationHelper.rotateView(floatView.floatIcon, 0, new FloatFlipEndListener(floatView), 200);
                break;
            }
            case 150: {
                floatView.edgeDrawable = floatView.leftDrawable;
                AnimationHelper.rotateView(floatView.floatIcon, 0, new FloatFlipEndListener(floatView), 200);
                return;
            }
            case 500: {
                // FloatRestoreClickListener posts this code 3 seconds after restoring the icon; 80
                // is the dimmed alpha against the 255 it restores.
                floatView.floatIcon.setAlpha(80);
                return;
            }
            case 900: {
                // Flips to 90 degrees over 1 s only when edgeSide is 0.
                if (floatView.edgeSide == 0) {
                    AnimationHelper.rotateView(floatView.floatIcon, 90, new FloatFlipLayoutListener(floatView), 1000);
                }
                return;
            }
            // Unknown codes are ignored.
            default:
                return;
        }
    }
}
