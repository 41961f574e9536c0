/*
 * A single 15-minute countdown that, when it runs out, stops itself through YpfUtils and exits the
 * app using the current context.
 */
package com.ralvinex.utils;

import android.os.CountDownTimer;

final class ExitAppTimer extends CountDownTimer {
    ExitAppTimer() {
        super(900000L, 900000L);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        YpfUtils.stopExitAppTimer();
        YpfUtils.exitApp(YpfUtils.getCurrentContext());
    }
}
