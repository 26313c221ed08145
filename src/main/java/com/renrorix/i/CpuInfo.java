package com.renrorix.i;

/**
 * Processor description: vendor, model, clock and core count, kept as text.
 */
public class CpuInfo {
	private String vendor;
	private String model;
	private String mhz;
	private String totalCores;
	private String message;

	public void setVendor(String value) {
		this.vendor = value;
	}

	public String getVendor() {
		return this.vendor;
	}

	public void setModel(String value) {
		this.model = value;
	}

	public String getModel() {
		return this.model;
	}

	public void setMhz(String value) {
		this.mhz = value;
	}

	public String getMhz() {
		return this.mhz;
	}

	public void setTotalCores(String value) {
		this.totalCores = value;
	}

	public String getTotalCores() {
		return this.totalCores;
	}

	public void setMessage(String value) {
		this.message = value;
	}

	public String getMessage() {
		return this.message;
	}
}
