package com.renrorix.websocket.client;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.renrorix.io.Environment;
import com.renrorix.websocket.server.EventEndpoint;

/**
 * Runs the log window's connection to the event server on its own thread and keeps its state. A
 * session is closed after sessionMaxMinutes (a setting; without it a session stays open).
 */
class ConnectionController {
	private static final Logger log = LoggerFactory.getLogger(ConnectionController.class);
	private volatile ConnectionState state = ConnectionState.DISCONNECTED;
	volatile long elapsedSeconds;
	final long maxMinutes;

	ConnectionController() {
		String max = Environment.getSetting("sessionMaxMinutes");
		maxMinutes = max == null || !max.trim().matches("\\d+") ? Long.MAX_VALUE : Long.parseLong(max.trim());
	}

	void connect(ClientEndpoint2 endpoint, String token, String secret, String host, int port) {
		state = ConnectionState.CONNECTING;
		new ConnectionThread(this, endpoint, token, secret, host, port).start();
	}

	ConnectionState getState() {
		return state;
	}

	static void setState(ConnectionController manager, ConnectionState state) {
		manager.state = state;
	}

	/** The signature the server checks: the token signed with the secret, as EventEndpoint signs it. */
	static String createSignature(String token, String secret)
			throws InvalidKeyException, SignatureException, NoSuchAlgorithmException {
		return EventEndpoint.sign(token, secret);
	}

	static Logger getLogger() {
		return log;
	}
}
