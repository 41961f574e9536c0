/*
 * A 30-second countdown that, on finishing, resets YpfUtils.progressNum and dismisses the progress
 * display, as the Back-key cancel also does.
 */
package com.ralvinex.utils;

import android.os.CountDownTimer;

final class ProgressTimeoutTimer extends CountDownTimer {
    ProgressTimeoutTimer() {
        super(30000L, 30000L);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        YpfUtils.progressNum = 0;
        YpfUtils.dismissProgress();
    }
}
