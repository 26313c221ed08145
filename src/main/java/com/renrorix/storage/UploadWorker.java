package com.renrorix.storage;

import com.renrorix.upload.UploadTask;

/** The upload task of the file uploader: an UploadTask under the name the uploader gives it. */
public class UploadWorker extends UploadTask {
	public UploadWorker(String prefix, String fallbackName, String targetName, String separator, String userName,
			int portNumber, String protocolType, String sourcePath, String targetPath, String proxyHost,
			String proxyPort, String proxyUser, String proxyPassword, String extraOption, String mode, int chunkSize,
			int sleepMillis) {
		super(prefix, fallbackName, targetName, separator, userName, portNumber, protocolType, sourcePath, targetPath,
				proxyHost, proxyPort, proxyUser, proxyPassword, extraOption, mode, chunkSize, sleepMillis);
	}
}
