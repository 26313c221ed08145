/*
 * Defines a BaseJob subclass that calls a private validate step once the base constructor has run,
 * then formats templates via BaseJob.format.
 */
package com.renrorix.transfer;

import com.renrorix.i.PayLoad;

public class ValidatedJob extends BaseJob {
	
	public ValidatedJob(String userName, String remotePath, String scriptName, PayLoad payload, String jobId) {
		super(userName, remotePath, scriptName, payload, jobId);
		validate();
	}
	
	private void validate() {
	}

	@Override
	public String format(String templateScript, int revision, int size, int crc) {
		return super.format(templateScript, revision, size, crc);
	}

}
