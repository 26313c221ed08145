package com.renrorix.transfer;

import com.google.gson.Gson;
import com.renrorix.i.Data;
import com.renrorix.i.Message;
import com.renrorix.i.PayLoad;

import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatchJob extends BaseJob {

	private Data data;
	private String endpoint = null;
	private String account = null;
	private String ticket = null;
	private PayLoad payload = null;
	private String credentials = null;

	private static Logger log;

	public BatchJob(String endpoint, String account, String ticket, PayLoad 
		payload, String credentials, Data data) {

		super(endpoint, account, ticket, payload, credentials);

		this.endpoint = endpoint;
		this.account = account;
		this.ticket = ticket;
		this.payload = payload;
		this.credentials = credentials;

		this.data = data;

		setupLogger(data);
	}

	private void setupLogger(Data data) {

		log = LoggerFactory.getLogger(this.getClass());
	}
	
	@Override
	public String process(String endPnt, int authToken, int jobId, int runId) {        
		
		Gson gson = new Gson();
		Message message = null;
		Message sourceListMessage = new Message();
		boolean enabled = BaseJob.isEnabled();

		String jobReport = null;

		String transferReport = null;

		List objectList = null;

		String callResult = null;
		
		try {
			
			endpoint = messages[24];
			
			ConfiguredJob request = new ConfiguredJob(endpoint, 
				account, ticket, payload, credentials, data);
			jobReport = request.execute(endPnt, authToken, jobId, runId);
			log.info(messages[17], jobReport);
			
			sourceListMessage = gson.fromJson(jobReport, Message.class);

			if (sourceListMessage.getAction().equalsIgnoreCase(messages[0])) {
				
				message = new Message();	
				message.setCode(super.getCode());
				message.setCode("");           
				message.setAction(messages[7]);                
				message.setLevel(messages[13]);
				message.setMessage(messages[1]);
                        
				return gson.toJson(message);
				}
			
			if (!sourceListMessage.getAction().equalsIgnoreCase(messages[20])
					&& !sourceListMessage.getAction().equalsIgnoreCase(messages[23])) {

				return jobReport;
			}
			
			log.info(messages[14]);
			
			if (sourceListMessage.getData() != null) {
				
				log.info(messages[2]);
				log.info(messages[11], (callResult = sourceListMessage.getData()));
				
				objectList = (List) gson.fromJson(callResult
				.replace(messages[3], "")
				.replace(messages[4], messages[15])
				.replace(messages[9], messages[12])
				.replace(messages[10], messages[22]), new SourceListToken(this).getType());
				
				if (objectList != null) {
				
					log.info(messages[21]);

					int j = 0;
					boolean failed = false;

					do {

						if (j >= objectList.size()) {

							return transferReport;
						}
					
						endpoint = messages[8];
						
						data.setSrc((String) objectList.get(j));
						
						FileTransferTask ftt = new FileTransferTask(endpoint, account,
								data.getJobId(), payload, credentials, data);
						
						callResult = ftt.send(endPnt, authToken, jobId, runId);
						Message rmsg = gson.fromJson(callResult, Message.class);
						// the first failed transfer's report stands; a later success does not replace it
						if (!failed) {
							transferReport = gson.toJson(rmsg);
						}
						failed = failed || rmsg == null || !"".equals(rmsg.getCode());

						j++;
					} while (enabled);

					return transferReport;
				} else {

					message = new Message();
					message.setCode(super.getCode());
					message.setCode("");
					message.setAction(messages[0]);
					message.setLevel(messages[13]);
					message.setMessage(messages[19]);

					jobReport = gson.toJson(message);
				}
			} else {

				message = new Message();
				message.setCode(super.getCode());
				message.setCode(messages[18]);
				message.setAction(messages[5]);
				message.setLevel(messages[6]);
				message.setMessage(messages[19]);

				jobReport = gson.toJson(message);
			}
                            
		} catch (Exception ex) {                        

			message = new Message();
			message.setCode(super.getCode());
			message.setCode(messages[18]);
			message.setAction(messages[5]);
			message.setLevel(messages[6]);  
			message.setMessage(messages[16] + ExceptionUtils.getStackTrace(ex));
			jobReport = gson.toJson(message); 
		}
                        
		return jobReport;                
	}
	
	private static final String[] messages;
	
	// Decodes the XOR-encoded message table, read from two packed blocks
	static {

		String[] decoded = new String[25];
		java.util.Arrays.fill(decoded, "");
		int count = 0;

		String packed = "";
		int packedLength = ""
			.length();
		char chunkLength = '\b';
		int pos = -1;
		int seed = 127;
		boolean lastPart = false;

		while (true) {

			pos++;
			char[] chars = packed.substring(Math.min(pos, packed.length()), Math.min(pos + chunkLength, packed.length())).toCharArray();

			for (int k = 0; k < chars.length; k++) {

				int mask;

				switch (k % 7) {
					case 0:
						mask = 90;
						break;
					case 1:
						mask = 255;
						break;
					case 2:
						mask = 58;
						break;
					case 3:
						mask = 208;
						break;
					case 4:
						mask = 160;
						break;
					case 5:
						mask = 235;
						break;
					default:
						mask = 201;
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
			chunkLength = '\u000b';
			pos = -1;
			seed = 15;
		}

		messages = decoded;
	}
}
