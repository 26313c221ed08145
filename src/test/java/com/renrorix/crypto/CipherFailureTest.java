package com.renrorix.crypto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The cipher names are table entries, so here every encryption and decryption fails: each failure must show as one. */
public class CipherFailureTest {

	@Test
	public void aFailedEncryptionWritesNoFileAndAFailedDecryptionGivesNoBytes() throws Exception {
		File out = new File(Files.createTempDirectory("cipher").toFile(), "top.enc");
		FileCipher cipher = new FileCipher("00112233445566778899aabbccddeeff");
		assertNull(cipher.encryptToFile("module top; endmodule".getBytes(), out));
		assertFalse(out.exists());
		// without an output file only the bytes are asked for
		assertNull(cipher.encryptToFile("module top; endmodule".getBytes(), null));

		assertNull(new FileCipher2("00112233445566778899aabbccddeeff").decrypt(new byte[32]));
	}
}
