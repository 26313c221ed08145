package com.renrorix.i;

/**
 * Address, port and state message of a server found by discovery.
 */
public class ServerInformation {
	private String ip;
	private String port;
	private String message;

	public void setIp(String value) {
		this.ip = value;
	}

	public String getIp() {
		return this.ip;
	}

	public void setPort(String value) {
		this.port = value;
	}

	public String getPort() {
		return this.port;
	}

	public void setMessage(String value) {
		this.message = value;
	}

	public String getMessage() {
		return this.message;
	}
}
