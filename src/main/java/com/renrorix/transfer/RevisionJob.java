/*
 * Copies revision fields from Data into the inherited payload, sometimes limiting concurrent jobs
 * to one, and runs through the base process unchanged.
 */
package com.renrorix.transfer;

import com.renrorix.i.Data;
import com.renrorix.i.PayLoad;

public class RevisionJob extends BaseJob {

	public RevisionJob(String endpoint, String account, String ticket, 
		PayLoad payload, String renrorixLevel, Data data) {
        
		super(endpoint, account, ticket, payload, renrorixLevel);            
		
		boolean enabled = BaseJob.isEnabled();

		if (data != null) {

			if (data.getRevisionName() != null) {

				super.getPayload().setRevisionName(data.getRevisionName());
			}

			if (data.getRevisionWorkingPath() == null) {

				return;
			}

			super.getPayload().setRevisionWorkingPath(data.getRevisionWorkingPath());     

			if (enabled) {

				return;
			}
		}

		// Reached when data is null, or a working path was set while isEnabled() was false; a null
		// working path returns before this.
		super.getPayload().setNumConcurrentJobLimit("1");
	}

    @Override
    public String process(String endPnt, int authToken, int jobId, int runId) {        
        
        return super.process(endPnt, authToken, jobId, runId);
    }
}
