/*
 * Builds a BaseJob and, when the request data carries an action, writes that action into the
 * inherited job data. Processing is left to BaseJob.
 */
package com.renrorix.transfer;

import com.renrorix.i.Data;
import com.renrorix.i.PayLoad;

public class ActionHandler extends BaseJob {

	public ActionHandler(String url, String username, String password, PayLoad payload, String action, Data data) {
		super(url, username, password, payload, action);
		applyAction(data);
	}

	private void applyAction(Data data) {
		// A null data object or a null action leaves the job data's action untouched.
		if (data != null) {
			if (data.getAction() != null) {
				super.getJobData().setAction(data.getAction());
			}
		}

	}

	@Override
	public String process(String fieldName, int jobsInSeries, int currentJobIndex, int resultMax) {
		return super.process(fieldName, jobsInSeries, currentJobIndex, resultMax);
	}

}
