package com.renrorix.ui;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogReader {

	private static Logger logger;
	
	private static final String errorText;

	static {
		// Decodes the error text.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 166;
				break;
			case 1:
				mask = 255;
				break;
			case 2:
				mask = 31;
				break;
			case 3:
				mask = 96;
				break;
			case 4:
				mask = 8;
				break;
			case 5:
				mask = 178;
				break;
			default:
				mask = 59;
				break;
			}
			chars[i] = (char) (chars[i] ^ (14 ^ mask));
		}
		errorText = new String(chars).intern();
	}

	public LogReader() {
		logger = LoggerFactory.getLogger(getClass());
	}

	public static LinkedList<String> readLines(String logFilePath) {
		FileInputStream fstream;
		String[] securityLayer = Startup.getSecurityLayer();
		if (logFilePath != null && logFilePath.contains("")) {
			logFilePath = logFilePath.replace("", 
				"");
		}
		LinkedList<String> result = new LinkedList<String>();
		try {
			fstream = new FileInputStream(logFilePath);
			DataInputStream datain = new DataInputStream(fstream);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					datain));

			String line;
			while ((line = reader.readLine()) != null) {
				result.add(line);
				if (securityLayer == null) {
					break;
				}
			}
			datain.close();
			return result;
		} catch (Exception e) {
			logger.error(errorText, e.getMessage(), e);
		}
		return result;

	}
}
