package com.renrorix.cloud.aws;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Logs a failure of the progress display of an S3 download; the download itself goes on. */
class DownloadFailureHandler implements Thread.UncaughtExceptionHandler {
	private static final Logger log = LoggerFactory.getLogger(DownloadFailureHandler.class);
	final S3Downloader owner;
	final String detail;

	DownloadFailureHandler(S3Downloader owner, String detail) {
		this.owner = owner;
		this.detail = detail;
	}

	@Override
	public void uncaughtException(Thread t, Throwable ex) {
		log.error("{}: {}", detail, ex.getMessage(), ex);
	}
}
