package com.renrorix.websocket.client;

import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.Session;

/** The client end of the event session: hands each text the server sends to the message handler. */
class ClientEndpoint2 extends Endpoint {
	private MessageHandler handler;

	void setMessageHandler(MessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onOpen(Session session, EndpointConfig config) {
		session.addMessageHandler(handler);
	}
}
