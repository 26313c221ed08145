package com.renrorix.ui;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Hides a dialog when its window is closed; the dialog's answer stays unconfirmed. */
class WindowCloseListener extends WindowAdapter {
	final Window owner;

	WindowCloseListener(Window owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.setVisible(false);
	}
}
