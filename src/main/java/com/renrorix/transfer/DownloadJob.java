package com.renrorix.transfer;

import com.google.gson.Gson;
import com.renrorix.util.TimeUtils;
import com.renrorix.i.Data;
import com.renrorix.i.Message;
import com.renrorix.i.PayLoad;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadJob extends BaseJob {
    
    private Data data;
    private String endpoint = null;
    private String account = null;
    private String ticket = null;
    private PayLoad payload = null;
    private String credentials = null;
    
    private static Logger log;
    
    public DownloadJob(String endpoint, String account, String ticket, 
        PayLoad payload, String credentials, Data data) {
        
        super(endpoint, account, ticket, payload, credentials);
        
        this.endpoint = endpoint;
        this.account = account;
        this.ticket = ticket;
        this.payload = payload;
        this.credentials = credentials;
        
        this.data = data;
                
        initialize(this.data);
    }
    
    private void initialize(Data data) {
        
        log = LoggerFactory.getLogger(this.getClass());
        
        super.getPayload().setLastDownload(TimeUtils.currentTime());
    }
    
    
    @Override
    public String process(String endPnt, int authToken, int jobId, int runId) {        
        
        Gson gson = new Gson();
        Message message = new Message();
        BaseJob baseJob = null;
        
        String jobReport = null;
                
        try {
            
            baseJob = new BaseJob(endpoint, account, ticket, payload, credentials);
            jobReport = baseJob.process(endPnt, authToken, jobId, runId);
            
            message = gson.fromJson(jobReport, Message.class);
            
            if (message != null) {
                
                jobReport = gson.toJson(message);
                
            } else {
            
                message = new Message();
                
                message.setCode(super.getCode());
                message.setCode(messages[4]);
                message.setAction(messages[1]);
                message.setLevel(messages[0]);
                         
                jobReport = gson.toJson(message);
            }
            
            log.info(messages[3], message.getMessage());
        } 
        catch (Exception ex) {
            
            message = new Message();
                
            message.setCode(super.getCode());
            message.setCode(messages[4]);
            message.setAction(messages[1]);
            message.setLevel(messages[0]);
            message.setMessage(messages[2] + 
                ExceptionUtils.getStackTrace(ex));
                         
            jobReport = gson.toJson(message);
        }
        
        return jobReport;                
    }
    
    private static final String[] messages;
	
	// Decodes the XOR-encoded message table, read from two packed blocks
	static {

		String[] decoded = new String[5];
		java.util.Arrays.fill(decoded, "");
		int count = 0;

		String packed = "";
		int packedLength = ""
			.length();
		char chunkLength = '\u0005';
		int pos = -1;
		int seed = 103;
		boolean lastPart = false;

		while (true) {

			pos++;
			char[] chars = packed.substring(Math.min(pos, packed.length()), Math.min(pos + chunkLength, packed.length())).toCharArray();

			for (int k = 0; k < chars.length; k++) {

				int mask;

				switch (k % 7) {
					case 0:
						mask = 181;
						break;
					case 1:
						mask = 229;
						break;
					case 2:
						mask = 168;
						break;
					case 3:
						mask = 5;
						break;
					case 4:
						mask = 253;
						break;
					case 5:
						mask = 83;
						break;
					default:
						mask = 116;
						break;
				}

				chars[k] = (char) (chars[k] ^ (seed ^ mask));
			}

			decoded[count++] = new String(chars).intern();

			if ((pos += chunkLength) < packedLength) {

				chunkLength = packed.charAt(pos);
				continue;
			}

			if (lastPart) {

				break;
			}

			lastPart = true;
			packed = "";
			packedLength = ""
				.length();
			chunkLength = '\u0016';
			pos = -1;
			seed = 228;
		}

		messages = decoded;
	}
}
