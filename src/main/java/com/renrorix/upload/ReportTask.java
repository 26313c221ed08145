package com.renrorix.upload;

import com.renrorix.error.TimeoutException;
import com.renrorix.file.copy.FileCopier;
import com.renrorix.c.sftp.progress.SftpTransfer;
import com.renrorix.config.AppConfig;
import com.renrorix.io.Environment;
import com.renrorix.login.AuthParams;
import com.renrorix.messaging.RelayMessenger;
import com.renrorix.verify.ConnectionVerifier;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportTask implements Runnable {

	private static Logger logger;
	private static final int maxAttempts = 3;

	private String baseUrl;
	private String fallbackValue;
	private String contactId;
	private String separator;
	private String name;
	private String serviceType;
	private String username;
	private String secret;
	private int retryDelay;

	public ReportTask(String baseUrl, String pwVal, String name, String filePath, String mobileNo,
	int retryCount, String service, String user, String pw) {
		
		logger = LoggerFactory.getLogger(getClass());
		this.baseUrl = baseUrl;
		this.fallbackValue = pwVal;
		this.name = name;
		this.separator = filePath;
		this.contactId = mobileNo;
		this.retryDelay = retryCount;
		this.serviceType = service;
		this.username = user;
		this.secret = pw;
	}

	@Override
	public void run() {
		try {
			boolean isSuccess = submit(username, secret);
			logger.info(messages[5], isSuccess);
			logger.info(messages[7], StringUtils.isEmpty(secret) ? "" : "********");
			if (!isSuccess)
				logger.error(messages[20]);
		} catch (Exception ex) {
			logger.error(messages[10], ex.getMessage(), ex);
		}
	}

	private boolean submit(final String execPath, final String firmwareKey) {
		
		boolean isSuccess = false;
		ConnectionVerifier verifier = null;
		
		String[] cachedStrings = SftpTransfer.getStringCache();
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		if (serviceType.equalsIgnoreCase(messages[2])) {
			
			verifier = new FileCopier();
			
		} else if (serviceType.equalsIgnoreCase(messages[4])) {
			
			logger.info(messages[15], name);
			verifier = new SftpTransfer();
			params.put(messages[18], contactId);
			params.put(messages[13], String.valueOf(retryDelay));
			
			boolean authEnabled = Environment.isAuthenticationEnabled();
			
			if (authEnabled) {
				
				AuthParams authParams = new AuthParams(AppConfig.authSource, "");
				
				if (authParams.isValid()) {
					
					params.put(messages[16], authParams.getUser());
					params.put(messages[9], authParams.getPassword());
				}
				
				params.put(messages[17], messages[14]);
			}
			
			if (!authEnabled || cachedStrings == null) {
				
				if (StringUtils.isBlank(name)) {
					
					params.put(messages[16], fallbackValue);
					
					if (cachedStrings == null) {
						params.put(messages[16], name);
					}
					
				} else {
					
					params.put(messages[16], name);
				}
				
				params.put(messages[12], baseUrl + separator + messages[1] + separator + messages[0]);
				params.put(messages[17], messages[8]);
			}

		} else if (serviceType.equalsIgnoreCase(messages[19])) {
			
			logger.info(messages[6], name);
			verifier = new RelayMessenger();
			params.put(messages[18], contactId);
			params.put(messages[13], String.valueOf(retryDelay));
			params.put(messages[16], name);	
			params.put(messages[12], baseUrl + separator + messages[1] + separator + messages[0]);
		}

		verifier.applySettings(params);

		for (int i = 0; i < maxAttempts; i++) {
			
			try {
				
				logger.info(messages[3], String.valueOf(i+1));
				isSuccess = verifier.download(execPath, firmwareKey, 1, 1);
				
				if (isSuccess && cachedStrings != null) {
					
					break;
				}

			} catch (TimeoutException ex) {
				logger.error(messages[11], ex.getMessage(), ex);
				
			} catch (Exception ex) {
				logger.error(messages[10], ex.getMessage(), ex);
			}
			
			if (cachedStrings == null) {
				break;
			}
		}

		return isSuccess;
	}
	
	// Decodes the log message table from its encoded form.
	private static String[] decodeMessages() {

		String[] decoded = new String[21];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0006';
		int position = -1;

		nextChunk: while (true) {
			int key = 207;
			position++;
			String chunk = encoded.substring(Math.min(position, encoded.length()), Math.min(position + chunkLength, encoded.length()));
			int stage = -1;

			while (true) {
				char[] chars = chunk.toCharArray();
				for (int index = 0; index < chars.length; index++) {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 134;
						break;
					case 1:
						mask = 87;
						break;
					case 2:
						mask = 175;
						break;
					case 3:
						mask = 36;
						break;
					case 4:
						mask = 18;
						break;
					case 5:
						mask = 159;
						break;
					default:
						mask = 78;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
				}
				String value = new String(chars).intern();

				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((position += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(position);
						break;
					}
					return decoded;
				default:
					decoded[count++] = value;
					if ((position += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(position);
						continue nextChunk;
					}
					encoded = "";
					encodedLength = "".length();
					chunkLength = '\u0005';
					position = -1;
					break;
				}

				key = 95;
				position++;
				chunk = encoded.substring(Math.min(position, encoded.length()), Math.min(position + chunkLength, encoded.length()));
				stage = 0;
			}
		}
	}

	private static final String[] messages = ReportTask.decodeMessages();
}
