package com.renrorix.license.activation;

/** What the licence activation reports of the instance it runs on. */
public interface InstanceInfo {
	String getAmiId();

	String getId();

	String getVersion();

	String getType();

	String getIp();

	String getName();

	String getLocation();

	String getHostname();
}
