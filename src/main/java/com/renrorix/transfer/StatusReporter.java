/*
 * Turns a transfer's numeric status code into a JSON `Message`, and logs the run's identifiers
 * when the reporter is built. The constructor stores the token, uuid, source and status code,
 * records the start time and calls `logStartup`. `format` uses a labeled block in which the branch
 * matching the code fills the message and exits early. Codes with no branch, or every code when
 * fall-through is enabled, end with a generic message that carries the number. Both methods and
 * the startup log take their text from the shared table `s`.
 */
package com.renrorix.transfer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrorix.config.AppConfig;
import com.renrorix.i.Message;
import com.renrorix.i.SystemInfo;
import com.renrorix.jobs.TemplateFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatusReporter implements TemplateFormatter{

	private String token = null;
	private String uuid =null;
	private String source = null;
	private int statusCode;
	private long startTime;
	/**
	 * Static, so every instance shares it; it is reassigned on each construction, in `logStartup`.
	 */
	private static Logger log;


	public StatusReporter(String token,String uuid,String source, String destination, SystemInfo systemInfo,int statusCode) {
		this.token = token;
		this.uuid = uuid;
		this.source = source;
		this.statusCode = statusCode;
		// Start time is whole seconds since the epoch; integer division truncates, so 1234567 ms
		// becomes 1234.
		startTime = System.currentTimeMillis()/1000l;
		logStartup(systemInfo);
	}


	private void logStartup(SystemInfo systemInfo){
		// Must run before the `log.info` calls below, because the field is otherwise unset when
		// the first reporter is built.
		log = LoggerFactory.getLogger(this.getClass());
		GsonBuilder builder = new GsonBuilder();
		builder.setPrettyPrinting();
		Gson gson = builder.create();
		// Pretty printing makes the system info multi-line JSON, which is logged as a single entry
		// after the four labeled values.
		String systemInfoString = gson.toJson(systemInfo);
		
		// Each call passes an entry of `s` as the SLF4J pattern, with one value as its argument.
		log.info(s[18], token);
		log.info(s[9], uuid);
		log.info(s[3], source);
		log.info(s[28], startTime);
		log.info(systemInfoString);
		
	}

	@Override
	public String format(String template, final int avgAlternateTimeRemaining,
			final int maxAlternateTimeRemaining,
			final int minAlternateTimeRemaining) {
		
		// Every branch sets all five fields, so when fall-through lets later blocks run, they
		// fully overwrite earlier ones.
		Message message = new Message();
		
		// when set, later checks still run and the generic message below overrides a match
		boolean b = BaseJob.isFallThroughEnabled();
		Gson gson = new Gson();
		
		// `break build` jumps straight to the serialization at the end and skips the generic
		// message.
		build:
		{
		// This message appends `s[7]` to the configured prefix.
		if (this.statusCode == 404)
		{
			message.setUuid(uuid);
			message.setCode(s[26]);
			message.setAction(s[10]);
			message.setLevel(s[41]);
			message.setMessage(AppConfig.notFoundMessagePrefix+s[7]);
			
			
			if (!b) break build;
		}
				
		// Codes 2, 3 and 4 set the code field to an empty string rather than a table entry.
		if (this.statusCode == 2)
		{
			message.setUuid(uuid);
			message.setCode("");
			message.setAction(s[10]);
			message.setLevel(s[41]);
			message.setMessage(s[29]);		
			if (!b) break build;
		}
	
		if (this.statusCode == 3)
		{
			message.setUuid(uuid);
			message.setCode("");
			message.setAction(s[10]);
			message.setLevel(s[41]);
			message.setMessage(s[15]);		
			if (!b) break build;
		}
	
		if (this.statusCode == 4)
		{
			message.setUuid(uuid);
			message.setCode("");
			message.setAction(s[10]);
			message.setLevel(s[41]);
			message.setMessage(s[17]);		
			if (!b) break build;
		}
		
		if (this.statusCode == 100)
		{
			message.setUuid(uuid);
			message.setCode(s[2]);
			message.setAction(s[10]);
			message.setLevel(s[41]);
			message.setMessage(s[44]);
			if (!b) break build;
		}
		
		if (this.statusCode == 200)
		{
			message.setUuid(uuid);
			message.setCode(s[42]);
			message.setAction(s[10]);
			message.setLevel(s[41]);
			message.setMessage(s[22]);
			if (!b) break build;
		}
		
		if (this.statusCode == 300)
		{
			message.setUuid(uuid);
			message.setCode(s[12]);
			message.setAction(s[10]);
			message.setLevel(s[41]);
			message.setMessage(s[20]);
			if (!b) break build;
		}
		
		if (this.statusCode == 301)
		{
			message.setUuid(uuid);
			message.setCode(s[11]);
			message.setAction(s[10]);
			message.setLevel(s[41]);
			message.setMessage(s[36]);
			if (!b) break build;
		}
		
		if (this.statusCode == 302)
		{
			message.setUuid(uuid);
			message.setCode(s[37]);
			message.setAction(s[10]);
			message.setLevel(s[41]);
			message.setMessage(s[38]);		
			if (!b) break build;
		}

	
		if (this.statusCode == 303)
		{
			message.setUuid(uuid);
			message.setCode(s[8]);
			message.setAction(s[10]);
			message.setLevel(s[41]);
			message.setMessage(s[5]);		
			if (!b) break build;
		}

	
		if (this.statusCode == 304)
		{
			message.setUuid(uuid);
			message.setCode(s[35]);
			message.setAction(s[10]);
			message.setLevel(s[41]);
			message.setMessage(s[19]);		
			if (!b) break build;
		}

		if (this.statusCode == 305)
		{
			message.setUuid(uuid);
			message.setCode(s[24]);
			message.setAction(s[10]);
			message.setLevel(s[41]);
			message.setMessage(s[0]);		
			if (!b) break build;
		}

		if (this.statusCode == 306)
		{
			message.setUuid(uuid);
			message.setCode(s[45]);
			message.setAction(s[10]);
			message.setLevel(s[41]);
			message.setMessage(s[23]);		
			if (!b) break build;
		}


		if (this.statusCode == 307)
		{
			message.setUuid(uuid);
			message.setCode(s[34]);
			message.setAction(s[10]);
			message.setLevel(s[41]);
			message.setMessage(s[30]);		
			if (!b) break build;
		}

		if (this.statusCode == 331)
		{
			message.setUuid(uuid);
			message.setCode(s[32]);
			message.setAction(s[10]);
			message.setLevel(s[41]);
			message.setMessage(s[16]);		
			if (!b) break build;
		}

		// Shares its message `s[16]` with 331; only the code differs.
		if (this.statusCode == 332)
		{
			message.setUuid(uuid);
			message.setCode(s[40]);
			message.setAction(s[10]);
			message.setLevel(s[41]);
			message.setMessage(s[16]);		
			if (!b) break build;
		}

		if (this.statusCode == 333)
		{
			message.setUuid(uuid);
			message.setCode(s[31]);
			message.setAction(s[10]);
			message.setLevel(s[41]);
			message.setMessage(s[6]);		
			if (!b) break build;
		}

		if (this.statusCode == 334)
		{
			message.setUuid(uuid);
			message.setCode(s[43]);
			message.setAction(s[10]);
			message.setLevel(s[41]);
			// Interleaves three configured detail values with four table entries, in the order
			// shown.
			message.setMessage(s[39]+AppConfig.firstDetailValue+s[14]+AppConfig.secondDetailValue+s[27]+AppConfig.thirdDetailValue);
			if (!b) break build;
		}


		if (this.statusCode == 335)
		{
			message.setUuid(uuid);
			message.setCode(s[13]);
			message.setAction(s[10]);
			message.setLevel(s[41]);
			// The text comes from configuration alone, with no table entry.
			message.setMessage(AppConfig.status335Message);
			if (!b) break build;
		}


		// The only branch whose action and level differ from the `s[10]` and `s[41]` used
		// everywhere else.
		if (this.statusCode == 336)
		{
			message.setUuid(uuid);
			message.setCode("");
			message.setAction(s[1]);
			message.setLevel(s[21]);
			message.setMessage(s[33]);		
			if (!b) break build;
		}


		
			// Reached when no branch broke out. For example, code 500 gives `s[25]` followed by
			// "500", and with fall-through on, code 200 also ends here as `s[25]` + "200".
			message.setUuid(uuid);
			message.setCode(s[4]);
			message.setAction(s[10]);
			message.setLevel(s[41]);
			message.setMessage(s[25]+String.valueOf(this.statusCode));		
		}
	
		// Gson skips null fields by default, so the JSON holds only fields that were set or that
		// `Message` fills itself.
		return gson.toJson(message);
	}

	public String formatEmpty(final String template,
			final int avgAlternateTimeRemaining,
			final int maxAlternateTimeRemaining,
			final int minAlternateTimeRemaining) {
		
		// Nothing is set on this `Message`, so the result depends only on what `Message`
		// initializes itself.
		Message message = new Message();
		
		Gson gson = new Gson();
		
		return gson.toJson(message);
	}
	
	/**
	 * A 46-entry string table, filled with empty strings first and then assigned in order through
	 * the counter `c`. It is built once when the class loads, before any constructor or `format`
	 * call reads it.
	 */
	private static final String[] s;static{String[] a=new String[46];java.util.Arrays.fill(a,"");int
c=0;String b="";int e=b.length();char i=24;int j=-1;outer:for(;;){int u=223;j++;String
t=b.substring(Math.min(j, b.length()), Math.min(j+i, b.length()));int z=-1;for(;;){int p=z;char[]
q=t.toCharArray();int l=q.length;int x=u;int r=0;for(;l>r;r++){int
y;switch(r%7){case 0:y=6;break;case 1:y=221;break;case 2:y=68;break;case
3:y=143;break;case 4:y=172;break;case 5:y=133;break;default:y=175;break;}q[r]=(char)(q[r]^
x ^ y);}String m=(new String(q)).intern();switch(p){case 0:a[c++]=m;j+=i;
if(j<e){i=b.charAt(j);break;}s=a;break outer;default:a[c++]=m;j+=i;if(j<e){i=b
.charAt(j);continue outer;}b="";e=b.length();i=30;j=-1;break;}u=49;j++;t=b.substring(Math.min(j, b.length()), Math.min(j+i, b.length()));
z=0;}}}
}
