/*
 * Counts down 60 seconds in one-second ticks on ModifyPwdActivity's get-code text, showing the
 * seconds left. At the end it shows a retry label and enables the text again.
 */
package com.ralvinex.ui;

import android.os.CountDownTimer;

final class ModifyPwdCountDownTimer extends CountDownTimer {
    final ModifyPwdActivity activity;

    ModifyPwdCountDownTimer(ModifyPwdActivity activity) {
        super(60000L, 1000L);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisLeft) {
        // The cast applies before the division. For example, 59990 ms gives 59890 / 1000 = 59,
        // shown as "59s".
        int seconds = (int) (millisLeft - 100) / 1000;
        StringBuffer text = new StringBuffer();
        text.append(seconds).append("s");
        activity.getCodeText.setText(text);
    }

    @Override
    public void onFinish() {
        activity.getCodeText.setText("重新获取");
        // Enabled again here so a new code can be requested.
        activity.getCodeText.setEnabled(true);
    }
}
