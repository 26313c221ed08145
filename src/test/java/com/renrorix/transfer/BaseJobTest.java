package com.renrorix.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.Gson;
import com.renrorix.StandIn;
import com.renrorix.i.Data;
import com.renrorix.i.Message;
import com.renrorix.i.PayLoad;

public class BaseJobTest {
	private static StandIn server;

	@BeforeClass
	public static void start() throws Exception {
		server = new StandIn();
	}

	@AfterClass
	public static void stop() {
		server.close();
	}

	private static DataAuthenticator login(String password) {
		Data data = new Data();
		data.setValue("alice");
		return new DataAuthenticator("/login", "alice", password, new PayLoad(), null, data);
	}

	@Test
	public void authenticationIsAcceptedOrRefusedByTheServer() {
		DataAuthenticator accepted = login("secret");
		Message answer = new Gson().fromJson(accepted.format(server.url(), 0, 0, 0), Message.class);
		assertEquals("200", accepted.getCode());
		assertEquals("alice", answer.getMessage());

		DataAuthenticator refused = login("wrong");
		refused.format(server.url(), 0, 0, 0);
		assertEquals("401", refused.getCode());
	}

	@Test
	public void aJobPostsItsPayloadAndReadsTheAnswer() {
		PayLoad payload = new PayLoad();
		payload.setJobId("job-7");
		payload.setAction("revisions");
		Data data = new Data();
		data.setRevisionName("r2");
		RevisionRequest request = new RevisionRequest("/jobs", "alice", "secret", payload, "token", data);
		Message answer = new Gson().fromJson(request.execute("127.0.0.1", server.port, 5000, 5000), Message.class);
		assertEquals("job-7", answer.getJobId());
		assertEquals("revisions", answer.getAction());
	}

	@Test
	public void anUnreachableServerGivesNoAnswer() throws Exception {
		int port;
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		BaseJob job = new BaseJob("/", "alice", "secret", new PayLoad(), null);
		assertNull(job.execute("127.0.0.1", port, 2000, 2000));
		assertEquals("", job.getCode());
	}

	@Test
	public void filesMoveThroughTheLocalStoreWithoutAnAccount() throws Exception {
		File dir = Files.createTempDirectory("store").toFile();
		File source = new File(dir, "in.txt");
		Files.write(source.toPath(), "design".getBytes(StandardCharsets.UTF_8));
		String key = new File(dir, "bucket/job-7/in.txt").getPath();
		BaseJob job = new BaseJob("/", "alice", "secret", new PayLoad(), null);

		assertTrue(job.uploadFile(source.getPath(), key, null, "", "", "", "", "", "", 1, 1));
		File back = new File(dir, "back/in.txt");
		assertTrue(job.downloadFile(key, back.getPath(), "", "", "", "", "", "", 1, 1));
		assertEquals("design", new String(Files.readAllBytes(back.toPath()), StandardCharsets.UTF_8));
		assertTrue(job.transferFile(new File(dir, "again.txt").getPath(), key, "", "", "", "", "", "", 1, 1));
		assertFalse(job.downloadFile(key + ".missing", back.getPath(), "", "", "", "", "", "", 1, 1));
	}
}
