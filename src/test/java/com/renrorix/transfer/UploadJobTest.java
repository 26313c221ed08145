package com.renrorix.transfer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.renrorix.StandIn;
import com.renrorix.config.AppConfig;
import com.renrorix.i.Data;
import com.renrorix.i.PayLoad;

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
}
