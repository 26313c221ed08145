package com.renrorix.license;

import com.renrorix.license.activation.InstanceInfo;
import com.renrorix.i.Evaluation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DummyLicenseActivator extends AbstractActivator implements
		InstanceInfo {

	private static Logger logger;

	// Decodes the string table from a packed, length-prefixed string.
	static {

		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String charsStr = "";
		int charsStrLength = "".length();
		char chunkLength = '\u0006';
		int charsIdx = -1;

		while (true) {
			charsIdx++;
			final char[] chars = charsStr.substring(Math.min(charsIdx, charsStr.length()), Math.min(charsIdx
					+ chunkLength, charsStr.length())).toCharArray();
			for (int strIdx = 0; strIdx < chars.length; strIdx++) {
				int mask;
				switch (strIdx % 7) {
				case 0:
					mask = 198;
					break;
				case 1:
					mask = 46;
					break;
				case 2:
					mask = 110;
					break;
				case 3:
					mask = 186;
					break;
				case 4:
					mask = 195;
					break;
				case 5:
					mask = 78;
					break;
				default:
					mask = 4;
					break;
				}
				chars[strIdx] = (char) (chars[strIdx] ^ (34 ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((charsIdx += chunkLength) >= charsStrLength)
				break;
			chunkLength = charsStr.charAt(charsIdx);
		}

		strings = decoded;

	}

	static private String s(int i) {
		return strings[i];
	}

	private static final String[] strings;

	public DummyLicenseActivator(Evaluation evaluation) {
		super(evaluation);
		logger = LoggerFactory.getLogger(this.getClass());
		logger.info(s(1));
	}

	@Override
	public String getAmiId() {
		return null;
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	public String getVersion() {
		return null;
	}

	@Override
	public String getType() {
		return s(0);
	}

	@Override
	public String getIp() {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public String getLocation() {
		return null;
	}

	@Override
	public String getHostname() {
		return null;
	}

}
