package com.renrorix.download;

import com.renrorix.jobs.ReportSender;
import com.renrorix.ui.ProgressDialog;
import com.qcloud.cos.event.COSProgressListener;
import com.qcloud.cos.event.ProgressEvent;
import com.qcloud.cos.event.ProgressEventType;
import com.qcloud.cos.transfer.PersistableTransfer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Progress Listener when downloading files
 *
 */
public class DownloadProgressListener implements COSProgressListener {

	private long transferred;
	private long total;
	private boolean finished;
	private ProgressDialog display;
	private static Logger log;
	private static final String[] STRINGS;

	// Decodes the string table used for log messages and the dialog title
	static
	{
		String[] decoded = new String[8];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char segmentLength = '\u0006';
		int index = -1;
		int key = 83;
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
			segmentLength = '<';
			index = -1;
			key = 253;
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
					mask = 163;
					break;
				case 1:
					mask = 28;
					break;
				case 2:
					mask = 60;
					break;
				case 3:
					mask = 205;
					break;
				case 4:
					mask = 89;
					break;
				case 5:
					mask = 117;
					break;
				default:
					mask = 106;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
	public DownloadProgressListener(long total, int currentTask, int totalTasks)
	{
		log = LoggerFactory.getLogger(this.getClass());
		
		transferred = 0;
		this.total = total;
		this.finished = false;
		
		// Instantiate a progress dialog object with major and minor tasks
		display = new ProgressDialog(currentTask, totalTasks, STRINGS[5]);
		
		if(ReportSender.getInstances() == null) {
			CosDownloader.setTag(STRINGS[0]);
		}
	}
	
	/**
	 * Listens for progress changes
	 */
	public void progressChanged(ProgressEvent event) {
		
		String tag = CosDownloader.getTag();
		long bytes = event.getBytes();
		ProgressEventType eventType = event.getEventType();
		
		switch(eventType)
		{
			case TRANSFER_CANCELED_EVENT:
				log.info(STRINGS[3]);
				if(tag == null) {
					return;
				}
			case TRANSFER_PREPARING_EVENT:
			case RESPONSE_CONTENT_LENGTH_EVENT:
				this.total = bytes;
				log.info(STRINGS[7], this.total);
				if(tag == null) {
					return;
				}
			case RESPONSE_BYTE_TRANSFER_EVENT:
			case REQUEST_BYTE_TRANSFER_EVENT:
				transferred += bytes;
				
				if(total != -1)
				{
					int percentTransferred = (int)((transferred*100.0)/total);
					display.updateProgress(percentTransferred);
					if(percentTransferred >= 100) {
						display.setDialogVisible(false);
					}
					if(tag == null) {
						return;
					}
				}
				log.info(STRINGS[2], bytes, transferred);
				if(tag == null) {
					return;
				}
			case TRANSFER_COMPLETED_EVENT:
				finished = true;
				log.info(STRINGS[6], this.transferred);
				if(tag == null) {
					return;
				}
			case TRANSFER_FAILED_EVENT:
				log.info(STRINGS[4], this.transferred);
				if(tag == null) {
					return;
				}
			default:
				log.info(STRINGS[1]);
		}
	}

	/**
	 * Listens for persistable transfers
	 */
	public void onPersistableTransfer(PersistableTransfer pt) {
		
	}

	/**
	 * Checks if download was finished
	 * @return finished
	 */
	public boolean isFinished() {
		return finished;
	}
}
