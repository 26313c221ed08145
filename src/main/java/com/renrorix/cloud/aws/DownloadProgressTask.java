package com.renrorix.cloud.aws;

import java.io.File;

import com.renrorix.ui.ProgressDialog;

/**
 * Shows the progress of an S3 download: the size of the file written so far against the object's
 * size, each second, until the file is complete.
 */
class DownloadProgressTask implements Runnable {
	final S3Downloader owner;
	private final File file;
	private final double size;
	private final ProgressDialog display;

	DownloadProgressTask(S3Downloader owner, File file, double size, int index, int numparts, boolean isCompressed,
			String bucket) {
		this.owner = owner;
		this.file = file;
		this.size = size;
		this.display = new ProgressDialog(index, numparts, bucket);
	}

	@Override
	public void run() {
		try {
			while (file.length() < size) {
				display.updateProgress((int) (file.length() / size * 100));
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			display.setDialogVisible(false);
		}
	}
}
