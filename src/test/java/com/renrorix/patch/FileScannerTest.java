package com.renrorix.patch;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;

import com.renrorix.io.Environment;

public class FileScannerTest {

	@Test
	public void theScanKeysFilesByChecksumAndLeavesOutExcludedSuffixesAndOtherExtensions() throws Exception {
		File root = Files.createTempDirectory("tree").toFile();
		new File(root, "rtl").mkdirs();
		Files.write(new File(root, "rtl/top.v").toPath(), "module top; endmodule".getBytes());
		Files.write(new File(root, "rtl/top.v.bak").toPath(), "old".getBytes());
		Files.write(new File(root, "notes.txt").toPath(), "notes".getBytes());

		FileScanner all = new FileScanner(root, false, Collections.<String>emptyList(), Arrays.asList(".bak"),
				Collections.<String>emptyList(), false);
		all.run();
		HashMap<String, PatchMetadata> entries = all.getEntries();
		assertEquals(2, entries.size());
		String key = Environment.md5(new File(root, "rtl/top.v").getPath());
		assertEquals("top.v", entries.get(key).getChecksum());

		FileScanner verilog = new FileScanner(root, false, Collections.<String>emptyList(), Collections.<String>emptyList(),
				Arrays.asList("v"), false);
		verilog.run();
		assertEquals(Collections.singleton(key), verilog.getEntries().keySet());
	}
}
