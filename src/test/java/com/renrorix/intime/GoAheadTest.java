package com.renrorix.intime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

public class GoAheadTest {

	@Test
	public void missingInputFileEndsWithExitCodeOne() throws Exception {
		File missing = new File("target/no-such-input");
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), GoAhead.class.getName(), "", missing.getPath(), "target/out")
				.redirectErrorStream(true).start();
		String output = IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8);
		assertEquals(1, process.waitFor());
		assertTrue(output, output.contains(missing.getAbsolutePath()));
	}
}
