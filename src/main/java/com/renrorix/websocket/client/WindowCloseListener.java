package com.renrorix.websocket.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the log window stops its status timer and its worker. */
class WindowCloseListener extends WindowAdapter {
	final LogWindow owner;

	WindowCloseListener(LogWindow owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		LogWindow.getRefreshTimer(owner).stop();
		LogWindow.getTailWorker(owner).cancel(true);
	}
}
