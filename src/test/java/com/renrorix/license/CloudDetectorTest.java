package com.renrorix.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.renrorix.StandIn;
import com.renrorix.config.AppConfig;
import com.renrorix.i.Evaluation;

public class CloudDetectorTest {

	@Test
	public void thisMachineIsNotACloudInstance() throws Exception {
		try (StandIn server = new StandIn()) {
			AppConfig.cloudSetting = server.url() + "/metadata/";
			assertEquals("not a cloud instance", new CloudDetector().detectCloud().getMessage());
			assertNull(new RemoteLicenseActivator(new Evaluation()).getId());
		} finally {
			AppConfig.cloudSetting = "";
		}
		assertNull(new CloudDetector().detectCloud().getInstanceId());
	}
}
