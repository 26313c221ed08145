package com.renrorix.login;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the login window cancels the login and its countdown. */
class DialogWindowListener2 extends WindowAdapter {
	final LoginDialog owner;

	DialogWindowListener2(LoginDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		LoginDialog.setCancelled(owner, true);
		LoginDialog.cancelCountdown(owner);
	}
}
