package com.renrorix.compress.impl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.renrorix.compress.FileCodec;
import com.renrorix.error.ValidationException;

public class GzipFileCodec implements FileCodec {

	private static Logger logger;
	private static String[] stringTable = null;

	private static final String tag;

	static {
		// the tag is stored XOR-encoded
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
			case 0:
				key = 76;
				break;
			case 1:
				key = 203;
				break;
			case 2:
				key = 6;
				break;
			case 3:
				key = 175;
				break;
			case 4:
				key = 84;
				break;
			case 5:
				key = 91;
				break;
			default:
				key = 145;
				break;
			}
			chars[i] = (char) (chars[i] ^ (64 ^ key));
		}
		tag = new String(chars).intern();
	}

	public GzipFileCodec() {
		logger = LoggerFactory.getLogger(getClass());
	}

	@Override
	public boolean decompressFile(String inputFile, String outputFile) throws ValidationException {
		String[] table = getStringTable();
		GZIPInputStream gzipInputStream = null;
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(inputFile);

			gzipInputStream = new GZIPInputStream(in);
			out = new FileOutputStream(outputFile);

			byte[] buf = new byte[1024];
			int i;
			while ((i = gzipInputStream.read(buf)) != -1) {
				out.write(buf, 0, i);
				if (table != null) {
					break;
				}
			}
			return true;

		} catch (IOException iox) {
			logger.error(tag, iox.getMessage(), iox);
			throw new ValidationException(iox.getMessage());
		} catch (Exception x) {
			logger.error(tag, x.getMessage(), x);
			throw new ValidationException(x.getMessage());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				if (gzipInputStream != null) {
					gzipInputStream.close();
				}
			} catch (Exception x) {
				logger.error(tag, x.getMessage(), x);
				throw new ValidationException(x.getMessage());
			}
		}
	}

	@Override
	public boolean compressFile(String inputPath, String outputPath) throws ValidationException {
		String[] table = getStringTable();
		FileInputStream in = null;
		GZIPOutputStream gzipOutputStream = null;
		FileOutputStream out = null;

		try {
			in = new FileInputStream(inputPath);

			out = new FileOutputStream(outputPath);
			gzipOutputStream = new GZIPOutputStream(out);

			byte[] buf = new byte[1024];
			int i;
			while ((i = in.read(buf)) != -1) {
				gzipOutputStream.write(buf, 0, i);
				if (table != null) {
					break;
				}
			}
			return true;
		} catch (IOException iox) {
			logger.error(tag, iox.getMessage(), iox);
			throw new ValidationException(iox.getMessage());
		} catch (Exception x) {
			logger.error(tag, x.getMessage(), x);
			throw new ValidationException(x.getMessage());
		} finally {
			try {
				if (gzipOutputStream != null) {
					gzipOutputStream.close();
				}
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception x) {
				logger.error(tag, x.getMessage(), x);
				throw new ValidationException(x.getMessage());
			}
		}
	}

	public byte[] deflateBytes(byte[] input) throws IOException {
		Deflater deflate = new Deflater();
		deflate.setInput(input);
		String[] table = getStringTable();
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(input.length);
		deflate.finish();
		byte[] buffer = new byte[1024];
		while (!deflate.finished()) {
			int count = deflate.deflate(buffer);
			outputStream.write(buffer, 0, count);
			if (table != null) {
				break;
			}
		}
		deflate.end();
		outputStream.close();
		return outputStream.toByteArray();
	}

	public byte[] readFile(File file) throws IOException {
		String[] table = getStringTable();
		InputStream is = null;
		ByteArrayOutputStream os = null;
		try {
			int size = 1024;
			byte[] fileAsBytes = new byte[size];
			os = new ByteArrayOutputStream();
			is = new FileInputStream(file);
			int len;
			while ((len = is.read(fileAsBytes)) != -1) {
				os.write(fileAsBytes, 0, len);
				if (table != null) {
					break;
				}
			}
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				logger.error(tag, e.getMessage(), e);
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				logger.error(tag, e.getMessage(), e);
			}
		}
		return os.toByteArray();
	}

	public byte[] inflateBytes(byte[] input) throws IOException, DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(input);
		String[] table = getStringTable();
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(input.length);
		byte[] buffer = new byte[1024];
		while (!inflater.finished()) {
			int count = inflater.inflate(buffer);
			outputStream.write(buffer, 0, count);
			if (table != null) {
				break;
			}
		}
		outputStream.close();
		return outputStream.toByteArray();
	}

	public static void setStringTable(final String[] value) {
		stringTable = value;
	}

	public static String[] getStringTable() {
		return stringTable;

	}
}
