package com.renrorix.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class FileManagerTest {

	@Test
	public void hiddenFilesAreListedOnlyWhenNotSkipped() throws Exception {
		File dir = Files.createTempDirectory("list").toFile();
		Files.write(new File(dir, "top.v").toPath(), "module top; endmodule".getBytes());
		Files.write(new File(dir, ".lock").toPath(), "1".getBytes());
		FileManager manager = new FileManager();
		assertEquals(Arrays.asList("top.v"), manager.listFiles(dir.getPath(), false, true));
		List<String> all = manager.listFiles(dir.getPath(), false, false);
		Collections.sort(all);
		assertEquals(Arrays.asList(".lock", "top.v"), all);
	}
}
