/*
 * Sends the job request through a separate BaseJob and returns its reply as a JSON Message string,
 * logging the message text. The constructor stamps the current time as the last download in the
 * inherited job data. It also keeps copies of the connection arguments for that inner request. A
 * reply that parses to null is replaced by a fallback Message whose code, action and level come
 * from the static messages table. Any exception produces the same fallback with the stack trace
 * appended. The table is filled once, at class load, by decode.
 */
package com.renrorix.transfer;

import com.google.gson.Gson;
import com.renrorix.io.Environment;
import com.renrorix.i.Data;
import com.renrorix.i.Message;
import com.renrorix.i.PayLoad;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WarnReporter extends BaseJob {

	private String url = null;
	private String username = null;
	private String password = null;
	private PayLoad payload = null;
	private String action = null;
	private Data data;
	/**
	 * Static, yet assigned in init on every construction, so all instances share the logger set
	 * most recently.
	 */
	private static Logger logger;
	private static final String[] messages;

	static {
		String[] decoded = new String[5];
		java.util.Arrays.fill(decoded, "");
		// decode returns the next free index, so the second call continues after the first call's
		// entries; prefilling keeps any slot neither call writes non-null.
		int count = decode("", 11, 108, decoded, 0);
		decode("", 2, 139, decoded, count);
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
					mask = 89;
					break;
				case 1:
					mask = 223;
					break;
				case 2:
					mask = 228;
					break;
				case 3:
					mask = 149;
					break;
				case 4:
					mask = 137;
					break;
				case 5:
					mask = 97;
					break;
				default:
					mask = 54;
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

	public WarnReporter(String url, String username, String password,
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

	private void init(Data data) {
		logger = LoggerFactory.getLogger(this.getClass());
		super.getJobData().setLastDownload(Environment.now());
	}

	@Override
	public String process(String fieldName, int jobsInSeries,
			int currentJobIndex, int resultMax) {
		Gson gson = new Gson();
		Message message = null;
		message = new Message();
		String payload = null;
		try {
			// The inner BaseJob performs the actual request, so the stored constructor arguments
			// decide where it goes.
			BaseJob jobRequester = new BaseJob(this.url,
					this.username, this.password, this.payload, this.action);
			payload = jobRequester.process(fieldName, jobsInSeries,
					currentJobIndex, resultMax);

			// Gson yields null for a null or empty reply, which leads to the fallback branch.
			message = gson.fromJson(payload, Message.class);

			if (message != null) {
				payload = gson.toJson(message);
			} else {
				message = new Message();
				message.setCode(getDefaultCode());
				// The second setCode overwrites the default code, so the table entry is what
				// reaches the JSON.
				message.setCode(messages[3]);
				message.setAction(messages[0]);
				message.setLevel(messages[4]);
				payload = gson.toJson(message);
			}
			logger.info(messages[2], message.getMessage());
		} catch (Exception e) {

			message = new Message();
			message.setCode(getDefaultCode());
			message.setCode(messages[3]);
			message.setAction(messages[0]);
			message.setLevel(messages[4]);
			// The stack trace is appended to a table prefix so the caller receives the failure
			// details inside the returned JSON.
			message.setMessage(messages[1] + ExceptionUtils.getStackTrace(e));
			payload = gson.toJson(message);

		}

		return payload;
	}

}
