package com.renrorix.cloud.aws;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.renrorix.StandIn;

public class UploadTaskTest {

	@Test
	public void aCrashDumpIsPutUnderItsNameAtTheUploadUrl() throws Exception {
		try (StandIn server = new StandIn()) {
			File dump = File.createTempFile("core", ".dmp");
			byte[] content = { 0, 1, 2, (byte) 255, 10, 13 };
			Files.write(dump.toPath(), content);
			new UploadTask(server.url() + "/upload", dump.getPath()).run();
			assertArrayEquals(content, Files.readAllBytes(new File(server.data, "uploads/" + dump.getName()).toPath()));
		}
	}
}
