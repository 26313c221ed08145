package com.renrorix.websocket.client;

/** State of the log window's connection to the event server. */
enum ConnectionState {
	DISCONNECTED, CONNECTING, CONNECTED, CONNECTION_ERROR
}
