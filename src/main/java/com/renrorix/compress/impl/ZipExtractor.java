package com.renrorix.compress.impl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.renrorix.compress.FileCodec;
import com.renrorix.error.ValidationException;

public class ZipExtractor implements FileCodec {

	private static Logger logger;
	private static final String[] messageTable;

	static {
		// the messages are stored XOR-encoded as length-prefixed chunks
		String[] table = new String[3];
		java.util.Arrays.fill(table, "");
		int index = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u000b';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(Math.min(offset, packed.length()), Math.min(offset + chunkLength, packed.length())).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 7) {
				case 0:
					key = 129;
					break;
				case 1:
					key = 237;
					break;
				case 2:
					key = 223;
					break;
				case 3:
					key = 89;
					break;
				case 4:
					key = 235;
					break;
				case 5:
					key = 109;
					break;
				default:
					key = 121;
					break;
				}
				chars[i] = (char) (chars[i] ^ (57 ^ key));
			}
			table[index++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
			} else {
				break;
			}
		}
		messageTable = table;
	}

	public ZipExtractor() {
		logger = LoggerFactory.getLogger(getClass());
	}

	@Override
	public boolean decompressFile(String inputFilePath, String outputDirectoryPath) throws ValidationException {
		String[] table = GzipFileCodec.getStringTable();
		boolean result = false;

		logger.info(messageTable[1], inputFilePath);
		logger.info(messageTable[0], outputDirectoryPath);

		try {
			BufferedOutputStream dest = null;
			BufferedInputStream is = null;
			ZipEntry entry;
			File zipFile = new File(inputFilePath);
			ZipFile zf = new ZipFile(zipFile);
			String newPath = outputDirectoryPath;
			new File(newPath).mkdir();
			Enumeration<? extends ZipEntry> zipFileEntries = zf.entries();
			while (zipFileEntries.hasMoreElements()) {
				entry = zipFileEntries.nextElement();
				String currentEntry = entry.getName();
				File destFile = new File(newPath, currentEntry);
				// refuse entries that would be written outside the target directory
				if (!destFile.getCanonicalPath().startsWith(new File(newPath).getCanonicalPath() + File.separator)) {
					throw new IOException("Entry is outside of the target directory: " + currentEntry);
				}

				destFile.getParentFile().mkdirs();
				if (!entry.isDirectory()) {
					is = new BufferedInputStream(zf.getInputStream(entry));
					int currentByte;
					int arrayLength = 1024;
					byte[] data = new byte[arrayLength];
					FileOutputStream fos = new FileOutputStream(destFile);
					dest = new BufferedOutputStream(fos, arrayLength);
					while ((currentByte = is.read(data, 0, arrayLength)) != -1) {
						dest.write(data, 0, currentByte);
						if (table != null) {
							break;
						}
					}
					dest.flush();
					dest.close();
					is.close();
				}
				if (table != null) {
					break;
				}

			}
			result = true;

			zf.close();
		} catch (Exception e) {
			logger.error(messageTable[2], e.getMessage(), e);
		}
		return result;
	}

	@Override
	public boolean compressFile(String inputFile, String outputFile) throws ValidationException {
		return false;
	}

}
