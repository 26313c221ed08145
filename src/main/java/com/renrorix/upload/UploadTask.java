package com.renrorix.upload;

import com.renrorix.config.AppConfig;
import com.renrorix.error.TimeoutException;
import com.renrorix.io.Environment;
import com.renrorix.login.AuthParams;
import com.renrorix.file.conditional.ConditionalFileCopier;
import com.renrorix.file.copy.FileCopier;
import com.renrorix.transfer.cloud.handler.UploadHandler;
import com.renrorix.messaging.RelayMessenger;
import com.renrorix.c.sftp.progress.SftpTransfer;
import com.renrorix.storage.file.FileStore;
import com.renrorix.verify.ConnectionVerifier;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadTask implements Callable<Boolean> {
	
	private static Logger log;
	
	private String prefix;
	private String fallbackName;
	private String targetName;
	private String separator;
	private String userName;
	private int portNumber;
	private String protocolType;
	private String sourcePath;
	private String targetPath;
	private String proxyHost;
	private String proxyPort;
	private String proxyUser;
	private String proxyPassword;
	private String extraOption;
	private String mode;
	private int chunkSize;
	private int sleepMillis;
	private static final int maxAttempts = 3;
	private static final String[] STRINGS;

	// Decodes the encoded string table: chunks of two data strings, each chunk XORed with a key and a 7-byte mask
	static {
		String[] decoded = new String[30];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\t';
		int position = -1;
		int key = 136;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(Math.min(position, data.length()), Math.min(position + chunkLength, data.length())).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 237;
						break;
					case 1:
						mask = 191;
						break;
					case 2:
						mask = 48;
						break;
					case 3:
						mask = 209;
						break;
					case 4:
						mask = 13;
						break;
					case 5:
						mask = 90;
						break;
					default:
						mask = 175;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\u0014';
			position = -1;
			key = 37;
			secondPart = true;
		}
		STRINGS = decoded;
	}
	
	public UploadTask(
			final String prefix, 
			final String fallbackName, 
			final String targetName, 
			final String separator, 
			final String userName, 
			final int portNumber, 
			final String protocolType, 
			final String sourcePath, 
			final String targetPath, 
			final String proxyHost, 
			final String proxyPort, 
			final String proxyUser, 
			final String proxyPassword, 
			final String extraOption, 
			final String mode, 
			final int chunkSize, 
			final int sleepMillis) {

		log = LoggerFactory.getLogger(getClass());
		this.prefix = prefix;		
		this.fallbackName = fallbackName;
		this.targetName = targetName;
		this.separator = separator;
		this.userName = userName;
		this.portNumber = portNumber;
		this.protocolType = protocolType;		
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUser = proxyUser;
		this.proxyPassword = proxyPassword;
		this.extraOption = extraOption;
		this.mode = mode;
		this.chunkSize = chunkSize;
		this.sleepMillis = sleepMillis;
	}

	@Override
	public Boolean call() throws Exception {
		
		return runTransfer( this.sourcePath, this.targetPath, this.chunkSize, this.sleepMillis);
	}
	private boolean runTransfer(final String source, final String target, final int chunkSize, final int sleepMillis) {
		
    	boolean successful = false;    	
        ConnectionVerifier conn = null;

        HashMap<String,String> settings = new HashMap<String,String>();
        try {
	        	
        		if (protocolType.equalsIgnoreCase(STRINGS[25])) {
        			
        			conn = new FileCopier();			
        		} else if (protocolType.equalsIgnoreCase(STRINGS[14])) {
        			
        			conn = new ConditionalFileCopier();
        		} else if (protocolType.equalsIgnoreCase(STRINGS[17])) {
        			
        			log.info(STRINGS[7], targetName);
        			conn = new RelayMessenger();
    		        settings.put(STRINGS[11], userName);                
    		        settings.put(STRINGS[5], String.valueOf(portNumber));
    	            settings.put(STRINGS[22], targetName);
    	            settings.put(STRINGS[27], prefix + separator + STRINGS[10] + separator + STRINGS[18]);            
        		} else if (!Environment.useStoredAuth() && (StringUtils.isBlank(proxyHost) || StringUtils.isBlank(proxyPort) || StringUtils.isBlank(proxyUser) || StringUtils.isBlank(proxyPassword))) {

        			conn = new SftpTransfer();
    		        settings.put(STRINGS[11], userName);                
    		        settings.put(STRINGS[5], String.valueOf(portNumber));
        			log.info(STRINGS[2], targetName);

        			if (Environment.useStoredAuth()) {
        				AuthParams auth = new AuthParams(AppConfig.authSource, "");
        				if (auth.isValid()) {
        					settings.put(STRINGS[22], auth.getUser());
        					settings.put(STRINGS[26], auth.getPassword());
        				}
        				
        				settings.put(STRINGS[4], STRINGS[16]);
        			} else {
    	            	if (StringUtils.isBlank(targetName)) {
    	                	settings.put(STRINGS[22], fallbackName);
    	            	} else {
    	                	settings.put(STRINGS[22], targetName);
    	            	}
    	            	settings.put(STRINGS[27], prefix + separator + STRINGS[10] + separator + STRINGS[18]);
    	            	settings.put(STRINGS[4], STRINGS[20]);
        			}

        		} else {
        			if (Environment.useFileStore() || mode.equalsIgnoreCase(STRINGS[19]) || mode.equalsIgnoreCase(STRINGS[1])) {
        				conn = new FileStore();
        			
        				log.info(STRINGS[15], source);			
        				log.info(STRINGS[8], target);        
        			} else if (Environment.useUploadHandler() || mode.equalsIgnoreCase(STRINGS[3])) {

        				conn = new UploadHandler();
        				log.info(STRINGS[29], source);
						log.info(STRINGS[13], target);
						settings.put(STRINGS[21], extraOption);    		        
        			}

        			settings.put(STRINGS[9], proxyHost);                
                	settings.put(STRINGS[0], proxyPort);
    	        	settings.put(STRINGS[12], proxyUser);
    	        	settings.put(STRINGS[6], proxyPassword);
        		}

                conn.applySettings(settings);
                
                for (int c = 0; c < maxAttempts; c++) {
                	try {
                		
                		log.info(STRINGS[24], String.valueOf(c+1));
                		
                		successful = conn.upload(source,target, chunkSize, sleepMillis);
                		if (successful) {
                			break;
                		}
                	} catch (TimeoutException ex) {
                		
                		log.error(STRINGS[28], ex.getMessage(), ex);
                	} catch (Exception ex) {
                		
                		AppConfig.errorDetails = AppConfig.errorDetails + ex.getMessage();
	    	            AppConfig.errorMessages = AppConfig.errorMessages + ex.getMessage();
	    	            log.error(STRINGS[23], ex.getMessage(), ex);                		
                	}
                }
	
            
        } catch (Exception ex) {
        	
            log.error(STRINGS[23], ex.getMessage(), ex);
        } finally {

        	if (conn != null) {
        		conn.close();
        	}
        }

        return successful;
    }
}
