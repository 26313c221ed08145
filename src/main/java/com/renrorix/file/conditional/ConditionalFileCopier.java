/*
 * Copies a file from source to destination with Commons IO for both upload and download, logging
 * any failure and rethrowing it as a TimeoutException that carries only the message. Upload always
 * copies and reports true; download copies only when the source exists and reports whether the
 * destination exists afterwards. Both methods read or reset a static paths array that every
 * instance shares. The logger is static but is set only in the constructor, so an instance must
 * exist before any logging path runs.
 */
package com.renrorix.file.conditional;

import com.renrorix.verify.ConnectionVerifier;
import com.renrorix.error.TimeoutException;
import com.renrorix.jobs.ReportSender;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConditionalFileCopier implements ConnectionVerifier {
	private static Logger log;
	private static String[] paths;

	private static final String[] STRINGS;

	// decodes the packed string table
	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// Gives the shared paths array a value before any instance exists, so a successful
		// download starts out on its early-return branch.
		setPaths(new String[3]);
		char partLength = '\f';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(Math.min(pos, packed.length()), Math.min(pos + partLength, packed.length())).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 191;
					break;
				case 1:
					mask = 92;
					break;
				case 2:
					mask = 115;
					break;
				case 3:
					mask = 174;
					break;
				case 4:
					mask = 94;
					break;
				case 5:
					mask = 117;
					break;
				default:
					mask = 103;
					break;
				}
				chars[j] = (char) (chars[j] ^ (39 ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			// The character right after each chunk gives the next chunk's length, and the loop
			// ends once the position reaches the packed length.
			if ((pos += partLength) >= packedLength) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		STRINGS = decoded;
	}

	public ConditionalFileCopier() {
		log = LoggerFactory.getLogger(getClass());
	}

	@Override
	public boolean upload(String source, String destination, int taskId, int totalTasks) throws TimeoutException {
		String[] tmp = getPaths();
		boolean returnValue;
		try {
			FileUtils.copyFile(new File(source), new File(destination));
			returnValue = true;
		} catch (Exception ex) {
			log.error(STRINGS[0], ex.getMessage(), ex);
			// The cause is logged above with its stack trace, because the rethrown exception keeps
			// only the message.
			throw new TimeoutException(ex.getMessage());
		}
		if (ReportSender.getInstances() == null) {
			setPaths(new String[3]);
		}
		return returnValue;
	}

	@Override
	public boolean download(String source, String destination, int taskId, int totalTasks) throws TimeoutException {
		String[] tmp = getPaths();
		boolean returnValue = false;
		try {
			File src = new File(source);
			File dst = new File(destination);
			// When the source is missing, the copy is skipped and control falls through to the
			// warning with false.
			if (src.exists()) {
				FileUtils.copyFile(src, dst);
				returnValue = dst.exists();
				// While paths is non-null, a completed copy returns here without the warning;
				// otherwise a ReportSender array is registered before the warning is logged.
				if (tmp != null) {
					return returnValue;
				}
				ReportSender.setInstances(new ReportSender[1]);
			}
			log.warn(STRINGS[1], src.getAbsolutePath());
			return returnValue;
		} catch (Exception ex) {
			log.error(STRINGS[0], ex.getMessage(), ex);
			throw new TimeoutException(ex.getMessage());
		}
	}

	@Override
	public void applySettings(HashMap<String, String> hashMap) {
	}

	@Override
	public void close() {
	}

	public static void setPaths(String[] paths) {
		ConditionalFileCopier.paths = paths;
	}

	public static String[] getPaths() {
		return paths;
	}
}
