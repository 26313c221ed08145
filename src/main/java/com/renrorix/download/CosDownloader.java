package com.renrorix.download;

import com.qcloud.cos.COSClient;
import com.qcloud.cos.exception.CosClientException;
import com.qcloud.cos.model.GetObjectRequest;
import com.qcloud.cos.model.ObjectMetadata;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;

import com.renrorix.io.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CosDownloader {

	private COSClient client;
	private static Logger log;
	private File file;
	private static String tag;
	private static final String[] STRINGS;

	// Decodes the string table used for log and status messages
	static
	{
		String[] decoded = new String[7];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		setTag(null);
		String data = "";
		int dataLength = ""
				.length();
		char segmentLength = '\f';
		int index = -1;
		int key = 187;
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
			segmentLength = '\u000e';
			index = -1;
			key = 178;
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
					mask = 58;
					break;
				case 1:
					mask = 235;
					break;
				case 2:
					mask = 254;
					break;
				case 3:
					mask = 111;
					break;
				case 4:
					mask = 132;
					break;
				case 5:
					mask = 160;
					break;
				default:
					mask = 64;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
	public CosDownloader(COSClient client)
	{	
		log = LoggerFactory.getLogger(getClass());
		this.client = client;
	}
	
	/**
	 * Downloads a file
	 * @param bucket bucket name
	 * @param key key
	 * @param path path to save the file
	 */
	public ObjectMetadata download(String bucket, String key, String path, boolean dialog, int currentTask, int totalTasks, String processName)
	{
		ObjectMetadata retVal = null;
		file = new File(path);
		file.delete();
		String tag = getTag();
		Thread pollerThread = null;
		
		try
		{
			// Create destination directory for download
			String directory = Environment.getParentDirectory(path);
			new File(directory).mkdirs();
			
			// Create an associated file for download
			file.createNewFile();
			
			// Create request
			GetObjectRequest request = new GetObjectRequest(bucket, key);
			
			// Poll until proceeding has ended
			ProgressPoller poller = new ProgressPoller(this, bucket, key, dialog, currentTask, totalTasks, processName);
			pollerThread = new Thread(poller);

			pollerThread.setUncaughtExceptionHandler(new DownloadExceptionHandler(this, processName));
			pollerThread.start();
			
			// Proceed
			retVal = client.getObject(request, file);
		}
		// Thread interrupted
		catch(InterruptedIOException e)
		{
			log.error(STRINGS[3], e.getMessage(), e);
		}
		// COS error
		catch(CosClientException e)
		{
			if(e.getMessage().equals(STRINGS[6])) {
				log.warn(STRINGS[5]);
				if(tag == null)
					return null;
			}
			log.error(STRINGS[1], e.getMessage(), e);
		}
		// Runtime error
		catch(RuntimeException e)
		{
			log.error(STRINGS[2], e.getMessage(), e);
		}
		// IO error
		catch(IOException e)
		{
			log.error(STRINGS[4], e.getMessage(), e);
		}
		catch(Exception e)
		{
			log.error(STRINGS[0], e.getMessage(), e);
		}
		finally
		{
			// A failed download never reaches the object's length: stop its poller
			if(retVal == null && pollerThread != null)
				pollerThread.interrupt();
			// Always shut down the client
			try {
				if(client != null)
					client.shutdown();
			}
			catch(Exception e) {
				log.error(STRINGS[0], e.getMessage(), e);
			}
		}		
		return retVal;
	}

	/**
	 * Gets COS client
	 * @return COS client
	 */
	COSClient getClient() {
		return client;
	}
	
	/**
	 * Gets associated file
	 * @return file
	 */
	File getFile() {
		return file;
	}
	
	public static void setTag(String tag) {
		CosDownloader.tag = tag;
	}
	
	public static String getTag() {
		return tag;
	}
}
