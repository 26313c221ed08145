/*
 * Holds license terms as plain strings and string lists: company name, run and seat limits, start
 * and expiry dates, versions, types, product details, a MAC address and a padding value. Nothing
 * here parses dates, compares limits or validates the address. Each setter stores its argument and
 * each getter returns it, so unset fields read as null, and lists are kept by reference.
 */
package com.renrorix.i;

import java.util.List;

public class License {
	private String company_name;
	private String concurrent_run_limit;
	private String seat_limit;
	private String expiry_date;
	private List<String> license_types;
	private String license_version;
	private String mac_address;
	private String padding;
	private List<String> product_features;
	private String product_name;
	private List<String> product_versions;
	private String start_date;

	public void setCompanyName(String value) {
		this.company_name = value;
	}

	public String getCompanyName() {
		return this.company_name;
	}

	/**
	 * setConcurrentRun and getConcurrentRun read and write concurrent_run_limit, and setSeat and
	 * getSeat do the same for seat_limit, so the accessor names drop the _limit suffix.
	 */
	public void setConcurrentRun(String value) {
		this.concurrent_run_limit = value;
	}

	public String getConcurrentRun() {
		return this.concurrent_run_limit;
	}

	public void setSeat(String value) {
		this.seat_limit = value;
	}

	public String getSeat() {
		return this.seat_limit;
	}

	public void setExpiryDate(String value) {
		this.expiry_date = value;
	}

	public String getExpiryDate() {
		return this.expiry_date;
	}

	/**
	 * setLicenseType and getLicenseType use the singular name but hold the whole license_types
	 * list.
	 */
	public void setLicenseType(List<String> value) {
		this.license_types = value;
	}

	public List<String> getLicenseType() {
		return this.license_types;
	}

	public void setLicenseVersion(String value) {
		this.license_version = value;
	}

	public String getLicenseVersion() {
		return this.license_version;
	}

	public void setMacAddress(String value) {
		this.mac_address = value;
	}

	public String getMacAddress() {
		return this.mac_address;
	}

	public void setPadding(String value) {
		this.padding = value;
	}

	public String getPadding() {
		return this.padding;
	}

	public void setProductFeatures(List<String> features) {
		this.product_features = features;
	}

	public List<String> getProductFeatures() {
		return this.product_features;
	}

	public void setProductName(String value) {
		this.product_name = value;
	}

	public String getProductName() {
		return this.product_name;
	}

	public void setProductVersions(List<String> value) {
		this.product_versions = value;
	}

	public List<String> getProductVersions() {
		return this.product_versions;
	}

	public void setStartDate(String value) {
		this.start_date = value;
	}

	public String getStartDate() {
		return this.start_date;
	}

}
