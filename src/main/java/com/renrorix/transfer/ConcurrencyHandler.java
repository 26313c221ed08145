/*
 * Builds a BaseJob and copies request data into its job data: the concurrency limit, pid, remote
 * job id and agent log location, plus the cloud id from AppConfig. The limit keeps the requested
 * value only when that value is numeric and the job is serial. Every other path ends with "1".
 */
package com.renrorix.transfer;

import com.renrorix.config.AppConfig;
import com.renrorix.i.Data;
import com.renrorix.i.PayLoad;

import org.apache.commons.lang3.StringUtils;

public class ConcurrencyHandler extends BaseJob {

	public ConcurrencyHandler(String url, String username, String password, PayLoad payload, String action,
			Data requestData) {
		super(url, username, password, payload, action);
		applyData(requestData);
	}

	private void applyData(Data data) {
		boolean isSerialJob = BaseJob.isSerial();
		if (data != null) {

			// isNumeric is false for null, empty, signed or decimal text, so inputs such as "-2",
			// "1.5" or "" fall back to "1".
			if (StringUtils.isNumeric(data.getNumConcurrentJobLimit())) {
				super.getJobData().setNumConcurrentJobLimit(data.getNumConcurrentJobLimit());
				if (!isSerialJob) {
					super.getJobData().setNumConcurrentJobLimit("1");
				}
			} else {
				super.getJobData().setNumConcurrentJobLimit("1");
			}
			if (data.getPid() != null) {
				super.getJobData().setPid(data.getPid());
			}
			if (data.getRemoteJobID() != null) {
				super.getJobData().setRemoteJobID(data.getRemoteJobID());
			}
			if (data.getAgentlogLocation() != null) {
				super.getJobData().setAgentlogLocation(data.getAgentlogLocation());
			}
			// A blank cloud id returns early, leaving the limit as already set: the requested
			// value for serial jobs, "1" otherwise.
			if (!StringUtils.isNotBlank(AppConfig.cloudId)) {
				return;
			}
			super.getJobData().setCloudId(AppConfig.cloudId);
			if (isSerialJob) {
				return;
			}
		}
		// Reached for null data and for non-serial jobs with a cloud id; in the latter case the
		// limit is already "1".
		super.getJobData().setNumConcurrentJobLimit("1");
	}

	@Override
	public String process(String fieldName, int jobsInSeries, int currentJobIndex, int resultMax) {
		return super.process(fieldName, jobsInSeries, currentJobIndex, resultMax);
	}

}
