package com.renrorix.websocket.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

/** Shows the server and the state of the connection on the window's status line. */
class RefreshAction implements ActionListener {
	final LogWindow owner;
	private final JLabel label;
	private final String agentHost;

	RefreshAction(LogWindow owner, JLabel label, String agentHost) {
		this.owner = owner;
		this.label = label;
		this.agentHost = agentHost;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ConnectionController connection = LogWindow.getConnection(owner);
		ConnectionState state = connection.getState();
		LogWindow.setState(owner, state);
		String text = agentHost + " " + state + (state == ConnectionState.CONNECTED ? " " + connection.elapsedSeconds + " s" : "");
		if (!text.equals(label.getText())) {
			label.setText(text);
		}
	}
}
