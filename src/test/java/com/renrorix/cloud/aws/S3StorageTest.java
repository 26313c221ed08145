package com.renrorix.cloud.aws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import com.renrorix.StandIn;
import com.renrorix.config.AppConfig;
import com.renrorix.i.PayLoad;
import com.renrorix.transfer.BaseJob;

public class S3StorageTest {

	@Test
	public void aJobStoresFilesInS3ListsThemFetchesOneBackAndOneIsDeleted() throws Exception {
		try (StandIn server = new StandIn()) {
			AppConfig.storageHost = server.url();
			File dir = Files.createTempDirectory("s3").toFile();
			File top = new File(dir, "top.v");
			File bit = new File(dir, "top.bit");
			Files.write(top.toPath(), "module top; endmodule".getBytes());
			Files.write(bit.toPath(), new byte[] { 0, 1, 2, 3, (byte) 200 });
			BaseJob job = new BaseJob("/", "alice", "secret", new PayLoad(), null);

			assertTrue(job.uploadFile(top.getPath(), "u1/job-7/top.v", null, "AK", "SK", "us-east-1", "designs", "", "", 1, 2));
			assertTrue(job.uploadFile(bit.getPath(), "u1/job-7/top.bit", null, "AK", "SK", "us-east-1", "designs", "", "", 2, 2));
			S3Storage store = new S3Storage();
			store.connect(null, "AK", "SK", "us-east-1");
			assertEquals(Arrays.asList("u1/job-7/top.bit", "u1/job-7/top.v"), store.listKeys("designs", "u1/job-7/"));

			File back = new File(dir, "back/top.bit");
			assertTrue(job.downloadFile("u1/job-7/top.bit", back.getPath(), "AK", "SK", "us-east-1", "designs", "", "", 1, 1));
			assertArrayEquals(Files.readAllBytes(bit.toPath()), Files.readAllBytes(back.toPath()));
			assertFalse(job.downloadFile("u1/job-7/missing", back.getPath(), "AK", "SK", "us-east-1", "designs", "", "", 1, 1));

			assertTrue(store.deleteKey("designs", "u1/job-7/top.v"));
			assertEquals(Arrays.asList("u1/job-7/top.bit"), store.listKeys("designs", "u1/job-7/"));
		} finally {
			AppConfig.storageHost = "";
		}
	}
}
