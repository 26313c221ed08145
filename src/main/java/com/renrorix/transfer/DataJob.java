/*
 * Defines a job that passes user name, remote path, script name, payload and job id to BaseJob and
 * formats templates by delegating unchanged to BaseJob.format.
 */
package com.renrorix.transfer;

import com.renrorix.i.Data;
import com.renrorix.i.PayLoad;

public class DataJob extends BaseJob {

	public DataJob(String userName, String remotePath, String scriptName, PayLoad payload, String jobId, Data data) {
		super(userName, remotePath, scriptName, payload, jobId);
	}
	
	/* (non-Javadoc)
	 * @see com.renrorix.transfer.BaseJob#format(java.lang.String, int, int, int)
	 */
	@Override
	public String format(String templateScript, int clientAddress, int startupTime, int duration) {
		return super.format(templateScript, clientAddress, startupTime, duration);
	}

}
