package com.renrorix.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class EnvironmentTest {

	@After
	public void clear() {
		System.clearProperty("renrorix.settings");
		System.clearProperty("testSwitch");
	}

	@Test
	public void settingComesFromPropertyThenFileAndSwitchesAreOnlyOnForTrueValues() throws Exception {
		File file = File.createTempFile("settings", ".properties");
		file.deleteOnExit();
		Files.write(file.toPath(), "testSwitch=yes\ncloudMode=sometimes\n".getBytes(StandardCharsets.UTF_8));
		System.setProperty("renrorix.settings", file.getPath());

		assertEquals("yes", Environment.getSetting("testSwitch"));
		System.setProperty("testSwitch", "0");
		assertEquals("0", Environment.getSetting("testSwitch"));
		assertNull(Environment.getSetting("absentSetting"));

		assertFalse(Environment.isCloudMode());
		assertFalse(Environment.isSet(null));
		assertTrue(Environment.isSet(" TRUE "));
	}

	@Test
	public void generatedIdsHaveTheAskedLength() {
		String id = Environment.generateId(6);
		assertTrue(id.matches("[A-Za-z0-9]{6}"));
		assertNotEquals(id, Environment.generateId(6));
	}

	@Test
	public void pathsAndChecksums() throws Exception {
		String inside = new File(System.getProperty("user.dir"), "a/b.txt").getPath();
		assertEquals("a/b.txt", Environment.relativePath(inside));
		assertEquals("c.txt", Environment.relativePath("/elsewhere/c.txt"));

		File file = File.createTempFile("sum", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Environment.md5(file.getPath()));
		assertEquals("", Environment.md5(file.getPath() + ".missing"));
	}
}
