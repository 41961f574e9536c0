package com.ralvinex.service;

final class AutoHideRunnable implements Runnable {

	final FloatWindowService service;

	AutoHideRunnable(FloatWindowService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// Waits 10 s once, then every 4 s sends 900 while switching and not switchEnd. An
		// interrupt (the service's onDestroy) ends it.
		while (true) {
			try {
				if (!service.sleepOver) {
					Thread.sleep(10000L);
					service.sleepOver = true;
				}
			} catch (InterruptedException e) {
				return;
			}

			if ((this.service.switching)
					&& (!this.service.switchEnd))
				this.service.mHandler
						.sendEmptyMessage(FloatWindowService.HANDLE_SWITCH_PIC);

			try {
				Thread.sleep(4000L);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
