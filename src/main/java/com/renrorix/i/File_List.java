/*
 * Records one file's name together with its size and MD5 value on the source side and on the
 * destination side, all as strings. Nothing here compares the two sides or checks formats, so
 * matching source values against destination values is left to callers of these getters.
 */
package com.renrorix.i;

public class File_List {
	private String name;
	private String source_md5;
	private String dest_md5;
	private String source_size;
	private String dest_size;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setSourceMd5(String sourceMd5) {
		this.source_md5 = sourceMd5;
	}

	public String getSourceMd5() {
		return this.source_md5;
	}

	public void setDestMd5(String destMd5) {
		this.dest_md5 = destMd5;
	}

	public String getDestMd5() {
		return this.dest_md5;
	}

	public void setDestSize(String sSize) {
		this.dest_size = sSize;
	}

	public String getDestSize() {
		return this.dest_size;
	}

	public void setSourceSize(String sSize) {
		this.source_size = sSize;
	}

	public String getSourceSize() {
		return this.source_size;
	}
}
