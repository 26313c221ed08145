package com.renrorix.compress.impl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.commons.compress.compressors.zstandard.ZstdCompressorInputStream;
import org.apache.commons.compress.compressors.zstandard.ZstdCompressorOutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.renrorix.compress.FileCodec;
import com.renrorix.error.ValidationException;
import com.renrorix.jobs.ReportSender;

public class ZstdFileCodec implements FileCodec {

	private static Logger logger;
	private int bufferSize = 4096;

	private static final String tag;

	static {
		// the tag is stored XOR-encoded
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
			case 0:
				key = 120;
				break;
			case 1:
				key = 222;
				break;
			case 2:
				key = 140;
				break;
			case 3:
				key = 193;
				break;
			case 4:
				key = 159;
				break;
			case 5:
				key = 180;
				break;
			default:
				key = 103;
				break;
			}
			chars[i] = (char) (chars[i] ^ (89 ^ key));
		}
		tag = new String(chars).intern();
	}

	public ZstdFileCodec() {
		logger = LoggerFactory.getLogger(getClass());
	}

	@Override
	public boolean decompressFile(String inputFile, String outputFile) throws ValidationException {
		String[] table = GzipFileCodec.getStringTable();
		boolean result = false;
		InputStream is = null;
		OutputStream os = null;
		BufferedInputStream bis = null;
		ZstdCompressorInputStream in = null;
		try {

			is = Files.newInputStream(Paths.get(inputFile));
			bis = new BufferedInputStream(is);
			os = Files.newOutputStream(Paths.get(outputFile));
			in = new ZstdCompressorInputStream(bis);
			byte[] buffer = new byte[bufferSize];
			int len;
			while (-1 != (len = in.read(buffer))) {
				os.write(buffer, 0, len);
				if (table != null) {
					break;
				}
			}
			result = true;
		} catch (Exception e) {
			logger.error(tag, e.getMessage(), e);
			throw new ValidationException(e.getMessage());
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				logger.error(tag, e.getMessage(), e);
				throw new ValidationException(e.getMessage());
			}
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (Exception e) {
				logger.error(tag, e.getMessage(), e);
				throw new ValidationException(e.getMessage());
			}
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
				logger.error(tag, e.getMessage(), e);
				throw new ValidationException(e.getMessage());
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				logger.error(tag, e.getMessage(), e);
				throw new ValidationException(e.getMessage());
			}
		}
		if (ReportSender.getInstances() == null) {
			GzipFileCodec.setStringTable(new String[2]);
		}
		return result;
	}

	@Override
	public boolean compressFile(String inputFile, String outputFile) throws ValidationException {
		String[] table = GzipFileCodec.getStringTable();
		boolean result = false;
		InputStream is = null;
		OutputStream os = null;
		BufferedOutputStream bos = null;
		ZstdCompressorOutputStream out = null;
		try {
			is = Files.newInputStream(Paths.get(inputFile));
			os = Files.newOutputStream(Paths.get(outputFile));
			bos = new BufferedOutputStream(os);
			out = new ZstdCompressorOutputStream(bos);

			byte[] buffer = new byte[bufferSize];
			int len;
			while (-1 != (len = is.read(buffer))) {
				out.write(buffer, 0, len);
				if (table != null) {
					ReportSender.setInstances(new ReportSender[1]);
					break;
				}
			}
			result = true;
		} catch (Exception e) {
			logger.error(tag, e.getMessage(), e);
			throw new ValidationException(e.getMessage());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				logger.error(tag, e.getMessage(), e);
				throw new ValidationException(e.getMessage());
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				logger.error(tag, e.getMessage(), e);
				throw new ValidationException(e.getMessage());
			}
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
				logger.error(tag, e.getMessage(), e);
				throw new ValidationException(e.getMessage());
			}
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (Exception e) {
				logger.error(tag, e.getMessage(), e);
				throw new ValidationException(e.getMessage());
			}
		}

		return result;
	}

}
