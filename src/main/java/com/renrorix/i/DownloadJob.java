/*
 * Holds one nullable Long identifier, read and written through getjId and setjId.
 */
package com.renrorix.i;

public class DownloadJob {

	Long jId;

	public Long getjId() {
		return jId;
	}

	public void setjId(Long jId) {
		this.jId = jId;
	}
}
