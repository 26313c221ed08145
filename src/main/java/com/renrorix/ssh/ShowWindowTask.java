package com.renrorix.ssh;

/** Opens the tunnel window on the event thread and starts its timers. */
class ShowWindowTask implements Runnable {
	@Override
	public void run() {
		TunnelUi ui = new TunnelUi();
		ui.createWindow();
		ui.startTimers();
	}
}
