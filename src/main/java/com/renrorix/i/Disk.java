package com.renrorix.i;

/**
 * Space of the disk that holds a path, kept as text.
 */
public class Disk {
	private String path;
	private String total;
	private String free;
	private String used;
	private String message;

	public void setPath(String value) {
		this.path = value;
	}

	public String getPath() {
		return this.path;
	}

	public void setTotal(String value) {
		this.total = value;
	}

	public String getTotal() {
		return this.total;
	}

	public void setFree(String value) {
		this.free = value;
	}

	public String getFree() {
		return this.free;
	}

	public void setUsed(String value) {
		this.used = value;
	}

	public String getUsed() {
		return this.used;
	}

	public void setMessage(String value) {
		this.message = value;
	}

	public String getMessage() {
		return this.message;
	}
}
