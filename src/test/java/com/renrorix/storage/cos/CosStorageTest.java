package com.renrorix.storage.cos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import com.renrorix.StandIn;
import com.renrorix.config.AppConfig;
import com.renrorix.i.PayLoad;
import com.renrorix.transfer.BaseJob;

public class CosStorageTest {

	@Test
	public void inCosModeAJobListsAndFetchesThroughCos() throws Exception {
		try (StandIn server = new StandIn()) {
			AppConfig.storageHost = server.url();
			System.setProperty("cosMode", "true");
			// the object is put in the store's folder: CosStorage.upload stops at its digest name, a table entry
			File stored = new File(server.data, "s3/u1/job-7/top.bit");
			stored.getParentFile().mkdirs();
			Files.write(stored.toPath(), new byte[] { 9, 8, 7, 6 });

			CosStorage store = new CosStorage();
			store.connect("AK", "SK", "ap-guangzhou");
			assertEquals(Arrays.asList("u1/job-7/top.bit"), store.listKeys("designs-1250000000", "u1/"));
			File back = new File(Files.createTempDirectory("cos").toFile(), "back.bit");
			BaseJob job = new BaseJob("/", "alice", "secret", new PayLoad(), null);
			assertTrue(job.downloadFile("u1/job-7/top.bit", back.getPath(), "AK", "SK", "ap-guangzhou", "designs-1250000000", "", "", 1, 1));
			assertArrayEquals(Files.readAllBytes(stored.toPath()), Files.readAllBytes(back.toPath()));
		} finally {
			AppConfig.storageHost = "";
			System.clearProperty("cosMode");
		}
	}
}
