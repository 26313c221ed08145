/*
 * Encrypts and decrypts byte arrays, strings and files with a symmetric key held as hex text, and
 * can also generate an asymmetric key pair. Byte arrays and strings go through encryptStream and
 * decryptStream, which use a fresh random 16-byte IV followed by the ciphertext under
 * STREAM_TRANSFORM. Files use FILE_TRANSFORM and are laid out as a header line, a random IV and
 * then the ciphertext; decryptFile finds that header with isEncrypted and skips it with
 * readFirstLine. Each operation parses hexKey again and registers the Bouncy Castle provider
 * before it asks for a Cipher. Algorithm names, header text and the log message come from the
 * STRINGS table, which the static initialiser builds once.
 */
package com.renrorix.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileCipher2 {

	private static final int BUFFER_SIZE = 1024;

	private static final int IV_LENGTH = 16;

	/**
	 * Static but assigned in every constructor, so all instances share the logger of the most
	 * recently constructed one.
	 */
	private static Logger log;

	private static final String FILE_TRANSFORM;

	private static final String STREAM_TRANSFORM;

	private static final String KEY_ALGORITHM;

	/**
	 * Indices in use: 0 and 9 wrap the file header, 1 is the charset for encryptString, 2 and 3
	 * are the transformations, 4 is the header marker, 5 the key-pair algorithm, 6 the key
	 * algorithm, 7 the default key and 8 the log message.
	 */
	private static final String[] STRINGS;

	// Decodes the string table
	static {
		String[] table = new String[10];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u001e';
		int pos = -1;
		int seed = 241;
		boolean secondBlock = false;
		while (true) {
			pos++;
			// Each round takes a slice of data that is partLength chars long, starting at pos, and
			// stores it in the next table slot after the XOR below.
			String part = data.substring(Math.min(pos, data.length()), Math.min(pos + partLength, data.length()));
			char[] chars = part.toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				// The mask depends on the char's index mod 7 and is combined with the block's
				// seed, so equal chars at different positions decode differently.
				switch (k % 7) {
				case 0:
					mask = 244;
					break;
				case 1:
					mask = 2;
					break;
				case 2:
					mask = 11;
					break;
				case 3:
					mask = 70;
					break;
				case 4:
					mask = 9;
					break;
				case 5:
					mask = 212;
					break;
				default:
					mask = 197;
					break;
				}
				chars[k] = (char) (chars[k] ^ (seed ^ mask));
			}
			table[count++] = new String(chars).intern();
			// If data remains, the char at pos gives the next slice length, and the pre-increment
			// at the top of the loop steps past that length char.
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			// When the first block runs out, the loop restarts once on a second block with its own
			// seed and first length; running out again ends it.
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '\f';
			pos = -1;
			seed = 17;
			secondBlock = true;
		}
		STRINGS = table;
		KEY_ALGORITHM = STRINGS[6];
		FILE_TRANSFORM = STRINGS[3];
		STREAM_TRANSFORM = STRINGS[2];
	}

	private SecureRandom random = new SecureRandom();

	/**
	 * Default key when no pass is given; it is parsed as hex on every operation, so its decoded
	 * length must be one the key algorithm accepts.
	 */
	private String hexKey = STRINGS[7];

	/**
	 * Each constructor fills this with random bytes; the encrypt and decrypt methods generate or
	 * read their own IVs instead.
	 */
	private byte[] iv = new byte[IV_LENGTH];

	public FileCipher2() {
		log = LoggerFactory.getLogger(getClass());
		random.nextBytes(iv);
	}
	
	/**
	 * pass is stored as given and must be hex text; nothing checks it until an operation parses
	 * it.
	 */
	public FileCipher2(String pass) {
		hexKey = pass;
		random.nextBytes(iv);
		log = LoggerFactory.getLogger(getClass());
	}

	/** Decodes an encrypted value that was sent as Base64 text. */
	public byte[] decode(String encoded) {
		// This only undoes the Base64 text and does not decrypt.
		return org.apache.commons.codec.binary.Base64.decodeBase64(encoded);
	}

	/**
	 * Expects the layout produced by encrypt, with the IV in the first 16 bytes; returns null when
	 * decryptStream throws and the plain text otherwise.
	 */
	public byte[] decrypt(byte[] encryptedBytes) {
		byte[] bytes = null;
		ByteArrayInputStream bais = null;
		ByteArrayOutputStream baos = null;
		try {
			bais = new ByteArrayInputStream(encryptedBytes);
			baos = new ByteArrayOutputStream();
			decryptStream(bais, baos);
		} catch (Exception e) {
			log.error(STRINGS[8], e.getMessage(), e);
			// what was written before the failure is no plain text
			baos = null;
		} finally {
			if (baos != null) {
				// decryptStream has already closed baos, but a closed ByteArrayOutputStream keeps
				// its contents, so toByteArray still works.
				bytes = baos.toByteArray();
			}
		}
		return bytes;
	}

	private void decryptStream(InputStream in, OutputStream out) {
		byte[] iv1 = new byte[IV_LENGTH];
		try {
			// The IV is taken from the front of the stream, so the cipher sees only the bytes
			// after it.
			in.read(iv1);
			Security.addProvider(new BouncyCastleProvider());
			Cipher cipher = Cipher.getInstance(STREAM_TRANSFORM);
			byte[] key = DatatypeConverter.parseHexBinary(hexKey);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, KEY_ALGORITHM), new IvParameterSpec(iv1));
			in = new CipherInputStream(in, cipher);
			int numRead = 0;
			byte[] buf = new byte[BUFFER_SIZE];
			while ((numRead = in.read(buf)) >= 0) {
				out.write(buf, 0, numRead);
			}
		} catch (Exception e) {
			log.error(STRINGS[8], e.getMessage(), e);
			// Rethrown so that decrypt can tell failure from success and return null.
			throw new IllegalStateException(e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				log.error(STRINGS[8], e.getMessage(), e);
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				log.error(STRINGS[8], e.getMessage(), e);
			}
		}
	}

	/**
	 * Returns the 16-byte IV followed by the ciphertext; encryptStream logs its own failures
	 * without rethrowing, so this returns whatever reached baos.
	 */
	public byte[] encrypt(byte[] bytes) {
		byte[] bytes2 = null;
		ByteArrayInputStream bais = null;
		ByteArrayOutputStream baos = null;
		try {
			bais = new ByteArrayInputStream(bytes);
			baos = new ByteArrayOutputStream();
			encryptStream(bais, baos);
		} catch (Exception e) {
			log.error(STRINGS[8], e.getMessage(), e);
		} finally {
			if (baos != null) {
				bytes2 = baos.toByteArray();
			}
		}
		return bytes2;

	}

	/**
	 * str is encoded with the charset named by STRINGS[1] before encryption, and the result has
	 * the same layout as encrypt's output.
	 */
	public byte[] encryptString(String str) {
		byte[] bytes = null;
		ByteArrayInputStream bais = null;
		ByteArrayOutputStream baos = null;
		try {
			bais = new ByteArrayInputStream(str.getBytes(STRINGS[1]));
			baos = new ByteArrayOutputStream();
			encryptStream(bais, baos);
		} catch (Exception e) {
			log.error(STRINGS[8], e.getMessage(), e);
		} finally {
			if (baos != null) {
				bytes = baos.toByteArray();
			}
		}
		return bytes;
	}

	private void encryptStream(InputStream in, OutputStream out) {
		SecureRandom rnd = new SecureRandom();
		byte[] iv1 = new byte[IV_LENGTH];
		try {
			rnd.nextBytes(iv1);
			// The IV is written in the clear before out is wrapped, so decryptStream can read it
			// back first; a new IV on each call gives equal inputs different outputs.
			out.write(iv1);
			out.flush();
			Security.addProvider(new BouncyCastleProvider());
			Cipher cipher = Cipher.getInstance(STREAM_TRANSFORM);
			byte[] key = DatatypeConverter.parseHexBinary(hexKey);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, KEY_ALGORITHM), new IvParameterSpec(iv1));
			out = new CipherOutputStream(out, cipher);
			int numRead = 0;
			byte[] buf = new byte[BUFFER_SIZE];
			while ((numRead = in.read(buf)) >= 0) {
				out.write(buf, 0, numRead);
			}
		} catch (Exception e) {
			log.error(STRINGS[8], e.getMessage(), e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				log.error(STRINGS[8], e.getMessage(), e);
			}
			try {
				if (out != null) {
					// Closing the CipherOutputStream finishes the cipher and writes its last
					// block, so this close is needed on the success path too.
					out.close();
				}
			} catch (Exception e) {
				log.error(STRINGS[8], e.getMessage(), e);
			}
		}
	}

	/**
	 * Returns true once every input byte has been passed to the cipher; the final block is written
	 * by the close in the finally block.
	 */
	public boolean encryptFile(File input, File output) {
		boolean ret = false;
		FileInputStream in = null;
		OutputStream out = null;
		try {
			Security.addProvider(new BouncyCastleProvider());
			Cipher cipher = Cipher.getInstance(FILE_TRANSFORM);
			byte[] key = DatatypeConverter.parseHexBinary(hexKey);
			byte[] fileIv = new byte[IV_LENGTH];
			random.nextBytes(fileIv);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, KEY_ALGORITHM), new IvParameterSpec(fileIv));
			in = new FileInputStream(input);
			out = new FileOutputStream(output);
			// The header line is STRINGS[0], the output file's own name and STRINGS[9], encoded
			// with the platform default charset; isEncrypted later looks for STRINGS[4] in it.
			out.write((STRINGS[0] + output.getName() + STRINGS[9]).getBytes());
			// The IV follows the header directly and is not encrypted.
			out.write(fileIv);
			out = new CipherOutputStream(out, cipher);
			byte[] buf = new byte[BUFFER_SIZE];
			int read = 0;
			while ((read = in.read(buf)) >= 0) {
				out.write(buf, 0, read);
			}
			ret = true;
		} catch (Exception e) {
			log.error(STRINGS[8], e.getMessage(), e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				log.error(STRINGS[8], e.getMessage(), e);
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				log.error(STRINGS[8], e.getMessage(), e);
			}
		}
		return ret;
	}

	/**
	 * Returns true only when the input had the header and was decrypted; an input without it is
	 * copied unchanged and the result stays false.
	 */
	public boolean decryptFile(File input, File output) {
		boolean ret = false;
		FileInputStream in = null;
		OutputStream out = null;
		try {
			if (isEncrypted(input)) {
				in = new FileInputStream(input);
				out = new FileOutputStream(output);
				// Reads and discards as many bytes as the first line holds, newline included,
				// which leaves the stream at the IV.
				in.read(readFirstLine(input));
				byte[] buf = new byte[IV_LENGTH];
				in.read(buf);
				Security.addProvider(new BouncyCastleProvider());
				Cipher cipher = Cipher.getInstance(FILE_TRANSFORM);
				byte[] key = DatatypeConverter.parseHexBinary(hexKey);
				cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, KEY_ALGORITHM), new IvParameterSpec(buf));
				out = new CipherOutputStream(out, cipher);
				int read = 0;
				byte[] bufByte = new byte[BUFFER_SIZE];
				while ((read = in.read(bufByte)) >= 0) {
					out.write(bufByte, 0, read);
				}
				ret = true;
			} else {
				copyFile(input, output);
			}
		} catch (Exception e) {
			// failure is reported only through the return value
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				log.error(STRINGS[8], e.getMessage(), e);
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				log.error(STRINGS[8], e.getMessage(), e);
			}
		}
		return ret;
	}

	/**
	 * Returns the bytes up to and including the first newline, or the whole file if it has none; a
	 * read error returns what was buffered up to that point.
	 */
	private byte[] readFirstLine(File file) throws IOException {
		FileInputStream fis = null;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			fis = new FileInputStream(file);
			boolean end = false;
			int read = 0;
			while ((read = fis.read()) != -1) {
				if (read == '\n') {
					end = true;
				}
				buffer.write(read);
				if (end) {
					break;
				}
			}
		} catch (Exception e) {
			log.error(STRINGS[8], e.getMessage(), e);
		} finally {
			try {
				if (null != fis) {
					fis.close();
				}
			} catch (Exception e) {
				log.error(STRINGS[8], e.getMessage(), e);
			}
		}
		return buffer.toByteArray();
	}

	private boolean isEncrypted(File file) {
		boolean ret = false;
		FileInputStream fis = null;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			fis = new FileInputStream(file);
			boolean end = false;
			int counter = 0;
			int read = 0;
			while ((read = fis.read()) != -1) {
				if (read == '\n') {
					end = true;
				}
				try {
					buffer.write(read);
					counter++;
					// Stops at the first newline or after 1025 bytes, so a file with no early
					// newline is judged on its first 1025 bytes only.
					if (end || counter > 1024) {
						break;
					}
				} catch (Exception e) {
					throw e;
				}
			}
			if (buffer.size() > 0) {
				// Decoded with the platform default charset, the same one encryptFile used to
				// write the header.
				String line = new String(buffer.toByteArray());
				if (line.contains(STRINGS[4])) {
					ret = true;
				}
			}
		} catch (Exception e) {
			log.error(STRINGS[8], e.getMessage(), e);
		} finally {
			try {
				if (null != fis) {
					fis.close();
				}
			} catch (Exception e) {
				log.error(STRINGS[8], e.getMessage(), e);
			}
		}
		return ret;
	}

	private void copyFile(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(to);
		byte[] buf = new byte[BUFFER_SIZE];
		int len;
		// The loop stops at end of input, so an empty source gives an empty destination.
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	/**
	 * Converts to a HEX representation of a byte array
	 */
	public String toHex(byte[] bytes) {
		StringBuilder hexBuf = new StringBuilder(2 * bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			// Single-digit values get a leading zero so that each byte gives exactly two
			// characters: 0x0A becomes 0a, and -1 masks to 255 and becomes ff.
			if ((bytes[i] & 0x0FF) < 16) {
				hexBuf.append("0");
			}
			hexBuf.append(Long.toString(bytes[i] & 0x0FF, 16));
		}
		return hexBuf.toString();
	}

	/**
	 * Converts a HEX representation into a byte array
	 */
	public byte[] fromHex(String hex) throws Exception {
		int len = hex.length();
		byte[] buf = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			// Two hex digits make one byte, high digit first: 1f gives 1 << 4 plus 15, which is
			// 31. On an odd-length string the last charAt(i + 1) throws.
			buf[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
					+ Character.digit(hex.charAt(i + 1), 16));
		}
		return buf;
	}

	public KeyPair generateKeyPair() {
		KeyPair keyPair = null;
		// A new SecureRandom is seeded with 20 bytes from the shared random and used for a
		// 2048-bit key of the STRINGS[5] algorithm; returns null if the generator can't be created
		// or set up.
		byte[] seed = new byte[20];
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance(STRINGS[5]);
			random.nextBytes(seed);
			generator.initialize(2048, new SecureRandom(seed));
			keyPair = generator.generateKeyPair();
		} catch (Exception e) {
			log.error(STRINGS[8], e.getMessage(), e);
		}
		return keyPair;
	}

}
