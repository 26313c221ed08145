package com.renrorix.cloud.aws;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressEventType;
import com.amazonaws.event.ProgressListener;
import com.renrorix.ui.ProgressDialog;

class DownloadProgressListener implements ProgressListener {
	final ProgressDialog progressSink;
	final S3Storage owner;

	DownloadProgressListener(S3Storage owner, ProgressDialog progressSink) {
		this.owner = owner;
		this.progressSink = progressSink;
	}
	@Override
	public void progressChanged(ProgressEvent progressEvent) {
		progressSink.updateProgress((int) S3Storage.getDownload(owner).getProgress().getPercentTransferred());
		if (progressEvent.getEventType() == ProgressEventType.TRANSFER_COMPLETED_EVENT){
			progressSink.updateProgress(100);
		}
	}
}
