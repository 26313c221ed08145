package com.renrorix.i;

/**
 * Object of a storage listing: name, checksum, size, etag and date, kept as text.
 */
public class StorageObject {
	private String name;
	private String md5Sum;
	private String size;
	private String etag;
	private String date;

	public void setName(String value) {
		this.name = value;
	}

	public String getName() {
		return this.name;
	}

	public void setMd5Sum(String value) {
		this.md5Sum = value;
	}

	public String getMd5Sum() {
		return this.md5Sum;
	}

	public void setSize(String value) {
		this.size = value;
	}

	public String getSize() {
		return this.size;
	}

	public void setEtag(String value) {
		this.etag = value;
	}

	public String getEtag() {
		return this.etag;
	}

	public void setDate(String value) {
		this.date = value;
	}

	public String getDate() {
		return this.date;
	}
}
