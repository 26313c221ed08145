package com.renrorix.i;

/**
 * A project file or job row of the user's table: its job, revision, state and times, kept as text.
 */
public class ProjectFileInfo {
	private Integer no;
	private String jobId;
	private String ip;
	private String project;
	private String size;
	private String revision;
	private String type;
	private String status;
	private String toCancel;
	private String startTime;
	private String serverTime;
	private String runTime;
	private String remarks;
	private String epafFound;

	public void setNo(Integer value) {
		this.no = value;
	}

	public Integer getNo() {
		return this.no;
	}

	public void setJobId(String value) {
		this.jobId = value;
	}

	public String getJobId() {
		return this.jobId;
	}

	public void setIp(String value) {
		this.ip = value;
	}

	public String getIp() {
		return this.ip;
	}

	public void setProject(String value) {
		this.project = value;
	}

	public String getProject() {
		return this.project;
	}

	public void setSize(String value) {
		this.size = value;
	}

	public String getSize() {
		return this.size;
	}

	public void setRevision(String value) {
		this.revision = value;
	}

	public String getRevision() {
		return this.revision;
	}

	public void setType(String value) {
		this.type = value;
	}

	public String getType() {
		return this.type;
	}

	public void setStatus(String value) {
		this.status = value;
	}

	public String getStatus() {
		return this.status;
	}

	public void setToCancel(String value) {
		this.toCancel = value;
	}

	public String getToCancel() {
		return this.toCancel;
	}

	public void setStartTime(String value) {
		this.startTime = value;
	}

	public String getStartTime() {
		return this.startTime;
	}

	public void setServerTime(String value) {
		this.serverTime = value;
	}

	public String getServerTime() {
		return this.serverTime;
	}

	public void setRunTime(String value) {
		this.runTime = value;
	}

	public String getRunTime() {
		return this.runTime;
	}

	public void setRemarks(String value) {
		this.remarks = value;
	}

	public String getRemarks() {
		return this.remarks;
	}

	public void setEpafFound(String value) {
		this.epafFound = value;
	}

	public String getEpafFound() {
		return this.epafFound;
	}
}
