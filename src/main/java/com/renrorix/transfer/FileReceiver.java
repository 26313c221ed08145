package com.renrorix.transfer;

import com.google.gson.Gson;
import com.renrorix.crypto.FileEncryptor2;
import com.renrorix.compress.impl.GzipFileCodec;
import com.renrorix.config.AppConfig;
import com.renrorix.i.Data;
import com.renrorix.i.Message;
import com.renrorix.i.PayLoad;
import com.renrorix.io.Environment;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Transfers the requested file, decrypts and inflates it into the destination
 * and then sends a follow-up request.
 */
public class FileReceiver extends BaseJob {
		
	private static Logger log;
	private Data data;
	
	private String baseUrl  = null;
	private String apiKey   = null;
	private String token    = null;
	private PayLoad payload = null;
	private String sessionId = null;
	
	private static final String[] STRINGS;
	
	static {
		String[] strings = new String[17];
		java.util.Arrays.fill(strings, "");
		int count = decodeStrings("", '\u001f', 10, strings, 0);
		decodeStrings("", '\u000b', 195, strings, count);
		STRINGS = strings;
	}
	
	// Unpacks length-prefixed encoded entries into the string table
	private static int decodeStrings(String packed, char firstLength, int key, String[] out, int count) {
		int length = packed.length();
		int entryLength = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = packed.substring(Math.min(pos, packed.length()), Math.min(pos + entryLength, packed.length())).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
			}
			out[count++] = new String(chars).intern();
			pos += entryLength;
			if (pos >= length) {
				return count;
			}
			entryLength = packed.charAt(pos);
			pos++;
		}
	}
	
	private static int mask(int index) {
		switch (index % 7) {
			case 0:
				return 8;
			case 1:
				return 86;
			case 2:
				return 252;
			case 3:
				return 127;
			case 4:
				return 149;
			case 5:
				return 62;
			default:
				return 16;
		}
	}
	
	public FileReceiver(String baseUrl, String apiKey, String token, PayLoad payload, String sessionId, Data data)
	{
		super(baseUrl, apiKey, token, payload, sessionId);
		this.baseUrl   = baseUrl;
		this.apiKey    = apiKey;
		this.token     = token;
		this.payload   = payload;	
		this.sessionId = sessionId;
		this.data      = data;
		applyUserId(this.data);
	}
	
	private void applyUserId(Data data) {
		boolean flow = BaseJob.flowFlag();
		log = LoggerFactory.getLogger(this.getClass());
		if (data != null) {
			if (StringUtils.isNotBlank(data.getUserId())) {
				this.getPayload().setUserId(data.getUserId());
				if (flow) {
					return;
				}
			}
			this.getPayload().setUserId("");
		}
	}
	
	@Override
	public String send(String baseUrl, int connTimeout, int responseTimeout, int contentLength)
	{
		String jsonResp = null;
		Gson gson = new Gson();
		boolean altFlow = BaseJob.altFlowFlag();
		Message facadeMsg = new Message();
		
		try {
			String fn = data.getSrc() + STRINGS[14];
			log.info(STRINGS[6], data.getSrc(), fn);
			data.setSrc(fn);
				
			String src 			    = AppConfig.CURR_DIR + AppConfig.DIR_SEP + STRINGS[8] + AppConfig.DIR_SEP + STRINGS[5] + AppConfig.DIR_SEP + STRINGS[7] + AppConfig.DIR_SEP + Environment.getFileName(data.getSrc());
			String dest 			= data.getDest() + AppConfig.DIR_SEP + data.getSrc();
			
			log.info(STRINGS[13], src);
			log.info(STRINGS[16], dest);
			
			payload.setFileName(Environment.getFileName(data.getSrc()));
			payload.setValue(data.getValue());
		
			BaseJob job = new BaseJob(this.baseUrl, this.apiKey, this.token, payload, this.sessionId);		
			jsonResp = job.send(baseUrl, connTimeout, responseTimeout, contentLength);

			Message m = gson.fromJson(jsonResp, Message.class);			
			boolean respAccepted = false;			
			
			if(m.getAction().equalsIgnoreCase(STRINGS[10])) {
				respAccepted = true;
				log.info(STRINGS[10]);
				m.setMessage(m.getMessage().replace("", ""));	
				if (altFlow) {
					log.info(STRINGS[3], m.getMessage()) ;
				}
			} else {
				log.info(STRINGS[3], m.getMessage()) ;
			}
			
			if(respAccepted) {

				File destDir = new File(data.getDest() + AppConfig.DIR_SEP);
				if(isWithin(destDir, new File(dest))
						&& isWithin(destDir, new File(dest.substring(0, dest.lastIndexOf(""))))
						&& transferFile(src, dest, "", "", "", "", "", "", 1, 1)) {
									
					File f = new File(dest.substring(0, dest.lastIndexOf("")));					
					File f2 = new File(dest);
					
					if(f2.exists()) {						
						byte[] encDec = new FileEncryptor2().decryptFileToBytes(f2);
						encDec = new GzipFileCodec().inflateBytes(encDec);
						log.info(STRINGS[1], dest, f);
												
						FileUtils.writeByteArrayToFile(f, encDec);
						payload.setFileName(Environment.getFileName(data.getSrc()));
								
						job = new BaseJob(STRINGS[4], this.apiKey, this.token, payload, this.sessionId);
						return job.send(baseUrl, connTimeout, responseTimeout, contentLength);
					} else {
						facadeMsg.setUuid(generateUuid());
						facadeMsg.setCode(STRINGS[12]);
						facadeMsg.setAction(STRINGS[15]);
						facadeMsg.setLevel(STRINGS[2]);					
						facadeMsg.setMessage(STRINGS[9]);
						return gson.toJson(facadeMsg);
					}	
				} else {
					facadeMsg = new Message();
					facadeMsg.setUuid(generateUuid());
					facadeMsg.setCode(STRINGS[12]);
					facadeMsg.setAction(STRINGS[15]);
					facadeMsg.setLevel(STRINGS[2]);					
					facadeMsg.setMessage(STRINGS[0]);
					return gson.toJson(facadeMsg);					
				}				
			}			
		} catch(Exception e) {
			facadeMsg = new Message();
			facadeMsg.setUuid(generateUuid());
			facadeMsg.setCode(STRINGS[12]);
			facadeMsg.setAction(STRINGS[15]);
			facadeMsg.setLevel(STRINGS[2]);					
			facadeMsg.setMessage(STRINGS[11] + ExceptionUtils.getStackTrace(e));
			jsonResp = gson.toJson(facadeMsg);
		}	
				
		return jsonResp;	
	}
	
	private static boolean isWithin(File baseDir, File target) throws IOException {
		String base = baseDir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return target.getCanonicalPath().startsWith(base);
	}
}
