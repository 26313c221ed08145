package com.renrorix.websocket.client;

/** Queues each text the server sends for the window's worker, which decodes and shows it. */
class MessageHandler implements javax.websocket.MessageHandler.Whole<String> {
	final LogWindow owner;

	MessageHandler(LogWindow owner) {
		this.owner = owner;
	}

	@Override
	public void onMessage(String message) {
		LogWindow.getPending(owner).add(message);
		LogWindow.countMessage(owner);
	}
}
