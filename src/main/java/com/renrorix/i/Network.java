/*
 * Holds one network adapter's settings as strings: address, mask, gateway, primary and secondary
 * DNS, domain, host name, MAC address, adapter and a message. Each setter stores its argument and
 * each getter returns it, with no format checks, so null or malformed values pass through
 * unchanged.
 */
package com.renrorix.i;

public class Network {
	private String ipAddress;
	private String networkMask;
	private String gateway;
	private String primaryDns;
	private String secondaryDns;
	private String domainName;
	private String macAddress;
	private String adapter;
	private String hostName;
	private String message;

	/**
	 * message is independent of the address fields, and nothing here sets it when other values are
	 * missing.
	 */
	public void setMessage(String value) {
		this.message = value;
	}

	public String getMessage() {
		return this.message;
	}

	public void setDomainName(String value) {
		this.domainName = value;
	}

	public String getDomainName() {
		return this.domainName;
	}

	public void setHostName(String value) {
		this.hostName = value;
	}

	public String getHostName() {
		return this.hostName;
	}

	/**
	 * Address and mask are stored as text with no parsing, so whatever notation the caller uses is
	 * kept as is.
	 */
	public void setIpAddress(String value) {
		this.ipAddress = value;
	}

	public String getIpAddress() {
		return this.ipAddress;
	}

	public void setNetworkMask(String value) {
		this.networkMask = value;
	}

	public String getNetworkMask() {
		return this.networkMask;
	}

	public void setGateway(String value) {
		this.gateway = value;
	}

	public String getGatway() {
		return this.gateway;
	}

	public void setPrimaryDns(String value) {
		this.primaryDns = value;
	}

	public String getPrimaryDns() {
		return this.primaryDns;
	}

	public void setSecondaryDns(String value) {
		this.secondaryDns = value;
	}

	public String getSecondaryDns() {
		return this.secondaryDns;
	}

	public void setMacAddress(String value) {
		this.macAddress = value;
	}

	public String getMacAddress() {
		return this.macAddress;
	}

	public void setAdapter(String value) {
		this.adapter = value;
	}

	public String getAdapter() {
		return this.adapter;
	}
}
