/*
 * Holds a newly generated 2048-bit key pair and encrypts and decrypts strings with keys passed as
 * Base64 text. The static initializer must run first. It fills decodedStrings, which supplies the
 * key algorithm, the cipher transformation and the log pattern used by both parse methods. encrypt
 * parses the public key and runs one doFinal over the text. decryptString Base64-decodes the
 * ciphertext and parses the private key, then hands both to decrypt.
 */
package com.renrorix.crypto;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RsaCipher {
	
	/**
	 * Static, but assigned by every constructor call; the parse methods log through it.
	 */
	private static Logger logger;
	private PrivateKey privateKey;
	private PublicKey publicKey;
	private static final String transformation;
	private static final String algorithm;
	private static String password = null;
	/**
	 * Entry 0 is the transformation, entry 1 the log pattern and entry 2 the key algorithm.
	 */
	private static final String[] decodedStrings;
	
	public PrivateKey getPrivateKey() {
		return privateKey;
	}
	
	public PublicKey getPublicKey() {
		return publicKey;
	}
	
	// Generate a new key
	public RsaCipher() throws NoSuchAlgorithmException {
		logger = LoggerFactory.getLogger(getClass());
		final KeyPairGenerator keys = KeyPairGenerator.getInstance(algorithm);
		// Key size in bits for the generated pair.
		keys.initialize(2048);
		final KeyPair pair = keys.generateKeyPair();
		privateKey = pair.getPrivate();
		publicKey = pair.getPublic();
	}
	
	/**
	 * exportPath is the plaintext, turned into bytes with the platform default charset; a single
	 * doFinal means it must fit the transformation's input limit.
	 */
	public byte[] encrypt(String exportPath, String publicKey) throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException {
		Cipher cipher;
		cipher = Cipher.getInstance(transformation);
		PublicKey pubkey = parsePublicKey(publicKey);
		cipher.init(Cipher.ENCRYPT_MODE, pubkey);
		return cipher.doFinal(exportPath.getBytes());
	}
	
	public String decrypt(byte[] password, PrivateKey key) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException  {
		Cipher cipher;
		cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.DECRYPT_MODE, key);
		// Uses the platform default charset, matching encrypt's getBytes only on the same
		// platform.
		return new String(cipher.doFinal(password));
	}
	
	public String decryptString(String password, String privateKeyStr) throws IllegalBlockSizeException, InvalidKeyException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException {
		// password here is Base64 ciphertext, not the static password field.
		return decrypt(Base64.decodeBase64(password.getBytes()), parsePrivateKey(privateKeyStr));
	}
	
	
	
	public PublicKey parsePublicKey(String publicKeyStr) {
		PublicKey public_key = null;
		try {
			// Expects Base64 of an X.509-encoded public key.
			final X509EncodedKeySpec pub = new X509EncodedKeySpec(Base64.decodeBase64(publicKeyStr.getBytes()));
			KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
			public_key = keyFactory.generatePublic(pub);
		} catch (NoSuchAlgorithmException e) {
			// SLF4J fills the pattern with the message and logs the trailing exception with its
			// stack trace; the method then returns null.
			logger.error(decodedStrings[1], e.getMessage(), e);
		} catch (InvalidKeySpecException e) {
			logger.error(decodedStrings[1], e.getMessage(), e);
		}
		return public_key;
	}
	
	public PrivateKey parsePrivateKey(String privateKeyStr) {
		// Expects Base64 of a PKCS#8-encoded private key.
		final PKCS8EncodedKeySpec priv = new PKCS8EncodedKeySpec(Base64.decodeBase64(privateKeyStr.getBytes()));
		PrivateKey key = null;
		KeyFactory keyFactory = null;
		try {
			keyFactory = KeyFactory.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			logger.error(decodedStrings[1], e.getMessage(), e);
		}
		
		try {
			key = keyFactory.generatePrivate(priv);
		} catch (InvalidKeySpecException e) {
			logger.error(decodedStrings[1], e.getMessage(), e);
		}

		return key;
	}

	static {
		// Runs first during class initialization, so password starts as null.
		setPassword(null);
		// Constant strings are stored XOR-encoded as length-prefixed chunks
		String encoded = "";
		String[] strings = new String[3];
		java.util.Arrays.fill(strings, "");
		int count = 0;
		// Length of the first chunk; every later length is read from the encoded text.
		int chunkLength = '\u0014';
		int index = -1;
		while (true) {
			index++;
			// Math.min clamps both ends, so a short final chunk yields fewer chars instead of
			// throwing.
			char[] chars = encoded.substring(Math.min(index, encoded.length()), Math.min(index + chunkLength, encoded.length())).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				// The key repeats every 7 positions within a chunk, so char 7 uses the same key as
				// char 0.
				switch (j % 7) {
					case 0: chars[j] ^= 169 ^ 160; break;
					case 1: chars[j] ^= 169 ^ 240; break;
					case 2: chars[j] ^= 169 ^ 197; break;
					case 3: chars[j] ^= 169 ^ 22; break;
					case 4: chars[j] ^= 169 ^ 216; break;
					case 5: chars[j] ^= 169 ^ 189; break;
					default: chars[j] ^= 169 ^ 40; break;
				}
			}
			strings[count++] = new String(chars).intern();
			// Example: a first chunk of 20 starting at 0 leaves index at 20, the length char of
			// the next chunk. The loop's index++ then starts that chunk at 21.
			index += chunkLength;
			if (index >= encoded.length()) {
				break;
			}
			chunkLength = encoded.charAt(index);
		}
		decodedStrings = strings;
		algorithm = decodedStrings[2];
		transformation = decodedStrings[0];
	}
	/**
	 * Static, so one value is shared by all instances.
	 */
	public static void setPassword(String password) {
		RsaCipher.password = password;
	}
	public static String getPassword() {
		return password;
	}
}
