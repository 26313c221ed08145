/*
 * Holds total, free and used memory figures as strings, together with a message string. The three
 * figures are stored independently: nothing here computes used from total minus free or checks
 * that the three agree.
 */
package com.renrorix.i;

public class Memory {
	private String totalMemory;
	private String freeMemory;
	private String usedMemory;
	private String message;

	public void setMessage(String value) {
		this.message = value;
	}

	public String getMessage() {
		return this.message;
	}

	public void setTotalMemory(String value) {
		this.totalMemory = value;
	}

	public String getTotalMemory() {
		return this.totalMemory;
	}

	public void setFreeMemory(String value) {
		this.freeMemory = value;
	}

	public String getFreeMemory() {
		return this.freeMemory;
	}

	public void setUsedMemory(String value) {
		this.usedMemory = value;
	}

	public String getUsedMemory() {
		return this.usedMemory;
	}
}
