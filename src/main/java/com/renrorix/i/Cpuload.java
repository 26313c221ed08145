package com.renrorix.i;

/**
 * Use of one processor core in percent, kept as text.
 */
public class Cpuload {
	private String core;
	private String combined;

	public void setCore(String value) {
		this.core = value;
	}

	public String getCore() {
		return this.core;
	}

	public void setCombined(String value) {
		this.combined = value;
	}

	public String getCombined() {
		return this.combined;
	}
}
