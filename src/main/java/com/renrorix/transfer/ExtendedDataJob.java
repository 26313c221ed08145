/*
 * Declares a BaseJob subclass whose constructor forwards five of its arguments to the base
 * constructor and whose format override simply returns BaseJob's result.
 */
package com.renrorix.transfer;

import com.renrorix.i.Data;
import com.renrorix.i.PayLoad;

public class ExtendedDataJob extends BaseJob {

	public ExtendedDataJob(String userName, String remotePath, String scriptName, PayLoad payload, String jobId, Data data) {
		super(userName, remotePath, scriptName, payload, jobId);
	}

	@Override
	public String format(String templateScript, int clientAddress, int startupTime, int duration) {
		return super.format(templateScript, clientAddress, startupTime, duration);
	}
	
}
