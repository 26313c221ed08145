/*
 * Keep-alive policy for the HTTP connection pool that keeps every reusable connection for a fixed
 * five seconds, whatever the response headers say.
 */
package com.renrorix.dns;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

class FixedKeepAliveStrategy implements ConnectionKeepAliveStrategy {
	    
	final HttpApiClient owner;
	    
	FixedKeepAliveStrategy(HttpApiClient owner) {
		this.owner = owner;
	}
	
	@Override
	public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
	    return 5 * 1000;
	}
}
