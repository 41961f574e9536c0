/*
 * Background thread that waits 3000 ms and then sends HANDLE_ALPHA to the service handler; if it
 * is interrupted during the wait, no message is sent.
 */
package com.ralvinex.service;

final class AlphaResetThread extends Thread {

	final ResetHomeListener owner;

	AlphaResetThread(ResetHomeListener listener) {
		this.owner = listener;
	}

	@Override
	public final void run() {
		super.run();
		try {
			sleep(3000l);
			owner.service.mHandler
					.sendEmptyMessage(FloatWindowService.HANDLE_ALPHA);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
