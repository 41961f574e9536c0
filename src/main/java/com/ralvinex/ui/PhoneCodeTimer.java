/*
 * Sixty-second countdown for BindPhoneActivity's get-code button: each one-second tick writes the
 * remaining seconds onto the button, and at the end the button gets retry text and is enabled
 * again.
 */
package com.ralvinex.ui;

import android.os.CountDownTimer;

final class PhoneCodeTimer extends CountDownTimer {
	final BindPhoneActivity activity;
	
	PhoneCodeTimer(BindPhoneActivity bindPhoneActivity) {
		super(60 * 1000, 1000);
		this.activity = bindPhoneActivity;
	}

	@Override
	public final void onTick(final long millisUntilFinished) {
		// Subtracts 100 ms before the integer division, so an exact 60000 ms gives 59900 / 1000 =
		// 59 and the button shows "59s".
		int second = (int) (millisUntilFinished - 100) / 1000;
		StringBuffer buf = new StringBuffer();
		buf.append(second).append("s");
		activity.getCodeButton.setText(buf);
	}

	@Override
	public final void onFinish() {
		activity.getCodeButton.setText("重新获取");
		activity.getCodeButton.setEnabled(true);
	}
}
