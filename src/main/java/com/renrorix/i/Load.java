/*
 * Holds three load-average readings, for the 1, 5 and 15 windows named by its fields, as strings.
 * No parsing, ordering or range check happens here, so any value, null included, is stored as
 * given.
 */
package com.renrorix.i;

public class Load {
	private String loadAverage1;
	private String loadAverage5;
	private String loadAverage15;

	public void setLoadAverage15(String loadAverage15) {
		this.loadAverage15 = loadAverage15;
	}

	public String getLoadAverage15() {
		return this.loadAverage15;
	}

	public void setLoadAverage5(String loadAverage5) {
		this.loadAverage5 = loadAverage5;
	}

	public String getLoadAverage5() {
		return this.loadAverage5;
	}

	public void setLoadAverage1(String loadAverage1) {
		this.loadAverage1 = loadAverage1;
	}

	public String getLoadAverage1() {
		return this.loadAverage1;
	}

}
