/*
 * Relays a request only after checking the caller's cloud profile. When the profile check is
 * enabled, send asks fetchProfile for a UserProfile and passes it to isAuthorized, which tests the
 * state of the image named by action. Only on success is the original payload forwarded through a
 * fresh BaseJob. Every failure path, and the alternate flow, ends in a locally built error Message
 * serialized with Gson. The static logger is assigned in the constructor, so it is only usable
 * once an instance exists.
 */
package com.renrorix.transfer;

import com.google.gson.Gson;
import com.renrorix.cloud.aws.AwsFpgaImageService;
import com.renrorix.crypto.FileCipher2;
import com.renrorix.crypto.RsaCipher;
import com.renrorix.config.AppConfig;
import com.renrorix.i.Data;
import com.renrorix.i.Message;
import com.renrorix.i.PayLoad;
import com.renrorix.i.UserProfile;
import com.renrorix.io.Environment;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProfileAuthRelay extends BaseJob {
	
	private static Logger log;
	
	private String baseUrl  = null;
	private String apiKey   = null;
	private String token    = null;
	private PayLoad payload = null;
	private String fileName = null; 
	private String action;	
	
	private static final String[] STRINGS;
	
	static {
		String[] strings = new String[19];
		java.util.Arrays.fill(strings, "");
		// The second call starts writing at the count returned by the first, so both packed blocks
		// fill one table; the entries are read only by index.
		int count = decodeStrings("", '\t', 59, strings, 0);
		decodeStrings("", '\u001e', 72, strings, count);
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
				return 176;
			case 1:
				return 167;
			case 2:
				return 138;
			case 3:
				return 246;
			case 4:
				return 246;
			case 5:
				return 222;
			default:
				return 120;
		}
	}
	
	public ProfileAuthRelay(String action, String baseUrl, String apiKey, String token, PayLoad payload, String fileName, Data data)
	{
		super(baseUrl, apiKey, token, payload, fileName);		
		this.action    = action;
		this.baseUrl   = baseUrl;
		this.apiKey    = apiKey;
		this.token     = token;
		this.payload   = payload;
		this.fileName  = fileName;
		applyAutoAssign(data);
	}
	
	private void applyAutoAssign(Data data) {
		log = LoggerFactory.getLogger(this.getClass());
		boolean altFlow = BaseJob.altFlowFlag();
		if (data != null) {
			// StringUtils.isNumeric is false for null and empty input, so only a digit string is
			// copied; anything else leaves autoAssign as an empty string. When altFlow is set, a
			// numeric value is also overwritten with empty.
			if (StringUtils.isNumeric(data.getAutoAssign())) {
				this.getPayload().setAutoAssign(data.getAutoAssign());
				if (!altFlow) {
					return;
				}
			}
			this.getPayload().setAutoAssign("");
		}
	}
	
	@Override
	public String send(String endPoint, int connTimeout, int responseTimeout, int contentLength) {
		boolean altFlow                = BaseJob.altFlowFlag();
		Gson    gson                   = new Gson();		
		boolean clientRequestError     = false;
		String invalidMessage   	   = "";		
		Message overridingMessage      = new Message();
		
		if(Environment.isProfileCheckEnabled()) {	
			UserProfile userProfile = fetchProfile(endPoint, connTimeout, responseTimeout, contentLength);
			
			if(userProfile != null) {
				boolean accessAllowed = isAuthorized(userProfile, this.action);
				
				if(accessAllowed) {
					BaseJob job = new BaseJob(this.baseUrl, this.apiKey, this.token, this.payload, this.fileName);
					
					String respPayload = job.send(endPoint, connTimeout, responseTimeout, contentLength);						
					// On success the forwarded response is returned as re-serialized JSON, unless
					// a later altFlow check marks an error.
					overridingMessage = gson.fromJson(respPayload, Message.class);
					
					if(altFlow) {
						invalidMessage = STRINGS[16];
						clientRequestError = true;
					}
				} else {
					invalidMessage = STRINGS[16];					
					clientRequestError = true;
				}
				
				if(altFlow) {
					invalidMessage = STRINGS[18];					
					clientRequestError = true;
				}
			} else {
				invalidMessage = STRINGS[18];				
				clientRequestError = true;
			}
			
			if(altFlow) {
				invalidMessage = STRINGS[17];
				clientRequestError = true;
			}			
		} else {
			invalidMessage = STRINGS[17];
			clientRequestError = true;
		}
		
		// An error discards any forwarded response and replaces it with a new Message carrying a
		// fresh uuid and fixed code, action and level.
		if(clientRequestError == true) {
			log.error(STRINGS[8], this.baseUrl, invalidMessage);
			overridingMessage = new Message();
			overridingMessage.setUuid(generateUuid());
			overridingMessage.setCode(STRINGS[2]);
			overridingMessage.setAction(STRINGS[5]);
			overridingMessage.setLevel(STRINGS[6]);
			overridingMessage.setMessage(invalidMessage);
		}
		
		return gson.toJson(overridingMessage);
	}	
	
	/**
	 * Returns null when the call, JSON parsing or decryption throws, or when the response action
	 * matches neither expected value; send treats null as a failed lookup.
	 */
	private UserProfile fetchProfile(String endPoint, int connTimeout, int responseTimeout, int contentLength) {
		Gson gson               = new Gson();
		UserProfile userProfile = null;
		
		try {
			// A new RsaCipher is created per call, so the private key used in the second branch
			// must be the same object whose public key was sent.
			RsaCipher rc = new RsaCipher();
			String    publicKeyText = new String(Base64.encodeBase64(rc.getPublicKey().getEncoded()));
			publicKeyText = publicKeyText.replace("", "");

			if (AppConfig.USE_PUBLIC_KEY) {
				this.payload.setPublicKey(publicKeyText);
			}
			
			BaseJob job = new BaseJob(STRINGS[12], this.apiKey, this.token, this.payload, this.fileName);		
			String respPayload = job.send(endPoint, connTimeout, responseTimeout, contentLength);	
			
			Message message = gson.fromJson(respPayload, Message.class);
			
			if(message.getAction().equalsIgnoreCase(STRINGS[0])) {
				log.info(STRINGS[14]);	
				message.setMessage(message.getMessage().replace("", ""));				
				byte[] decodedData = Base64.decodeBase64(message.getMessage().getBytes());
				
				userProfile = gson.fromJson(new String(decodedData), UserProfile.class);
				
				// Decrypt the secret key with the key derived from the API key
				String aesKey = Environment.deriveKey(this.apiKey.toLowerCase());
				FileCipher2 cipher = new FileCipher2(aesKey);	
				
				byte[] decAwsSK = cipher.decrypt(cipher.fromHex(userProfile.getSecretKey()));
				
				// Replace the encrypted secret key with the plaintext one
				userProfile.setSecretKey(new String(decAwsSK));
			} else {
				if (message.getAction().equalsIgnoreCase(STRINGS[4])) {
					log.info(STRINGS[1]);
					message.setMessage(message.getMessage().replace("", ""));
					byte[] amBytes = message.getMessage().getBytes();					
					byte[] decodedData = Base64.decodeBase64(amBytes);
					String dm = new String(decodedData);
					log.info(STRINGS[9], dm);
					userProfile = gson.fromJson(dm, UserProfile.class);
					
					// Decrypt the secret key with the private key matching the public key sent above
					userProfile.setSecretKey(rc.decrypt(Base64.decodeBase64(userProfile.getSecretKey().replace("", "").getBytes()),
							rc.getPrivateKey()));
				}
			}
		} catch (Exception e) {
			log.error(STRINGS[10], e.getMessage(), e);
		}
		
		return userProfile;
	}
	
	private boolean isAuthorized(UserProfile userProfile, String action) {
		AwsFpgaImageService asc = new AwsFpgaImageService();
		
		String awsAk = userProfile.getAccessKey();
		String awsSk = userProfile.getSecretKey();
		
		// Connect
		boolean auth = asc.connect(awsAk, awsSk, STRINGS[13]);
		if (auth) {
			// Describe Image State
			String afiState = asc.describeImageState(action);
			log.info(STRINGS[3], action, afiState);
			
			asc.isReady();
			
			// A null state means the image could not be described. Access is granted only when the
			// state text contains one of two markers; any other state denies it.
			if (afiState == null) {
				return false;
			} else {
				if (afiState.contains(STRINGS[11])) {
					return true;
				} else if (afiState.contains(STRINGS[7])) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			log.error(STRINGS[15]);
		}
		
		return false;
	}
}
