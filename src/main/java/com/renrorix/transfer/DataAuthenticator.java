package com.renrorix.transfer;

import com.renrorix.i.Data;
import com.renrorix.i.PayLoad;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataAuthenticator extends BaseJob{
	
	private static Logger logger;
	
	public DataAuthenticator(String appKey, String apiUrl, String userId, PayLoad payLoad, String key, Data data) {
		super(appKey, apiUrl, userId, payLoad, key);
		
		boolean isDev=BaseJob.isDevMode();
		
		logger=LoggerFactory.getLogger(this.getClass());
		if(data!=null && data.getValue()!=null){
			logger.info(messages[1]);
			
			super.getData().setValue(data.getValue());
			
			if(!isDev){
				return;
			}
			
		}
		logger.error(messages[0]);
			
		
	}
	
	@Override
	public String format(String apiKey, int authId, int statsDays,int type) {
		return super.format(apiKey, authId, statsDays,type);
	}
	
	/*decodes the encoded string table with key 223*/
	static{
		String[] strings=new String[2];
		java.util.Arrays.fill(strings, "");
		int count=0;
		String encoded="";
		int length="".length();
		char chunkLength='1';
		int position=-1;
		while(true){
			position++;
			char[] chars=encoded.substring(Math.min(position, encoded.length()), Math.min(position + chunkLength, encoded.length())).toCharArray();
			for(int index=0;index<chars.length;index++){
				int mask;
				switch(index % 7){
					case 0:
						mask=218;
						break;
					case 1:
						mask=79;
						break;
					case 2:
						mask=119;
						break;
					case 3:
						mask=179;
						break;
					case 4:
						mask=57;
						break;
					case 5:
						mask=104;
						break;
					default:
						mask=71;
						break;
				}
				chars[index]=(char)(chars[index] ^ (223 ^ mask));
			}
			strings[count++]=new String(chars).intern();
			if((position += chunkLength) < length){
				chunkLength=encoded.charAt(position);
				continue;
			}
			break;
		}
		messages=strings;
	}
	private static final String[]messages;
}
