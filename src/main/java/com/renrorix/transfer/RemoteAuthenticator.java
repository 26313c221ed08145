package com.renrorix.transfer;

import com.google.gson.Gson;
import com.renrorix.config.AppConfig;
import com.renrorix.crypto.FileCipher2;
import com.renrorix.crypto.RsaCipher;
import com.renrorix.i.Message;
import com.renrorix.i.PayLoad;
import com.renrorix.i.UserProfile;
import com.renrorix.io.Environment;
import com.renrorix.io.FileManager;
import com.renrorix.jobs.ReportSender;
import com.renrorix.jobs.TemplateFormatter;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteAuthenticator extends ReportSender implements TemplateFormatter{
	
	private static Logger logger;
	private String apiUrl=null;
	private String userId=null;
	private PayLoad payLoad=null;
	private String key=null;
	
	public RemoteAuthenticator(String appKey, String apiUrl, String userId, PayLoad payLoad, String key) {
		super(appKey, apiUrl, userId, payLoad, key);
		this.apiUrl=apiUrl;
		this.userId=userId;
		this.payLoad=payLoad;
		this.key=key;
		initLogger();
	}
	
	private void initLogger() {
		logger= LoggerFactory.getLogger(this.getClass());		
	}
	
	@Override
	public String format(String appKey, int jobReference, int type, int jobServiceInstanceId) {
		
		String workSpaceFile=null;
		FileManager fileManager=null;
		
		String reportFile=null;
		String reportBucketKey=null;
		
		String finalOutPut=null;
		Message message=new Message();
		
		boolean isDev=BaseJob.isDevMode();
		
		Gson gson=new Gson();		
		UserProfile userProfile =null;
		
		try{
			fileManager=new FileManager();		
			workSpaceFile=AppConfig.localDir + AppConfig.separator + getSourceId() + lookupStrings[0];
			reportFile=AppConfig.localDir + AppConfig.separator + getSourceId() + lookupStrings[4];
			reportBucketKey=AppConfig.defaultUserPrefix + AppConfig.separator + lookupStrings[12] + AppConfig.separator + lookupStrings[16] + AppConfig.separator + getSourceId() + lookupStrings[0];
			
			
			if(fileManager.writeFile(workSpaceFile, String.valueOf(getStartTime()))){		
								 
				String checkSum1=Environment.checksum(workSpaceFile);
				if(checkSum1!=null){
					
					if(Environment.isCloudMode()){
						RsaCipher rsaCipher=new RsaCipher();
						byte[] publicKeyBytes=rsaCipher.getPublicKey().getEncoded();		
						String base64ReplacedKey =new String(Base64.encodeBase64(publicKeyBytes)).replace("", "");
						
						if(AppConfig.sendPublicKey){
							payLoad.setPublicKey(base64ReplacedKey);
						}
							
						BaseJob uploader=new BaseJob(lookupStrings[10], apiUrl, userId, payLoad, key);					
						String baseJobConfigurationResponse=uploader.format(appKey, jobReference, type, jobServiceInstanceId);
											
						Message responseMessage  =gson.fromJson(baseJobConfigurationResponse, Message.class);
						

			  		  	/*Process JSON Response and Set Values*/		            
				        if(responseMessage.getAction().equalsIgnoreCase(lookupStrings[6])){
				        	logger.info(lookupStrings[14]);
				        	responseMessage.setMessage(responseMessage.getMessage().replace("", ""));

				        	byte[] base64DecodedResponse=Base64.decodeBase64(responseMessage.getMessage().getBytes());
				        	String jsonUserProfile=new String(base64DecodedResponse);
				        	
							/*Set Values From JSON Object*/
				        	userProfile=gson.fromJson(jsonUserProfile, UserProfile.class);
				        	
				        	String baseMasterKey=Environment.masterKey(apiUrl.toLowerCase());
				        	FileCipher2 fileCipher=new FileCipher2(baseMasterKey);						
				        	byte[] decryptedCiphertextKey=fileCipher.decrypt(fileCipher.fromHex(userProfile.getSecretKey()));						
				        	userProfile.setSecretKey((new String(decryptedCiphertextKey)));
				        	reportBucketKey=userProfile.getUserPrefix()+AppConfig.separator+lookupStrings[23]+AppConfig.separator + getSourceId() + lookupStrings[0];
				        }
				        else if(responseMessage.getAction().equalsIgnoreCase(lookupStrings[21])){
				        	logger.info(lookupStrings[7]);
				        	responseMessage.setMessage(responseMessage.getMessage().replace("", ""));

				        	byte[] base64DecodedResponse=Base64.decodeBase64(responseMessage.getMessage().getBytes());
				        	String jsonUserProfile=new String(base64DecodedResponse);
				        	
							/*Set Values From JSON Object*/
				        	userProfile=gson.fromJson(jsonUserProfile, UserProfile.class);
				    		userProfile.setSecretKey(rsaCipher.decrypt(Base64.decodeBase64(userProfile.getSecretKey().replace("", "").getBytes()), rsaCipher.getPrivateKey()));
				        	reportBucketKey=userProfile.getUserPrefix()+AppConfig.separator+lookupStrings[23]+AppConfig.separator + getSourceId() + lookupStrings[0];				        	
				        }

		        	}				
		        
		        
					boolean isReportSent=false;
			        if(Environment.isCloudMode()){			  		
		        		isReportSent=sendReport(workSpaceFile,
								  				reportBucketKey,
								  				getEndpoint(),
								  				userProfile.getAccessKey(), 
								  				userProfile.getSecretKey(),
								  				userProfile.getStorage(),
								  				userProfile.getBucketName(), 		
								  				userProfile.getAppId(),
								  				userProfile.getType(),
								  				1,
								  				1);
			        	
			        	if(isDev){
			        		isReportSent=sendReport(workSpaceFile,
		        									reportBucketKey, 
		        									getEndpoint(), "", "", "", "", "", "", 
		        									1,
		        									1);
			        	}
			        		
			        }
			        else{
			        	
			        	isReportSent=sendReport(workSpaceFile, 
			        							reportBucketKey, 
			        							getEndpoint(), 
			        							"", "", "", "", "", "", 
			        							1,
			        							1);
			        }			
		        
			        
			        
					if(isReportSent){
						
						boolean isStored=false;
						
						if(Environment.isCloudMode()){
							isStored=fetchReport(reportBucketKey, 
															reportFile, 
															userProfile.getAccessKey(), 
															userProfile.getSecretKey(), 
															userProfile.getStorage(),
															userProfile.getBucketName(), 	 												    	
															userProfile.getAppId(),
															userProfile.getType(),
															1,
															1);
						
							if(isDev){
			        			isStored=fetchReport(reportBucketKey, 
			        														reportFile, 
									"", "", "", "", "", "",
			        														1,
			        														1);
							}
						}
						else{
							isStored=fetchReport(reportBucketKey, 
															reportFile, 
									"", "", "", "", "", "",
															1,
															1);
						}
						
						if(isStored){
							String checkSum2=Environment.checksum(reportFile);
							if(checkSum2!=null && checkSum2.equalsIgnoreCase(checkSum1)){		    			
								message.setUuid(getSourceId());
								message.setCode("");
								message.setAction(lookupStrings[15]);
								message.setLevel(lookupStrings[11]);
								message.setMessage(lookupStrings[5]);
								finalOutPut = gson.toJson(message);      
							}
							else if(checkSum2!=null && !checkSum2.equalsIgnoreCase(checkSum1)){
								message.setUuid(getSourceId());
								message.setCode(lookupStrings[19]);
								message.setAction(lookupStrings[17]);
								message.setLevel(lookupStrings[26]);
								message.setMessage(lookupStrings[25] + checkSum2 + lookupStrings[8] + checkSum1 + lookupStrings[3]);
								finalOutPut = gson.toJson(message);			    			
							}
							else{
								message.setUuid(getSourceId());
								message.setCode(lookupStrings[19]);
								message.setAction(lookupStrings[17]);
								message.setLevel(lookupStrings[26]);
								message.setMessage(lookupStrings[1] + reportFile);
								finalOutPut = gson.toJson(message);
							}			    			
						}
						else{
							message.setUuid(getSourceId());
							message.setCode(lookupStrings[19]);
							message.setAction(lookupStrings[17]);
							message.setLevel(lookupStrings[26]);
							message.setMessage(lookupStrings[27] + reportBucketKey + lookupStrings[2] + reportFile + lookupStrings[13]);
							finalOutPut = gson.toJson(message);
						}
					}
					else{
						message.setUuid(getSourceId());
						message.setCode(lookupStrings[19]);
						message.setAction(lookupStrings[17]);
						message.setLevel(lookupStrings[26]);
						message.setMessage(lookupStrings[22] + workSpaceFile + lookupStrings[20] + reportBucketKey + lookupStrings[13]);
						finalOutPut = gson.toJson(message);
					}
				}
				else{
					message.setUuid(getSourceId());
					message.setCode(lookupStrings[19]);
					message.setAction(lookupStrings[17]);
					message.setLevel(lookupStrings[26]);
					message.setMessage(lookupStrings[1] + workSpaceFile);
					finalOutPut = gson.toJson(message);
				}
			}    	    	
			else{
				message.setUuid(getSourceId());
				message.setCode(lookupStrings[19]);
				message.setAction(lookupStrings[17]);
				message.setLevel(lookupStrings[26]);
				message.setMessage(lookupStrings[18] + workSpaceFile + lookupStrings[13]);
				finalOutPut = gson.toJson(message);
			}
    	     		
			fileManager.deleteFile(workSpaceFile);
			fileManager.deleteFile(reportFile);
		}
		catch(Exception e){
			logger.error(lookupStrings[24], e.getMessage(), e);
			if (fileManager != null) {
				fileManager.deleteFile(workSpaceFile);
				fileManager.deleteFile(reportFile);
			}
			message.setUuid(getSourceId());
			message.setCode(lookupStrings[19]);
			message.setAction(lookupStrings[17]);
			message.setLevel(lookupStrings[26]);
			message.setMessage(ExceptionUtils.getStackTrace(e));
			finalOutPut = gson.toJson(message);
		}	    		    
		    		
		return finalOutPut;
		
		
	}
	/*decodes the encoded string table: chunks of the first part with key 235, of the second with key 105*/
	static{
		String[] strings=new String[28];
		java.util.Arrays.fill(strings, "");
		int count=0;
		String encoded="";
		int length="".length();
		char chunkLength='\u0007';
		int position=-1;
		int key=235;
		boolean secondPart=false;
		while(true){
			position++;
			char[] chars=encoded.substring(Math.min(position, encoded.length()), Math.min(position + chunkLength, encoded.length())).toCharArray();
			for(int index=0;index<chars.length;index++){
				int mask;
				switch(index % 7){
					case 0:
						mask=63;
						break;
					case 1:
						mask=234;
						break;
					case 2:
						mask=236;
						break;
					case 3:
						mask=168;
						break;
					case 4:
						mask=23;
						break;
					case 5:
						mask=7;
						break;
					default:
						mask=77;
						break;
				}
				chars[index]=(char)(chars[index] ^ (key ^ mask));
			}
			strings[count++]=new String(chars).intern();
			if((position += chunkLength) < length){
				chunkLength=encoded.charAt(position);
				continue;
			}
			if(secondPart){
				break;
			}
			encoded="";
			length="".length();
			chunkLength='\u0005';
			position=-1;
			key=105;
			secondPart=true;
		}
		lookupStrings=strings;
	}
	private static final String[]lookupStrings;
}
