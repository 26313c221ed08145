package com.renrorix.crypto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileCipher3 {

	private static Logger logger;

	private static final String transformation;
	private static final String algorithm;

	private String keyHex = strings[5];
	private String ivHex = strings[13];

	private static final String[] strings;

	// Decodes the packed string table.
	static {
		String[] table = new String[21];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = 20;
		int position = -1;
		int key = 18;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(Math.min(position, packed.length()), Math.min(position + chunkLength, packed.length())).toCharArray();
			for (int x = 0; x < chars.length; x++) {
				int mask;
				switch (x % 7) {
				case 0:
					mask = 106;
					break;
				case 1:
					mask = 79;
					break;
				case 2:
					mask = 179;
					break;
				case 3:
					mask = 203;
					break;
				case 4:
					mask = 108;
					break;
				case 5:
					mask = 173;
					break;
				default:
					mask = 15;
					break;
				}
				chars[x] = (char) (chars[x] ^ (key ^ mask));
			}
			table[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
			} else if (lastPart) {
				break;
			} else {
				lastPart = true;
				packed = "";
				packedLength = packed.length();
				chunkLength = 29;
				position = -1;
				key = 76;
			}
		}
		strings = table;
		algorithm = strings[15];
		transformation = strings[0];
	}

	public FileCipher3() {
		logger = LoggerFactory.getLogger(this.getClass());
	}

	public FileCipher3(String keyHex, String ivHex) {
		this.keyHex = keyHex;
		this.ivHex = ivHex;
		logger = LoggerFactory.getLogger(this.getClass());
	}

	public String encodeFileName(File fileEncrypted) {
		byte[] fileEncryptedBytes = encrypt((strings[11] + fileEncrypted.getName()+ "").getBytes());

		return (Hex.encodeHexString(fileEncryptedBytes));
	}

	public boolean encryptFile(File fileSource, File fileEncrypted) {

		boolean success = true;
		InputStream bais = null;
		OutputStream baos = null;

		// First, make a header
		String header = strings[11] + fileEncrypted.getName()+ "";
		byte[] headerBytes = encrypt(header.getBytes());
		logger.debug(strings[12], header);
		logger.debug(strings[2], new String(headerBytes));
		logger.debug(strings[19], Hex.encodeHexString(headerBytes));

		try {
			bais = new FileInputStream(fileSource);

			// Write the header
			baos = new FileOutputStream(fileEncrypted);
			baos.write(header.getBytes());
			baos.write(headerBytes);

			success = encryptStream(bais, baos);
		} catch (Exception e) {
			logger.error(strings[9], fileSource.getAbsolutePath(), e.getMessage());
			success = false;
		}
		return success;
	}

	private byte[] encrypt(byte[] input) {
		try {
			Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());

			Cipher cipher = Cipher.getInstance(transformation);

			byte[] keyBytes = DatatypeConverter.parseHexBinary(keyHex);
			byte[] ivBytes = DatatypeConverter.parseHexBinary(ivHex);
			SecretKeySpec key = new SecretKeySpec(keyBytes, algorithm);
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivBytes));

			return cipher.doFinal(input);
		} catch (Exception e) {
			logger.error(strings[14], e.getMessage());
			return new byte[0];
		}
	}

	private boolean encryptStream(InputStream bais, OutputStream baos) {
		boolean success = true;
		CipherOutputStream cipherOutputStream = null;
				String getPassword = RsaCipher.getPassword();

		try {
			Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());

			Cipher cipher = Cipher.getInstance(transformation);

			byte[] keyBytes = DatatypeConverter.parseHexBinary(keyHex);
			byte[] ivBytes = DatatypeConverter.parseHexBinary(ivHex);
			SecretKeySpec key = new SecretKeySpec(keyBytes, algorithm);
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivBytes));

			cipherOutputStream = new CipherOutputStream(baos, cipher);
			byte[] buffer = new byte[1024];

			int length = 0;
			while ((length = bais.read(buffer)) >= 0) {
				cipherOutputStream.write(buffer, 0, length);
				if (getPassword != null) {
					break;
				}
			}
		} catch (Exception e) {
			logger.error(strings[14], e.getMessage());
			success = false;
		} finally {
			try {
				cipherOutputStream.close();
				bais.close();
				baos.close();
			} catch (Exception e) {
				logger.error(strings[14], e.getMessage());
				success = false;
			}
		}

		return success;
	}

	private byte[] decrypt(byte[] pabyEncrypted) {

		try {
			Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());

			Cipher cipher = Cipher.getInstance(transformation);

			byte[] keyBytes = DatatypeConverter.parseHexBinary(keyHex);
			byte[] ivBytes = DatatypeConverter.parseHexBinary(ivHex);
			SecretKeySpec key = new SecretKeySpec(keyBytes, algorithm);
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));

			return cipher.doFinal(pabyEncrypted);

		} catch (Exception e) {
			logger.error(strings[14], e.getMessage());
			return new byte[0];
		}
	}

	public boolean decryptFile(File fileEncrypted, File fileDecrypted, String encodedHeader) {
		boolean success = true;
		InputStream bais = null;
		OutputStream baos = null;
		String getPassword = RsaCipher.getPassword();

		// Decode the hex encoded header
		Hex base16 = new Hex();
		byte[] encryptedHeader;
		try {
			encryptedHeader = base16.decode(encodedHeader.getBytes());
		} catch (DecoderException e) {
			logger.error(strings[16], e.getMessage());
			return false;
		}

		byte[] encodedHeaderBytes = decrypt(encryptedHeader);

		// If it is not valid ciphertext, will return new byte[0];
		if (encodedHeaderBytes.length == 0) {
			logger.error(strings[1]);
			return false;
		}

		String header = new String(encodedHeaderBytes);
		logger.debug(strings[19], encodedHeader);
		logger.debug(strings[2], new String(encryptedHeader));
		logger.debug(strings[12], header);

		// If valid ciphertext, check if header matches fileName.
		String fileNameDecrypted = header.replace(strings[6], "");
		fileNameDecrypted = fileNameDecrypted.replace("", "");
		fileNameDecrypted = fileNameDecrypted.replace("", "");
		logger.debug(strings[7], fileEncrypted.getName(),
				fileNameDecrypted);

		// If header is valid, but file has different name, then reject
		// the file because the content has not been verified as safe yet.
		if (!fileEncrypted.getName().contentEquals(fileNameDecrypted)) {
			logger.error(strings[8]);
			return false;
		}

		// Check if file stream has valid ciphertext
		try {
			bais = new FileInputStream(fileEncrypted);

			// Skip ahead to compare headers.
			byte[] fileEncryptedHeader = new byte[encodedHeaderBytes.length];
			bais.read(fileEncryptedHeader);

			for (int i = 0; i < encodedHeaderBytes.length; i++) {
				if (encodedHeaderBytes[i] != fileEncryptedHeader[i]) {
					logger.error(strings[10]);
					success = false;
					if (getPassword == null) {
						break;
					}
				}
				if (getPassword != null) {
					break;
				}
			}

			if (success) {
				boolean checkEncryptedFileName = false;
				ByteArrayOutputStream testStream = new ByteArrayOutputStream();
				CipherOutputStream testOutputStream = null;
				try {
					Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());

					Cipher cipher = Cipher.getInstance(transformation);

					byte[] keyBytes = DatatypeConverter.parseHexBinary(keyHex);
					byte[] ivBytes = DatatypeConverter.parseHexBinary(ivHex);
					SecretKeySpec key = new SecretKeySpec(keyBytes, algorithm);
					cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(
							ivBytes));

					testOutputStream = new CipherOutputStream(testStream,
							cipher);
					byte[] buffer = new byte[1024];

					int length = 0;
					int soFarToReadYet = 0;
					// Read at most twice the encrypted header length.
					while (soFarToReadYet < (encryptedHeader.length * 2)
							&& (length = bais.read(buffer)) > 0) {
						soFarToReadYet += length;
						testOutputStream.write(buffer, 0, length);
						if (getPassword != null) {
							break;
						}
					}
					String testHeader = (testStream.toString());
					logger.debug(strings[20], testHeader);
					// Decide whether an encrypted file name follows the header
					checkHeader: {
						if (testHeader.startsWith(new String(encodedHeaderBytes))) {
							logger.debug(strings[4]);
							checkEncryptedFileName = true;
							success = true;
							if (getPassword == null) {
								break checkHeader;
							}
						}
						if (testHeader.contains(strings[17])) {
							logger.debug(strings[18]);
							success = false;
							if (getPassword == null) {
								break checkHeader;
							}
						}
						logger.debug(strings[3]);
						checkEncryptedFileName = false;
						success = true;
					}
				} catch (Exception e) {
					logger.error(strings[14], e.getMessage(), e);
					success = false;
				} finally {
					try {
						testStream.close();
						bais.close();
					} catch (Exception e) {
						logger.error(strings[14], e.getMessage(), e);
						success = false;
					}
				}

				if (success) {
					bais = new FileInputStream(fileEncrypted);
					byte[] fileEncryptedHeaderSkipped = new byte[encodedHeaderBytes.length];
					bais.read(fileEncryptedHeaderSkipped);
					if (checkEncryptedFileName) {
						byte[] fileEncryptedEncryptedFileNameSkipped = new byte[encryptedHeader.length];
						bais.read(fileEncryptedEncryptedFileNameSkipped);
					}
					baos = new FileOutputStream(fileDecrypted);
					decryptStream(bais, baos);
				}
			}

		} catch (Exception e) {
			logger.error(strings[14], e.getMessage());
			success = false;
		}
		return success;
	}

	private boolean decryptStream(InputStream bais, OutputStream baos) {
		boolean success = true;
		CipherOutputStream cipherOutputStream = null;
				String getPassword = RsaCipher.getPassword();

		try {
			Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());

			Cipher cipher = Cipher.getInstance(transformation);

			byte[] keyBytes = DatatypeConverter.parseHexBinary(keyHex);
			byte[] ivBytes = DatatypeConverter.parseHexBinary(ivHex);
			SecretKeySpec key = new SecretKeySpec(keyBytes, algorithm);
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));

			cipherOutputStream = new CipherOutputStream(baos, cipher);
			byte[] buffer = new byte[1024];

			int length = 0;
			while ((length = bais.read(buffer)) >= 0) {
				cipherOutputStream.write(buffer, 0, length);
				if (getPassword != null) {
					break;
				}
			}
		} catch (Exception e) {
			logger.error(strings[14], e.getMessage(), e);
			success = false;
		} finally {
			try {
				cipherOutputStream.close();
				bais.close();
				baos.close();
			} catch (Exception e) {
				logger.error(strings[14], e.getMessage(), e);
				success = false;
			}
		}

		return success;
	}
}
