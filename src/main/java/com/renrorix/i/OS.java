/*
 * Holds an operating system's name, architecture, kernel and description as strings, plus a
 * message string. Every setter stores its argument unchanged and every getter returns it, with no
 * parsing or defaults, so unset fields read as null.
 */
package com.renrorix.i;

public class OS {
	private String name;
	private String arch;
	private String kernel;
	private String description;
	private String message;

	public void setDescription(String value) {
		this.description = value;
	}

	public String getDescription() {
		return this.description;
	}

	public void setKernel(String value) {
		this.kernel = value;
	}

	public String getKernel() {
		return this.kernel;
	}

	public void setMessage(String value) {
		this.message = value;
	}

	public String getMessage() {
		return this.message;
	}

	public void setArch(String value) {
		this.arch = value;
	}

	public String getArch() {
		return this.arch;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getName() {
		return this.name;
	}

}
