package com.renrorix.i;

/**
 * Status code and data of an API answer, both kept as text.
 */
public class ApiCode {
	private String code;
	private String data;

	public void setCode(String value) {
		this.code = value;
	}

	public String getCode() {
		return this.code;
	}

	public void setData(String value) {
		this.data = value;
	}

	public String getData() {
		return this.data;
	}
}
