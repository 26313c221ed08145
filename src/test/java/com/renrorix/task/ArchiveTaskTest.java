package com.renrorix.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ArchiveTaskTest {
	private static final byte[] CONTENT = "module top(input a, output b); assign b = a; endmodule\n".getBytes();

	@Test
	public void gzipAndZstdCompressAndDecompressBack() throws Exception {
		File dir = Files.createTempDirectory("archive").toFile();
		File source = new File(dir, "design.v");
		Files.write(source.toPath(), CONTENT);
		for (String type : new String[] { "gzip", "zstd" }) {
			File packed = new File(dir, "design." + type);
			assertTrue(type, new ArchiveTask(type, "compress", source.getPath(), packed.getPath()).call());
			File unpacked = new File(dir, type + ".out");
			assertTrue(type, new ArchiveTask(type, "decompress", packed.getPath(), unpacked.getPath()).call());
			assertArrayEquals(type, CONTENT, Files.readAllBytes(unpacked.toPath()));
		}
	}

	@Test
	public void zipArchivesAreExtractedIntoAFolder() throws Exception {
		File dir = Files.createTempDirectory("archive").toFile();
		File zip = new File(dir, "project.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("src/design.v"));
			out.write(CONTENT);
			out.closeEntry();
		}
		File folder = new File(dir, "project");
		assertTrue(new ArchiveTask("zip", "decompress", zip.getPath(), folder.getPath()).call());
		assertArrayEquals(CONTENT, Files.readAllBytes(new File(folder, "src/design.v").toPath()));
	}
}
