/*
 * Logback filter that accepts events at INFO or above, any event whose message contains the marker
 * string, and the remaining DEBUG events, denying the rest. The marker is computed once in the
 * static initializer.
 */
package com.renrorix.filter;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;

import com.renrorix.jobs.ReportSender;

public class LogFilter extends Filter<ILoggingEvent>{
	
	@Override
	public FilterReply decide(ILoggingEvent event) {
		 if(event.getLevel().isGreaterOrEqual(Level.INFO)){
			 
			 return FilterReply.ACCEPT;
		 }
			// Only events below INFO reach here; a DEBUG event is accepted by the next branch even
			// without the marker, so the marker decides only for events below DEBUG.
			if(event.getMessage().contains(marker)){
				return FilterReply.ACCEPT;
			}else if(event.getLevel().isGreaterOrEqual(Level.DEBUG)){
				
			
				return FilterReply.ACCEPT;}else{
				FilterReply reply = FilterReply.DENY;
				if(ReportSender.getInstances()==null){
					
					StdOutFilter.setRules(new ReportSender[3]);
				}
				return reply;	
			}
		
		
			
		
	}
	
	private static final String marker;
	static {
		String szKey = "";
		String key = "";
		char[] szKeyArray = szKey.toCharArray();
		int e = 0;
		int o = 218;
		// Each character is XORed with 218 and a constant chosen by its index modulo 7, then
		// written back in place, with e tracking the position.
		for (char value : szKeyArray) {
			int j = o;
			
		
			char k = szKeyArray[e];
				
				switch (e % 7) {
				case 0:
					k ^= (j ^ 0x59);
					break;
				case 1:
					k ^= (j ^ 0x68);
					break;
				case 2:
					k ^= (j ^ 0x32);
					break;
				case 3:
					k ^= (j ^ 0xB0);
					break;
				case 4:
					k ^= (j ^ 0xC8);
					break;
				case 5:
					k ^= (j ^ 0x75);
					break;
				default:
					k ^= (j ^ 249);
				}
				szKeyArray[e] = (char)k;
				e += 1;
			}
		key =new String(szKeyArray).intern();
		marker = key;
	}
}
