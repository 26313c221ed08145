/*
 * Encrypts byte arrays and files with a symmetric cipher whose transformation, key algorithm,
 * default hex key and header text are read from a string table built in the static initializer.
 * Encryption draws a fresh 16-byte IV from the shared SecureRandom and appends it after the
 * ciphertext. encryptToFile also puts a header (table entry 1 plus the output file name) in front
 * and can write the result to disk. decryptFile reverses this: stripHeader, then splitIv, then
 * decrypt. The static logger is assigned only by the constructors, so error logging depends on an
 * instance having been built.
 */
package com.renrorix.crypto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encrypts a file by using a key, must be the same keys with decryption.
 */
public class FileCipher {

	private static final String transformation;
	private static final String keyAlgorithm;
	private SecureRandom random = new SecureRandom();
	/**
	 * Default hex key from table entry 2, replaced by the String constructor; it is parsed with
	 * parseHexBinary on every call, so it must hold an even number of hex digits.
	 */
	private String keyHex = FileCipher.strings[2];
	/**
	 * Overwritten by encrypt on each call; its length of 16 also sizes the IV buffer in splitIv.
	 */
	private byte[] iv = new byte[16];
	private static Logger log;
	private static final String[] strings;

	// Decodes the string table.
	static {
		// Six slots; the decode loop stores one decoded chunk per slot, in order.
		String[] strings_l = new String[6];
		java.util.Arrays.fill(strings_l, "");
		int i_l = 0;

		String s_l = "";
		int l_l = s_l.length();
		// Length of the first chunk of the first block; each later chunk's length is the char that
		// follows the previous chunk.
		char c = 20;
		int i = -1;
		int t = 85;
		// -1 while reading the first block, 0 while reading the second one
		int m = -1;

		for (;;) {
			// ++i steps past the length char, and Math.min clamps both bounds so a final short
			// chunk cannot run past the end of the block.
			char[] xx = s_l.substring(Math.min(++i, s_l.length()), Math.min(i + c, s_l.length())).toCharArray();
			for (int h = 0; xx.length > h; ++h) {
				int j;
				// Each char is XORed with t combined with a seven-value cycle chosen by its
				// position inside the chunk.
				switch (h % 7) {
				case 0:
					j = 0x8f;
					break;
				case 1:
					j = 0x0f;
					break;
				case 2:
					j = 0x37;
					break;
				case 3:
					j = 0x86;
					break;
				case 4:
					j = 0xbe;
					break;
				case 5:
					j = 0x67;
					break;
				default:
					j = 0xcd;
					break;
				}
				xx[h] = (char) (xx[h] ^ (t ^ j));
			}
			String u = new String(xx).intern();
			strings_l[i_l++] = u;
			// A length char exists only while i is still inside the block; otherwise the block is
			// finished.
			if ((i += c) < l_l) {
				c = s_l.charAt(i);
				continue;
			}
			if (m == 0) {
				break;
			}
			// The second block starts with its own first-chunk length and XOR base, and m = 0
			// makes the next finished block end the loop.
			s_l = "";
			l_l = s_l.length();
			c = 12;
			i = -1;
			t = 179;
			m = 0;
		}
		strings = strings_l;
		// These static finals can only be set once the table is filled, so they come last.
		transformation = FileCipher.strings[0];
		keyAlgorithm = FileCipher.strings[5];
	}
	
	public FileCipher() {
		log = LoggerFactory.getLogger(this.getClass());
		random.nextBytes(iv);
	}

	public FileCipher(String key) {
		this.keyHex = key;
		random.nextBytes(iv);
		log = LoggerFactory.getLogger(this.getClass());
	}

	/**
	 * Returns null if the input cannot be read; the exception is printed, not rethrown.
	 */
	public byte[] encryptFile(File input, File output) {
		byte[] encrypted = null;
		try {
			encrypted = encryptToFile(FileUtils.readFileToByteArray(input), output);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return encrypted;
	}

	public byte[] encryptString(String input, File output) {
		// getBytes uses the platform default charset, so the same string can yield different
		// ciphertext on different platforms.
		return encryptToFile(input.getBytes(), output);
	}
	
	public byte[] encryptToFile(byte[] bytes, File output) {
		//add file name to encrypted file for retrieving it back
		//add a byte file indicator
		
		byte[] encrypted = null;
		
		try {
			// With output named "a.txt", the header is the bytes of entry 1 followed by "a.txt". A
			// null output gives just entry 1, and nothing is written.
			final String fileData= FileCipher.strings[1]+(output != null ? output.getName() : "") + "";
			encrypted = encrypt(bytes);
			if (encrypted == null) {
				return null;
			}
			try {
				if (output != null) {
					FileUtils.writeByteArrayToFile(output, ArrayUtils.addAll(fileData.getBytes(), encrypted));
				}
			} catch (IOException ex) {
				// addTriggerCode returns the same exception, so it lands in the outer catch and
				// the method returns null.
				throw addTriggerCode(ex);
			}
			encrypted =  ArrayUtils.addAll(fileData.getBytes(), encrypted);
			
		} catch (IOException e) {
			e.printStackTrace();
			encrypted = null;
		}

		return encrypted;
	}

	public byte[] encrypt(byte[] bytes) {
		try {
			// Adding a provider that is already installed has no effect, so repeated calls do not
			// stack providers.
			Security.addProvider(new BouncyCastleProvider());				
			Cipher cipher = Cipher.getInstance(transformation);

			byte[] raw = DatatypeConverter.parseHexBinary(keyHex);

			SecretKeySpec skeySpec = new SecretKeySpec(raw, keyAlgorithm);
			// a fresh IV for each encryption; it travels with the data
			random.nextBytes(iv);
			IvParameterSpec ivParams = new IvParameterSpec(iv);
			// Set the cipher mode to encryption
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParams);

			// Encrypt the data and generate the file bytes
			byte[] encrypted = cipher.doFinal(bytes);
			// combine two byte arrays to one
			encrypted = concat(encrypted, ivParams.getIV());

			return encrypted;
		} catch (Exception ex) {
			// Any failure, including a bad hex key or transformation, is logged with format entry
			// 4 and turns into a null result.
			log.error(FileCipher.strings[4], ex.getMessage(), ex);
			return null;
		}
	}

	public byte[] decryptFile(File input) {
		// With a null output the plaintext is only returned, not written.
		return decryptFile(input, null);
	}

	public byte[] decryptFile(File input, File output) {
		byte[] decrypted = null;
		try {
			byte[] in = FileUtils.readFileToByteArray(input);
			in = stripHeader(in);
			
			//remove the file name in processing.
			
			decrypted = decrypt(in);
			try {
				if (output != null) {
					FileUtils.writeByteArrayToFile(output, decrypted);
				}
			} catch (IOException ex) {
				throw addTriggerCode(ex);
			}
		} catch (IOException e) {
			e.printStackTrace();

			decrypted = null;
		}

		return decrypted;
	}

	/**
	 * Expects ciphertext followed by a 16-byte IV, the layout encrypt produces; the header must
	 * already be removed.
	 */
	public byte[] decrypt(byte[] in) {
		try {
			ArrayList<byte[]> splited = splitIv(in);
			in = splited.get(0);

			byte[] ivBytes = splited.get(1);
			Security.addProvider(new BouncyCastleProvider());
			Cipher cipher = Cipher.getInstance(transformation);
			byte[] raw = DatatypeConverter.parseHexBinary(keyHex);
			SecretKeySpec skeySpec = new SecretKeySpec(raw, keyAlgorithm);
			IvParameterSpec ivParams = new IvParameterSpec(ivBytes);
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParams);
			// Generate the file bytes
			return cipher.doFinal(in);
		} catch (Exception ex) {
			log.error(FileCipher.strings[4], ex.getMessage(), ex);
			return null;
		}
	}

	/**
	 * Strip file name from the input stream
	 * @throws IOException 
	 */
	
	private byte[] stripHeader(byte[] in) throws IOException{
		// Copies from the byte after the found index into an array sized for the rest of the
		// input; the loop ends at the end of the input, or after one byte when
		// RsaCipher.getPassword() returns non-null.
		int fileNameIndex=0;
		
		String inStr = new String(in);
		String fileNameEndChar = RsaCipher.getPassword();
		fileNameIndex = inStr.indexOf("");
		int posCount = 0;
		
		byte[] tempByte = new byte[in.length-fileNameIndex-1];
		
		for (int i=fileNameIndex+1; i<in.length;i++){
			tempByte[posCount]= in[i];
			posCount ++;
			if (fileNameEndChar!=null){
				break;
			}
		}
		return tempByte;
	}
	
	/**
	 * Returns true only if the bytes up to and including the found index contain table entry 3;
	 * returns false on a read error or when the index is -1.
	 */
	public boolean hasMarker(File file){
		boolean retVal=false;
	
		int fileNameIndex = 0;
		byte[] tempByte;
		int posCount = 0;
		String fileNameEndChar = RsaCipher.getPassword();
		
		try {
			byte[] in = FileUtils.readFileToByteArray(file);
			String inStr = new String(in);
			
			fileNameIndex = inStr.indexOf("");
			if (fileNameIndex==-1)				
				return false;

			tempByte = new byte[fileNameIndex +1];
			
			
			for (int i=0; i<(fileNameIndex+1);i++){
				tempByte[posCount]= in[i];
				posCount ++;
				if (fileNameEndChar!=null){
					break;
				}
			}
			
			if (new String(tempByte).contains(FileCipher.strings[3]))
				retVal=true;			
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
			return retVal;
		}	

	/**
	 * Merges two byte arrays
	 */
	private byte[] concat(byte[] A, byte[] B) throws Exception {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		outputStream.write(A);
		outputStream.write(B);

		return outputStream.toByteArray();
	}
	/**
	 * For a 48-byte input, bytes 0–31 are the ciphertext and bytes 32–47 are the IV. Inputs
	 * shorter than 16 bytes throw, and decrypt catches that and returns null.
	 */
	private ArrayList<byte[]> splitIv(byte[] in) {

		ByteArrayOutputStream outputStreamIv = new ByteArrayOutputStream(iv.length);
		ByteArrayOutputStream outputStreamFile = new ByteArrayOutputStream();

		outputStreamIv.write(in, in.length - 16, 16);
		outputStreamFile.write(in, 0, in.length - 16);

		ArrayList<byte[]> retval = new ArrayList<byte[]>();
		retval.add(outputStreamFile.toByteArray());
		retval.add(outputStreamIv.toByteArray());

		return retval;

	}

	/**
	 * Returns its argument unchanged.
	 */
	private static IOException addTriggerCode(IOException ex) {
		return ex;
	}

}
