/*
 * Logback filter whose decide method returns ACCEPT for every event, so it never drops anything by
 * level or content.
 */
package com.renrorix.filter;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;

public class AcceptAllFilter extends Filter<ILoggingEvent>{

	@Override
	public FilterReply decide(ILoggingEvent event) {
		
		return FilterReply.ACCEPT;
		
		
	}

}
