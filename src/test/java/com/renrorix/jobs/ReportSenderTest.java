package com.renrorix.jobs;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.renrorix.config.AppConfig;
import com.renrorix.i.PayLoad;

public class ReportSenderTest {

	@Test
	public void aProtocolOfNeitherKindFailsTheReportWithoutAnError() {
		String mode = AppConfig.transferMode;
		try {
			AppConfig.transferMode = "remote";
			ReportSender sender = new ReportSender("http://127.0.0.1:1", "app", "key", new PayLoad(), "1.0");
			assertFalse(sender.sendReport("1.0", "u1", "", "127.0.0.1", "21", "alice", "secret", "report", "gopher", 1000, 1000));
			assertFalse(sender.deliverReport("1.0", "u1", "127.0.0.1", "21", "alice", "secret", "report", "gopher", 1000, 1000));
		} finally {
			AppConfig.transferMode = mode;
		}
	}
}
