package com.renrorix.websocket.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on the status line connects again when the connection is down. */
class ReconnectListener extends MouseAdapter {
	final LogWindow owner;
	private final String token;
	private final String secret;
	private final String host;
	private final int port;

	ReconnectListener(LogWindow owner, String token, String secret, String host, int port) {
		this.owner = owner;
		this.token = token;
		this.secret = secret;
		this.host = host;
		this.port = port;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		ConnectionState state = LogWindow.getConnection(owner).getState();
		if (state == ConnectionState.DISCONNECTED || state == ConnectionState.CONNECTION_ERROR) {
			LogWindow.incrementReconnectAttempts(owner);
			LogWindow.startConnection(owner, token, secret, host, port);
		}
	}
}
