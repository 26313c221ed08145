package com.renrorix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class AuthParamsTest {

	@Test
	public void storedCredentialsAreReadByName() throws Exception {
		File file = File.createTempFile("auth", ".properties");
		file.deleteOnExit();
		Files.write(file.toPath(), "user=u\npassword=p\nbob.user=bob\nbob.loginId=7\n".getBytes(StandardCharsets.UTF_8));

		AuthParams plain = new AuthParams(file.getPath(), "");
		assertTrue(plain.isValid());
		assertEquals("u", plain.getUser());
		assertEquals("p", plain.getPassword());

		AuthParams named = new AuthParams(file.getPath(), "bob");
		assertFalse(named.isValid());
		assertEquals("7", named.getLoginId());

		assertFalse(new AuthParams(file.getPath() + ".missing", "").isValid());
	}
}
