package com.renrorix.download;

import com.google.gson.Gson;
import com.renrorix.i.Message;
import com.renrorix.io.Environment;
import com.renrorix.jobs.ReportSender;

/**
 * Reports an uncaught exception of the progress poller thread and exits
 */
class DownloadExceptionHandler implements Thread.UncaughtExceptionHandler {

	final String detail;
	final CosDownloader owner;
	private static final String[] STRINGS;

	// Decodes the string table used for the status message
	static
	{
		String[] decoded = new String[5];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = '\u0002';
		int index = -1;
		int key = 154;
		boolean lastChunk = false;
		while (true) {
			index++;
			decoded[count++] = decode(data.substring(Math.min(index, data.length()), Math.min(index + segmentLength, data.length())), key);
			if ((index += segmentLength) < dataLength) {
				segmentLength = data.charAt(index);
				continue;
			}
			if (lastChunk) {
				break;
			}
			data = "";
			dataLength = ""
					.length();
			segmentLength = '\u0013';
			index = -1;
			key = 239;
			lastChunk = true;
		}
		STRINGS = decoded;
	}

	private static String decode(String text, int key)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 23;
					break;
				case 1:
					mask = 196;
					break;
				case 2:
					mask = 4;
					break;
				case 3:
					mask = 221;
					break;
				case 4:
					mask = 38;
					break;
				case 5:
					mask = 186;
					break;
				default:
					mask = 5;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
	DownloadExceptionHandler(CosDownloader owner, String detail)
	{
		this.owner = owner;
		this.detail = detail;
	}
	
	@Override
	public void uncaughtException(Thread t, Throwable ex) {
		
		Gson gson = new Gson();
		Message msg = new Message();		
		String tag = CosDownloader.getTag();
		
		if(owner.getClient() != null) {
			owner.getClient().shutdown();
		}
		
		msg.setCode(STRINGS[0]);
		msg.setAction(STRINGS[2]);
		msg.setLevel(STRINGS[1]);
		msg.setMessage(STRINGS[3] + detail);
		
		System.out.println(Environment.formatOutput(gson.toJson(msg)) + STRINGS[4]);
		
		System.exit(-1);
		
		if(tag != null) {
			ReportSender.setInstances(new ReportSender[5]);
		}
	}
}
