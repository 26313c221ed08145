/*
 * Adds nothing to BaseJob: the constructor only forwards its arguments, and process defers to the
 * inherited implementation.
 */
package com.renrorix.transfer;

import com.renrorix.i.PayLoad;

public class DelegatingHandler extends BaseJob {

	public DelegatingHandler(String url, String username, String password, PayLoad payload, String action) {
		super(url, username, password, payload, action);

	}

	@Override
	public String process(String fieldName, int jobsInSeries, int currentJobIndex, int resultMax) {
		return super.process(fieldName, jobsInSeries, currentJobIndex, resultMax);
	}

}
