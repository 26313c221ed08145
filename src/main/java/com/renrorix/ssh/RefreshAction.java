package com.renrorix.ssh;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Refreshes the tunnel window's state on the refresh timer. */
class RefreshAction implements ActionListener {
	final TunnelUi owner;

	RefreshAction(TunnelUi owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TunnelUi.refresh();
	}
}
