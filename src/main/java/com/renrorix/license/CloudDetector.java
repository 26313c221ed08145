package com.renrorix.license;

import com.renrorix.i.Cloud;

/**
 * Tells whether the machine is a cloud instance: it is one when the instance metadata service of
 * the cloudSetting setting answers with an instance id.
 */
public class CloudDetector extends AbstractActivator {

	public Cloud detectCloud() {
		Cloud cloud = new Cloud();
		String id = RemoteLicenseActivator.metadata(this, "instance-id");
		if (id == null) {
			cloud.setMessage("not a cloud instance");
			return cloud;
		}
		cloud.setProvider("aws");
		cloud.setInstanceId(id);
		cloud.setRegion(RemoteLicenseActivator.metadata(this, "placement/availability-zone"));
		return cloud;
	}
}
