package com.renrorix.transfer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import com.renrorix.StandIn;
import com.renrorix.config.AppConfig;
import com.renrorix.i.Data;
import com.renrorix.i.PayLoad;
import com.sun.net.httpserver.HttpServer;

public class UploadJobTest {

	@Test
	public void theListedFilesAreUploadedUnderTheJobsFolder() throws Exception {
		File dir = Files.createTempDirectory("upload").toFile();
		File design = new File(dir, "top.v");
		Files.write(design.toPath(), "module top; endmodule".getBytes());
		File list = new File(dir, "list.json");
		Files.write(list.toPath(), ("{\"file_count\":\"1\",\"file_list\":[{\"name\":\"" + design.getPath() + "\"}]}").getBytes());
		String rootPath = AppConfig.rootPath;
		try (StandIn server = new StandIn()) {
			AppConfig.rootPath = new File(dir, "store").getPath();
			Data data = new Data();
			data.setSrc(list.getPath());
			PayLoad payload = new PayLoad();
			payload.setJobId("job-1");
			new UploadJob("/", "alice", "secret", payload, "token", data).runUpload("127.0.0.1", server.port, 5000, 5000);
			assertEquals("module top; endmodule", new String(Files.readAllBytes(new File(dir, "store/job-1/top.v").toPath())));
		} finally {
			AppConfig.rootPath = rootPath;
		}
	}

	/** Runs the upload of the given list against a server that gives every request the same answer; returns the upload's answer and the request count. */
	private static String[] runAgainst(String answer, File list, File store) throws Exception {
		AtomicInteger requests = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			exchange.sendResponseHeaders(200, answer.length());
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer.getBytes());
			}
		});
		server.start();
		String rootPath = AppConfig.rootPath;
		try {
			AppConfig.rootPath = store.getPath();
			Data data = new Data();
			data.setSrc(list.getPath());
			PayLoad payload = new PayLoad();
			payload.setJobId("job-2");
			String result = new UploadJob("/", "alice", "secret", payload, "token", data).runUpload("127.0.0.1", server.getAddress().getPort(), 5000, 5000);
			return new String[] { result, String.valueOf(requests.get()) };
		} finally {
			AppConfig.rootPath = rootPath;
			server.stop(0);
		}
	}

	@Test
	public void theServersAnswerIsReturnedOnceItIsGivenAndItsRefusalIsReturnedAfterTheRetries() throws Exception {
		File dir = Files.createTempDirectory("upload").toFile();
		File none = new File(dir, "none.json");
		Files.write(none.toPath(), ("{\"file_count\":\"1\",\"file_list\":[{\"name\":\"" + new File(dir, "absent.v").getPath() + "\"}]}").getBytes());
		String[] accepted = runAgainst("{\"code\":\"\",\"action\":\"done\"}", none, new File(dir, "store"));
		assertEquals("{\"code\":\"\",\"action\":\"done\"}", accepted[0]);
		assertEquals("1", accepted[1]);

		File design = new File(dir, "top.v");
		Files.write(design.toPath(), "module top; endmodule".getBytes());
		File list = new File(dir, "list.json");
		Files.write(list.toPath(), ("{\"file_count\":\"1\",\"file_list\":[{\"name\":\"" + design.getPath() + "\"}]}").getBytes());
		String[] refused = runAgainst("{\"code\":\"E7\",\"message\":\"quota\"}", list, new File(dir, "store"));
		assertEquals("{\"code\":\"E7\",\"message\":\"quota\"}", refused[0]);
		assertEquals("3", refused[1]);
	}
}
