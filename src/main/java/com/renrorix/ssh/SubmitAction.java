package com.renrorix.ssh;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Enter in the passphrase field presses the connect button. */
class SubmitAction implements ActionListener {
	final TunnelUi owner;

	SubmitAction(TunnelUi owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TunnelUi.getConnectButton().doClick();
	}
}
