package com.renrorix.i;

/**
 * Cloud the machine runs on, if any: provider, instance and region.
 */
public class Cloud {
	private String provider;
	private String instanceId;
	private String region;
	private String message;

	public void setProvider(String value) {
		this.provider = value;
	}

	public String getProvider() {
		return this.provider;
	}

	public void setInstanceId(String value) {
		this.instanceId = value;
	}

	public String getInstanceId() {
		return this.instanceId;
	}

	public void setRegion(String value) {
		this.region = value;
	}

	public String getRegion() {
		return this.region;
	}

	public void setMessage(String value) {
		this.message = value;
	}

	public String getMessage() {
		return this.message;
	}
}
