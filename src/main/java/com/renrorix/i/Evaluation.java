package com.renrorix.i;

/**
 * Evaluation request of a user, as the licence activation sends it, with the instance it runs on.
 */
public class Evaluation {
	private String user;
	private String email;
	private String organisation;
	private String product_features;
	private String mac_address;
	private String license_types;
	private String type;
	private String product_name;
	private String userId;
	private String version;
	private String javaVersion;
	private String unixTime;
	private String amiId;
	private String id;
	private String ip;
	private int cpu;
	private String os;

	public void setUser(String value) {
		this.user = value;
	}

	public String getUser() {
		return this.user;
	}

	public void setEmail(String value) {
		this.email = value;
	}

	public String getEmail() {
		return this.email;
	}

	public void setOrganisation(String value) {
		this.organisation = value;
	}

	public String getOrganisation() {
		return this.organisation;
	}

	public void setProduct_features(String value) {
		this.product_features = value;
	}

	public String getProduct_features() {
		return this.product_features;
	}

	public void setMac_address(String value) {
		this.mac_address = value;
	}

	public String getMac_address() {
		return this.mac_address;
	}

	public void setLicense_types(String value) {
		this.license_types = value;
	}

	public String getLicense_types() {
		return this.license_types;
	}

	public void setType(String value) {
		this.type = value;
	}

	public String getType() {
		return this.type;
	}

	public void setProduct_name(String value) {
		this.product_name = value;
	}

	public String getProduct_name() {
		return this.product_name;
	}

	public void setUserId(String value) {
		this.userId = value;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setVersion(String value) {
		this.version = value;
	}

	public String getVersion() {
		return this.version;
	}

	public void setJavaVersion(String value) {
		this.javaVersion = value;
	}

	public String getJavaVersion() {
		return this.javaVersion;
	}

	public void setUnixTime(String value) {
		this.unixTime = value;
	}

	public String getUnixTime() {
		return this.unixTime;
	}

	public void setAmiId(String value) {
		this.amiId = value;
	}

	public String getAmiId() {
		return this.amiId;
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getId() {
		return this.id;
	}

	public void setIp(String value) {
		this.ip = value;
	}

	public String getIp() {
		return this.ip;
	}

	public void setCpu(int value) {
		this.cpu = value;
	}

	public int getCpu() {
		return this.cpu;
	}

	public void setOs(String value) {
		this.os = value;
	}

	public String getOs() {
		return this.os;
	}
}
