package com.renrorix.i;

/**
 * Announcement shown to the user at start: a header line and its text.
 */
public class Announcement {
	private String header;
	private String content;

	public void setHeader(String value) {
		this.header = value;
	}

	public String getHeader() {
		return this.header;
	}

	public void setContent(String value) {
		this.content = value;
	}

	public String getContent() {
		return this.content;
	}
}
