/*
 * Runs on its own thread while the download writes the owner's file, checking that file's size
 * once a second against the object length fetched at construction and showing it as a percentage
 * in an optional dialog.
 */
package com.renrorix.download;

import com.renrorix.ui.ProgressDialog;
import com.qcloud.cos.model.ObjectMetadata;

/**
 * Poll download progress
 *
 */
class ProgressPoller implements Runnable {

	private long length;
	private String bucket;
	private String key;
	private ProgressDialog display;
	private boolean reportProgress;
	final CosDownloader owner;
	
	public ProgressPoller(CosDownloader owner, String bucket, String key, boolean dialog, int currentTask, int totalTasks, String processName)
	{
		this.owner = owner;
		this.key = key;
		this.bucket = bucket;
		this.reportProgress = dialog;
		
		if (this.reportProgress) {
			// Instantiate the progress dialog with major (total) and minor (process) tasks
			display = new ProgressDialog(currentTask, totalTasks, processName);
		}
		
		// Queries the length through the owner's client, so the poller must be built before that
		// client is shut down.
		fetchLength();
	}
	
	/**
	 * Fetch length of object
	 */
	private void fetchLength()
	{
		ObjectMetadata metadata = owner.getClient().getObjectMetadata(bucket, key);
		length = metadata.getContentLength();
	}
	
	/**
	 * Run poller
	 */
	@Override
	public void run() {
		double progress = 0;
		long written = 0;
		String tag = CosDownloader.getTag();
		
		// Ends once the file reaches the fetched length; a zero length skips polling entirely.
		while(written < length)
		{
			try
			{
				written = owner.getFile().length();
				// For example, 512 of 2048 bytes gives 25.0, cast to 25.
				progress = (Double.valueOf(String.valueOf(written))/Double.valueOf(String.valueOf(length)))*100;
				
				if (this.reportProgress) {
					display.updateProgress((int)progress);
				}
				
				Thread.sleep(1000);
			}
			catch(InterruptedException e)
			{
				// the download has ended without the whole object
				break;
			}
			catch(Exception e) {
				e.printStackTrace();
				
				if(tag != null) {
					break;
				}
			}
		}
		
		if (this.reportProgress) {
			display.setDialogVisible(false);
		}
	}
}
