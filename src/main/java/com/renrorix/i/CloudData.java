package com.renrorix.i;

/**
 * Cloud storage account read from the encrypted cloud configuration.
 */
public class CloudData {
	private String vendor;
	private String cloudId;
	private String key;
	private String appId;
	private String bucket;
	private String region;
	private String memberId;
	private String userPrefix;

	public void setVendor(String value) {
		this.vendor = value;
	}

	public String getVendor() {
		return this.vendor;
	}

	public void setCloudId(String value) {
		this.cloudId = value;
	}

	public String getCloudId() {
		return this.cloudId;
	}

	public void setKey(String value) {
		this.key = value;
	}

	public String getKey() {
		return this.key;
	}

	public void setAppId(String value) {
		this.appId = value;
	}

	public String getAppId() {
		return this.appId;
	}

	public void setBucket(String value) {
		this.bucket = value;
	}

	public String getBucket() {
		return this.bucket;
	}

	public void setRegion(String value) {
		this.region = value;
	}

	public String getRegion() {
		return this.region;
	}

	public void setMemberId(String value) {
		this.memberId = value;
	}

	public String getMemberId() {
		return this.memberId;
	}

	public void setUserPrefix(String value) {
		this.userPrefix = value;
	}

	public String getUserPrefix() {
		return this.userPrefix;
	}
}
