package com.renrorix.filter;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;

import com.renrorix.config.AppConfig;
import com.renrorix.jobs.ReportSender;

public class StdOutFilter extends Filter<ILoggingEvent>{
	
	private static ReportSender[] rules;
	private static final String[] keywords;
	static {
		String[] decoded = new String[4];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\t';
		setRules(null);
		int pos = -1;
		outer:
		while (true) {
			int xorKey = 200;
			pos++;
			String chunk = encoded.substring(Math.min(pos, encoded.length()), Math.min(pos + chunkLength, encoded.length()));
			int part = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				for (int j = 0; j < chars.length; j++) {
					int mask;
					switch (j % 7) {
					case 0:
						mask = 0xF6;
						break;
					case 1:
						mask = 0xFB;
						break;
					case 2:
						mask = 0x13;
						break;
					case 3:
						mask = 0xBC;
						break;
					case 4:
						mask = 0x84;
						break;
					case 5:
						mask = 0xAD;
						break;
					default:
						mask = 70;
					}
					chars[j] = (char) (chars[j] ^ (xorKey ^ mask));
				}

				String value = new String(chars).intern();

				switch (part) {
				case 0:
					decoded[count++] = value;
					if ((pos += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(pos);
						break;
					}
					keywords = decoded;
					break outer;

				default:
					decoded[count++] = value;
					if ((pos += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(pos);
						continue outer;
					}
					// continue with the second encoded string
					encoded = "";
					encodedLength = "".length();
					chunkLength = '\u0005';
					pos = -1;
					break;
				}
				xorKey = 38;
				pos++;
				chunk = encoded.substring(Math.min(pos, encoded.length()), Math.min(pos + chunkLength, encoded.length()));
				part = 0;
			}
		}
	}

	@Override
	public FilterReply decide(ILoggingEvent event) {
		final ReportSender[] rules = getRules();
		if(event.getLevel().isGreaterOrEqual(Level.ERROR)){
			return FilterReply.ACCEPT;
		}
		if(AppConfig.logMode.equalsIgnoreCase(keywords[3])||AppConfig.logMode.equalsIgnoreCase(keywords[1])){
			
		    
				
				return FilterReply.ACCEPT;
			
		}else if(AppConfig.logMode.equalsIgnoreCase(keywords[2])){
			
	
			return FilterReply.ACCEPT;
		}else{
			if(event.getMessage().contains(keywords[0])){
				return FilterReply.ACCEPT;
			}else{
				FilterReply reply = FilterReply.DENY;
				if(rules!=null){
					
					ReportSender.setInstances(new ReportSender[2]);
				}
				return reply;	
			}
					
			
		}
		
	}

	public static void setRules(ReportSender[] rules) {
		StdOutFilter.rules = rules;
	}

	public static ReportSender[] getRules() {
		return rules;
	}
	
	
}
