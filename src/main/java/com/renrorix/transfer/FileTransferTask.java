/*
 * Runs one file-transfer job: it fetches a transfer description for the task's source file,
 * downloads the transfer file, then downloads each listed file that is missing locally or whose
 * MD5 differs, and finally reports back to the server. In cloud mode it first asks for user
 * storage credentials and decrypts their secret key, and those credentials drive every later
 * download. Downloads outside cloud mode run on a small thread pool, while cloud downloads run one
 * after another on the calling thread. The method returns either the server's reply JSON or a
 * locally built error Message serialized with Gson.
 */
package com.renrorix.transfer;

import com.google.gson.Gson;
import com.renrorix.config.AppConfig;
import com.renrorix.crypto.FileCipher2;
import com.renrorix.crypto.RsaCipher;
import com.renrorix.error.StorageException;
import com.renrorix.i.Data;
import com.renrorix.i.FileTransfer;
import com.renrorix.i.Message;
import com.renrorix.i.PayLoad;
import com.renrorix.i.UserProfile;
import com.renrorix.io.Environment;
import com.renrorix.io.FileManager;
import com.renrorix.upload.TransferTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the same connection values it passes to BaseJob so it can later build follow-up BaseJob
 * requests with them.
 */
public class FileTransferTask extends BaseJob
{

	/**
	 * Supplies the source name (getSrc) and destination directory (getDest) that every path in
	 * send is built from.
	 */
	private Data taskData;
	/**
	 * Static but reassigned by each constructor call through initLogger, so every instance shares
	 * whichever logger was set last.
	 */
	private static Logger log;
	private String serverUrl = null;
	private String userName = null;
	private String secret = null;
	private PayLoad payload = null;
	private String sessionId = null;	
	/**
	 * Log formats, message texts, path segments and request targets used by send, filled once by
	 * the static block below.
	 */
	private static final String[] STRINGS;

	/**
	 * Builds STRINGS by splitting each encoded string into length-prefixed parts and XOR-ing every
	 * character of a part with a position-dependent key.
	 */
	static
	{
		// decodes the string table
		String[] decoded = new String[53];
		// Pre-filling with "" means any index the loop never reaches holds an empty string rather
		// than null.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		int partLength = '\u001f';
		int offset = -1;
		// The first segment uses key 146 with a first part length of 31; the second uses key 105
		// with a first part length of 17.
		int key = 146;
		boolean lastPart = false;
		while(true)
		{
			offset++;
			// Math.min clamps both bounds, so a short or empty remainder yields a shorter char
			// array instead of throwing.
			char[] chars = encoded.substring(Math.min(offset, encoded.length()), Math.min(offset + partLength, encoded.length())).toCharArray();
			for(int j = 0; j < chars.length; j++)
			{
				int mask;
				// The mask cycles through seven constants by position within the part, so index 7
				// reuses the mask of index 0.
				switch(j % 7)
				{
				case 0:
					mask = 172;
					break;
				case 1:
					mask = 171;
					break;
				case 2:
					mask = 146;
					break;
				case 3:
					mask = 178;
					break;
				case 4:
					mask = 69;
					break;
				case 5:
					mask = 52;
					break;
				default:
					mask = 142;
					break;
				}
				// Each character is XOR-ed with key^mask; for example, at position 0 of the first
				// segment that is 146^172 = 62.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			// After the skip, offset points at the character just past this part, and that
			// character holds the next part's length.
			offset += partLength;
			// The loop's offset++ then steps over that length character before the next substring
			// is taken.
			if(offset < encodedLength)
			{
				partLength = encoded.charAt(offset);
				continue;
			}
			if(lastPart)
				break;
			// Once the first segment is used up, the same loop decodes a second segment; lastPart
			// stops it after that one.
			encoded = "";
			encodedLength = "".length();
			partLength = '\u0011';
			offset = -1;
			key = 105;
			lastPart = true;
		}
		STRINGS = decoded;
	}


	/**
	 * Keeps copies of the connection values for the later BaseJob requests in send, alongside the
	 * task's source and destination data.
	 */
	public FileTransferTask(final String serverUrl, final String userName, final String secret, final PayLoad payload, final String sessionId, final Data data)
	{
		super(serverUrl, userName, secret, payload, sessionId);

		this.serverUrl = serverUrl;
		this.userName = userName;
		this.secret = secret;
		this.payload = payload;
		this.sessionId = sessionId;			
		this.taskData = data;
		
		initLogger(data);
	}
	
	/**
	 * The data argument is not used; the logger is keyed only to the runtime class.
	 */
	private void initLogger(final Data data) {
		log = LoggerFactory.getLogger(getClass());
	}
		
   /**
    * jsonPointer, taskId, instanceId and jobId are passed unchanged to every BaseJob request made
    * here.
    */
   @Override	
	public String send(String jsonPointer, int taskId, int instanceId, int jobId)
	{
		Gson gson = new Gson();
		String resp = null;
		UserProfile profile = null;
		Message msg = new Message();

		try
		{
			log.info(STRINGS[3], taskData.getDest());
			log.info(STRINGS[30], AppConfig.storageRoot);
			log.info(STRINGS[32], taskData.getSrc());
			String srcBucket = "";
			String destFile  = "";

			// Local source path, for example storageRoot "/data", separator "/", instance 7 and
			// src "a.json" give "/data/7/<segment>/a.json", where the segment comes from the
			// string table.
			srcBucket = AppConfig.storageRoot+AppConfig.separator+getInstanceId()+AppConfig.separator+STRINGS[24]+AppConfig.separator+taskData.getSrc();
			// The transfer file is written under the task's destination directory, keeping the
			// source name.
			destFile  = taskData.getDest()+AppConfig.separator+taskData.getSrc();
			log.info(STRINGS[49], srcBucket);
			log.info(STRINGS[9], destFile);

			//Get user credentials and ciphers
			if(Environment.isCloudStorage())
			{
				// A fresh RSA key pair is made for each call; its public key can travel in the
				// payload so the second response branch can be decrypted with the matching private
				// key.
				RsaCipher rsa = new RsaCipher();
				String publicKey = new String(
						Base64.encodeBase64(rsa.getPublicKey().getEncoded())).replace("","");
				if(AppConfig.sendPublicKey)
					payload.setPublicKey(publicKey);

				//Get user credentials
				BaseJob job = new BaseJob(STRINGS[34], userName, secret, payload, sessionId);
				// The credential reply is a Message whose action selects how the secret key inside
				// the Base64 profile was protected.
				String response = job.send(jsonPointer, taskId, instanceId, jobId);
				msg = gson.fromJson(response, Message.class);

				if(msg.getAction().equalsIgnoreCase(STRINGS[5]))
				{
					log.info(STRINGS[8]);
					msg.setMessage(msg.getMessage().replace("",""));
					byte[] text = Base64.decodeBase64(msg.getMessage().getBytes());
					profile = gson.fromJson(new String(text), UserProfile.class);
					// The per-user key is looked up by the lower-cased user name and used to
					// decode, then decrypt, the profile's secret key.
					String value = Environment.getUserKey(userName.toLowerCase());
					FileCipher2 fcd = new FileCipher2(value);
					byte[] key = fcd.decode(profile.getSecretKey());
					byte[] secret = fcd.decrypt(key);
					profile.setSecretKey(new String(secret));
					// In cloud mode the path is rebuilt from the user prefix with no separators
					// between its parts, replacing the local path from above.
					srcBucket = profile.getUserPrefix()+""+getInstanceId()+""+STRINGS[24]+""+taskData.getSrc();
					log.info(STRINGS[35], srcBucket);
					
				}else if(msg.getAction().equalsIgnoreCase(STRINGS[50]))
				{
					log.info(STRINGS[44]);
					msg.setMessage(msg.getMessage().replace("",""));
					byte[] keyBuffer = Base64.decodeBase64(msg.getMessage().getBytes());
					String keyData = new String(keyBuffer);
					profile = gson.fromJson(keyData, UserProfile.class);
					// The secret key is Base64-decoded and decrypted with the private key of the
					// pair made above in this call.
					profile.setSecretKey(rsa.decrypt(Base64.decodeBase64(
							profile.getSecretKey().replace("","").getBytes()), rsa.getPrivateKey()));
					srcBucket = profile.getUserPrefix()+""+getInstanceId()+""+STRINGS[24]+""+taskData.getSrc();
					log.info(STRINGS[35], srcBucket);

				}
			}						
			
			payload.setFileName(Environment.getFileName(taskData.getSrc()));

			//Request the transfer description of the source file
			BaseJob fj = new BaseJob(STRINGS[45], userName, secret, payload, sessionId);
			// Asks the server for the transfer description of the source file, whose name was just
			// put into the payload.
			String resp2 = fj.send(jsonPointer, taskId, instanceId, jobId);
			Message fjmsg = gson.fromJson(resp2, Message.class);
			String json = null;
			int totalDownloaded = 0;
			FileTransfer ft = null;

			if(fjmsg.getAction().equalsIgnoreCase(STRINGS[12]))
			{
				log.info(STRINGS[51]);
				fjmsg.setMessage(fjmsg.getMessage().replace("",""));
				byte[] tb = Base64.decodeBase64(fjmsg.getMessage().getBytes());
				json = new String(tb);
				log.info(STRINGS[17], json);
				ft = gson.fromJson(json, FileTransfer.class);
				// totalDownloaded stays 0 unless the file count is a numeric string greater than
				// zero.
				if(StringUtils.isNumeric(ft.getFileCount()))
				{
					if(Integer.valueOf(ft.getFileCount()) > 0)
					{
						totalDownloaded = Integer.valueOf(ft.getFileCount());
					}
					else log.info(STRINGS[1],ft.getFileCount());						
				}
				else log.info(STRINGS[14]);
			}else{
				log.info(STRINGS[25], fjmsg.getMessage());
			}

			log.info(STRINGS[36], totalDownloaded );
			boolean isTransfered = false;
			// A null description leaves isTransfered false, so the job skips all downloads and
			// only reports to serverUrl.
			if(ft != null)
			{
				if(totalDownloaded > 0)
				{
					File file = new File(destFile);
					// With a positive count the transfer file is fetched again only when it is
					// missing, empty, or its MD5 differs from the first listed entry's source MD5.
					if(file.exists() && file.length() > 0)
					{
						String md5 = Environment.computeMd5(destFile);
						if(ft.getFileList().get(0).getSourceMd5().equalsIgnoreCase(md5))
						{
							isTransfered = false;
						}else
							isTransfered = true;
					}else
					{
						isTransfered = true;
					}
				}
				else if(AppConfig.storageType.equalsIgnoreCase(STRINGS[19]))
					isTransfered = true;
				else if(Environment.isCloudStorage())
					isTransfered = true;
				else 
					isTransfered = false;
			}

			// Reset so the flag now means whether the transfer-file download succeeded.
			if(isTransfered)
			{
				isTransfered = false;
				
				//Download the transfer file
				if(Environment.isCloudStorage())
				{

					isTransfered = downloadFile(srcBucket, destFile, 
							profile.getAccessKey(), 
							profile.getSecretKey(), 
							profile.getStorage(),
							profile.getBucketName(),
							profile.getAppId(),
							profile.getType(), 1, 1);
				}else
				{
					// Outside cloud mode no credentials are passed; empty strings fill those
					// slots.
					isTransfered = downloadFile(srcBucket, destFile, "", "", "", "", "", "", 1, 1);
				}

				log.info(STRINGS[18], AppConfig.restrictFileTypes);

				if(isTransfered)
				{
					int count = 0;
					List<String> tasks = new ArrayList<String>();
					// The downloaded transfer file is parsed again, and its file list, not the one
					// from the server reply, decides which files to fetch.
					String fileTransfer = new FileManager().readTransferJson(destFile);
					
					ft = gson.fromJson(fileTransfer, FileTransfer.class);

					if(ft != null)
					{
						if(StringUtils.isNumeric(ft.getFileCount()))
						{
							if(Integer.valueOf(ft.getFileCount()) > 0)
							{
								count = Integer.valueOf(ft.getFileCount());
							}
							else log.info(STRINGS[47], ft.getFileCount());
						}
						else log.info(STRINGS[22]);
					}else
					{
						// Thrown inside the try, so it ends in the StorageException handler below
						// as an error Message.
						throw new StorageException(STRINGS[46]+taskData.getDest()+AppConfig.separator+taskData.getSrc());
					}
					
					if(count > 0)
					{
						for(int i=0; i < ft.getFileList().size(); i++)
						{
							String targetPath = taskData.getDest()+AppConfig.separator+Environment.getFileName(ft.getFileList().get(i).getName());
							File dfile = new File(targetPath);
							// An entry is skipped when its target file already exists and its MD5
							// matches the listed source MD5.
							if(dfile.exists() && ft.getFileList().get(i).getSourceMd5().equalsIgnoreCase(Environment.computeMd5(targetPath)))
							{//file exists and is valid
								log.info(STRINGS[33], i, ft.getFileList().get(i).getName());
								log.info(STRINGS[10], i, ft.getFileList().get(i).getSourceMd5());
							}
							else
							{//file is missing or differs from the source
								// Names containing either of two table substrings are queued only
								// when restrictFileTypes is false; every other name is always
								// queued.
								if(ft.getFileList().get(i).getName().toLowerCase().indexOf(STRINGS[20]) >= 0)
								{
									if(!AppConfig.restrictFileTypes)
									{
										log.info(STRINGS[16],
												i, targetPath, ft.getFileList().get(i).getName());
										tasks.add(ft.getFileList().get(i).getName());										
									}else
									{//skip this file type
										log.info(STRINGS[11],ft.getFileList().get(i).getName());
									}
								}else if(ft.getFileList().get(i).getName().toLowerCase().indexOf(STRINGS[26]) >= 0)
								{
									if(!AppConfig.restrictFileTypes)
									{
										log.info(STRINGS[16],
												i, targetPath, ft.getFileList().get(i).getName());
										tasks.add(ft.getFileList().get(i).getName());										
									}else
									{//skip this file type
										log.info(STRINGS[11],ft.getFileList().get(i).getName());
									}
								}else
								{
									log.info(STRINGS[16],
											i, targetPath, ft.getFileList().get(i).getName());
									tasks.add(ft.getFileList().get(i).getName());	
								}
							}

						}
					}else
					{
						
						log.info(STRINGS[15], fileTransfer);
					}

					isTransfered = false;
					if(tasks.size() > 0)
					{
						ExecutorService executor;
						if(!Environment.isCloudStorage())
						{
							// The pool has at most two threads, for example three queued files
							// still give a pool of two; cloud downloads never use this executor.
							executor = Executors.newFixedThreadPool(((tasks.size() > 2) ? 2 : tasks.size()));
						}else
						{
							executor = Executors.newFixedThreadPool(1);
						}
						// Holds one future per non-cloud download; each is later read in submit
						// order.
						List<Future> futures = new ArrayList<Future>();
						int final_count = 0;
						for(int i=0; i < tasks.size(); i++)
						{
							String fileName = "";
							// Cloud files download here, one at a time, and each success
							// increments final_count directly.
							if(Environment.isCloudStorage())
							{
								log.info(STRINGS[23], i, tasks.get(i));
								fileName = Environment.getFileName(tasks.get(i));
								log.info(STRINGS[48] + fileName);

								String srcBucket1 = profile.getUserPrefix()+AppConfig.separator+getInstanceId()+AppConfig.separator+STRINGS[24]+AppConfig.separator+fileName;
								String destFile1 = taskData.getDest()+AppConfig.separator+Environment.getFileName(tasks.get(i));

								boolean file = downloadFile(srcBucket1, destFile1,profile.getAccessKey(),
										profile.getSecretKey(),
										profile.getStorage(),
										profile.getBucketName(),
										profile.getAppId(),
										profile.getType(),
										1,
										1);

								log.info(STRINGS[27], file);
								if(file) final_count += 1;
								log.info(STRINGS[39], final_count);
							}else
							{
								log.info(STRINGS[23], i, tasks.get(i));
								fileName = Environment.getFileName(tasks.get(i));
								log.info(STRINGS[48] + fileName);


								String srcBucket1 = AppConfig.storageRoot+AppConfig.separator+getInstanceId()+AppConfig.separator+STRINGS[24]+AppConfig.separator+fileName;
								String destFile1 = taskData.getDest()+AppConfig.separator+Environment.getFileName(tasks.get(i));

								// Each non-cloud file is handed to a TransferTask built from the
								// AppConfig storage settings, with i+1 and tasks.size()+1 as its
								// last numeric arguments.
								Future<Boolean> future = executor.submit(new TransferTask(AppConfig.storageHost, AppConfig.storagePort,
										AppConfig.storageUser, AppConfig.separator, AppConfig.storageKey, AppConfig.storageProtocol,
										AppConfig.storageType, srcBucket1, destFile1, "", "",
										"", "", "", "", (i+1), (tasks.size()+1), null));

								futures.add(future);												
							}
						}

						if(!Environment.isCloudStorage())
						{
							for(Future future : futures)
							{
								try{
									// A failed or throwing download adds nothing to final_count;
									// its exception is only logged.
									isTransfered = (boolean)future.get();
									if(isTransfered ) final_count +=1;
									log.info(STRINGS[7], isTransfered);
								}catch(Exception e)
								{
									log.error(STRINGS[2], e.getMessage(), e);	
								}
							}

							try{
								// Waits for the pool to finish by polling every second; only an
								// interruption or another exception here marks the batch as
								// failed.
								executor.shutdown();
								while(!executor.isTerminated())
									Thread.sleep(1000L);

								isTransfered = true;

							}catch(InterruptedException ie)
							{
								log.error(STRINGS[4], ie.getMessage(), ie);
								isTransfered = false;
							}catch(Exception e)
							{
								log.error(STRINGS[2], e.getMessage(), e);	
								isTransfered =  false;
							}

							if(isTransfered)
							{
								// Success needs every queued file to succeed, for example 3 queued
								// and 2 succeeded gives false.
								if(final_count == tasks.size())
								{
									isTransfered = true;
									log.info(STRINGS[42], tasks.size(), final_count);
								}
								else 
								{
									log.info(STRINGS[6], tasks.size(), final_count);
									isTransfered = false;
								}
							}
						}else
						{
							// The same all-files rule applies to the sequential cloud downloads.
							if(final_count == tasks.size())
							{
								isTransfered = true;
								log.info(STRINGS[43], tasks.size(), final_count);
							}else
							{
								isTransfered = false;
								log.info(STRINGS[31], tasks.size(), final_count);
							}
						}

						if(isTransfered)
						{						
							// On success the report to serverUrl carries the source path in the
							// payload's file name.
							payload.setFileName(srcBucket);
							BaseJob jobr = new BaseJob(serverUrl, userName, secret, payload, sessionId);
							resp = jobr.send(jsonPointer, taskId, instanceId, jobId);
							msg = gson.fromJson(resp, Message.class);

						}else
						{
							// On failure no report is sent; a locally built error Message is
							// returned instead.
							msg = new Message();
							msg.setCode(getCode());
							msg.setCode(STRINGS[41]);
							msg.setAction(STRINGS[28]);
							msg.setLevel(STRINGS[13]);
							msg.setMessage(STRINGS[40]);

							resp = gson.toJson(msg);
						}
					}else
					{
						// Nothing needed fetching, either because every file matched or was
						// filtered out, or because the count was not positive, so the job reports
						// directly.
						log.info(STRINGS[21], tasks.size());
						BaseJob jobr = new BaseJob(serverUrl, userName, secret, payload, sessionId);
						resp = jobr.send(jsonPointer, taskId, instanceId, jobId);
						msg = gson.fromJson(resp, Message.class);
					}
				}else
				{
					msg = new Message();
					msg.setCode(getCode());
					msg.setCode(STRINGS[41]);
					msg.setAction(STRINGS[28]);
					msg.setLevel(STRINGS[13]);
					msg.setMessage(STRINGS[0]);

					resp = gson.toJson(msg);
				}

			}else
			{
				// Reached when the transfer file was already current or no description was
				// returned.
				log.info(STRINGS[29], taskData.getSrc());

				BaseJob jobr = new BaseJob(serverUrl, userName, secret, payload, sessionId);
				resp = jobr.send(jsonPointer, taskId, instanceId, jobId);
				msg = gson.fromJson(resp, Message.class);
			}

		} catch (StorageException e) {

			// Both handlers return an error Message whose text ends with the full stack trace.
			msg = new Message();
			msg.setCode(getCode());
			msg.setCode(STRINGS[41]);
			msg.setAction(STRINGS[28]);
			msg.setLevel(STRINGS[13]);
			msg.setMessage(STRINGS[38]+ExceptionUtils.getStackTrace(e));

			resp = gson.toJson(msg);
		} catch (Exception e) {
			msg = new Message();
			msg.setCode(getCode());
			msg.setCode(STRINGS[41]);
			msg.setAction(STRINGS[28]);
			msg.setLevel(STRINGS[13]);
			msg.setMessage(STRINGS[37]+ExceptionUtils.getStackTrace(e));

			resp = gson.toJson(msg);
		}
		// Holds either the server's reply JSON or a Gson-serialized error Message.
		return resp;
	}




	
}
