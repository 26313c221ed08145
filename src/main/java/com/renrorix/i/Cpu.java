package com.renrorix.i;

/**
 * Processor use in percent of time, kept as text.
 */
public class Cpu {
	private String user;
	private String system;
	private String idle;
	private String combined;
	private String message;

	public void setUser(String value) {
		this.user = value;
	}

	public String getUser() {
		return this.user;
	}

	public void setSystem(String value) {
		this.system = value;
	}

	public String getSystem() {
		return this.system;
	}

	public void setIdle(String value) {
		this.idle = value;
	}

	public String getIdle() {
		return this.idle;
	}

	public void setCombined(String value) {
		this.combined = value;
	}

	public String getCombined() {
		return this.combined;
	}

	public void setMessage(String value) {
		this.message = value;
	}

	public String getMessage() {
		return this.message;
	}
}
