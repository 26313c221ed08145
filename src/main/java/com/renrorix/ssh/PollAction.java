package com.renrorix.ssh;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Polls the tunnel's session on the poll timer. */
class PollAction implements ActionListener {
	final TunnelUi owner;

	PollAction(TunnelUi owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TunnelUi.poll();
	}
}
