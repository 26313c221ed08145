/*
 * Encrypts the job's source file and uploads it to the cloud storage described by AppConfig. Only
 * after a successful upload does it send the job request through a separate BaseJob. It returns
 * that reply or a JSON Message describing the failure. The stored constructor arguments feed the
 * inner request, and data supplies the source path and job id. Without cloud configuration no
 * upload is attempted, so the call ends in the upload-failure message. Any exception becomes an
 * error Message carrying the stack trace.
 */
package com.renrorix.transfer;

import com.google.gson.Gson;
import com.renrorix.config.AppConfig;
import com.renrorix.crypto.FileCipher2;
import com.renrorix.io.Environment;
import com.renrorix.i.Data;
import com.renrorix.i.Message;
import com.renrorix.i.PayLoad;

import java.io.File;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadHandler extends BaseJob {

	private String url = null;
	private String username = null;
	private String password = null;
	private PayLoad payload = null;
	private String action = null;
	private Data data;
	private static Logger logger;
	private static final String[] messages;

	static {
		String[] decoded = new String[10];
		java.util.Arrays.fill(decoded, "");
		// decode returns the next free index, so the second call appends after the first call's
		// entries; prefilling keeps unwritten slots non-null.
		int count = decode("", 28, 206, decoded, 0);
		decode("", 9, 209, decoded, count);
		messages = decoded;
	}

	// Each blob is a run of masked chunks; every chunk after the first is preceded by its length character.
	private static int decode(String blob, int chunkLength, int key, String[] target, int index) {
		int position = 0;
		while (true) {
			char[] chars = blob.substring(Math.min(position, blob.length()), Math.min(position + chunkLength, blob.length())).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 198;
					break;
				case 1:
					mask = 134;
					break;
				case 2:
					mask = 254;
					break;
				case 3:
					mask = 88;
					break;
				case 4:
					mask = 14;
					break;
				case 5:
					mask = 49;
					break;
				default:
					mask = 174;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
			}
			target[index++] = new String(chars).intern();
			position += chunkLength;
			if (position >= blob.length()) {
				return index;
			}
			chunkLength = blob.charAt(position);
			position++;
		}
	}

	public UploadHandler(String url, String username, String password,
			PayLoad payload, String action, Data data) {

		super(url, username, password, payload, action);
		this.url = url;
		this.username = username;
		this.password = password;
		this.payload = payload;
		this.action = action;
		this.data = data;
		init(data);
	}
	
	

	/**
	 * Only sets the logger, which is static and shared by all instances.
	 */
	private void init(Data data) {
		logger = LoggerFactory.getLogger(this.getClass());
	}


	@Override
	public String process(String fileName, int jobsInSeries, int currentJobIndex, int resultMax) {
		Message message = null;
		String newpayload = null;
		Gson gson = new Gson();
		message = new Message();
		boolean isSerialJob = BaseJob.isSerial();

		try {
			// Only the file name part of the source path goes into the log and payload; the full
			// path is read when encrypting.
			String srcFile = Environment.getFileName(this.data.getSrc());
			logger.info(messages[9], srcFile);
			this.payload.setFileName(srcFile);
			boolean uploadSuccessful = false;
			if (AppConfig.cloudConfig != null) {
				// The cipher key is derived from the trimmed secret key, while the upload call
				// below receives the untrimmed secret.
				String password = Environment.deriveKey(AppConfig.cloudConfig.getSecretKey().trim());
				FileCipher2 fileCipher = new FileCipher2(password);
        	    // getFileHash is applied to the source file name; together with the current time
        	    // it forms the temp-file prefix.
        	    String workflowid = Environment.getFileHash(Environment.getFileName(data.getSrc()));

	        	    // The temp file goes in the directory named by a system property taken from
	        	    // the table, with a suffix also taken from the table.
	        	    File encryptedFile = File.createTempFile(String.valueOf(System.currentTimeMillis())+""+workflowid+"", messages[7], new File(System.getProperty(messages[8])));

				fileCipher.encryptFile(new File(this.data.getSrc()), encryptedFile);

				// The remote name joins user prefix, job id and temp file name; for example,
				// prefix "u1", job id 42 and temp name "x.enc" give "u142x.enc".
				String storableFileName = String.valueOf(AppConfig.cloudConfig.getUserPrefix()) + "" + this.data.getJobId() + "" + Environment.getFileName(encryptedFile.getAbsolutePath());
				uploadSuccessful = upload(encryptedFile.getAbsolutePath(), storableFileName,getAuthToken(),
						AppConfig.cloudConfig.getAccessKey(),
						AppConfig.cloudConfig.getSecretKey(),
						AppConfig.cloudConfig.getStorage(),
						AppConfig.cloudConfig.getBucketName(),
						AppConfig.cloudConfig.getAppId(),
						AppConfig.cloudConfig.getType(), 1, 1);
				// Deleted after upload returns, whether or not the upload succeeded.
				encryptedFile.delete();
			}
			if (uploadSuccessful) {
				BaseJob jobRequester = new BaseJob(this.url, this.username, this.password, this.payload, this.action);
				newpayload = jobRequester.process(fileName, jobsInSeries, currentJobIndex, resultMax);
				// Gson yields null for a null or empty reply, which skips straight to the generic
				// failure message.
				message = gson.fromJson(newpayload, Message.class);
				if (message != null) {
					// Only an empty code returns the raw reply unchanged; a null code throws and
					// lands in the catch block.
					if (message.getCode().equalsIgnoreCase("")) {
						return newpayload;
					}
					logger.warn(message.getMessage());
					// Serial jobs stop here with null after logging the reply's message; others
					// fall through to the generic failure message.
					if (isSerialJob) {
						return null;
					}
				}
				logger.warn(messages[4]);
				message = new Message();
				message.setCode(messages[1]);
				message.setAction(messages[2]);
				message.setLevel(messages[5]);
				message.setMessage(messages[4]);
				newpayload = gson.toJson(message);
			} else {
				// Reached when the upload reports failure or no cloud configuration exists; the
				// message includes the full source path.
				logger.warn(messages[6], srcFile);
				message = new Message();
				message.setCode(messages[1]);
				message.setAction(messages[2]);
				message.setLevel(messages[5]);
				message.setMessage(messages[0] + this.data.getSrc());
				newpayload = gson.toJson(message);
			}
		} catch (Exception e) {
			message = new Message();
			message.setCode(getDefaultCode());
			// The second setCode overwrites the default code, so the table entry is what reaches
			// the JSON.
			message.setCode(messages[1]);
			message.setAction(messages[2]);
			message.setLevel(messages[5]);
			message.setMessage(messages[3] + ExceptionUtils.getStackTrace(e));
			newpayload = gson.toJson(message);
		}

		return newpayload;
	}

}
