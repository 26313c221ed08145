package com.renrorix.i;

/**
 * Storage account of a user: cloud type, keys, region, bucket, app id and the prefix of the user's objects.
 */
public class UserProfile {
	private String type;
	private String accessKey;
	private String secretKey;
	private String appId;
	private String bucketName;
	private String storage;
	private int memberID;
	private String userPrefix;

	public void setType(String value) {
		this.type = value;
	}

	public String getType() {
		return this.type;
	}

	public void setAccessKey(String value) {
		this.accessKey = value;
	}

	public String getAccessKey() {
		return this.accessKey;
	}

	public void setSecretKey(String value) {
		this.secretKey = value;
	}

	public String getSecretKey() {
		return this.secretKey;
	}

	public void setAppId(String value) {
		this.appId = value;
	}

	public String getAppId() {
		return this.appId;
	}

	public void setBucketName(String value) {
		this.bucketName = value;
	}

	public String getBucketName() {
		return this.bucketName;
	}

	public void setStorage(String value) {
		this.storage = value;
	}

	public String getStorage() {
		return this.storage;
	}

	public void setMemberID(int value) {
		this.memberID = value;
	}

	public int getMemberID() {
		return this.memberID;
	}

	public void setUserPrefix(String value) {
		this.userPrefix = value;
	}

	public String getUserPrefix() {
		return this.userPrefix;
	}
}
