package com.renrorix.i;

/** Upload status of a file and the unix time at which it was recorded.
 */
public class UploadStatus {
	
	private String status;
	private String unixtime;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUnixtime() {
		return unixtime;
	}
	public void setUnixtime(String unixtime) {
		this.unixtime = unixtime;
	}

}
