package com.renrorix.i;

import java.util.List;

/**
 * Archive order read from JSON: file type, mode, the count of files and the source/destination pairs.
 */
public class ArchiverFile {
	private String type;
	private String mode;
	private String file_count;
	private List<Data> archiver_list;

	public void setType(String value) {
		this.type = value;
	}

	public String getType() {
		return this.type;
	}

	public void setMode(String value) {
		this.mode = value;
	}

	public String getMode() {
		return this.mode;
	}

	public void setFile_count(String value) {
		this.file_count = value;
	}

	public String getFile_count() {
		return this.file_count;
	}

	public void setArchiver_list(List<Data> value) {
		this.archiver_list = value;
	}

	public List<Data> getArchiver_list() {
		return this.archiver_list;
	}
}
