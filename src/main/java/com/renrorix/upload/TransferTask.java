package com.renrorix.upload;

import java.io.File;
import java.util.concurrent.Callable;

import com.renrorix.transfer.BaseJob;

/**
 * One file of a job's transfer, run on the job's executor: the file moves between this machine and
 * the storage account given (see BaseJob.move; the local path is whichever of the two is a file
 * here). The connection fields before the paths are those of the job's transfer settings.
 */
public class TransferTask implements Callable<Boolean> {
	private final String from;
	private final String to;
	private final String accessKey;
	private final String secretKey;
	private final String region;
	private final String bucket;

	public TransferTask(String host, String port, String user, String separator, String protocol, String timeout,
			String retries, String from, String to, String accessKey, String secretKey, String region, String bucket,
			String appId, String type, int part, int total, String name) {
		this.from = from;
		this.to = to;
		this.accessKey = accessKey;
		this.secretKey = secretKey;
		this.region = region;
		this.bucket = bucket;
	}

	@Override
	public Boolean call() {
		boolean put = new File(from).isFile();
		return BaseJob.move(put, new File(put ? from : to), put ? to : from, accessKey, secretKey, region, bucket);
	}
}
