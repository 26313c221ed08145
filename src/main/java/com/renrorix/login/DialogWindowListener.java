package com.renrorix.login;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the window leaves the login unaccepted. */
class DialogWindowListener extends WindowAdapter {
	final LoginDialog2 owner;

	DialogWindowListener(LoginDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		LoginDialog2.setAcceptedOf(owner, false);
	}
}
