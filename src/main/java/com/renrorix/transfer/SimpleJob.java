/*
 * Declares a job with no fields of its own, forwarding its constructor arguments and format call
 * directly to BaseJob.
 */
package com.renrorix.transfer;

import com.renrorix.i.PayLoad;

public class SimpleJob extends BaseJob {

	public SimpleJob(String userName, String remotePath, String scriptName, PayLoad payload, String jobId) {
		super(userName, remotePath, scriptName, payload, jobId);
	}

	@Override
	public String format(String templateScript, int revision, int size, int crc) {
		return super.format(templateScript, revision, size, crc);
	}

}
