package com.renrorix.transfer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.google.gson.Gson;
import com.renrorix.config.AppConfig;
import com.renrorix.i.Message;
import com.renrorix.i.PayLoad;

public class RemoteAuthenticatorTest {

	@Test
	public void theReportIsSentFetchedBackAndVerifiedThroughTheFileChannel() throws Exception {
		File dir = Files.createTempDirectory("report").toFile();
		String localDir = AppConfig.localDir;
		String prefix = AppConfig.defaultUserPrefix;
		try {
			AppConfig.localDir = new File(dir, "work").getPath();
			new File(AppConfig.localDir).mkdirs();
			AppConfig.defaultUserPrefix = new File(dir, "reports").getPath();
			PayLoad payload = new PayLoad();
			payload.setJobId("job-9");
			RemoteAuthenticator job = new RemoteAuthenticator("app", "http://127.0.0.1:1", "alice", payload, "key");

			Message answer = new Gson().fromJson(job.format("", 0, 0, 0), Message.class);
			assertEquals("job-9", answer.getUuid());
			assertEquals("", answer.getMessage());
			assertEquals(String.valueOf(job.getStartTime()),
					new String(Files.readAllBytes(new File(dir, "reports/job-9").toPath())));
		} finally {
			AppConfig.localDir = localDir;
			AppConfig.defaultUserPrefix = prefix;
		}
	}
}
